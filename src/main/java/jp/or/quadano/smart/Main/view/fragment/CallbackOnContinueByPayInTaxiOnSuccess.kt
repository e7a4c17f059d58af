/*
 * No-argument function object that forwards each call to the fragment's callbackOnSuccess.
 */
package jp.or.quadano.smart.Main.view.fragment

class CallbackOnContinueByPayInTaxiOnSuccess(private val fragment: OrderFragment) :
        Function0<Unit> {
    override fun invoke() {
        fragment.callbackOnSuccess()
    }
}
