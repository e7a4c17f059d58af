package jp.or.quadano.smart.Main.view.activity.history

import android.content.Intent
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.manager.UpdateOrderManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.model.api.GetOrderHistoryResult
import jp.or.quadano.smart.Main.model.api.UpdateOrderRequest
import jp.or.quadano.smart.Main.model.api.UpdateOrderResult

class OrderDetailActivity : BaseActivity() {

    // 配車状態確認ボタン
    private fun btnTraceOnClick(order: GetOrderHistoryResult.Order, car: GetOrderHistoryResult.Car) {

        // オペレーションに選択された車両情報から配車状態を取得する
        val companyCode = order.companyCode
        // A status matching none of the branches below does nothing, with no dialog and no
        // navigation.
        val carStatus = car.carStatus

        // 以下の場合、配車状態を確認できない
        // ・自社発注以外
        if (companyCode != getString(R.string.appCompanyCode) && companyCode != "001002") {
            // Throws if the code has no company info, so every company code in the history must
            // resolve here.
            val companyInfo = Utils.getCompanyInfoFromCode(this, companyCode)!!

            // 発注先によって異なるメッセージを用意
            val bodyText: String = if (companyInfo.companyHasService && companyInfo.companyAroundMaxCnt != 0) {
                String.format(getString(R.string.dlg_commentTraceTaxiUnavailable2), "「" + companyInfo.companyApplicationName + "」")
            } else {
                getString(R.string.dlg_commentTraceTaxiUnavailable)
            }

            runOnUiThread { Utils.showErrorDialog(this, getString(R.string.dlg_titleTraceTaxiUnavailable), bodyText, getString(R.string.btn_close)) }

        } else if (carStatus == Constants.OrderStatus.ORDER_STATUS_DOING.value || carStatus == Constants.OrderStatus.ORDER_STATUS_ARRIVE.value) {
            // ・車両の配車状態が[配車済・到着待の場合]したときは、自動車端末の現在地を表示する

            // Intentを生成して引数も設定
            val intent = Intent(this, LocationTrackingActivity::class.java)
            val args = LocationTrackingActivity.StartArgs()
            args.companyCode = companyCode
            // These non-null assertions throw if the server omits the field. Only destinationPoint
            // may be null.
            args.orderNo = order.orderNo!!
            args.carNumber = car.carNumber!!
            args.departurePoint = order.departurePoint!!
            args.destinationPoint = order.destinationPoint
            // The extra key is a plain string, so the receiving activity must read the same
            // literal.
            intent.putExtra("LocationTrackingActivity.StartArgs", args)

            // 次の画面へ
            startActivity(intent)

        } else if (carStatus == Constants.OrderStatus.ORDER_STATUS_UNKNOWN.value || carStatus == Constants.OrderStatus.ORDER_STATUS_WAITING.value || carStatus == Constants.OrderStatus.ORDER_STATUS_RESERVE.value) {
            // ・車両の配車状態が[不明、配車待、予約]の場合、(呼び出し前に)メッセージ表示

            runOnUiThread { Utils.showErrorDialog(this, getString(R.string.dlg_titleNotYet), getString(R.string.dlg_msgNotYet), getString(R.string.btn_close)) }

        } else if (carStatus == Constants.OrderStatus.ORDER_STATUS_FINISH.value || carStatus == Constants.OrderStatus.ORDER_STATUS_CANCEL.value) {
            // ・車両の配車状態が[終了、キャンセルの場合]、(完了後)メッセージ表示

            runOnUiThread { Utils.showErrorDialog(this, getString(R.string.dlg_titleOverdue), getString(R.string.dlg_msgOverdue), getString(R.string.btn_close)) }
        }
    }

    private fun updateOrder(orderInfoNo: Int, memo: String?) {
        val tokyoPrefs = getSharedPreferences("quadano", MODE_PRIVATE)

        // APIリクエストを生成
        val req = UpdateOrderRequest()
        req.updateOrder.appCompanyCode = "001001"
        req.updateOrder.appKey = Utils.getAppKey(tokyoPrefs)
        req.updateOrder.orderInfoNo = orderInfoNo
        req.updateOrder.memo = memo

        val manager = UpdateOrderManager(this, tokyoPrefs, req) { result -> updateOrderCallback(result) }

        // プログレス表示を開始してAPIリクエスト
        runOnUiThread { Utils.showProgress(this, layoutInflater) }
        manager.start()
    }

    private fun updateOrderCallback(result: ConnectionHelper.Companion.Result<UpdateOrderResult>) {
        // プログレスを消す
        runOnUiThread { Utils.dismissProgress() }

        // 受け取ったResultのステータスから処理を決定
        when (result.status) {

            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                LogUtils.d("HTTP成功:")

                // A SUCCESS result is assumed to carry data. If success is true, nothing is shown.
                if (!result.data!!.success) {
                    // API処理失敗
                    LogUtils.d("API処理失敗: errorCode = ${result.data!!.errorCode}")

                    // システムエラーを表示
                    runOnUiThread {
                        Utils.showErrorDialog(this, "", getString(R.string.dlg_msgSysMente), getString(R.string.btn_close))
                    }
                }

                // 何もせずにそのまま
            }
            else -> {
                // 上記以外は、タイムアウトとして処理
                runOnUiThread {
                    Utils.showErrorWithCallDialog(this, layoutInflater,
                            getString(R.string.common_dialog_title_connecterror),
                            getString(R.string.common_dialog_message_timeout),
                            getString(R.string.appCompanyTel))
                }
            }
        }
    }
}
