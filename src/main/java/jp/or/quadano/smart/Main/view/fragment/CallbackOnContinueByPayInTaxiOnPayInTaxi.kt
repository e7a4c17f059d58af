/*
 * No-argument function object that forwards each call to the fragment's
 * callbackOnContinueByPayInTaxi.
 */
package jp.or.quadano.smart.Main.view.fragment

class CallbackOnContinueByPayInTaxiOnPayInTaxi(private val fragment: OrderFragment) :
        Function0<Unit> {
    override fun invoke() {
        fragment.callbackOnContinueByPayInTaxi()
    }
}
