package jp.or.quadano.smart.Main.controller.common

import android.app.Activity
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.SharedPreferences
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.ActivityList
import jp.or.quadano.smart.Main.common.CompanyInfo
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LangUtil
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.common.OrderUtil
import jp.or.quadano.smart.Main.controller.businesslogic.manager.OrderTermNumberingManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.TaxiDispatchStateManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.TaxiOrderManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.TaxiOrderStateManager
import jp.or.quadano.smart.Main.controller.common.Utils.Companion.dismissOrderingDialog
import jp.or.quadano.smart.Main.controller.common.Utils.Companion.showCreditCardErrorDialog
import jp.or.quadano.smart.Main.controller.common.Utils.Companion.showDialog
import jp.or.quadano.smart.Main.controller.common.Utils.Companion.showErrorDialog
import jp.or.quadano.smart.Main.controller.common.Utils.Companion.showErrorWithCallDialog
import jp.or.quadano.smart.Main.model.api.OrderTermNumberingRequest
import jp.or.quadano.smart.Main.model.api.OrderTermNumberingResult
import jp.or.quadano.smart.Main.model.api.TaxiDispatchStateRequest
import jp.or.quadano.smart.Main.model.api.TaxiDispatchStateResult
import jp.or.quadano.smart.Main.model.api.TaxiOrderRequest
import jp.or.quadano.smart.Main.model.api.TaxiOrderResult
import jp.or.quadano.smart.Main.model.api.TaxiOrderStateRequest
import jp.or.quadano.smart.Main.model.api.TaxiOrderStateResult
import jp.or.quadano.smart.Main.model.api.common.Location
import jp.or.quadano.smart.Main.model.api.common.OrderInfo
import jp.or.quadano.smart.Main.view.activity.MainActivity
import jp.or.quadano.smart.Main.view.activity.history.OrderDetailActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**注文処理クラス
 * 情報をセットしてexecuteOrderを呼び出すと、内部で注文処理実行＋注文結果アラートを表示する
 *
 */

class OrderManager(
    internal val activity: Activity
    ,private val orderInfo: OrderInfo
    ,private val preferences : SharedPreferences
    ,private val callbackOnSuccess: () -> Unit
    ,internal val callbackOnFailure: () -> Unit
    ,private val callbackOnContinue: ((companyCode:String) -> Unit)?
    ,private val callbackOnContinueByPayInTaxi: () -> Unit
    ,private val callbackOnFailureToOption : () -> Unit
) {
    /**
     * termReqNo returned by term numbering. Every later order, state, dispatch and cancel request
     * reads it with !!, so nothing past STEP01 may run before it is set. checkCancel also waits
     * for it to become non-null before a cancel can be sent.
     */
    private var orderInfoNo:Int? = null
    /**
     * Company the order is placed with, chosen by checkBeforeSendOrder on every path that returns
     * true. finalizeOrder and showAlertDialogAfterOrder read it with !! for the phone number and
     * company code.
     */
    private var companyInfo : CompanyInfo? = null
    /**
     * Condition of the main loop in executeOrder. Every terminal branch of the callbacks sets it
     * to false. It also ends checkCancel's wait for orderNo, so a cancel is never started once the
     * order has finished.
     */
    internal var isProcessActive = true
    /**
     * Point where the request chain restarts on the next loop pass. For example, an order state
     * answer of PROCESSING leaves STEP03, so the next pass polls only the order state and not the
     * numbering or order again.
     */
    internal var nowStep = Step.STEP01
    /**
     * Stays NONE until checkCancel sets START. The loop then changes START to WAIT and sends the
     * cancel request, and it keeps only sleeping while the step is WAIT. The cancel callbacks set
     * OK, which goes together with ending the loop, or NG, after which normal polling resumes.
     */
    private var nowCancelStep = CancelStep.CANCEL_STEP_NONE
    /**
     * Final outcome of the order. finalizeOrder passes it to the detail screen, and
     * showAlertDialogAfterOrder uses it to choose the dialog. It stays null until a terminal
     * branch sets it.
     */
    internal var resultCode: Constants.OrderResultCode? = null
    /**
     * Order number reported by a SUCCESS order state. The cancel request is only started after
     * this is present.
     */
    private var orderNo:String? = null
    /**
     * Selects the finalizeOrder branch. When true, the app moves to the history and detail
     * screens. When false, showAlertDialogAfterOrder shows a dialog instead.
     */
    private var toOrderDetail = false
    /**
     * Cleared by a checkCancel timeout and by a successful cancel. After that, the four request
     * methods and their callbacks return false without sending anything or changing any state, so
     * a late answer cannot overwrite the cancel result.
     */
    internal val isEnable = AtomicBoolean(true)
    /**
     * Server-supplied dialog text, set only for OVER_RESERVE_LIMIT and cleared once it has been
     * shown.
     */
    private var errorTitle: String? = null
    private var errorMessage: String? = null
    /**
     * Set in executeOrder before any request is sent. checkCancel reads it with !! and measures
     * its 20 second limit from it.
     */
    private var orderStartTime: Calendar? = null

    /**
     * STEP01 to STEP04 name where the chain resumes: term numbering, order, order state and
     * dispatch state. STEP_END makes the loop break. STEP_TIMEOUT is set only by checkCancel, and
     * it stops finalizeOrder from running.
     */
    internal enum class Step{
        STEP01,
        STEP02,
        STEP03,
        STEP04,
        STEP_END,
        STEP_TIMEOUT
    }

    /**
     * NONE means no cancel was requested. START is a request waiting for the loop, WAIT is a
     * request in flight, and OK or NG is the outcome of the cancel.
     */
    private enum class CancelStep{
        CANCEL_STEP_NONE,
        CANCEL_STEP_START,
        CANCEL_STEP_WAIT,
        CANCEL_STEP_OK,
        CANCEL_STEP_NG
    }

    /**
     * Launches runOrderTimer in a new scope of its own, so it runs alongside the order loop rather
     * than inside it.
     */
    private fun startTimer(duration:Long){
        CoroutineScope(Dispatchers.Default).launch {
            runOrderTimer(duration)
        }
    }

    /**
     * Returns as soon as the background work has been launched. The outcome reaches the caller
     * only through the constructor callbacks, the dialogs or the screen change. The fields are
     * never reset, so each instance serves a single order.
     */
    suspend fun executeOrder(){
        // True only when orderInfo.companyCode is the literal "001001" and the order is CALL_NOW.
        // It is passed on only to choose how the ordering dialog looks.
        val callNow = (orderInfo.companyCode == "001001" && orderInfo.reserveCode == Constants.ReserveCode.CALL_NOW)
        // The dialog's button listener launches checkCancelAfterExecute on Dispatchers.Default, so
        // a cancel can be requested while the loop below is still polling.
        Utils.showOrderingDialog(activity, orderInfo.reserveCode, callNow) { _, _ ->
            CoroutineScope(Dispatchers.Default).launch {
                checkCancelAfterExecute()
            }
        }

        // Set before the timer starts and before the first request, so the 20 second limit in
        // checkCancel counts from the moment the order starts.
        orderStartTime = Calendar.getInstance()
        val timeOutTime = Constants.ORDER_TIMEOUT_MS
        startTimer(timeOutTime)

        // The main loop runs in its own coroutine. If the pre-send check fails, the caller gets
        // callbackOnFailure, and neither the loop nor finalizeOrder runs.
        CoroutineScope(Dispatchers.Default).launch {
            // API実行前チェック
            if (!checkBeforeSendOrder()) {
                callbackOnFailure()
                return@launch
            }

            while(isProcessActive){
                // The cancel is handled before the order step. A START set by checkCancel is
                // turned into WAIT and sent on the next pass. executeCancel does not suspend, so
                // its result arrives later through the cancel callbacks.
                if(nowCancelStep == CancelStep.CANCEL_STEP_START) {
                    nowCancelStep = CancelStep.CANCEL_STEP_WAIT
                    executeCancel()
                }
                // While a cancel is in flight, order polling pauses and the loop only sleeps. The
                // cancel callbacks then set OK, which ends the loop, or NG with nowStep STEP04,
                // which resumes dispatch polling.
                if(nowCancelStep == CancelStep.CANCEL_STEP_WAIT) {
                    delay(Constants.ORDER_SERVICE_LOOP_TERM_MS)
                    continue
                }

                // Within one pass, each request that returns true leads straight to the next
                // request. Example from STEP01 where every answer is good: numbering sets STEP02,
                // order sets STEP03, and order state with CALL_NOW sets STEP04, so dispatch state
                // is polled in the same pass. If dispatch state answers PROCESSING, later passes
                // poll only dispatch state.
                when (nowStep) {
                    Step.STEP01 -> if (orderTermNumbering())
                        if (taxiOrder())
                            if (taxiOrderState())
                                taxiDispatchState()
                    Step.STEP02 -> if (taxiOrder())
                        if (taxiOrderState())
                            taxiDispatchState()
                    Step.STEP03 -> if (taxiOrderState())
                        taxiDispatchState()
                    Step.STEP04 -> taxiDispatchState()
                    // STEP_TIMEOUT falls into the empty else branch, so this pass sends nothing.
                    // The loop then ends because checkCancel cleared isProcessActive.
                    Step.STEP_END -> break
                    else -> {
                    }
                }

                // Terminal steps skip the delay, so the loop condition is checked again at once
                // and the outcome is not held back by one extra interval.
                if (nowStep == Step.STEP_END || nowStep == Step.STEP_TIMEOUT)
                    continue

                // Sets the polling interval for every state that answers PROCESSING.
                delay(Constants.ORDER_SERVICE_LOOP_TERM_MS)
            }

            // On the timeout path, checkCancel has already shown its own dialog and called
            // callbackOnFailure, so finalizeOrder is skipped to avoid a second outcome.
            if(nowStep != Step.STEP_TIMEOUT)
                finalizeOrder()
        }
    }

    /**
     * Takes one of two paths. DETAIL_ORDER, FIXED_ORDER and RESERVE_ORDER only pick companyInfo
     * from the full company list and always return true. Every other mode checks the terms
     * agreement, the user name, the current location, the addresses and the service areas. Each
     * failed check dismisses the ordering dialog and returns false, and most of them also show an
     * error dialog first.
     */
    private suspend fun checkBeforeSendOrder() : Boolean{
        if(orderInfo.orderMode == Constants.OrderMode.DETAIL_ORDER ||
            orderInfo.orderMode == Constants.OrderMode.FIXED_ORDER ||
            orderInfo.orderMode == Constants.OrderMode.RESERVE_ORDER){
            val remoteCompanyList = Utils.getAllCompanyInfo(activity)
            remoteCompanyList.indices.forEach { i ->
                if(orderInfo.companyCode == remoteCompanyList[i].companyCode) {
                    companyInfo = remoteCompanyList[i]
                    // Because forEach is inline, this return leaves checkBeforeSendOrder itself
                    // with true, not just the current lambda call.
                    return@checkBeforeSendOrder true
                }
            }
            // Reached only when no company code matched. The first company of the list is used and
            // the order continues.
            companyInfo = remoteCompanyList[0]

        } else{

            // These two checks only dismiss the ordering dialog here and show no dialog of their
            // own.
            if (!OrderUtil.checkLastTimeToAgreeTermOfService(activity)) {
                activity.runOnUiThread {
                    Utils.dismissOrderingDialog()
                }
                return false
            }

            if (!OrderUtil.checkUserName(activity)) {
                activity.runOnUiThread {
                    Utils.dismissOrderingDialog()
                }
                return false
            }

            // The current location is required because the address lookup that follows reads
            // localPoint with !!.
            if(orderInfo.localPoint == null){
                activity.runOnUiThread{
                    Utils.dismissOrderingDialog()
                    showErrorDialog(activity,
                        activity.getString(R.string.dlg_titleCanNotGetLocal),
                        activity.getString(R.string.dlg_msgCanNotGetLocal),
                        activity.getString(R.string.btn_close))
                }
                return false
            }

            //今いる住所を取得
            orderInfo.localAddress = OrderUtil.getAddressByLocation(orderInfo.localPoint!!,activity)

            //配車先住所が無ければ取得
            if(orderInfo.departureAddress.isNullOrEmpty()){
                //住所が取得できなかったら、APIコール
                orderInfo.departureAddressForCheck = OrderUtil.getAddressByLocation(orderInfo.departurePoint!!, activity)
                //表示用住所の場合は行政区画名を残さない
                orderInfo.departureAddress = Utils.removeAdminAreaAddress(orderInfo.departureAddressForCheck)
            }

            // The current-address and service-area checks apply only to CALL_NOW orders. Other
            // reserve codes need only the departure address checks below.
            if (orderInfo.reserveCode == Constants.ReserveCode.CALL_NOW) {
                //いま、どこにいるか住所の取得ができない場合は処理終了 ～配車不可
                if(orderInfo.localAddress.isNullOrEmpty()){
                    activity.runOnUiThread {
                        Utils.dismissOrderingDialog()
                        val dialogText = activity.getString(R.string.dlg_msgLocalAddrFailed)
                        //警告ダイアログ
                        showErrorDialog(activity, "", dialogText, activity.getString(R.string.btn_close), null)
                    }
                    return false
                }

                //サービスエリアチェック　各車両会社ごとのビジネスサービスエリアを全部含む大サービスエリア内か否か
                var companies = Utils.getCompaniesInServiceArea(activity, orderInfo.localAddress!!)
                if (companies.isEmpty()) {
                    activity.runOnUiThread {
                        Utils.dismissOrderingDialog()
                        showErrorDialog(activity,
                            activity.getString(R.string.dlg_titleOutofService),
                            activity.getString(R.string.dlg_msgOutofService),
                            activity.getString(R.string.btn_close))
                    }
                    return false
                }

                //サービスエリアチェック　車両会社ごとのビジネスサービスエリアに乗車場所ないが含むか否か
                if (!Utils.inServiceAreaByCompany(activity, orderInfo.companyCode, orderInfo.localAddress!!)) {
                    // The message differs only by whether the ordered company is the app's own
                    // company code.
                    if (orderInfo.companyCode == activity.getString(R.string.appCompanyCode)) {
                        activity.runOnUiThread {
                            Utils.dismissOrderingDialog()
                            showErrorDialog(activity,
                                activity.getString(R.string.dlg_titleLocalOutCompany),
                                activity.getString(R.string.dlg_commentLocalOutMainCompany),
                                activity.getString(R.string.btn_close))
                        }
                    }else{
                        activity.runOnUiThread {
                            Utils.dismissOrderingDialog()
                            showErrorDialog(activity,
                                activity.getString(R.string.dlg_titleLocalOutCompany),
                                activity.getString(R.string.dlg_commentLocalOutCompany),
                                activity.getString(R.string.btn_close))
                        }

                    }
                    return false
                }

            }

            //配車先住所がちゃんと取れていなかったら、その旨ダイアログを出して処理を終える。
            if(orderInfo.departureAddress.isNullOrEmpty()){
                activity.runOnUiThread{
                    Utils.dismissOrderingDialog()
                    val dialogText = activity.getString(R.string.dlg_msgPickupAddrFailed)
                    //警告ダイアログ
                    showErrorDialog(activity, "", dialogText, activity.getString(R.string.btn_close))

                }
                return false
            }

            //対象会社か否かチェック
            var companies = Utils.getCompaniesInServiceArea(activity, orderInfo.departureAddressForCheck!!)
            // This area check uses departureAddressForCheck, the address that still includes the
            // administrative area, and not the display address.
            if(companies.isEmpty()){
                activity.runOnUiThread {
                    Utils.dismissOrderingDialog()
                    showErrorDialog(activity,
                        activity.getString(R.string.dlg_titleLocalOut),
                        activity.getString(R.string.dlg_msgLocalOut),
                        activity.getString(R.string.btn_close))
                }
                return false
            }else{
                // The last entry matching orderInfo.companyCode wins. With no match, companyInfo
                // is taken from the full company list, or is the first company there.
                for (i in companies.indices){
                    if(orderInfo.companyCode == companies[i].companyCode)
                        companyInfo = companies[i]
                }
                if (companyInfo == null) {
                    val remoteCompanyList = Utils.getAllCompanyInfo(activity)
                    companyInfo = remoteCompanyList.firstOrNull { it.companyCode == orderInfo.companyCode } ?: remoteCompanyList[0]
                }
            }

        }
        // Reached on the validating path only after every check has passed and companyInfo has
        // been chosen.
        return true
    }

    /**
     * Requests a term request number for this company and appKey. When isEnable is false it
     * returns false without sending anything.
     */
    private suspend fun orderTermNumbering() : Boolean {
        LogUtils.d()
        if (!isEnable.get()) return false

        val request = OrderTermNumberingRequest().apply {
            orderTermNumbering.appCompanyCode = "001001"
            orderTermNumbering.appKey = orderInfo.appKey
            //会社コード
            orderTermNumbering.companyCode = orderInfo.companyCode
        }
        // The coroutine stays suspended until the callback object resumes this continuation. The
        // Boolean it resumes with decides whether executeOrder goes on to the order request in the
        // same pass.
        return suspendCancellableCoroutine<Boolean> { continuation ->
            val task = OrderTermNumberingManager(activity, preferences, request, OrderTermNumberingCallback(continuation, this))
            task.start()
        }
    }

    /**
     * On success it stores termReqNo and moves to STEP02. An API error with a null code counts as
     * OTHER_ERROR. SYSTEM_MAINTENANCE and OTHER_ERROR both become the SYSTEM_MAINTENANCE result,
     * and any other code becomes OTHER_SYSTEM_MAINTENANCE. An HTTP failure becomes SYSTEM_ERROR.
     * Every failure ends the loop with toOrderDetail still false, so the result is shown as a
     * dialog.
     */
    internal fun orderTermNumberingCallBack(result: ConnectionHelper.Companion.Result<OrderTermNumberingResult>) : Boolean {
        LogUtils.d()
        if (!isEnable.get()) return false

        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                if (result.data!!.success) {
                    LogUtils.d("API成功:")
                    orderInfoNo = result.data!!.response!!.termReqNo
                    nowStep = Step.STEP02
                    return true
                } else {
                    LogUtils.d("API失敗: errorCode = ${result.data!!.errorCode}")
                    
                    // APIがエラーを出力した旨の表示と終了処理
                    var apiError = result.data!!.errorCode ?: Constants.ErrorCode.OTHER_ERROR.value
                    isProcessActive = false
                    nowStep = Step.STEP_END

                    if( apiError == Constants.ErrorCode.SYSTEM_MAINTENANCE.value
                    ||  apiError == Constants.ErrorCode.OTHER_ERROR.value)
                    {
                        resultCode = Constants.OrderResultCode.SYSTEM_MAINTENANCE
                    }else
                    {
                        resultCode = Constants.OrderResultCode.OTHER_SYSTEM_MAINTENANCE
                    }

                    return false
                }
            }
            else -> {
                LogUtils.d("HTTP失敗:")
                // APIがエラーを出力した旨の表示と終了処理
                isProcessActive = false
                nowStep = Step.STEP_END
                resultCode = Constants.OrderResultCode.SYSTEM_ERROR

                return false
            }
        }
    }

    /**
     * Sends the actual order under the termReqNo from STEP01. orderInfoNo, name, departureAddress,
     * departurePoint and carTypeCode must be non-null at this point because they are read with !!.
     * Returns false without sending when isEnable is false.
     */
    private suspend fun taxiOrder() : Boolean{
        LogUtils.d()
        if (!isEnable.get()) return false

        val request = TaxiOrderRequest().apply{
            taxiOrder.appCompanyCode = "001001"
            taxiOrder.appKey = orderInfo.appKey
            taxiOrder.termReqNo = orderInfoNo!!
            taxiOrder.orderCode = orderInfo.orderCode.value
            taxiOrder.tel = orderInfo.tel
            taxiOrder.name = orderInfo.name!!
            taxiOrder.mailAddress = orderInfo.mailAddress
            taxiOrder.departureName = orderInfo.departureName
            taxiOrder.departureAddress = orderInfo.departureAddress!!
            val departurePoint = Location()
            departurePoint.location = orderInfo.departurePoint!!
            taxiOrder.departurePoint = departurePoint
            taxiOrder.destinationName = orderInfo.destinationName
            taxiOrder.destinationAddress = orderInfo.destinationAddress
            // The destination is optional. Without a point, destinationPoint is sent as null.
            if(orderInfo.destinationPoint != null) {
                val destinationPoint = Location()
                destinationPoint.location.lat = orderInfo.destinationPoint!!.lat
                destinationPoint.location.lng = orderInfo.destinationPoint!!.lng
                taxiOrder.destinationPoint = destinationPoint
            }else
                taxiOrder.destinationPoint = null
            taxiOrder.pickupLocation = orderInfo.location
            taxiOrder.reserveCode = orderInfo.reserveCode.value
            taxiOrder.reserveDate = orderInfo.reserveDate
            taxiOrder.fixedFareCode = orderInfo.fixedFareCode.value
            taxiOrder.fixedFareType = orderInfo.fixedFareType?.value
            // The car type code is converted for the ordered company by Utils.changeCarTypeCode
            // before it is sent.
            taxiOrder.carTypeCode = Utils.changeCarTypeCode(orderInfo.companyCode, orderInfo.carTypeCode!!)
            taxiOrder.driverCode = orderInfo.driverCode
            taxiOrder.numberCars = orderInfo.numberCars
            taxiOrder.paymentMethod = orderInfo.paymentMethod.apiValue
            taxiOrder.netPaymentId = orderInfo.netPaymentId
            taxiOrder.languageCode = LangUtil.getLanguageCode()
        }

        // Suspends in the same way as the numbering request. A true result lets the loop query the
        // order state in the same pass.
        return suspendCancellableCoroutine<Boolean> { continuation ->
            val task = TaxiOrderManager(activity, preferences, request, TaxiOrderCallback(continuation, this))
            task.start()
        }
    }

    /**
     * On success it moves to STEP03. Every API or HTTP failure ends the loop with toOrderDetail
     * still false and maps the error to a resultCode for showAlertDialogAfterOrder. A null error
     * code is treated as OTHER_ERROR.
     */
    internal fun taxiOrderCallBack(result: ConnectionHelper.Companion.Result<TaxiOrderResult>) : Boolean {
        LogUtils.d()
        if (!isEnable.get()) return false

        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                if (result.data!!.success) {
                    LogUtils.d("API成功:")
                    nowStep = Step.STEP03
                    return true
                } else {
                    LogUtils.d("API失敗: errorCode = ${result.data!!.errorCode}")
                    // APIがエラーを出力した旨の表示と終了処理
                    isProcessActive = false
                    nowStep = Step.STEP_END

                    var apiError = result.data!!.errorCode
                    if(apiError == null)
                    {
                        apiError = Constants.ErrorCode.OTHER_ERROR.value
                    }

                    // Four error codes fall into the SYSTEM_MAINTENANCE result. Example: a failure
                    // with a null errorCode becomes OTHER_ERROR above and ends up here.
                    if(    apiError == Constants.ErrorCode.SYSTEM_MAINTENANCE.value
                        || apiError == Constants.ErrorCode.OTHER_ERROR.value
                        || apiError == Constants.ErrorCode.INTERFACE_ERROR.value
                        || apiError == Constants.ErrorCode.ITEM_ERROR.value){

                        resultCode = Constants.OrderResultCode.SYSTEM_MAINTENANCE

                    }else if( apiError == Constants.ErrorCode.DISABLE_ALL.value){

                        resultCode = Constants.OrderResultCode.DISABLE_ALL

                    } else if(apiError == Constants.ErrorCode.DISABLE_RESERVE.value){

                        // 予約禁止のためタクシー配車出来ない旨の表示

                        resultCode = Constants.OrderResultCode.DISABLE_RESERVE

                    } else if(apiError == Constants.ErrorCode.DISABLE_FIXED_RESERVE.value){

                        resultCode = Constants.OrderResultCode.DISABLE_FIXED_RESERVE

                    } else if(apiError == Constants.ErrorCode.DISABLE_RESERVE_AND_FIXED_RESERVE.value){

                        //予約禁止＋固定予約禁止のためタクシー配車出来ない旨の表示
                        resultCode = Constants.OrderResultCode.DISABLE_RESERVE_AND_FIXED_RESERVE


                    } else if(apiError == Constants.ErrorCode.DISABLE_FIXED_NOW.value){

                        //固定配車即時禁止のためタクシー配車出来ない旨の表示
                        resultCode = Constants.OrderResultCode.DISABLE_FIXED_NOW


                    }else if(apiError == Constants.ErrorCode.DISABLE_FIXED_NOW_AND_FIXED_RESERVE.value){

                    //固定配車即時禁止＋固定予約禁止のためタクシー配車出来ない旨の表示
                        resultCode = Constants.OrderResultCode.DISABLE_FIXED_NOW_AND_FIXED_RESERVE

                    }else if(apiError == Constants.ErrorCode.DISABLE_FIXED_NOW_AND_RESERVE.value){

                        //固定配車即時禁止＋予約禁止のためタクシー配車出来ない旨の表示
                        resultCode = Constants.OrderResultCode.DISABLE_FIXED_NOW_AND_RESERVE

                    }else if(apiError == Constants.ErrorCode.OVER_RESERVE_LIMIT.value){

                        // Only this error keeps the server's own title and message, and
                        // showAlertDialogAfterOrder prefers them when both are present.
                        resultCode = Constants.OrderResultCode.OVER_RESERVE_LIMIT
                        errorTitle = result.data!!.errorTitle
                        errorMessage = result.data!!.errorMessage

                    }else if(apiError == Constants.ErrorCode.CREPICO_CONNECTION_ERROR.value  ||
                             apiError == Constants.ErrorCode.CREPICO_SYSTEM_ERROR.value){

                        // Both the connection error and the system error of the payment service
                        // lead to the same result and the same dialog.
                        resultCode = Constants.OrderResultCode.CREPICO_SYSTEM_ERROR
                    }
                    else if(apiError == Constants.ErrorCode.CREPICO_INVALID_CREDIT_CARD.value){
                        resultCode = Constants.OrderResultCode.CREPICO_INVALID_CREDIT_CARD
                    }
                    else if(apiError == Constants.ErrorCode.CREPICO_CREDIT_CARD_EXPIRED.value){
                        resultCode = Constants.OrderResultCode.CREPICO_CREDIT_CARD_EXPIRED
                    }
                    else if(apiError == Constants.ErrorCode.BLACK_LIST_DEVICE.value){
                        // The blacklist result is kept only for the app's own company code. For
                        // any other company it is shown as OTHER_SYSTEM_MAINTENANCE.
                        resultCode = Constants.OrderResultCode.BLACK_LIST_DEVICE
                        //ブラックリストは自社の場合のみ
                        if(orderInfo.companyCode != activity.getString(R.string.appCompanyCode))
                            resultCode = Constants.OrderResultCode.OTHER_SYSTEM_MAINTENANCE
                    }
                    else{
                        // Any error code not listed above becomes OTHER_SYSTEM_MAINTENANCE.
                        resultCode = Constants.OrderResultCode.OTHER_SYSTEM_MAINTENANCE
                    }
                    return false
                }
            }
            else -> {
                LogUtils.d("HTTP失敗:")
                // APIがエラーを出力した旨の表示と終了処理
                isProcessActive = false
                nowStep = Step.STEP_END
                // A numbering or order request that fails at the HTTP level ends the order. Only
                // the order state request retries after an HTTP failure.
                resultCode = Constants.OrderResultCode.SYSTEM_ERROR

                return false
            }
        }
    }

    /**
     * Asks whether the order request sent under this termReqNo and order code has been processed.
     * Returns false without sending when isEnable is false.
     */
    private suspend fun taxiOrderState() : Boolean{
        LogUtils.d()
        if (!isEnable.get()) return false

        val request = TaxiOrderStateRequest().apply {
            taxiOrderState.appCompanyCode = "001001"
            taxiOrderState.appKey = orderInfo.appKey
            taxiOrderState.termReqNo = orderInfoNo!!
            taxiOrderState.orderCode = orderInfo.orderCode.value
        }


        return suspendCancellableCoroutine<Boolean> { continuation ->
            val task = TaxiOrderStateManager(activity, preferences, request, TaxiOrderStateCallback(continuation, this))
            task.start()
        }
    }

    /**
     * PROCESSING keeps STEP03 and returns false, so the next pass polls again. SUCCESS stores
     * orderNo. A CALL_NOW order then moves to STEP04 and returns true so that dispatch polling
     * starts at once, while a reservation ends here and goes to the detail screen. Any other
     * process status returns false with nowStep left at STEP03, so it is also polled again.
     */
    internal fun taxiOrderStateCallBack(result: ConnectionHelper.Companion.Result<TaxiOrderStateResult>) : Boolean {
        LogUtils.d()
        if (!isEnable.get()) return false

        when (result.status) {

            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                if (result.data!!.success) {
                    LogUtils.d("API成功:")
                    val processStatus = result.data!!.response!!.processStatus
                    if (processStatus == Constants.ProcessStatus.PROCESSING.value) {
                        //処理中
                        nowStep = Step.STEP03
                        return false
                    } else if (processStatus == Constants.ProcessStatus.SUCCESS.value) {
                        //処理成功
                        orderNo = result.data!!.response!!.orderNo
                        if (orderInfo.reserveCode == Constants.ReserveCode.CALL_NOW) {
                            nowStep = Step.STEP04
                            return true
                        } else{
                            // FIXED_ORDER reservations report RESULT_FIXED_ACCEPTED, and every
                            // other reservation reports RESULT_RESERVED_ACCEPTED. Both open the
                            // detail screen through toOrderDetail.
                            resultCode = if(orderInfo.orderMode == Constants.OrderMode.FIXED_ORDER)
                                Constants.OrderResultCode.RESULT_FIXED_ACCEPTED
                            else
                                Constants.OrderResultCode.RESULT_RESERVED_ACCEPTED
                            isProcessActive = false
                            toOrderDetail = true
                            nowStep = Step.STEP_END
                            return false
                        }
                    } else {
                        //処理失敗
                        return false
                    }
                } else {
                    LogUtils.d("API失敗: errorCode = ${result.data!!.errorCode}")

                    isProcessActive = false
                    toOrderDetail = false
                    nowStep = Step.STEP_END

                    // APIがエラーを出力した旨の表示と終了処理
                    var apierror = result.data!!.errorCode
                    // A null error code counts as OTHER_ERROR, which is not in the list below and
                    // so becomes OTHER_SYSTEM_MAINTENANCE.
                    if(apierror == null)
                    {
                        apierror = Constants.ErrorCode.OTHER_ERROR.value
                    }

                    if(apierror == Constants.ErrorCode.DISPATCH_PROHIBITION.value){

                        resultCode = Constants.OrderResultCode.DISPATCH_PROHIBITION

                    } else if(apierror == Constants.ErrorCode.OVER_RESERVE_TIME_LIMIT.value ||
                        apierror == Constants.ErrorCode.CANNOT_MEET_RESERVATION_TIME.value){

                        resultCode = Constants.OrderResultCode.OVER_RESERVE_TIME_LIMIT

                    } else if(apierror == Constants.ErrorCode.BLACK_LIST_DEVICE.value){

                        resultCode = Constants.OrderResultCode.BLACK_LIST_DEVICE
                        //ブラックリストは自社の場合のみ
                        if(orderInfo.companyCode != activity.getString(R.string.appCompanyCode))
                            resultCode = Constants.OrderResultCode.OTHER_SYSTEM_MAINTENANCE
                    } else if(apierror == Constants.ErrorCode.TEMPORARILY_DISABLE_ORDERING.value){
                        resultCode = Constants.OrderResultCode.TEMPORARILY_DISABLE_ORDERING

                    } else if(apierror == Constants.ErrorCode.NO_AVAILABLE_CAR_OF_SPECIFIED_TYPE.value){
                        resultCode = Constants.OrderResultCode.NO_AVAILABLE_CAR_OF_SPECIFIED_TYPE

                    } else{
                        //その他はすべてこのコードで対応
                        resultCode = Constants.OrderResultCode.OTHER_SYSTEM_MAINTENANCE
                    }

                    return false
                }
            }
            else -> {
                LogUtils.d("HTTP失敗:")
                // Unlike the other callbacks, an HTTP failure here is not terminal. The order
                // state is simply queried again after the next delay.
                nowStep = Step.STEP03
                return false
            }
        }

    }

    /**
     * Polls the dispatch progress of the order by orderInfoNo. It is reached only after the order
     * state reported SUCCESS for a CALL_NOW order. Returns false without sending when isEnable is
     * false.
     */
    private suspend fun taxiDispatchState() : Boolean{
        LogUtils.d()
        if (!isEnable.get()) return false

        val request = TaxiDispatchStateRequest().apply{
            taxiDispatchState.appCompanyCode = "001001"
            taxiDispatchState.appKey = orderInfo.appKey
            taxiDispatchState.orderInfoNo = orderInfoNo!!
        }

        return suspendCancellableCoroutine<Boolean> { continuation ->
            val task = TaxiDispatchStateManager(activity, preferences, request, TaxiDispatchStateCallback(continuation, this@OrderManager))
            task.start()
        }
    }

    /**
     * PROCESSING, and an order status of UNKNOWN or WAITING, keep STEP04 so the next pass polls
     * again. DOING, ARRIVE, HALF and FINISH count as accepted and open the detail screen. CANCEL
     * becomes RESULT_ORDER_INQUIRY_TIMEOUT. Any other status, and any API or HTTP failure, becomes
     * OTHER_SYSTEM_MAINTENANCE.
     */
    internal fun taxiDispatchStateCallBack(result: ConnectionHelper.Companion.Result<TaxiDispatchStateResult>) : Boolean {
        LogUtils.d()
        if (!isEnable.get()) return false

        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                if (result.data!!.success) {
                    LogUtils.d("API成功:")
                    // 成功時の処理
                    val processStatus = result.data!!.response!!.processStatus
                    if (processStatus == Constants.ProcessStatus.PROCESSING.value) {
                        nowStep = Step.STEP04
                        return false
                    } else if (processStatus == Constants.ProcessStatus.SUCCESS.value) {
                        val orderStatus = result.data!!.response!!.orderStatus
                        if (orderStatus == Constants.OrderStatus.ORDER_STATUS_UNKNOWN.value ||
                            orderStatus == Constants.OrderStatus.ORDER_STATUS_WAITING.value) {
                            nowStep = Step.STEP04
                        } else if (orderStatus == Constants.OrderStatus.ORDER_STATUS_DOING.value ||
                            orderStatus == Constants.OrderStatus.ORDER_STATUS_ARRIVE.value ||
                            orderStatus == Constants.OrderStatus.ORDER_STATUS_HALF.value ||
                            orderStatus == Constants.OrderStatus.ORDER_STATUS_FINISH.value) {
                            nowStep = Step.STEP_END
                            resultCode = Constants.OrderResultCode.RESULT_ORDER_ACCEPTED
                            isProcessActive = false
                            toOrderDetail = true
                            return true
                        } else if (orderStatus == Constants.OrderStatus.ORDER_STATUS_CANCEL.value) {
                            nowStep = Step.STEP_END
                            resultCode = Constants.OrderResultCode.RESULT_ORDER_INQUIRY_TIMEOUT
                            isProcessActive = false
                            // A cancelled CALL_NOW order for the app's own company code or for
                            // "001002" goes to the dialog, which offers to order again. Every
                            // other combination opens the detail screen.
                            toOrderDetail = if(orderInfo.reserveCode == Constants.ReserveCode.CALL_NOW &&
                                (orderInfo.companyCode == activity.getString(R.string.appCompanyCode) || orderInfo.companyCode == "001002")){
                                false
                            }else{
                                true
                            }
                            return true
                        } else {
                            isProcessActive = false
                            nowStep = Step.STEP_END
                            resultCode = Constants.OrderResultCode.OTHER_SYSTEM_MAINTENANCE
                        }
                        return false
                    } else {
                        isProcessActive = false
                        toOrderDetail = false
                        nowStep = Step.STEP_END
                        resultCode = Constants.OrderResultCode.OTHER_SYSTEM_MAINTENANCE
                        return false
                    }
                } else {
                    // API and HTTP failures of this request still open the detail screen, because
                    // by now the order state has already reported SUCCESS.
                    LogUtils.d("API失敗: errorCode = ${result.data!!.errorCode}")
                    isProcessActive = false
                    toOrderDetail = true
                    nowStep = Step.STEP_END
                    // APIがエラーを出力した旨の表示と終了処理

                    resultCode = Constants.OrderResultCode.OTHER_SYSTEM_MAINTENANCE

                    return false
                }
            }
            else -> {
                LogUtils.d("HTTP失敗:")
                isProcessActive = false
                toOrderDetail = true
                nowStep = Step.STEP_END
                resultCode = Constants.OrderResultCode.OTHER_SYSTEM_MAINTENANCE

                return false
            }
        }
    }

    /**
     * Runs on the loop's background thread once the loop has ended, and only ever posts the dialog
     * dismissal to the UI thread.
     */
    private fun finalizeOrder(){

        activity.runOnUiThread {
            Utils.dismissOrderingDialog()
        }
        if(toOrderDetail){
            //予約詳細画面に遷移
            //その前にホームに遷移
            val startAppIntent = Intent(activity, MainActivity::class.java)
            // The history tab is started first with NEW_TASK and CLEAR_TASK, which replaces the
            // current task. The detail screen is started after it, so it opens on top of that new
            // task.
            val startArgs = MainActivity.StartArgs()
            startArgs.destinationFragmentKey = R.id.navigation_history
            startAppIntent.putExtra("MainActivity.SendData",startArgs)
            startAppIntent.flags = FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TASK
            ContextCompat.startActivity(activity, startAppIntent, null)

            val startOrderDetailActivityIntent = Intent(activity,OrderDetailActivity::class.java)
            val args = OrderDetailActivity.StartArgs()
            args.transitionFrom = orderInfo.transitionFrom
            args.orderInfoNo = orderInfoNo
            // companyInfo is non-null here because the loop only runs after checkBeforeSendOrder
            // has returned true, and that path always sets it.
            args.companyTel = companyInfo!!.companyTel
            // After a successful cancel, orderCode has already been changed to CANCEL, so the
            // detail screen receives that code.
            args.orderCode = orderInfo.orderCode
            args.resultCode = resultCode
            startOrderDetailActivityIntent.putExtra("OrderDetailActivity.StartArgs",args)
            ContextCompat.startActivity(activity, startOrderDetailActivityIntent, null)
        }
        else {
            //APIエラーをアラートダイアログで表示し、画面遷移は行わない

            // エラーアラート表示
            showAlertDialogAfterOrder()
        }
    }

    /**
     * Switches the ordering dialog to its cancelling state and then waits in three phases. First
     * it waits for orderInfoNo and gives up after 20 seconds. Then it waits for orderNo, or for
     * the order to end. Finally it sets CANCEL_STEP_START, and the loop in executeOrder sends the
     * cancel on its next pass.
     */
    internal suspend fun checkCancel(activity: Activity) {
        activity.runOnUiThread {
            Utils.setOrderingDialogToCancel(activity)
        }

        while (orderInfoNo == null) {
            // Example: the order started at t=0 and the cancel is tapped at t=3 with no number
            // yet. The checks at t=3, 8, 13 and 18 are still within the limit. At t=23 the limit
            // is t=3, orderStartTime is no longer after it, and the timeout branch runs.
            val limitTime = Calendar.getInstance()
            limitTime.add(Calendar.SECOND, -20)
            if (orderStartTime!!.after(limitTime)) {
                LogUtils.d("キャンセル:注文番号問合せ結果待ち（時間内）")
                delay(5000)
            } else {
                LogUtils.d("キャンセル:注文番号問合せタイムアウト")
                activity.runOnUiThread {
                    dismissOrderingDialog()
                    val title = activity.getString(R.string.dlg_titleCancelFailureByDispatchFailed)
                    val message = activity.getString(R.string.dlg_commentCancelFailureByDispatchFailed)
                    val close = activity.getString(R.string.btn_close)
                    Utils.showErrorDialog(activity, title, message, close)
                }
                // STEP_TIMEOUT stops finalizeOrder from running, and clearing isEnable makes any
                // answer still on its way return without changing state. The user therefore gets
                // only this dialog and callbackOnFailure.
                nowStep = Step.STEP_TIMEOUT
                isProcessActive = false
                nowCancelStep = CancelStep.CANCEL_STEP_NG
                isEnable.set(false)
                callbackOnFailure()
                return
            }
        }

        // The cancel is sent only once orderNo exists, which taxiOrderStateCallBack sets on
        // SUCCESS. This wait has no time limit but ends when the order ends.
        while(true){
            // An order that ends while waiting, for example a reservation accepted or an error,
            // leaves nowCancelStep at NONE. The normal outcome is then shown instead of a cancel.
            if(!isProcessActive) return
            if(orderNo.isNullOrEmpty()) {
                LogUtils.d("キャンセル:OrderNo待ち")
                delay(5000)
            }else{
                break
            }
        }

        // The executeOrder loop reads this on its next pass. The cancel is therefore always sent
        // from the loop's coroutine, never from here.
        nowCancelStep = CancelStep.CANCEL_STEP_START
   }

    private fun executeCancel(){
        taxiCancelOrder()
    }

    /**
     * Reuses the order API with the CANCEL order code and the same termReqNo. Nothing suspends
     * here and isEnable is not checked, so the loop keeps sleeping in CANCEL_STEP_WAIT until a
     * callback below changes the step.
     */
    private fun taxiCancelOrder() {
        LogUtils.d()
        val request = TaxiOrderRequest().apply{
            taxiOrder.appCompanyCode = "001001"
            taxiOrder.appKey = orderInfo.appKey
            taxiOrder.termReqNo = orderInfoNo!!
            taxiOrder.orderCode = Constants.OrderCode.CANCEL.value
        }

        val task = TaxiOrderManager(activity, preferences, request, this::taxiCancelOrderCallBack)
        task.start()
    }

    /**
     * A success goes on to poll the cancel state. A failure marks the cancel as NG, sets nowStep
     * to STEP04, shows the cancel failure dialog and turns the ordering dialog back to its
     * ordering state, so dispatch polling resumes.
     */
    private fun taxiCancelOrderCallBack(result: ConnectionHelper.Companion.Result<TaxiOrderResult>) {
        LogUtils.d()
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                if (result.data!!.success) {
                    LogUtils.d("API成功:")
                    // 成功時の処理
                    taxiCancelOrderState()
                }
                else {
                    LogUtils.d("API失敗: errorCode = ${result.data!!.errorCode}")
                    // APIがエラーを出力した旨の表示と終了処理
                    //キャンセルNG
                    nowStep = Step.STEP04
                    nowCancelStep = CancelStep.CANCEL_STEP_NG
                    activity.runOnUiThread {
                        showErrorDialog(activity,
                            activity.getString(R.string.dlg_titleCancelFailure),
                            activity.getString(R.string.dlg_commentCancelFailure3),
                            activity.getString(R.string.btn_close))
                        Utils.setOrderingDialogToOrdering(activity, orderInfo.reserveCode)
                    }
                }
            }
            else -> {
                //キャンセルNG
                LogUtils.d("HTTP失敗:")
                nowStep = Step.STEP04
                nowCancelStep = CancelStep.CANCEL_STEP_NG
                activity.runOnUiThread {
                        showErrorDialog(activity,
                            activity.getString(R.string.dlg_titleCancelFailure),
                            activity.getString(R.string.dlg_commentCancelFailure3),
                            activity.getString(R.string.btn_close))
                    Utils.setOrderingDialogToOrdering(activity,orderInfo.reserveCode)
                }
            }
        }
    }

    /**
     * Polls whether the cancel request has been processed, using the CANCEL order code and the
     * same termReqNo.
     */
    private fun taxiCancelOrderState() {
        LogUtils.d()
        val request = TaxiOrderStateRequest().apply{
            taxiOrderState.appCompanyCode = "001001"
            taxiOrderState.appKey = orderInfo.appKey
            taxiOrderState.termReqNo = orderInfoNo!!
            taxiOrderState.orderCode = Constants.OrderCode.CANCEL.value
        }

        val task = TaxiOrderStateManager(activity, preferences, request, this::taxiCancelOrderStateCallBack)
        task.start()
    }

    /**
     * PROCESSING waits 5 seconds with Thread.sleep on the thread that delivered the callback and
     * then queries again, until a different answer arrives. SUCCESS ends the order as cancelled.
     * Every other answer marks the cancel as NG and resumes dispatch polling from STEP04.
     */
    private fun taxiCancelOrderStateCallBack(result: ConnectionHelper.Companion.Result<TaxiOrderStateResult>) {
        LogUtils.d()
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                if (result.data!!.success) {
                    LogUtils.d("API成功:")
                    val processStatus = result.data!!.response!!.processStatus
                    if (processStatus == Constants.ProcessStatus.PROCESSING.value) {
                        //処理中
                        Thread.sleep(5000)
                        taxiCancelOrderState()
                    } else if (processStatus == Constants.ProcessStatus.SUCCESS.value) {
                        //処理成功
                        resultCode = Constants.OrderResultCode.RESULT_ORDER_ACCEPTED
                        nowStep = Step.STEP_END
                        nowCancelStep = CancelStep.CANCEL_STEP_OK
                        isProcessActive = false
                        toOrderDetail = true
                        orderInfo.orderCode = Constants.OrderCode.CANCEL
                        isEnable.set(false)
                        callbackOnFailure()
                        return
                    } else {
                        //処理失敗
                        activity.runOnUiThread {
                            showErrorDialog(activity,
                                activity.getString(R.string.dlg_titleCancelFailure),
                                activity.getString(R.string.dlg_commentCancelFailure3),
                                activity.getString(R.string.btn_close))
                            Utils.setOrderingDialogToOrdering(activity, orderInfo.reserveCode)
                        }
                        nowStep = Step.STEP04
                        nowCancelStep = CancelStep.CANCEL_STEP_NG
                        return
                    }
                } else {
                    LogUtils.d("API失敗: errorCode = ${result.data!!.errorCode}")
                    // APIがエラーを出力した旨の表示と終了処理
                    //キャンセルNG
                    activity.runOnUiThread {
                        showErrorDialog(activity,
                            activity.getString(R.string.dlg_titleCancelFailure),
                            activity.getString(R.string.dlg_commentCancelFailure3),
                            activity.getString(R.string.btn_close))
                        Utils.setOrderingDialogToOrdering(activity, orderInfo.reserveCode)
                    }
                    nowStep = Step.STEP04
                    nowCancelStep = CancelStep.CANCEL_STEP_NG
                }
            }
            else -> {
                //キャンセルNG
                LogUtils.d("HTTP失敗:")
                activity.runOnUiThread {
                    showErrorDialog(activity,
                        activity.getString(R.string.dlg_titleCancelFailure),
                        activity.getString(R.string.dlg_commentCancelFailure3),
                        activity.getString(R.string.btn_close))
                    Utils.setOrderingDialogToOrdering(activity, orderInfo.reserveCode)
                }
                nowStep = Step.STEP04
                nowCancelStep = CancelStep.CANCEL_STEP_NG
            }
        }
    }

    /**
     * Chooses the contact number: the company's own, or the app's number when the company has
     * none. It calls callbackOnFailure before any dialog, even for an accepted reservation. It
     * then shows one dialog chosen by resultCode, and any resultCode not listed below, null
     * included, shows nothing. The dialogs are posted to the UI thread.
     */
    internal fun showAlertDialogAfterOrder(){

        var companyTel = companyInfo!!.companyTel
        if (companyTel.isNullOrEmpty()) {
            // 電話番号が無ければ自社の電話番号を出す
            companyTel = activity.getString(R.string.appCompanyTel)
        }

        callbackOnFailure()

        // RESULT_ORDER_INQUIRY_TIMEOUT, SYSTEM_MAINTENANCE and NO_AVAILABLE_CAR_OF_SPECIFIED_TYPE
        // share the same three-way choice, based on companyInfo and not on orderInfo. Example: a
        // CALL_NOW order with a FIX fixed fare and company "001002" fails the first condition
        // because the company is not the app's own, passes the second, and gets showDialogNoCar.
        if (this.resultCode == Constants.OrderResultCode.RESULT_ORDER_INQUIRY_TIMEOUT) {
            if(orderInfo.reserveCode == Constants.ReserveCode.CALL_NOW && orderInfo.fixedFareCode == Constants.FixedFareCode.FIX
                && companyInfo!!.companyCode == activity.getString(R.string.appCompanyCode)){

                    showDialogNoCarFix()

            }else if (orderInfo.reserveCode == Constants.ReserveCode.CALL_NOW &&
                (companyInfo!!.companyCode == activity.getString(R.string.appCompanyCode) || companyInfo!!.companyCode == "001002")) {

                showDialogNoCar()

            } else {
                activity.runOnUiThread {
                    dismissOrderingDialog()
                    showErrorWithCallDialog(activity,
                        activity.layoutInflater,
                        activity.getString(R.string.dlg_titleNoTaxi),
                        activity.getString(R.string.dlg_msgNoTaxi),
                        companyTel)
                }
            }
        }
        else if(this.resultCode == Constants.OrderResultCode.SYSTEM_ERROR){

            activity.runOnUiThread {
                dismissOrderingDialog()
                showErrorWithCallDialog(activity,
                    activity.layoutInflater,
                    activity.getString(R.string.dlg_titleConnErr),
                    activity.getString(R.string.dlg_msgConnErr),
                    companyTel)
            }
        }
        else if(this.resultCode == Constants.OrderResultCode.OTHER_SYSTEM_MAINTENANCE) {

            activity.runOnUiThread {
                dismissOrderingDialog()
                showErrorDialog(activity,
                    activity.getString(R.string.dlg_titleSysMente),
                    activity.getString(R.string.dlg_msgSysMente),
                    activity.getString(R.string.btn_close))
            }
        }
        else if(this.resultCode == Constants.OrderResultCode.SYSTEM_MAINTENANCE) {

            if(orderInfo.reserveCode == Constants.ReserveCode.CALL_NOW && orderInfo.fixedFareCode == Constants.FixedFareCode.FIX
                && companyInfo!!.companyCode == activity.getString(R.string.appCompanyCode)){

                showDialogNoCarFix()

            } else if (orderInfo.reserveCode == Constants.ReserveCode.CALL_NOW &&
                        (companyInfo!!.companyCode == activity.getString(R.string.appCompanyCode) || companyInfo!!.companyCode == "001002")) {

                showDialogNoCar()

            } else {

                activity.runOnUiThread {
                    dismissOrderingDialog()
                    showErrorDialog(activity,
                        activity.getString(R.string.dlg_titleSysMente),
                        activity.getString(R.string.dlg_msgSysMente),
                        activity.getString(R.string.btn_close))
                }
            }
        }
        else if(this.resultCode == Constants.OrderResultCode.DISPATCH_PROHIBITION) {

            // This branch and the two like it for OVER_RESERVE_TIME_LIMIT and
            // RESULT_RESERVED_ACCEPTED do not dismiss the ordering dialog themselves. When they
            // are reached through finalizeOrder, it has already been dismissed there.
            activity.runOnUiThread {
                //車を配車することが出来ない旨の表示を行い配車処理を終了表示を行う
                showErrorDialog(activity,
                                activity.getString(R.string.dlg_titleLocalNg),
                                activity.getString(R.string.dlg_msgLocalNg),
                                activity.getString(R.string.btn_close))
            }
        }
        else if(this.resultCode == Constants.OrderResultCode.OVER_RESERVE_TIME_LIMIT) {

            activity.runOnUiThread {
                //車を配車することが出来ない旨の表示を行い配車処理を終了表示を行う
                showErrorDialog(activity,
                                activity.getString(R.string.dlg_titleReserveNg),
                                activity.getString(R.string.dlg_msgReserveNg),
                                activity.getString(R.string.btn_close))
            }
        }
        else if(this.resultCode == Constants.OrderResultCode.TEMPORARILY_DISABLE_ORDERING) {

            activity.runOnUiThread {
                dismissOrderingDialog()
                showErrorWithCallDialog(activity,
                    activity.layoutInflater,
                    activity.getString(R.string.dlg_titleCanceled),
                    activity.getString(R.string.dlg_msgCanceled),
                    companyTel)
            }
        }
        else if(this.resultCode == Constants.OrderResultCode.RESULT_RESERVED_ACCEPTED) {
            activity.runOnUiThread {
                //予約を承った旨の表示を行い配車処理を終了表示を行う
                showErrorDialog(activity,
                                activity.getString(R.string.dlg_titleReserveOk),
                                activity.getString(R.string.dlg_msgReserveOk),
                                activity.getString(R.string.btn_close))

            }
        }
        else if(this.resultCode == Constants.OrderResultCode.BLACK_LIST_DEVICE) {
            activity.runOnUiThread {
                dismissOrderingDialog()
                showErrorWithCallDialog(activity,
                    activity.layoutInflater,
                    activity.getString(R.string.dlg_titleBlackList),
                    activity.getString(R.string.dlg_msgBlackList),
                    companyTel)
            }

        }
        else if(this.resultCode == Constants.OrderResultCode.NO_AVAILABLE_CAR_OF_SPECIFIED_TYPE){
            if(orderInfo.reserveCode == Constants.ReserveCode.CALL_NOW && orderInfo.fixedFareCode == Constants.FixedFareCode.FIX
                && companyInfo!!.companyCode == activity.getString(R.string.appCompanyCode)){

                showDialogNoCarFix()

            } else if (orderInfo.reserveCode == Constants.ReserveCode.CALL_NOW &&
                        (companyInfo!!.companyCode == activity.getString(R.string.appCompanyCode) || companyInfo!!.companyCode == "001002")) {

                showDialogNoCar()

            } else {

                activity.runOnUiThread {
                    dismissOrderingDialog()
                    showErrorWithCallDialog(activity,
                        activity.layoutInflater,
                        activity.getString(R.string.dlg_titleNoEmptyCar),
                        activity.getString(R.string.dlg_msgNoEmptyCar),
                        companyTel)
                }
            }
        }
        else if(this.resultCode == Constants.OrderResultCode.DISABLE_RESERVE) {
            activity.runOnUiThread {
                dismissOrderingDialog()
                    showErrorDialog(activity,
                                activity.getString(R.string.dlg_titleDisable),
                                activity.getString(R.string.dlg_msgReserveDisable),
                                activity.getString(R.string.btn_close))
            }
        }
        else if(this.resultCode == Constants.OrderResultCode.DISABLE_FIXED_RESERVE) {
            activity.runOnUiThread {
                dismissOrderingDialog()
                showErrorDialog(activity,
                                activity.getString(R.string.dlg_titleDisable),
                                activity.getString(R.string.dlg_msgFixDisable),
                                activity.getString(R.string.btn_close))
            }
        }
        else if(this.resultCode == Constants.OrderResultCode.DISABLE_ALL) {
            activity.runOnUiThread {
                dismissOrderingDialog()
                showErrorDialog(activity,
                                activity.getString(R.string.dlg_titleDisable),
                                activity.getString(R.string.dlg_msgAllDisable),
                                activity.getString(R.string.btn_close))
            }
        }
        else if(this.resultCode == Constants.OrderResultCode.DISABLE_RESERVE_AND_FIXED_RESERVE) {
            // Uses the same message as DISABLE_ALL.
            activity.runOnUiThread {
                dismissOrderingDialog()
                showErrorDialog(activity,
                                activity.getString(R.string.dlg_titleDisable),
                                activity.getString(R.string.dlg_msgAllDisable),
                                activity.getString(R.string.btn_close))
            }
        }
        else if(this.resultCode == Constants.OrderResultCode.DISABLE_FIXED_NOW) {
            activity.runOnUiThread {
                dismissOrderingDialog()
                showErrorDialog(activity,
                                activity.getString(R.string.dlg_titleDisable),
                                activity.getString(R.string.dlg_msgFixCallnowDisable),
                                activity.getString(R.string.btn_close))
            }
        }
        else if(this.resultCode == Constants.OrderResultCode.DISABLE_FIXED_NOW_AND_FIXED_RESERVE) {
            activity.runOnUiThread {
                dismissOrderingDialog()
                showErrorDialog(activity,
                                activity.getString(R.string.dlg_titleDisable),
                                activity.getString(R.string.dlg_msgFixCallnowFixReserveDisable),
                                activity.getString(R.string.btn_close))
            }
        }
        else if(this.resultCode == Constants.OrderResultCode.DISABLE_FIXED_NOW_AND_RESERVE) {
            activity.runOnUiThread {
                dismissOrderingDialog()
                showErrorDialog(activity,
                                activity.getString(R.string.dlg_titleDisable),
                                activity.getString(R.string.dlg_msgFixCallnowAllReserveDisable),
                                activity.getString(R.string.btn_close))
            }
        }
        else if(this.resultCode == Constants.OrderResultCode.OVER_RESERVE_LIMIT) {
            activity.runOnUiThread {
                    dismissOrderingDialog()
                // The server text is used only when both the title and the message are present.
                // Both are cleared after showing, so a later call falls back to the fixed text.
                if(errorTitle != null && errorMessage != null){
                    showErrorDialog(activity,
                        errorTitle!!,
                        errorMessage!!,
                        activity.getString(R.string.btn_close))
                    errorTitle = null
                    errorMessage = null
                }else{
                    showErrorDialog(activity,
                        activity.getString(R.string.dlg_titleDisable),
                        activity.getString(R.string.dlg_msgLimitDisable),
                        activity.getString(R.string.btn_close))
                }
            }
        }
        else if(this.resultCode == Constants.OrderResultCode.CREPICO_SYSTEM_ERROR){

            // For the three payment card errors, only SIMPLE_ORDER gets the message that points to
            // the option settings, and only that mode enables the option-settings button.
            if(orderInfo.orderMode == Constants.OrderMode.SIMPLE_ORDER){
                //詳細設定画面へ誘導する場合
                val message = activity.getString(R.string.dlg_msgCreditCardConnectionErrorTpOption)
                showDialogCreditCardErrorToOption(message,true)

            }else{
                val message = activity.getString(R.string.dlg_msgCreditCardConnectionError)
                showDialogCreditCardErrorToOption(message,false)
            }

        }
        else if(this.resultCode == Constants.OrderResultCode.CREPICO_INVALID_CREDIT_CARD){

            if(orderInfo.orderMode == Constants.OrderMode.SIMPLE_ORDER){
                //詳細設定画面へ誘導する場合
                val message = activity.getString(R.string.dlg_msgCreditCardInvalidErrorToOption)
                showDialogCreditCardErrorToOption(message,true)

            }else{
                val message = activity.getString(R.string.dlg_msgCreditCardInvalidError)
                showDialogCreditCardErrorToOption(message,false)
            }

        }
        else if(this.resultCode == Constants.OrderResultCode.CREPICO_CREDIT_CARD_EXPIRED){

            if(orderInfo.orderMode == Constants.OrderMode.SIMPLE_ORDER){
                //詳細設定画面へ誘導する場合
                val message = activity.getString(R.string.dlg_msgCreditCardExpiredErrorToOption)
                showDialogCreditCardErrorToOption(message,true)

            }else{
                val message = activity.getString(R.string.dlg_msgCreditCardExpiredError)
                showDialogCreditCardErrorToOption(message,false)
            }

        }

    }

    /**
     * Builds a dialog from the custom layout that cannot be dismissed by tapping outside it. Two
     * buttons order again through callbackOnContinue, one with company code "001002" and one with
     * the app's own company code. A close button only dismisses the dialog. callbackOnContinue is
     * read with !!, so the caller must supply it whenever this dialog can appear.
     */
    private fun showDialogNoCar(){

        activity.runOnUiThread {

            val dialogView = activity.layoutInflater.inflate(R.layout.custom_dialog, null)

            val dlgBuilder = AlertDialog.Builder(activity,R.style.AlertDialogTheme).apply {
                setTitle(activity.getString(R.string.dlg_titleNoCar))
                setView(dialogView)
                setCancelable(false)
            }

            val text = dialogView.findViewById<TextView>(R.id.dialog_text)
            text.text = activity.getString(R.string.dlg_msgNoCar)

            val dialog = dlgBuilder.show()

            val buttonDaiwa = dialogView.findViewById<LinearLayout>(R.id.dialog_button_daiwa)
            buttonDaiwa.setOnClickListener {
                dialog.dismiss()
                callbackOnContinue!!.invoke("001002")
            }

            val buttonQuadano = dialogView.findViewById<LinearLayout>(R.id.dialog_button_tokyo)
            buttonQuadano.setOnClickListener {
                dialog.dismiss()
                callbackOnContinue!!.invoke(activity.getString(R.string.appCompanyCode))
            }

            // The pickup charge is read with !! from the master data's fee setting and shown in
            // the fare text next to the own-company button.
            val pickupCharge = ActivityList.getMaster(activity).response!!.feeSetting!!.pickupCharge
            val pickupChargeText = dialogView.findViewById<TextView>(R.id.pickup_charge)
            pickupChargeText.text = activity.getString(R.string.btn_quadano_fare, pickupCharge.toString())

            val buttonClose = dialogView.findViewById<Button>(R.id.dialog_close)
            buttonClose.setOnClickListener {
                dialog.dismiss()
            }
        }
    }

    /**
     * The negative button only closes. The positive one retries with the app's own company code.
     */
    private fun showDialogNoCarFix(){
        activity.runOnUiThread {
            dismissOrderingDialog()

            showDialog(activity,
                activity.getString(R.string.dlg_titleNoCar),
                activity.getString(R.string.dlg_msgNoCar),
                activity.getString(R.string.btn_close),
                { dialogInterface, i ->
                    dialogInterface.dismiss()
                },
                activity.getString(R.string.btn_orderNoCar),
                { dialogInterface, i ->
                    dialogInterface.dismiss()
                    // callbackOnContinue is read with !! here as well, so the caller must supply
                    // it whenever a CALL_NOW fixed-fare order with the app's own company can fail.
                    callbackOnContinue!!.invoke(activity.getString(R.string.appCompanyCode))
                },
            )
        }
    }

    /**
     * The negative button continues with payment in the taxi, and the neutral one goes to the
     * option settings. isEnableToOptionSetting is true only for SIMPLE_ORDER.
     */
    private fun showDialogCreditCardErrorToOption(message : String,isEnableToOptionSetting:Boolean){

        activity.runOnUiThread {

            // The ordering dialog is dismissed before the card error dialog is shown, so only one
            // of the two is visible.
            dismissOrderingDialog()

            showCreditCardErrorDialog(activity,
                message,
                isEnableToOptionSetting,
                //その場払い
                { dialogInterface, i ->
                    dialogInterface.dismiss()
                    // Both buttons dismiss the dialog before calling back, so the caller's next
                    // order or screen starts with no card error dialog still open.
                    callbackOnContinueByPayInTaxi()
                },
                //詳細設定へ誘導
                { dialogInterface, i ->
                    dialogInterface.dismiss()
                    callbackOnFailureToOption()
                },
            )
        }

    }
}
