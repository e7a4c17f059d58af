package jp.or.quadano.smart.Main.view.activity.history

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import java.io.Serializable
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.manager.TaxiOrderManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.TaxiOrderStateManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.model.api.GetOrderHistoryResult
import jp.or.quadano.smart.Main.model.api.TaxiOrderRequest
import jp.or.quadano.smart.Main.model.api.TaxiOrderResult
import jp.or.quadano.smart.Main.model.api.TaxiOrderStateRequest
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class OrderDetailActivity : BaseActivity() {
        private lateinit var txtVwDest: TextView
    private var isCancelProcessActive = true

    private fun layoutCallHereOnClick(order: GetOrderHistoryResult.Order) {
        if(order.departurePoint == null) {
            return
        }
        val strDepName = order.departureName

        // 羽田空港チェック
        var strPos = ""
        var arrayDep = resources.getStringArray(R.array.lst_pickHaneda2)
        var arrayDepJP = resources.getStringArray(R.array.lst_pickHaneda2_jp)
        for(i in arrayDep.indices) {
            if(strDepName == arrayDep[i] || strDepName == arrayDepJP[i]) {
                // Each index in lst_pickHaneda2 maps to a stand endpoint, so the English and
                // Japanese arrays must stay the same length and order. Index 0 to 2 maps to a
                // Haneda stand. A match at index 3 or higher sets "", which breaks out and falls
                // through to the Narita check.
                strPos = when(i) {
                    0 -> Constants.TaxiStandEndpoint.TAXI_STAND_HANEDA1.value
                    1 -> Constants.TaxiStandEndpoint.TAXI_STAND_HANEDA2.value
                    2 -> Constants.TaxiStandEndpoint.TAXI_STAND_HANEDA3.value
                    else -> ""
                }
                break
            }
        }

        // 成田空港チェック(羽田空港でヒットしなかった場合のみ)
        if(strPos == "") {
            arrayDep = resources.getStringArray(R.array.lst_pickNarita2)
            arrayDepJP = resources.getStringArray(R.array.lst_pickNarita2_jp)
            for(i in arrayDep.indices) {
                if(strDepName == arrayDep[i] || strDepName == arrayDepJP[i]) {
                    when(i) {
                        0 -> strPos = Constants.TaxiStandEndpoint.TAXI_STAND_NARITA1.value
                        1 -> strPos = Constants.TaxiStandEndpoint.TAXI_STAND_NARITA2.value
                    }
                    break
                }
            }
        }

        // 外部アプリにタクシー乗り場を表示
        if(strPos.isNotEmpty()) {
            // The stand URI is the TaxiStand string resource with the endpoint value appended.
            val uri = getString(R.string.TaxiStand) + strPos
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            this.startActivity(intent)
        }
        // 独自にマップ表示
        else {
            val nextScreenIntent = Intent(this, DisplayLocationActivity::class.java)
            val args = DisplayLocationActivity.StartArgs()
            args.mapType = DisplayLocationActivity.MapType.DEPARTURE
            // departurePoint was checked for null at the top; location is passed on as it is.
            args.point = order.departurePoint!!.location
            args.transitionFrom = DisplayLocationActivity.TransitionFrom.ORDER_DETAIL
            nextScreenIntent.putExtra("DisplayLocationActivity.StartArgs", args as Serializable)
            this.startActivity(nextScreenIntent)
        }
    }

    private fun layoutDestinationOnClick(order: GetOrderHistoryResult.Order) {
        // 「目的地」が未設定の場合にはアラートを表示して終了
        if(txtVwDest.text == "") {
            this.runOnUiThread {
                Utils.showErrorDialog(
                    this,
                    getString(R.string.dlg_titleDestNone),
                    getString(R.string.dlg_msgDestNone),
                    getString(R.string.btn_close)
                )
            }
        }
        // 座標が存在しない場合は何もしない
        else if (order.destinationPoint == null || order.destinationPoint?.location == null || order.destinationPoint?.location?.lat == null || order.destinationPoint?.location?.lat == 0.0 || order.destinationPoint?.location?.lng == null || order.destinationPoint?.location?.lng == 0.0) {
            return
        }
        else {
            // 独自にマップ表示
            val nextScreenIntent = Intent(this, DisplayLocationActivity::class.java)
            val args = DisplayLocationActivity.StartArgs()
            args.mapType = DisplayLocationActivity.MapType.DESTINATION
            args.point = order.destinationPoint!!.location
            args.transitionFrom = DisplayLocationActivity.TransitionFrom.ORDER_DETAIL
            nextScreenIntent.putExtra("DisplayLocationActivity.StartArgs", args as Serializable)
            this.startActivity(nextScreenIntent)
        }
    }

    private fun executeCancel(orderInfo: GetOrderHistoryResult.Order) {
        Utils.showProgress(
            this,
            layoutInflater,
            getString(R.string.dlg_titleCanceling),
            getString(R.string.dlg_commentCanceling)
        )

        // キャンセル
        CoroutineScope(Dispatchers.Default).launch {
            // 1回目依頼
            if (!cancelOrder(orderInfo)) {
                // The callback has already dismissed the progress and shown a dialog.
                return@launch
            }

            isCancelProcessActive = true
            if (!isCancelProcessActive) {
                return@launch
            }

            // 5秒毎に状態を確認する
            while(true) {
                val result = cancelOrderState(orderInfo)
                if(!result) {
                    break
                }

                if(isCancelProcessActive) {
                    delay(5000L)
                }

                // The flag is checked again after the delay, so clearing it during the wait stops
                // the loop before another request.
                if (!isCancelProcessActive) {
                    break
                }
            }
        }
    }

    /**
     * Suspends until TaxiOrderManager calls back. The callback must fire only once, since resuming
     * a continuation twice throws.
     */
    private suspend fun cancelOrder(orderInfo: GetOrderHistoryResult.Order) = suspendCancellableCoroutine<Boolean> {
            continuation ->
        // キャンセル依頼
        LogUtils.d()
        val pref = getSharedPreferences("quadano", Context.MODE_PRIVATE)
        val taxiCancelRequest = TaxiOrderRequest()
        taxiCancelRequest.taxiOrder.appCompanyCode = "001001"
        taxiCancelRequest.taxiOrder.appKey = pref.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
        // termReqNo carries the order's orderInfoNo, which picks the order to cancel.
        taxiCancelRequest.taxiOrder.termReqNo = orderInfo.orderInfoNo
        taxiCancelRequest.taxiOrder.orderCode = Constants.OrderCode.CANCEL.value
        val orderManager = TaxiOrderManager(this@OrderDetailActivity, pref, taxiCancelRequest) { result ->
            continuation.resume(cancelOrderCallBack(result, orderInfo))
        }
        orderManager.start()
    }

    /**
     * Returns true only for SUCCESS with data.success. Every false path dismisses the progress and
     * shows a dialog with the company phone. It requires that companyCode resolves to a company
     * with companyTel, because both are force-unwrapped.
     */
    private fun cancelOrderCallBack(result: ConnectionHelper.Companion.Result<TaxiOrderResult>, orderInfo: GetOrderHistoryResult.Order): Boolean {
        LogUtils.d()
        val companyInfo = Utils.getCompanyInfoFromCode(this@OrderDetailActivity, orderInfo.companyCode)
        when(result.status) {
            // 成功
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                // API実行成功
                if(result.data!!.success) {
                    LogUtils.d("API成功:")
                    // 5秒毎に状態を確認する
                    return true
                }
                // API実行失敗
                else {
                    // キャンセル失敗
                    LogUtils.d("API失敗: errorCode = ${result.data!!.errorCode}")
                    // A missing errorCode is treated as OTHER_ERROR and gets the maintenance
                    // dialog.
                    val errorCode = result.data!!.errorCode ?: Constants.ErrorCode.OTHER_ERROR.value
                    // Only these two codes get the "could not cancel" dialog. Any other code is
                    // shown as system maintenance.
                    if(errorCode == Constants.ErrorCode.CANCEL_STATUS_ERROR.value || errorCode == Constants.ErrorCode.CANCEL_LIMIT_OVER.value){
                        // 「(現在の状況では)キャンセルできません」表示
                        this.runOnUiThread {
                            Utils.dismissProgress()
                            // 「キャンセルできませんでした」表示
                            Utils.showErrorWithCallDialog(
                                this,
                                layoutInflater,
                                getString(R.string.dlg_titleCancelFailure),
                                getString(R.string.dlg_commentCancelFailure),
                                companyInfo!!.companyTel!!
                            )
                        }
                    }
                    else {
                        // システムメンテナンス中
                        this.runOnUiThread {
                            Utils.dismissProgress()
                            // The maintenance dialog has an empty title.
                            Utils.showErrorWithCallDialog(
                                this,
                                layoutInflater,
                                "",
                                getString(R.string.dlg_msgSysMente),
                                companyInfo!!.companyTel!!
                            )
                        }
                    }
                    return false
                }
            }
            // 失敗
            else -> {
                // Any status other than SUCCESS ends here without reading result.data.
                LogUtils.d("HTTP失敗:")
                // サーバエラー(問答無用でエラー扱い)
                this.runOnUiThread {
                    Utils.dismissProgress()
                    Utils.showErrorWithCallDialog(
                        this,
                        layoutInflater,
                        getString(R.string.dlg_titleCancelFailure),
                        getString(R.string.dlg_msgErrCancel),
                        companyInfo!!.companyTel!!
                    )
                }
                return false
            }
        }
    }

    /**
     * Same request fields as cancelOrder, sent as a state query with the CANCEL order code; the
     * callback's boolean decides whether polling goes on.
     */
    private suspend fun cancelOrderState(orderInfo: GetOrderHistoryResult.Order) = suspendCancellableCoroutine<Boolean> {
            continuation ->
        LogUtils.d()
        // キャンセル状態確認
        val pref = getSharedPreferences("quadano", Context.MODE_PRIVATE)
        val taxiCancelStateRequest = TaxiOrderStateRequest()
        taxiCancelStateRequest.taxiOrderState.appCompanyCode = "001001"
        taxiCancelStateRequest.taxiOrderState.appKey = pref.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
        taxiCancelStateRequest.taxiOrderState.termReqNo = orderInfo.orderInfoNo
        taxiCancelStateRequest.taxiOrderState.orderCode = Constants.OrderCode.CANCEL.value
        val orderStateManager = TaxiOrderStateManager(this@OrderDetailActivity, pref, taxiCancelStateRequest) { result ->
            continuation.resume(cancelOrderStateCallBack(result, orderInfo))
        }
        orderStateManager.start()
    }

}
