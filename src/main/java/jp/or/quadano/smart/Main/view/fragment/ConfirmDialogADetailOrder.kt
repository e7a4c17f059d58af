package jp.or.quadano.smart.Main.view.fragment

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.controller.common.Utils

/**
 * Shows the progress and requests the order detail
 * @param fragment OrderFragment
 * @param isPaymentMethod flag passed through to detailOrder
 */
internal class ConfirmDialogADetailOrder(
        private val fragment: OrderFragment,
        private val isPaymentMethod: Boolean
) {

    /**
     * The company code is read from the appCompanyCode string resource on every call.
     */
    suspend fun execute() {
        /**プログレスバーを開始する*/
        fragment.requireActivity().runOnUiThread {
            // Called off the main thread, runOnUiThread only queues this, so the progress may
            // appear after detailOrder has started.
            Utils.showProgress(
                    fragment.requireActivity(),
                    fragment.requireActivity().layoutInflater
            )
        }
        /**
         * 会社コードを取得する
         */
        val companyCode = fragment
                .getString(R.string.appCompanyCode)
        /**
         * 注文詳細を取得する
         */
        fragment.detailOrder(companyCode, isPaymentMethod)
    }
}
