/*
 * Exposes the activity's callbackOnSuccess as a () -> Unit function value, with nothing added
 * before or after the call.
 */
package jp.or.quadano.smart.Main.view.activity.order

/**
 * [DetailOrderActivity]の注文送信ボタン押下後,配車成功時に呼び出される関数です.
 * @param activity [DetailOrderActivity]
 */
class DetailOrderActivityBtnSendOdrOnClickOnSuccess(private val activity: DetailOrderActivity) : () -> Unit{
    override fun invoke() = activity.callbackOnSuccess()
}
