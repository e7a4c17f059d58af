/*
 * No-argument function object that forwards to the fragment's callbackOnFailure handler.
 */
package jp.or.quadano.smart.Main.view.fragment

class CallbackOnContinueOnFailure(private val fragment: OrderFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.callbackOnFailure()
    }
}
