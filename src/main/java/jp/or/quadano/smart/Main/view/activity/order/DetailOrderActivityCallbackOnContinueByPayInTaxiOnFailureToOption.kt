/*
 * Holds the activity and, when invoked, calls its callbackOnFailureToOption, so the method can be
 * passed as a plain function value.
 */
package jp.or.quadano.smart.Main.view.activity.order

/**
 * [DetailOrderActivity]の車内払いでの続行処理から開始した配車で,オプションに関して配車に失敗した場合に呼び出される関数です.
 * @param activity [DetailOrderActivity]
 */
class DetailOrderActivityCallbackOnContinueByPayInTaxiOnFailureToOption(private val activity: DetailOrderActivity) : () -> Unit{
    override fun invoke() = activity.callbackOnFailureToOption()
}
