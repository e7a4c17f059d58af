/*
 * Holds the activity and, when invoked, calls its callbackOnContinueByPayInTaxi, so the method can
 * be passed as a () -> Unit value.
 */
package jp.or.quadano.smart.Main.view.activity.order

/**
 * [DetailOrderActivity]の続行処理から開始した配車で,車内払いで配車処理を続行する場合に
 * 呼び出される関数です.
 * @param activity [DetailOrderActivity]
 */
class DetailOrderActivityCallbackOnContinueOnContinueByPayInTaxi(private val activity: DetailOrderActivity) : () -> Unit{
    override fun invoke() = activity.callbackOnContinueByPayInTaxi()
}
