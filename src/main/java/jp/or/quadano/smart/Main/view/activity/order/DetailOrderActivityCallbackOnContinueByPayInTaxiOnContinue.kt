/*
 * Turns the activity's callbackOnContinue into a (String) -> Unit value, so the given string
 * reaches that method unchanged.
 */
package jp.or.quadano.smart.Main.view.activity.order

/**
 * [DetailOrderActivity]の車内払いでの続行処理から開始した配車で,さらに配車処理を続行する場合に
 * 呼び出される関数です.
 * @param activity [DetailOrderActivity]
 */
class DetailOrderActivityCallbackOnContinueByPayInTaxiOnContinue(private val activity: DetailOrderActivity) : (String) -> Unit{
    override fun invoke(value: String) = activity.callbackOnContinue(value)
}
