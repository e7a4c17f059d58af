/*
 * Function object that hands a position string to the fragment's callbackOnContinue.
 */
package jp.or.quadano.smart.Main.view.fragment

class CallbackOnContinueOnContinue(private val fragment: OrderFragment) : Function1<String, Unit> {
    override fun invoke(position: String) {
        fragment.callbackOnContinue(position)
    }
}
