/*
 * No-argument function object that forwards to the fragment's callbackOnFailure.
 */
package jp.or.quadano.smart.Main.view.fragment

class CallbackOnContinueByPayInTaxiOnFailure(private val fragment: OrderFragment) :
        Function0<Unit> {
    override fun invoke() {
        fragment.callbackOnFailure()
    }
}
