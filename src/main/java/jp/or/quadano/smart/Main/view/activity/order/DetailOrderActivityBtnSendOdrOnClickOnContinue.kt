/*
 * Wraps the activity's callbackOnContinue as a (String) -> Unit value, passing the received string
 * through unchanged.
 */
package jp.or.quadano.smart.Main.view.activity.order

/**
 * [DetailOrderActivity]の注文送信ボタン押下後,配車処理を続行する場合に呼び出される関数です.
 * @param activity [DetailOrderActivity]
 */
class DetailOrderActivityBtnSendOdrOnClickOnContinue(private val activity: DetailOrderActivity) : (String) -> Unit{
    override fun invoke(value: String) = activity.callbackOnContinue(value)
}
