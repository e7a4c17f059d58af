package jp.or.quadano.smart.Main.view.fragment

/**
 * Forwards the order failure callback to the fragment
 * @param fragment OrderFragment
 */
internal class ConfirmDialogBCallbackOnFailure(
    private val fragment: OrderFragment
) : () -> Unit {

    /**
     * Function-type implementation, so it can be passed as a plain () -> Unit callback.
     */
    override fun invoke() {
        callbackOnFailure()
    }

    fun callbackOnFailure() {
        fragment.callbackOnFailure()
    }

}
