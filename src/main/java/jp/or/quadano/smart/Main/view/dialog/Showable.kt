/*
 * Something that can be shown alone or together with a nullable list of other Showables.
 */
package jp.or.quadano.smart.Main.view.dialog

interface Showable {
    fun show()
    fun show(showTargets: MutableList<Showable>?)
}
