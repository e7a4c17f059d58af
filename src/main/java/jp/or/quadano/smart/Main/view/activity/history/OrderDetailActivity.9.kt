package jp.or.quadano.smart.Main.view.activity.history

import android.app.Activity
import android.content.Context
import android.widget.TextView
import java.io.Serializable
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.Constants.OrderCode
import jp.or.quadano.smart.Main.common.Constants.OrderResultCode
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.view.dialog.InputDialog

class OrderDetailActivity : BaseActivity() {

    /**
     * アラートダイアログ表示処理
     */
    private fun showAlertDialogAfterSendOrder() {
        // Falls back to the app's own number when the company number is null or empty. Only the
        // three call dialogs use it.
        val strTel = if (startArgs!!.companyTel.isNullOrEmpty()) {
            this.getString(R.string.appCompanyTel)
        } else {
            startArgs!!.companyTel
        }
        // Every branch reads startArgs with !!, so it must be set before this runs or a
        // NullPointerException is thrown. A null or unlisted result code shows no dialog.
        when (startArgs!!.resultCode) {
            Constants.OrderResultCode.RESULT_ORDER_ACCEPTED -> {
                // An accepted order shows a dialog only when it is a cancel and came from one of
                // these two screens. Any other accepted order shows nothing.
                if (startArgs!!.transitionFrom == "ApOdr01" || startArgs!!.transitionFrom == "ApOdr03") {
                    if (startArgs!!.orderCode == Constants.OrderCode.CANCEL) {
                        val context: Activity = this
                        // runOnUiThread runs at once on the UI thread and posts the dialog
                        // otherwise, so this method can be called from any thread.
                        context.runOnUiThread {
                            Utils.showErrorDialog(context,
                                context.getString(R.string.dlg_titleSuccessCancel),
                                context.getString(R.string.dlg_msgSuccessCancel3),
                                context.getString(R.string.btn_close))

                        }
                    }
                }
            }
            Constants.OrderResultCode.RESULT_ORDER_INQUIRY_TIMEOUT -> {
                val context: Activity = this
                context.runOnUiThread {
                    Utils.showErrorWithCallDialog(context,
                        context.layoutInflater,
                        context.getString(R.string.dlg_titleNoTaxi),
                        context.getString(R.string.dlg_msgNoTaxi),
                        strTel)
                }
            }
            Constants.OrderResultCode.SYSTEM_ERROR -> {
                val context: Activity = this
                context.runOnUiThread {
                    Utils.showErrorWithCallDialog(context,
                        context.layoutInflater,
                        context.getString(R.string.dlg_titleConnErr),
                        context.getString(R.string.dlg_msgConnErr),
                        strTel)
                }
            }
            // The maintenance dialog has no title, only a message.
            Constants.OrderResultCode.OTHER_SYSTEM_MAINTENANCE -> {
                val context: Activity = this
                context.runOnUiThread {
                    Utils.showErrorDialog(context,
                        "",
                        context.getString(R.string.dlg_msgSysMente),
                        context.getString(R.string.btn_close))
                }
            }
            Constants.OrderResultCode.DISPATCH_PROHIBITION -> {
                val context: Activity = this
                context.runOnUiThread {
                    Utils.showErrorDialog(context,
                        context.getString(R.string.dlg_titleLocalNg),
                        context.getString(R.string.dlg_msgLocalNg),
                        context.getString(R.string.btn_close))
                }
            }
            Constants.OrderResultCode.OVER_RESERVE_TIME_LIMIT -> {
                val context: Activity = this
                context.runOnUiThread {
                    Utils.showErrorDialog(context,
                        context.getString(R.string.dlg_titleReserveNg),
                        context.getString(R.string.dlg_msgReserveNg),
                        context.getString(R.string.btn_close))
                }
            }
            Constants.OrderResultCode.TEMPORARILY_DISABLE_ORDERING -> {
                val context: Activity = this
                context.runOnUiThread {
                    Utils.showErrorWithCallDialog(context,
                        context.layoutInflater,
                        context.getString(R.string.dlg_titleCanceled),
                        context.getString(R.string.dlg_msgCanceled),
                        strTel)
                }
            }
            Constants.OrderResultCode.RESULT_ORDER_HALF_ACCEPTED -> {
                val context: Activity = this
                context.runOnUiThread {
                    Utils.showErrorDialog(context,
                        context.getString(R.string.dlg_titleHalfOk),
                        context.getString(R.string.dlg_msgHalfOk),
                        context.getString(R.string.btn_close))
                }
            }
            // ブラックリスト端末
            Constants.OrderResultCode.BLACK_LIST_DEVICE -> {
                val context: Activity = this
                context.runOnUiThread {
                    Utils.showErrorDialog(context,
                        context.getString(R.string.dlg_titleBlackList),
                        context.getString(R.string.dlg_msgBlackList),
                        context.getString(R.string.btn_close))
                }
            }
            // QR決済完了
            Constants.OrderResultCode.QR_PAYMENT_COMPLETE -> {
                val context: Activity = this
                context.runOnUiThread {
                    Utils.showErrorDialog(context,
                        context.getString(R.string.dlg_titleQrPaymentComplete),
                        context.getString(R.string.dlg_msgQrPaymentComplete),
                        context.getString(R.string.btn_close))
                }
            }
            else -> {}
        }
    }
    /**
     * 予約可能となるリードタイム（リードタイム時間前から、配車指示の予約となります。）
     * @param fixedFareCode 定額コード
     * @param fixedFareType 定額種別
     * @return リードタイム（対象外は0）
     */
    private fun getReservationLeadTime(fixedFareCode: Int, fixedFareType: Int?): Long {
        var reservationLeadTime: Int
        // The normal area always has the date-time lead time, whatever the fixed-fare type is.
        if (fixedFareCode == Constants.FixedFareCode.NO_FIX.value) {
            // 通常エリアは予約有り
            reservationLeadTime = Constants.ReservationLeadTime.DATETIME.value
        }else{
            // 定額
            when(fixedFareType){
                // Both directions of a route share one lead time, so a new route type needs both
                // of its values listed.
                Constants.FixedFareType.HANEDA_TO_FIX.value,  // 羽田から都区内
                Constants.FixedFareType.FIX_TO_HANEDA.value   // 都区内から羽田へ
                -> {
                    reservationLeadTime = Constants.ReservationLeadTime.HANEDA.value
                }
                Constants.FixedFareType.NARITA_TO_FIX.value,  // 新東京から都区内
                Constants.FixedFareType.FIX_TO_NARITA.value   // 都区内から新東京へ
                -> {
                    reservationLeadTime = Constants.ReservationLeadTime.NARITA.value
                }
                Constants.FixedFareType.TDR_TO_FIX.value,  // ＴＤＲから都区内
                Constants.FixedFareType.FIX_TO_TDR.value   // 都区内からＴＤＲへ
                ->{
                    reservationLeadTime = Constants.ReservationLeadTime.TDR.value
                }
                else -> return 0L
            }
        }
        // The Int constant is widened to Long. The early return of 0L marks a fixed fare with a
        // null or unlisted type as outside the reservation lead time.
        return reservationLeadTime.toLong()
    }
    /**
     * Serializable wrapper for the start arguments. KEY names the entry it is stored under.
     */
    class BackUpData: Serializable {
        companion object {
            internal const val KEY = "OrderDetailActivity.BackUp"
        }

        var args: StartArgs? = null
    }





    /**
     * Screen arguments stored under KEY. They must stay Serializable to be passed this way.
     */
    class StartArgs: Serializable {
        companion object {
            internal const val KEY = "OrderDetailActivity.StartArgs"
        }

        var transitionFrom: String? = null      // 画面遷移元
        var orderInfoNo: Int? = null            // 配車情報No
        var companyTel: String? = null          // 配車パターン：会社電話番号
        var orderCode: OrderCode? = null        // 配車指示コード
        /**
         * Picks which dialog showAlertDialogAfterSendOrder shows. Null shows none.
         */
        var resultCode: OrderResultCode? = null // 配車指示結果コード
        var toQuestionnaire: Boolean = false    // アンケートへ遷移するか
        var toTip: Boolean = false              // お礼チップへ遷移するか
    }
    /**
     * Null until set. Reading it through !! before then throws.
     */
    private var startArgs: StartArgs? = null


    private class ShowNameInputDialog(
            context: Context, iTitleId: Int, iHintId: Int, iCommentId: Int, txtVw: TextView, inputLength: Int, charType: Int
    ) :
            InputDialog(context, iTitleId, iHintId, iCommentId, txtVw, inputLength, charType)
    {

        /**
         * Accepts any input, so the dialog never rejects a value here.
         */
        override fun checkInputData(): Boolean {

            return true
        }
    }
}
