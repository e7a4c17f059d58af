/*
 * Wraps the activity's callbackOnContinueByPayInTaxi as a no-argument function value, so it can be
 * handed over like a lambda.
 */
package jp.or.quadano.smart.Main.view.activity.order

/**
 * [DetailOrderActivity]の注文送信ボタン押下後,車内払いで配車処理を続行する場合に
 * 呼び出される関数です.
 * @param activity [DetailOrderActivity]
 */
class DetailOrderActivityBtnSendOdrOnClickOnContinueByPayInTaxi(private val activity: DetailOrderActivity) : () -> Unit{
    override fun invoke() = activity.callbackOnContinueByPayInTaxi()
}
