/*
 * No-argument function object that forwards to the fragment's callbackOnFailureToOption handler.
 */
package jp.or.quadano.smart.Main.view.fragment

class CallbackOnContinueOnFailureToOption(private val fragment: OrderFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.callbackOnFailureToOption()
    }
}
