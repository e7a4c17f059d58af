/*
 * Function object that passes a position string unchanged to the fragment's callbackOnContinue.
 */
package jp.or.quadano.smart.Main.view.fragment

class CallbackOnContinueByPayInTaxiOnContinue(private val fragment: OrderFragment) :
        Function1<String, Unit> {
    override fun invoke(position: String) {
        fragment.callbackOnContinue(position)
    }
}
