package jp.or.quadano.smart.Main.view.activity.history

import android.content.Context
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Locale
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.GetOrderHistoryResult
import jp.or.quadano.smart.Main.view.dialog.InputDialog

/**
 * Shows one order from the history and wires its actions: reservation change, questionnaire and
 * present, tip, messaging, receipt and memo.
 */
class OrderDetailActivity : BaseActivity() {
    private lateinit var txtVwOdrDt: TextView
    private lateinit var txtVwtPointMsg: TextView
    private lateinit var txtVwDest: TextView
    private lateinit var txtVwPickAddr: TextView
    private lateinit var txtVwBuildName: TextView
    private lateinit var txtVwCnt: TextView
    private lateinit var txtVwCarTyp: TextView
    private lateinit var txtVwCarTypLbl: TextView
    private lateinit var txtVwDriverTyp: TextView

    private lateinit var textPreviewPayment: TextView
    private lateinit var textPreviewFee: TextView
    private lateinit var textFeeLine: TextView
    private lateinit var textPreviewTipAmount: TextView
    private lateinit var textTipAmountLine: TextView
    private lateinit var textPreviewCancellationCharge: TextView
    private lateinit var textCancellationChargeLine: TextView
    private lateinit var textMemo: TextView
    private lateinit var textQuestionnaire: TextView

    private lateinit var textReserveTime: TextView

    private lateinit var layoutReservationTime: RelativeLayout
    private lateinit var layoutChangeReservationTime: LinearLayout
    private lateinit var layoutFee: RelativeLayout
    private lateinit var layoutTipAmount: RelativeLayout
    private lateinit var layoutCancellationCharge: RelativeLayout
    private lateinit var layoutMemo: RelativeLayout
    private lateinit var layoutReceipt: RelativeLayout

    private lateinit var layoutBtnQuestionnaire: RelativeLayout
    private lateinit var layoutQuestionnaire: LinearLayout
    private lateinit var layoutQuestionnaireMessage: LinearLayout
    private lateinit var layoutMessage: LinearLayout

    private lateinit var layoutBtnPresentTip: RelativeLayout
    private lateinit var layoutPresentTip: LinearLayout

    private lateinit var layoutBtnMessage: RelativeLayout
    private lateinit var layoutBtnChangeReservationTime: RelativeLayout
    /**
     * This holds the last non-zero fee shown. It is not reset when a later order has no fee.
     */
    private var currentFee: Int? = 0
    private var settlementReceivedTime: String? = null

    private lateinit var bottomToolBar: LinearLayout
    private lateinit var btnAddFavorite: Button
    private lateinit var btnReorder: Button

    private lateinit var layoutDeparture: RelativeLayout
    private lateinit var layoutCancelOrder: RelativeLayout
    private lateinit var layoutTPoint: LinearLayout
    private lateinit var layoutRootReceipt: LinearLayout

    private lateinit var layoutDestination : RelativeLayout
    private lateinit var layoutContact : RelativeLayout
    private lateinit var layoutChangeOrder : RelativeLayout

    /**
     * This must be set before setOrderDetail, which dereferences it with !!.
     */
    private var startArgs: StartArgs? = null

    /**
     * 詳細情報設定
     *
     * @param order  注文オブジェクト
     *
     */
    private fun setOrderDetail(order: GetOrderHistoryResult.Order) {
        var vwStr: String?

        // Tポイントレイアウト表示制御
        if (order.vpointId.isNullOrEmpty() || order.companyCode != getString(R.string.appCompanyCode)) {
            // This only ever hides the point section, so a view that was hidden stays hidden.
            layoutTPoint.visibility = View.GONE
        }
        // Tポイントメッセージ
        if (order.vpointNumber != null && order.vpointNumber != 0) {
            // The point message is shown only for a non-null, non-zero number. Otherwise the
            // layout text stays as it was.
            vwStr = String.format(getString(R.string.lbl_tPointUserMsg2), order.vpointNumber.toString())
            txtVwtPointMsg.text = vwStr
        }

        // 注文日時
        txtVwOdrDt.text = Utils.isoToDateTimeWeekString(order.orderDate)

        // 予約日時
        if (order.reserveDate.isNullOrEmpty()) {
            layoutReservationTime.visibility = View.GONE
        } else {
            layoutReservationTime.visibility = View.VISIBLE
            textReserveTime.text =
                Utils.isoToDateTimeWeekString(order.reserveDate!!)
        }

        //予約変更
        //予約がなければ表示しない
        if (order.reserveDate.isNullOrEmpty()) {
            layoutChangeReservationTime.visibility = View.GONE
        }
        //予約時間を過ぎていなければ表示する
        else if (order.orderStatus == Constants.OrderStatus.ORDER_STATUS_CANCEL.value) {
            //キャンセルになった場合は、表示しない
            layoutChangeReservationTime.visibility = View.GONE
        } else {
            // "Now" is taken in Asia/Tokyo so it is compared in the same zone as the parsed
            // reservation time.
            val nowDateTime = ZonedDateTime.now(ZoneId.of("Asia/Tokyo"))
            val reservationDateTime = Utils.isoToZonedDateTime(order.reserveDate)
            if (reservationDateTime != null) {
                //乗車時間から指定料金制の時刻の上限を引いた時取得する
                val ldMaxTime = getReservationLeadTime(order.fixedFareCode, order.fixedFareType)
                // The change-reservation row hides once now passes the ride time minus the
                // lead-time hours. With a 2-hour lead and a 15:00 ride, it disappears after 13:00.
                // If the reservation date cannot be parsed, visibility is left as it was.
                layoutChangeReservationTime.visibility = if (nowDateTime.isAfter(reservationDateTime.minusHours(ldMaxTime))) View.GONE else View.VISIBLE
            }
        }

        //  乗車場所名
        if (order.departureName == null) order.departureAddress.also { vwStr = it }
        else vwStr = order.departureName
        txtVwPickAddr.text = vwStr

        // 台数
        vwStr = getString(R.string.lbl_count, order.numberCars.toString())
        txtVwCnt.text = vwStr
        txtVwBuildName.text = order.pickupLocation

        // 降車場所名
        if (order.destinationName == null) order.destinationAddress.also { vwStr = it } else
            vwStr = order.destinationName
        txtVwDest.text = vwStr

        // 希望タイプ、希望ドライバ、　・乗車場所名
        // 車種
        if (order.companyCode == getString(R.string.appCompanyCode)) {
            var idx: Int
            val cTypCd = order.carTypeCode
            val cTyp = resources.getStringArray(R.array.lst_carType)
            val cCdTyp = resources.getStringArray(R.array.lst_carTypeCd)

            idx = 0
            // lst_carTypeCd and lst_carType are parallel arrays, so their indexes must line up. If
            // no code matches, the car type text is left unchanged.
            for (s in cCdTyp) {
                if (cTypCd == s) {
                    txtVwCarTyp.text = cTyp[idx]
                    break
                }
                idx++
            }
            // This code overrides whatever the table lookup set, so it always shows the high-grade
            // label.
            if (cTypCd == "00030000")
                txtVwCarTyp.text = getString(R.string.cartype_highgrade)
        } else if (order.companyCode == "001002") {
            val carCode = order.carTypeCode
            LogUtils.d("[ApHst02.setOrderDetail] CarTyp :$carCode")
            when (carCode) {
                "01000000" -> txtVwCarTyp.text =
                    getString(R.string.carType_black2)
                "01000001" -> txtVwCarTyp.text =
                    getString(R.string.carType_black2)
                "00000001" -> txtVwCarTyp.text =
                    getString(R.string.cartype_jpntaxi)
                else -> txtVwCarTyp.text =
                    getString(R.string.cartype_noselect)
            }
        } else {
            txtVwCarTypLbl.text = getString(R.string.lbl_companyName)
            // This throws if the company code has no entry in the company info.
            txtVwCarTyp.text = Utils.getCompanyInfoFromCode(applicationContext, order.companyCode)!!.companyName
        }
        // 性別
        val driverCode = order.driverCode
        // Both branches set the same label, so every driver code, null included, shows "no
        // setting".
        if (driverCode == "00") {
            txtVwDriverTyp.text = getString(R.string.lbl_noSetting)
        } else {
            // null,それ以外
            txtVwDriverTyp.text = getString(R.string.lbl_noSetting)
        }

        //決済きかた
        if(order.paymentMethod == 1) {
            textPreviewPayment.text = getString(R.string.in_car_settlement)
        }
        else {
            // クレジットカードブランド名表示処理
            textPreviewPayment.text = getString(R.string.lbl_select_default_card_info,
                order.cardBrandShortName, order.cardNoLast4Digits)
        }

        //料金
        if(order.fee == null || order.fee == 0) {
            layoutFee.visibility = View.GONE
            textFeeLine.visibility = View.GONE
        }
        else {
            layoutFee.visibility = View.VISIBLE
            textFeeLine.visibility = View.VISIBLE
            // "%,d" groups digits by the device locale, so 12345 becomes "12,345" under a
            // comma-grouping locale.
            textPreviewFee.text = getString(R.string.text_fee, String.format(Locale.getDefault(),"%,d", order.fee))

            // This is only updated for a non-zero fee. Otherwise it keeps its previous value,
            // which starts at 0.
            currentFee = order.fee
        }

        //チップ
        if(order.tipAmount == null || order.tipAmount == 0) {
            layoutTipAmount.visibility = View.GONE
            textTipAmountLine.visibility = View.GONE
        }
        else{
            layoutTipAmount.visibility = View.VISIBLE
            textTipAmountLine.visibility = View.VISIBLE
            textPreviewTipAmount.text = getString(R.string.text_fee, String.format(Locale.getDefault(),"%,d", order.tipAmount))
        }

        //キャンセル料
        if(order.cancellationCharge == null || order.cancellationCharge == 0) {
            layoutCancellationCharge.visibility = View.GONE
            textCancellationChargeLine.visibility = View.GONE
        }
        else{
            layoutCancellationCharge.visibility = View.VISIBLE
            textCancellationChargeLine.visibility = View.VISIBLE
            textPreviewCancellationCharge.text = getString(R.string.text_fee, String.format(Locale.getDefault(),"%,d", order.cancellationCharge))
        }

        //領収証
        if (order.fee != null && order.fee != 0) {
            // Orders paid in the car (method 1) get no receipt, even when they have a fee. A
            // cancellation charge alone still shows the receipt.
            if (order.paymentMethod == 1)
                layoutRootReceipt.visibility = View.GONE
            else
                layoutRootReceipt.visibility = View.VISIBLE
        } else if (order.cancellationCharge != null && order.cancellationCharge != 0) {
            layoutRootReceipt.visibility = View.VISIBLE
        } else {
            layoutRootReceipt.visibility = View.GONE
        }

        //メモ
        textMemo.text = order.memo

        //定額制か指定料金制はは編集機能を無効化する
        if (order.reserveCode != 0 || order.fixedFareCode != 0 || order.isCruisingPayment == true){
            // The toolbar is only ever hidden here, never re-shown. Reserve-code, fixed-fare and
            // cruising-payment orders lose favorite and reorder.
            bottomToolBar.visibility = View.GONE
        }

        val doneStatus = Constants.OrderStatus.ORDER_STATUS_FINISH.value

        //最初の配車ステータスで判断
        val cs = if (order.cars.size > 0) order.cars[0].carStatus
        else null

        //アンケート(ただしまだプレゼントに応募してない場合のみ)
        if (cs == doneStatus &&
            !order.isPresentApplied &&
            order.companyCode == "001001" &&
            order.cars.size == 1) {
            layoutQuestionnaireMessage.visibility = View.VISIBLE
            layoutQuestionnaire.visibility = View.VISIBLE

            //すでにアンケートに答えた場合はプレゼント応募
            if(order.isQuestionnaireCompleted && !order.isPresentApplied)
                // The outer condition already requires !isPresentApplied, so this only checks
                // isQuestionnaireCompleted.
                textQuestionnaire.setText(R.string.lbl_Present)
            else
                textQuestionnaire.setText(R.string.lbl_Questionnaire)
        }
        else{
            layoutQuestionnaireMessage.visibility = View.GONE
            layoutQuestionnaire.visibility = View.GONE

            //遷移フラグを戻しておく
            startArgs!!.toQuestionnaire = false
        }

        //チップ(カード決済でチップ未入金)
        if (cs == doneStatus
            && order.paymentMethod == Constants.PaymentMethodType.ONLINE.apiValue
            && order.fee != null
            && order.settlementReceivedDatetime != null
            && order.tipAmount == null
            && order.companyCode == "001001"
            && order.cars.size == 1
        ) {
            val now = ZonedDateTime.now(ZoneId.of("Asia/Tokyo"))
            val zonedDate = Utils.isoToZonedDateTime(order.settlementReceivedDatetime)
            if (zonedDate != null) {
                //24時間経っていなければ表示する
                layoutPresentTip.visibility = if (now.isAfter(zonedDate.plusHours(24))) View.GONE else View.VISIBLE
                // This is stored only when the settlement time parsed.
                settlementReceivedTime = order.settlementReceivedDatetime
            }
        } else {
            layoutPresentTip.visibility = View.GONE

            //遷移フラグを戻しておく
            startArgs!!.toTip = false
        }

        //アンケート画面から戻ってきたら入力画面を表示する
        if(startArgs!!.transitionFrom == "QuestionnaireDlg") {
            // Coming back from the questionnaire dialog reopens the form for single-car orders,
            // without checking the completion flags.
            if (order.cars.size == 1) {
                showQuestionnaireForm(order)
            }
        }

        //アンケートボタン押下で入力画面を表示
        if (startArgs!!.toQuestionnaire) {
            // The flag is cleared before any form opens, so a later refresh does not open it
            // again.
            startArgs!!.toQuestionnaire = false

            //すでにアンケートに答えた場合はプレゼント応募
            if(order.isQuestionnaireCompleted && !order.isPresentApplied)
                showPresentApplicationForm(order)
            else if(!order.isQuestionnaireCompleted && !order.isPresentApplied)
                showQuestionnaireForm(order)
        }
        //チップボタン押下で入力画面を表示
        if (startArgs!!.toTip) {
            startArgs!!.toTip = false
            // This opens the tip form without the 24-hour check that controls the button's
            // visibility.
            layoutPresentTipOnClick(order)
        }

        //各画面遷移ボタン表示
        if (order.orderStatus == Constants.OrderStatus.ORDER_STATUS_DOING.value
            || order.orderStatus == Constants.OrderStatus.ORDER_STATUS_ARRIVE.value
            || order.orderStatus == Constants.OrderStatus.ORDER_STATUS_FINISH.value
            || order.orderStatus == Constants.OrderStatus.ORDER_STATUS_HALF.value
        ) {

            layoutMessage.visibility = View.VISIBLE

            //注文日時または予約日時よりも1ヶ月たっていない場合
            val orderTime = Utils.isoToZonedDateTime(order.reserveDate)
            val doerTime = ZonedDateTime.now(ZoneId.of("Asia/Tokyo"))
            if (orderTime != null) {
                // Messaging closes one month after the reservation time, or after the order time
                // when there is no reservation. The order date must parse, or the !! below throws.
                layoutMessage.visibility = if (doerTime.isAfter(orderTime.plusMonths(1))) View.GONE else View.VISIBLE
            } else {
                val orderTime2 = Utils.isoToZonedDateTime(order.orderDate)
                // This is the fallback for orders without a parsable reservation date.
                layoutMessage.visibility = if (doerTime.isAfter(orderTime2!!.plusMonths(1))) View.GONE else View.VISIBLE
            }

        } else {
            layoutMessage.visibility = View.GONE
        }

        //TaxiInfos
        drawTaxiInfos(order)

        //ボタンイベント割り当て
        btnAddFavorite.setOnSingleClickListener { btnAddFavOnClick(order) }
        // Reorder uses an explicit 100 interval, unlike the other buttons, which use the default.
        btnReorder.setOnSingleClickListener(100) { btnReorderOnClick(order) }
        layoutBtnChangeReservationTime.setOnSingleClickListener {
            layoutChangeReservationTimeOnClick(
                order
            )
        }
        layoutBtnQuestionnaire.setOnSingleClickListener { layoutQuestionnaireOnClick(order) }
        layoutBtnPresentTip.setOnSingleClickListener { layoutPresentTipOnClick(order) }
        layoutCancelOrder.setOnSingleClickListener { layoutCancelOrderOnClick(order) }
        layoutBtnMessage.setOnSingleClickListener { layoutBtnMessageOnClick(order) }
        layoutDeparture.setOnSingleClickListener { layoutCallHereOnClick(order) }
        layoutDestination.setOnSingleClickListener { layoutDestinationOnClick(order) }
        layoutContact.setOnSingleClickListener { layoutContactOnClick(order) }
        layoutChangeOrder.setOnSingleClickListener { layoutChangeOdrOnClick(order) }

        layoutReceipt.setOnSingleClickListener {
            // The second argument tells the receipt screen whether a tip amount is recorded.
            layoutReceiptOnClick(order.orderInfoNo, order.tipAmount != null)
        }

        //メモ変更
        val dlg = ShowNameInputDialog(this, R.string.dlg_titleMemoInput, R.string.hint_memo, R.string.dlg_commentMemoInput,
            textMemo, 60, InputType.TYPE_CLASS_TEXT)
        // The entered memo is sent to the server for this order. Input is limited to 60 characters
        // of plain text.
        dlg.setOnOkCallback {
            updateOrder(order.orderInfoNo, it)
        }
        // A new dialog listener is created on every call, replacing the previous one.
        layoutMemo.setOnClickListener (dlg)
    }

    /**
     * Memo dialog that accepts any entry, empty text included, because checkInputData always
     * returns true.
     */
    private class ShowNameInputDialog(context: Context, iTitleId: Int, iHintId: Int, iCommentId: Int, txtVw: TextView, length: Int, inputType: Int) : InputDialog(context, iTitleId, iHintId, iCommentId, txtVw, length, inputType) {
        override fun checkInputData() = true
    }
}
