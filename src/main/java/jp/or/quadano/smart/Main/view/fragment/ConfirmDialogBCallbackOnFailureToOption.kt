package jp.or.quadano.smart.Main.view.fragment

/**
 * Forwards the failure-to-option callback to the fragment
 * @param fragment OrderFragment
 */
internal class ConfirmDialogBCallbackOnFailureToOption(
    private val fragment: OrderFragment
) : () -> Unit {

    /**
     * Function-type implementation, so it can be passed as a plain () -> Unit callback.
     */
    override fun invoke() {
        callbackOnFailureToOption()
    }

    fun callbackOnFailureToOption() {
        fragment.callbackOnFailureToOption()
    }
}
