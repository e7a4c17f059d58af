package jp.or.quadano.smart.Main.view.fragment

/**
 * Forwards the continue-by-pay-in-taxi callback to the fragment
 * @param fragment OrderFragment
 */
internal class ConfirmDialogBCallbackOnContinueByPayInTaxi(
    private val fragment: OrderFragment
) : () -> Unit {

    /**
     * Function-type implementation, so it can be passed as a plain () -> Unit callback.
     */
    override fun invoke() {
        callbackOnContinueByPayInTaxi()
    }

    fun callbackOnContinueByPayInTaxi() {
        fragment.callbackOnContinueByPayInTaxi()
    }

}
