package jp.or.quadano.smart.Main.view.fragment

/**
 * Forwards the continue callback to the fragment
 * @param fragment OrderFragment
 */
internal class ConfirmDialogACallbackOnContinue(
    private val fragment: OrderFragment
) : (String) -> Unit {

    /**
     * Passes the instruction string unchanged to the fragment's callbackOnContinue, as a (String)
     * -> Unit callback.
     */
    override fun invoke(instruction: String) {
        callbackOnContinue(instruction)
    }

    fun callbackOnContinue(instruction: String) {
        fragment.callbackOnContinue(instruction)
    }

}
