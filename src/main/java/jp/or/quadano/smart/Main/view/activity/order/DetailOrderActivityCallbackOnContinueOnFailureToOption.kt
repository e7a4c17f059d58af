/*
 * Wraps the activity's callbackOnFailureToOption as a () -> Unit, so the activity method can be
 * passed as a plain function.
 */
package jp.or.quadano.smart.Main.view.activity.order

/**
 * [DetailOrderActivity]の続行処理から開始した配車で,オプションに関して配車に失敗した場合に呼び出される関数です.
 * @param activity [DetailOrderActivity]
 */
class DetailOrderActivityCallbackOnContinueOnFailureToOption(private val activity: DetailOrderActivity) : () -> Unit{
    override fun invoke() = activity.callbackOnFailureToOption()
}
