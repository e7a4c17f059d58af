/*
 * Shows a progress indicator, then passes the company code and payment flag to detailOrder.
 */
package jp.or.quadano.smart.Main.view.fragment

import jp.or.quadano.smart.Main.controller.common.Utils

suspend fun OrderFragment.showConfirmDoubleOderDialogDetailCoroutine(companyCode: String, isPaymentMethod: Boolean) {
    // runOnUiThread lets a caller off the main thread show it.
    requireActivity().runOnUiThread {
        Utils.showProgress(requireActivity(), requireActivity().layoutInflater)
    }
    detailOrder(companyCode, isPaymentMethod)
}
