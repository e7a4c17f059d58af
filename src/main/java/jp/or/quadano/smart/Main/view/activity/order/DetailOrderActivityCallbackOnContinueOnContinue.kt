/*
 * Holds the activity and hands each string it receives to callbackOnContinue, serving as a
 * (String) -> Unit value.
 */
package jp.or.quadano.smart.Main.view.activity.order

/**
 * [DetailOrderActivity]の続行処理から開始した配車で,さらに配車処理を続行する場合に
 * 呼び出される関数です.
 * @param activity [DetailOrderActivity]
 */
class DetailOrderActivityCallbackOnContinueOnContinue(private val activity: DetailOrderActivity) : (String) -> Unit{
    override fun invoke(value: String) = activity.callbackOnContinue(value)
}
