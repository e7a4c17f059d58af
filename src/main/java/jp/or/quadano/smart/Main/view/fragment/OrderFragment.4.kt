package jp.or.quadano.smart.Main.view.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import java.util.ArrayList
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.CompanyInfo
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.model.api.GetCreditCardResult
import jp.or.quadano.smart.Main.view.activity.common.MapServices
import jp.or.quadano.smart.Main.view.dialog.CompanySelectionDialog
import kotlinx.coroutines.launch

class OrderFragment : Fragment(), CompanySelectionDialog.OnCompanySelectListener {

    //================================================
    // メンバ変数
    //================================================

    private var companySelectionDialog: CompanySelectionDialog? = null

    private var mapService = MapServices()


    // === ダイアログ表示系 ===

    /**
     * 配車確認ダイアログ表示（簡易配車用）.
     *
     * 同内容で配車していた場合に表示するダイアログ
     *
     * @param companyCode 会社コード
     */
    private fun showConfirmDoubleOderDialogSimple(companyCode: String) {
        // Callers may be off the main thread, so the progress dialog and the confirm dialog are
        // only touched on the UI thread.
        requireActivity().runOnUiThread {
            Utils.dismissProgress()
            Utils.showErrorDialog(requireActivity(),
                getString(R.string.dlg_titleConfirm),
                getString(R.string.dlg_msgDoubleOderCheck),
                getString(R.string.btn_history2),
                { dialog, _ ->
                    dialog.dismiss()
                    // 配車履歴画面へ画面遷移
                    transitionToHistory()
                },
                getString(R.string.btn_order),
                { _, _ ->
                    // [OrderFragment]離れた位置は配車できません
                    if (mapService.zoomLevel >= 19.0f) {
                        // An order is placed only once the map is zoomed to at least 19; otherwise
                        // the map zooms in and the user must press the order button again.
                        lifecycleScope.launch {
                            placeOrderSimple(companyCode)
                        }
                    } else {
                        // 地図を拡大する
                        mapService.setZoomLevel(19.0f)
                        // Keeps the zoom buttons and the call-here button in step with the zoom
                        // level just set on the map.
                        setZoomBtnAndCallHereBtn(19.0f)
                    }
                }
            )
        }
    }

    /**
     * 配車確認ダイアログ表示（簡易配車用）.
     *
     * 同内容で配車していた場合に表示するダイアログ
     *
     * @param companyInfoList 会社情報リスト
     */
    private fun showConfirmDoubleOderDialogSimple(companyInfoList: ArrayList<CompanyInfo>) {
        requireActivity().runOnUiThread {
            // プログレスダイアログ処理を終了する。
            Utils.dismissProgress()
            Utils.showErrorDialog(requireActivity(),
                getString(R.string.dlg_titleConfirm),
                getString(R.string.dlg_msgDoubleOderCheck),
                getString(R.string.btn_history2),
                { dialog, _ ->
                    dialog.dismiss()
                    // 配車履歴画面へ画面遷移
                    transitionToHistory()
                },
                getString(R.string.btn_order),
                { _, _ ->
                    // [OrderFragment]離れた位置は配車できません
                    if (mapService.zoomLevel >= 19.0f) {
                        // 会社選択ダイアログを開く
                        showSelectCompanyDialog(companyInfoList)
                    } else {
                        // 地図を拡大する
                        mapService.setZoomLevel(19.0f)
                        setZoomBtnAndCallHereBtn(19.0f)
                    }
                }
            )
        }
    }

    /**
     * 配車確認ダイアログ表示（詳細配車用）.
     *
     * 同内容で配車していた場合に表示するダイアログ
     *
     * @param companyCode 配車依頼で選択した会社情報のコード
     * @param isPaymentMethod 支払方法フラグ
     */
    private fun showConfirmDoubleOderDialogDetail(companyCode: String, isPaymentMethod: Boolean) {
        requireActivity().runOnUiThread {
            Utils.dismissProgress()
            Utils.showErrorDialog(requireActivity(),
                getString(R.string.dlg_titleConfirm),
                getString(R.string.dlg_msgDoubleOderCheck),
                getString(R.string.btn_history2),
                { dialog, _ ->
                    dialog.dismiss()
                    // 配車履歴画面へ画面遷移
                    transitionToHistory()
                },
                getString(R.string.btn_order),
                { _, _ ->
                    lifecycleScope.launch {
                        // Unlike the simple variants, this order runs without checking the map
                        // zoom level.
                        placeOrderDetail(companyCode, isPaymentMethod)
                    }
                }
            )
        }
    }

    /**
     * 会社選択ダイアログ表示.
     *
     * @param companyInfoList 会社情報リスト
     */
    private fun showSelectCompanyDialog(companyInfoList: ArrayList<CompanyInfo>) {

        // プログレスダイアログ処理を終了する。
        requireActivity().runOnUiThread {
            Utils.dismissProgress()
        }

        // Skips the company dialog if the activity is already destroyed; the progress dismissal
        // above is still posted.
        if (!requireActivity().isDestroyed) {
            // カメラ位置を基準に会社情報をソートする
            val companyList = Utils.sortCompanyInfo(companyInfoList, mapService.cameraPosition)
            // A new dialog replaces any earlier one held in the field.
            companySelectionDialog = CompanySelectionDialog(requireActivity(), this)
            companySelectionDialog!!.show(
                companyList,
                0
            )
        }
    }

    /**
     * 支払情報の表示文字列を取得
     *
     * @param getCreditCardResult クレジットカード情報取得結果
     */
    private fun getPaymentText(getCreditCardResult: GetCreditCardResult) : String {
        // response must be non-null. A method of 1 shows in-car settlement, and 2 shows the
        // default card.
        if (getCreditCardResult.response!!.defaultPaymentMethod == 1) {
            return getString(R.string.in_car_settlement)
        }

        if (getCreditCardResult.response!!.defaultPaymentMethod ==
            2) {
            // The first card with isDefault set wins.
            getCreditCardResult.response!!.creditCards.forEach {
                // 「デフォルトカードに設定された支払方法」を表示する
                if (it.isDefault) {
                    return getString(
                        R.string.lbl_select_default_card_info,
                        it.cardBrandShortName,
                        it.cardNoLast4Digits
                    )
                }
            }
        }
        // Empty when the method is neither 1 nor 2, or when no card is marked default.
        return ""
    }

}
