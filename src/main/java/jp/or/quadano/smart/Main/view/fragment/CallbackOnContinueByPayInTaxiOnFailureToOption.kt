/*
 * No-argument function object that, when invoked, calls the fragment's callbackOnFailureToOption.
 */
package jp.or.quadano.smart.Main.view.fragment

class CallbackOnContinueByPayInTaxiOnFailureToOption(private val fragment: OrderFragment) :
        Function0<Unit> {
    override fun invoke() {
        fragment.callbackOnFailureToOption()
    }
}
