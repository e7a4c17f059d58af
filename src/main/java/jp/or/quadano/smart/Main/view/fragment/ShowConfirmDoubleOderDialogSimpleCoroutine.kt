/*
 * Forwards the company code to showConfirmDialog, always with the flag set to false.
 */
package jp.or.quadano.smart.Main.view.fragment

suspend fun OrderFragment.showConfirmDoubleOderDialogSimpleCoroutine(companyCode: String) {
    showConfirmDialog(companyCode, false)
}
