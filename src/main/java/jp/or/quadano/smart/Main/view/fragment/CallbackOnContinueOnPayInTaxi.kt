/*
 * No-argument function object that forwards to the fragment's callbackOnContinueByPayInTaxi
 * handler.
 */
package jp.or.quadano.smart.Main.view.fragment

class CallbackOnContinueOnPayInTaxi(private val fragment: OrderFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.callbackOnContinueByPayInTaxi()
    }
}
