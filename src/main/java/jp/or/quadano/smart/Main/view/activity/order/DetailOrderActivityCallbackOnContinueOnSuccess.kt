/*
 * Exposes the activity's callbackOnSuccess as a () -> Unit function value, with nothing added
 * before or after the call.
 */
package jp.or.quadano.smart.Main.view.activity.order

/**
 * [DetailOrderActivity]の続行処理から開始した配車の成功時に呼び出される関数です.
 * @param activity [DetailOrderActivity]
 */
class DetailOrderActivityCallbackOnContinueOnSuccess(private val activity: DetailOrderActivity) : () -> Unit{
    override fun invoke() = activity.callbackOnSuccess()
}
