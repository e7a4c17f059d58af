/*
 * No-argument function object that forwards to the fragment's callbackOnSuccess handler.
 */
package jp.or.quadano.smart.Main.view.fragment

class CallbackOnContinueOnSuccess(private val fragment: OrderFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.callbackOnSuccess()
    }
}
