package jp.or.quadano.smart.Main.view.fragment

/**
 * Forwards the order success callback to the fragment
 * @param fragment OrderFragment
 */
internal class ConfirmDialogBCallbackOnSuccess(
    private val fragment: OrderFragment
) : () -> Unit {

    /**
     * Function-type implementation, so it can be passed as a plain () -> Unit callback.
     */
    override fun invoke() {
        callbackOnSuccess()
    }

    fun callbackOnSuccess() {
        fragment.callbackOnSuccess()
    }

}
