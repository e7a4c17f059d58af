/*
 * Lets the user move the pickup time of an existing taxi reservation. onCreate loads the order
 * from the saved-state bundle or the launching intent, then presets the date picker and the hour
 * and minute number pickers to now plus a lead time that depends on the order's fixed-fare code
 * and type. On OK, btnOkOnClick builds the chosen time, checks it against now and a window that
 * depends on the fare, and passes it to executeChangeOrder. That method starts two coroutines
 * under changeJob: a 60-minute timeout, and a worker that sends the change request and then polls
 * the order-state API every 5 seconds. The isChangeProcessActive flag is shared by both coroutines
 * and the callbacks and is what stops them, while onDestroy cancels the job; a finished change
 * closes the screen with RESULT_OK and any error shows a dialog with the taxi company's phone
 * number.
 */
package jp.or.quadano.smart.Main.view.activity.history

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import java.io.Serializable
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.CompanyInfo
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.manager.TaxiOrderManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.TaxiOrderStateManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.GetOrderHistoryResult
import jp.or.quadano.smart.Main.model.api.TaxiOrderRequest
import jp.or.quadano.smart.Main.model.api.TaxiOrderResult
import jp.or.quadano.smart.Main.model.api.TaxiOrderStateRequest
import jp.or.quadano.smart.Main.model.api.TaxiOrderStateResult
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Expects a StartArgs extra when launched, and reports RESULT_OK after a confirmed change or
 * RESULT_CANCELED on cancel or back.
 */
class ChangeReservationTimeActivity() : BaseActivity() {

    /**
     * Launch argument, passed as a Serializable intent extra under KEY; orderInfo is lateinit, so
     * the sender must set it or the first read here throws.
     */
    class StartArgs:Serializable{
        companion object{
            const val KEY = "ChangeReservationTimeActivity.StartArgs"
        }
        lateinit var orderInfo: GetOrderHistoryResult.Order
    }
    /**
     * Wrapper that restoreInstanceState looks for in the saved-state bundle under its own KEY; a
     * null args inside it leaves startArgs null, which the later !! reads reject.
     */
    class BackUpData:Serializable{
        companion object{
            const val KEY = "ChangeReservationTimeActivity.BackUp"
        }
        var args: StartArgs? = null
    }


    /**
     * Set once by restoreInstanceState before any other use; every later read goes through !!, so
     * it must be non-null by the time onCreate continues.
     */
    private var startArgs: StartArgs? = null
    /**
     * Built in onCreate from the company's reservation message.
     */
    private var tsAttention: Toast? = null

    // View部品
    private lateinit var datePickerReserveDate: DatePicker
    private lateinit var timePickerReserveTime: TimePicker
    private lateinit var numberPickerHour: NumberPicker
    private lateinit var numberPickerMinute: NumberPicker
    private lateinit var btnOk: Button
    private lateinit var btnCancel: Button
    private lateinit var textComment: TextView

    /**
     * Looked up from the app's company code string; onCreate asserts it is non-null, so an unknown
     * code throws there.
     */
    private lateinit var companyInfo: CompanyInfo


    /**
     * Shared by the timeout coroutine, the polling coroutine and the API callbacks;
     * executeChangeOrder sets it to true, and every terminal outcome (error, timeout, completed
     * change) sets it to false so the other coroutine stops at its next check instead of being
     * cancelled.
     */
    private var isChangeProcessActive = true
    /**
     * The order's current reservation time parsed from ISO text; null when parsing fails, which
     * hides the pickers until the lead-time block shows them again.
     */
    private var reserveDatetime : Date? = null
    /**
     * Parent job of both coroutines started in executeChangeOrder, so one cancel in onDestroy
     * stops the pending delays and suspended requests together.
     */
    private val changeJob = Job()

    //予約時間の分はこのユニット間隔で設定
    private val minuteUnit = 5

    /**
     * restoreInstanceState must run first because almost everything below reads startArgs, and the
     * views must be bound before initTimePicker touches them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_reservation_time)

        //インスタンスを復元する
        restoreInstanceState(savedInstanceState)

        val headerTitle = getString(R.string.title_apHst05)
        setTabHeader(headerTitle,null,null)

        //画面部品の設定
        datePickerReserveDate = findViewById(R.id.date_picker_reserve_date)
        timePickerReserveTime = findViewById(R.id.time_picker_reserve_time)
        numberPickerHour = findViewById(R.id.number_picker_reserve_hour)
        numberPickerMinute = findViewById(R.id.number_picker_reserve_minute)
        btnOk = findViewById(R.id.btn_ok_change_reservation)
        btnCancel = findViewById(R.id.btn_cancel_change_reservation)
        textComment = findViewById(R.id.text_comment_change_reservation)
        textComment.visibility = View.GONE

        // Every Calendar here uses Asia/Tokyo, so hour and minute fields agree no matter what time
        // zone the device is set to.
        val nowCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"))

        //会社コードから会社情報を取得
        companyInfo = Utils.getCompanyInfoFromCode(
            this,
            getString(R.string.appCompanyCode)
        )!!

        //変更する予約のDateTimeをセット
        reserveDatetime = Utils.isoToDate(startArgs!!.orderInfo.reserveDate!!)
        // A reservation date that cannot be parsed only hides the pickers here; the lead-time
        // block below makes the date and time controls visible again.
        if(reserveDatetime == null){
            textComment.visibility = View.INVISIBLE
            datePickerReserveDate.visibility = View.INVISIBLE
            timePickerReserveTime.visibility = View.INVISIBLE
            numberPickerHour.visibility = View.GONE
            numberPickerMinute.visibility = View.GONE
        }
        else{
            //取得した予約日時を、TimePickerにセットする
            val pickerCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"))
            // Non-null here because of the check above; Calendar.MONTH is zero-based, which is
            // also what DatePicker.init expects.
            pickerCalendar.time = reserveDatetime!!
            datePickerReserveDate.init(
                pickerCalendar.get(Calendar.YEAR),
                pickerCalendar.get(Calendar.MONTH),
                pickerCalendar.get(Calendar.DATE),
                null
            )

            // 時間と分を別々に入力する
            timePickerReserveTime.setIs24HourView(true)
            timePickerReserveTime.hour = pickerCalendar.get(Calendar.HOUR_OF_DAY)
            timePickerReserveTime.minute = pickerCalendar.get(Calendar.MINUTE)
            // Passed the current Tokyo hour and minute; it hides the TimePicker and shows the
            // number pickers that are read from then on.
            initTimePicker(nowCalendar.get(Calendar.HOUR_OF_DAY), nowCalendar.get(Calendar.MINUTE))
        }

        val setCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"))
        // Non-fixed fares get the DATETIME lead; fixed fares pick a lead and a comment by type.
        // For example, with a lead value of 2 at 10:12, the pickers start at 12:12, which
        // initTimePicker rounds up to 12:15.
        if(startArgs!!.orderInfo.fixedFareCode == Constants.FixedFareCode.NO_FIX.value)
        {
            val leadTime = Constants.ReservationLeadTime.DATETIME.value
            setCalendar.add(Calendar.HOUR,leadTime)
            textComment.setText(R.string.lbl_reserveComment)
        }
        else{
            // fixedFareType must be non-null for fixed fares or this throws; a type not listed
            // leaves setCalendar at now and textComment with the text from the layout.
            when (startArgs!!.orderInfo.fixedFareType!!){
                Constants.FixedFareType.HANEDA_TO_FIX.value,
                Constants.FixedFareType.FIX_TO_HANEDA.value -> {
                    val leadTime = Constants.ReservationLeadTime.HANEDA.value
                    setCalendar.add(Calendar.HOUR,leadTime)
                    textComment.setText(R.string.lbl_fixHanedaComment)
                }

                Constants.FixedFareType.NARITA_TO_FIX.value,
                Constants.FixedFareType.FIX_TO_NARITA.value -> {
                    val leadTime = Constants.ReservationLeadTime.NARITA.value
                    setCalendar.add(Calendar.HOUR,leadTime)
                    textComment.setText(R.string.lbl_fixNaritaComment)
                }

                Constants.FixedFareType.TDR_TO_FIX.value,
                Constants.FixedFareType.FIX_TO_TDR.value -> {
                    val leadTime = Constants.ReservationLeadTime.TDR.value
                    setCalendar.add(Calendar.HOUR,leadTime)
                    textComment.setText(R.string.lbl_fixTdrComment)
                }
            }
        }
        // These calls run whether or not the reservation date was parsed, and they replace the
        // values set from the reservation above with now plus the lead.
        datePickerReserveDate.init(
            setCalendar.get(Calendar.YEAR),
            setCalendar.get(Calendar.MONTH),
            setCalendar.get(Calendar.DATE),
            null
        )
        timePickerReserveTime.setIs24HourView(true)
        timePickerReserveTime.hour = setCalendar.get(Calendar.HOUR_OF_DAY)
        timePickerReserveTime.minute = setCalendar.get(Calendar.MINUTE)
        textComment.visibility = View.VISIBLE
        datePickerReserveDate.visibility = View.VISIBLE
        timePickerReserveTime.visibility = View.VISIBLE
        // Runs initTimePicker again with the lead-adjusted time; it hides the TimePicker that was
        // just made visible and fills the number pickers.
        initTimePicker(setCalendar.get(Calendar.HOUR_OF_DAY), setCalendar.get(Calendar.MINUTE))

        //OKボタンタップで予約時間変更処理
        btnOk.setOnSingleClickListener { btnOkOnClick() }

        //キャンセルボタンタップでこの画面を終了
        btnCancel.setOnSingleClickListener { btnCancelOnClick() }

        // Makes the toast object but does not show it.
        tsAttention = Toast.makeText(this, companyInfo.companyReserveMsg, Toast.LENGTH_SHORT)


        // BackKeyで_Finishする
        onBackPressedDispatcher.addCallback(object: OnBackPressedCallback(true) {
            // Back acts like Cancel, so the caller gets RESULT_CANCELED instead of the default
            // back behaviour.
            override fun handleOnBackPressed() {
                btnCancelOnClick()
            }
        })
    }

    /**
     * The job is cancelled before super.onDestroy so the timeout and polling coroutines do not go
     * on calling into a destroyed activity.
     */
    override fun onDestroy() {
        changeJob.cancel()
        super.onDestroy()
    }

    /**
     * Instanceの復元 → if分岐
     */
    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        LogUtils.d()
        // A saved-state bundle that contains the backup key takes priority over the intent, so a
        // recreated activity does not depend on the intent extra.
        if(savedInstanceState != null && savedInstanceState.keySet().contains(BackUpData.KEY)){
            // どっかから戻ってきた_バックアップデータから復元
            val backupData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // API 33 and later use the typed getSerializable; older versions use the
                // deprecated untyped call with a cast. On either path a missing entry throws.
                savedInstanceState.getSerializable(BackUpData.KEY, BackUpData::class.java)
            } else {
                @Suppress("DEPRECATION")
                savedInstanceState.getSerializable(BackUpData.KEY) as BackUpData
            }
            // args may be null here; nothing checks it until the later !! reads of startArgs.
            startArgs = backupData!!.args
        }
        else{
            // 今来た_IntentExtraから復元
            startArgs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // A missing extra throws on both paths: through !! on API 33 and later, and
                // through the non-null cast below that.
                intent.getSerializableExtra(StartArgs.KEY, StartArgs::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra(StartArgs.KEY) as StartArgs
            }
        }
    }

    /**
     * OKボタンタップの処理
     */
    private fun btnOkOnClick(){


        val nowCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"))
        // Starts at now and only the date, hour and minute are replaced, so seconds and
        // milliseconds stay from now. For example, choosing 10:15 at 10:14:30 gives 10:15:30 for
        // the comparisons below.
        val reserveTimeCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"))
        reserveTimeCalendar.set(Calendar.YEAR,datePickerReserveDate.year)
        reserveTimeCalendar.set(Calendar.MONTH,datePickerReserveDate.month)
        reserveTimeCalendar.set(Calendar.DATE,datePickerReserveDate.dayOfMonth)
        // With minuteUnit 5 these read the number pickers, and the minute comes back as index × 5.
        reserveTimeCalendar.set(Calendar.HOUR_OF_DAY, getCurrentHour())
        reserveTimeCalendar.set(Calendar.MINUTE, getCurrentMinute())

        //予約の許容開始日時
        val minReservableCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"))
        //予約の許容終了日時
        val maxReservableCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"))
        // Allowed windows: NO_FIX runs from now + 1 hour to 23:59 tomorrow; HANEDA and TDR types
        // run from now + 1 hour to 23:59 seven days ahead; NARITA types run from now + 2 hours to
        // 23:59 fourteen days ahead. For example, at 22:30 on day 10 a NO_FIX order may pick from
        // 23:30 on day 10 to 23:59 on day 11.
        if(startArgs!!.orderInfo.fixedFareCode == Constants.FixedFareCode.NO_FIX.value)
        {
            minReservableCalendar.add(Calendar.HOUR,1)
            maxReservableCalendar.add(Calendar.DATE,1)
            maxReservableCalendar.set(Calendar.HOUR_OF_DAY,23)
            maxReservableCalendar.set(Calendar.MINUTE,59)
        }
        else{
            // A fare type not listed leaves both bounds at the current moment, so only a time
            // about equal to now gets past the too-far check.
            when (startArgs!!.orderInfo.fixedFareType){
                Constants.FixedFareType.HANEDA_TO_FIX.value,
                Constants.FixedFareType.FIX_TO_HANEDA.value -> {
                    minReservableCalendar.add(Calendar.HOUR,1)
                    maxReservableCalendar.add(Calendar.DATE,7)
                    maxReservableCalendar.set(Calendar.HOUR_OF_DAY,23)
                    maxReservableCalendar.set(Calendar.MINUTE,59)
                }

                Constants.FixedFareType.NARITA_TO_FIX.value,
                Constants.FixedFareType.FIX_TO_NARITA.value -> {
                    minReservableCalendar.add(Calendar.HOUR,2)
                    maxReservableCalendar.add(Calendar.DATE,14)
                    maxReservableCalendar.set(Calendar.HOUR_OF_DAY,23)
                    maxReservableCalendar.set(Calendar.MINUTE,59)
                }

                Constants.FixedFareType.TDR_TO_FIX.value,
                Constants.FixedFareType.FIX_TO_TDR.value -> {
                    minReservableCalendar.add(Calendar.HOUR,1)
                    maxReservableCalendar.add(Calendar.DATE,7)
                    maxReservableCalendar.set(Calendar.HOUR_OF_DAY,23)
                    maxReservableCalendar.set(Calendar.MINUTE,59)
                }
            }
        }


        // The checks run in order (past, too close, too far), and the first one that fails shows
        // its dialog and returns. This runs from a click handler on the UI thread, so
        // runOnUiThread runs the dialog at once.
        if (reserveTimeCalendar.before(nowCalendar)) {
            runOnUiThread {
                Utils.showErrorDialog(
                    this,
                    getString(R.string.dlg_titleReserveDateTimeNg),
                    getString(R.string.dlg_msgReserveDateTimeNg),
                    getString(R.string.btn_close)
                )
            }
            return
        }
        if (reserveTimeCalendar.before(minReservableCalendar)) {
            runOnUiThread {
                Utils.showErrorDialog(
                    this,
                    getString(R.string.dlg_titleReserveTooClose),
                    getString(R.string.dlg_msgReserveTooClose),
                    getString(R.string.btn_close)
                )
            }
            return
        }
        if (reserveTimeCalendar.after(maxReservableCalendar)) {
            runOnUiThread {
                Utils.showErrorDialog(
                    this,
                    getString(R.string.dlg_titleReserveTooFar),
                    getString(R.string.dlg_msgReserveTooFar),
                    getString(R.string.btn_close)
                )
            }
            return
        }
        val orderInfo = startArgs!!.orderInfo
        // Only a time inside the window gets here; the request and polling then run in coroutines
        // off the UI thread.
        executeChangeOrder(orderInfo, reserveTimeCalendar.time)
    }

    /**
     * キャンセルボタンタップの処理
     */
    private fun btnCancelOnClick(){
        // Returns to the caller with no data and nothing changed on the server.
        setResult(Activity.RESULT_CANCELED, null)
        finish()
    }

    /**
     * Picker初期化処理
     */
    private fun initTimePicker(hour: Int, minute: Int) {
        // With a unit of 0 the picker layout is left as it is, and getCurrentHour and
        // getCurrentMinute read the TimePicker instead.
        if (minuteUnit == 0) {
            numberPickerHour.visibility = View.VISIBLE
            numberPickerMinute.visibility = View.VISIBLE
            return
        }
        timePickerReserveTime.visibility = View.GONE
        numberPickerHour.visibility = View.VISIBLE
        numberPickerMinute.visibility = View.VISIBLE
        numberPickerHour.minValue = 0
        numberPickerHour.maxValue = 23
        numberPickerHour.value = hour

        numberPickerMinute.minValue = 0
        // 59 / 5 = 11, so indices 0 to 11 show 00, 05 … 55, and the largest shown minute is 55.
        numberPickerMinute.maxValue = 59 / minuteUnit
        val minutes: MutableList<String> = ArrayList()
        var i = 0
        while (i <= numberPickerMinute.maxValue) {
            minutes.add(
                String.format(
                    "%02d",
                    minuteUnit * i
                )
            )
            i++
        }
        // displayedValues must have maxValue − minValue + 1 entries; the loop makes exactly 12 for
        // a unit of 5.
        numberPickerMinute.displayedValues = minutes.toTypedArray()

        // The last displayed minute is 55. With minute 57, for example, the picker shows hh+1:00
        // instead of rounding down; at 23:57 it shows 00:00 of the next day.
        if (minute > numberPickerMinute.displayedValues[numberPickerMinute.maxValue].toInt()) {
            numberPickerMinute.value = 0
            // The modulo keeps 23 + 1 at 0, which is how the next block detects midnight.
            numberPickerHour.value = (numberPickerHour.value + 1) % 24
            if (numberPickerHour.value == 0) {
                val nextDate = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"))
                // Calendar is lenient by default, so dayOfMonth + 1 past the end of a month rolls
                // over; Jan 31 becomes Feb 1.
                nextDate.set(datePickerReserveDate.year, datePickerReserveDate.month, datePickerReserveDate.dayOfMonth + 1)
                datePickerReserveDate.updateDate(nextDate.get(Calendar.YEAR), nextDate.get(Calendar.MONTH), nextDate.get(Calendar.DATE))
            }
        } else if (minute == 0) {
            numberPickerMinute.value = 0
        } else {
            // Minutes that are not on the grid are rounded up to the next slot and the hour is not
            // changed: 12 → 12/5 + 1 = index 3 (15), 53 → index 11 (55), while 10 stays at index 2
            // (10).
            if (minute % minuteUnit == 0) {
                numberPickerMinute.value = minute / minuteUnit
            } else {
                numberPickerMinute.value = minute / minuteUnit + 1
            }
        }
    }

    /**
     * Returns the hour that btnOkOnClick writes into the reservation calendar.
     */
    private fun getCurrentHour(): Int {
        return if (minuteUnit == 0) {
            timePickerReserveTime.hour
        } else numberPickerHour.value
    }

    /**
     * Converts the picker index back to minutes: index 3 × 5 = 15.
     */
    private fun getCurrentMinute(): Int {
        return if (minuteUnit == 0) {
            timePickerReserveTime.minute
        } else numberPickerMinute.value * minuteUnit
    }

    /**
     * Shows the progress dialog and sets the flag before either coroutine starts, so the timeout
     * and the polling loop both see an active process.
     */
    private fun executeChangeOrder(orderInfo: GetOrderHistoryResult.Order, reserveDateTime:Date){

        Utils.showChangeReservationTimeDialog(this)
        isChangeProcessActive = true

        //タイムアウトの設定
        CoroutineScope(Dispatchers.Default + changeJob).launch {
            // After 60 minutes the timeout only acts if no terminal result has cleared the flag in
            // the meantime.
            val processTime: Long = 60 * 60 * 1000 // 60分
            delay(processTime)
            if (isChangeProcessActive) {
                doTimeOutProcess(orderInfo)
            }
        }

        // 予約変更処理を実行
        CoroutineScope(Dispatchers.Default + changeJob).launch {
            //予約変更を実行
            val changeOrderResult = changeOrder(orderInfo, reserveDateTime)
            // false means changeOrderCallBack has already shown an error and cleared the flag.
            if (!changeOrderResult) {
                return@launch
            }
            // Covers the timeout firing while the change request was still in progress.
            if (!isChangeProcessActive) {
                return@launch
            }

            // 予約変更完了確認を実行
            var keepPolling = changeOrderState(orderInfo)
            // Stops when changeOrderState returns false. After a completed change it still returns
            // true, but it clears the flag, so the check after the skipped delay ends the loop.
            while (keepPolling) {
                //5秒待機
                if (isChangeProcessActive) {
                    delay(5000)
                }
                // The flag is read again after the delay because the timeout or a callback may
                // have cleared it during the 5 seconds.
                if (!isChangeProcessActive) {
                    return@launch
                }
                //再度、予約変更完了確認を実行
                keepPolling = changeOrderState(orderInfo)
            }
        }
    }


    /**
     * Turns the callback-based manager into a suspend call that resumes once with the callback's
     * boolean; if the callback never fires, the coroutine stays suspended until changeJob is
     * cancelled.
     */
    private suspend fun changeOrder(orderInfo: GetOrderHistoryResult.Order, reserveDateTime:Date): Boolean = suspendCancellableCoroutine { continuation ->
        LogUtils.d()

        //AppKeyの設定
        val settings = getSharedPreferences("quadano", MODE_PRIVATE)

        val taxiOrderRequest: TaxiOrderRequest = TaxiOrderRequest()
        // Fixed application company code used by this request and by the state request.
        taxiOrderRequest.taxiOrder.appCompanyCode = "001001"
        // An app key missing from preferences is sent as an empty string.
        taxiOrderRequest.taxiOrder.appKey = settings.getString(
            Constants.PreferencesCode.APP_KEY.value, ""
        ).toString()
        // orderInfoNo identifies the reservation to change; the state request sends the same
        // number so the server can match the two.
        taxiOrderRequest.taxiOrder.termReqNo = orderInfo.orderInfoNo
        taxiOrderRequest.taxiOrder.orderCode = Constants.OrderCode.CHANGE.value
        // The new time is sent as text built by Utils.orderTimeToIso from the checked Date.
        taxiOrderRequest.taxiOrder.reserveDate = Utils.orderTimeToIso(reserveDateTime)

        // 予約変更APIのリクエスト
        val manager = TaxiOrderManager(
            this,
            settings,
            taxiOrderRequest,
        ) { result ->
            continuation.resume(changeOrderCallBack(result,  orderInfo))
        }
        // start sends the request; UI work in the callback goes through runOnUiThread.
        manager.start()
    }
    /**
     * ConnectionHelperｺｰﾙﾊﾞｯｸ
     * ※予約変更API用
     *
     * @param result 通信結果
     * @return true ﾙｰﾌﾟする, false ﾙｰﾌﾟしない
     */
    private fun changeOrderCallBack(result: ConnectionHelper.Companion.Result<TaxiOrderResult>, orderInfo: GetOrderHistoryResult.Order): Boolean {
        LogUtils.d()

        //タクシー会社の情報（電話番号用）
        val taxiCompanyInfo =
            Utils.getCompanyInfoFromCode(this, orderInfo.companyCode)

        // The taxi company's phone number is required by every error dialog; a missing company or
        // phone number throws inside the UI runnable.
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                val taxiOrderResult = result.data!!
                if (taxiOrderResult.success) {
                    // 予約変更成功
                    LogUtils.d("API成功:")
                    // 更にﾙｰﾌﾟして完了ﾁｪｯｸへ
                } else {
                    // API失敗
                    LogUtils.d("API失敗: errorCode = " + taxiOrderResult.errorCode)
                    // A null errorCode counts as OTHER_ERROR, so only an explicit
                    // OVER_RESERVE_LIMIT gets the car-limit message.
                    if ((taxiOrderResult.errorCode ?: Constants.ErrorCode.OTHER_ERROR.value) == Constants.ErrorCode.OVER_RESERVE_LIMIT.value) {
                        //予約可能台数を超えました。
                        if (taxiOrderResult.errorTitle != null) {
                            // タクシー会社からのメッセージがあれば、それを表示
                            runOnUiThread {
                                //ダイアログを非表示
                                Utils.dismissChangeReservationTimeDialog()
                                // When the server supplies a title, its title and message are
                                // shown as they are; otherwise the local car-limit text is used
                                // with an empty title.
                                Utils.showErrorWithCallDialog(
                                    this,
                                    layoutInflater,
                                    taxiOrderResult.errorTitle!!,
                                    taxiOrderResult.errorMessage,
                                    taxiCompanyInfo!!.companyTel!!
                                )
                            }
                        } else {
                            runOnUiThread {
                                //ダイアログを非表示
                                Utils.dismissChangeReservationTimeDialog()
                                Utils.showErrorWithCallDialog(
                                    this,
                                    layoutInflater,
                                    "",
                                    getString(R.string.dlg_msgChangeReservationCarLimitOver),
                                    taxiCompanyInfo!!.companyTel!!
                                )
                            }
                        }

                    } else {
                        //それ以外
                        runOnUiThread {
                            //ダイアログを非表示
                            Utils.dismissChangeReservationTimeDialog()
                            Utils.showErrorWithCallDialog(
                                this,
                                layoutInflater,
                                getString(R.string.common_dialog_title_connecterror),
                                getString(R.string.dlg_msgChangeReservationConnectionError),
                                taxiCompanyInfo!!.companyTel!!
                            )
                        }
                    }
                    // Clearing the flag here also makes the pending timeout coroutine do nothing
                    // when its delay ends.
                    isChangeProcessActive = false
                    // ﾙｰﾌﾟしない
                    return false
                }
            }

            else -> {
                LogUtils.d("HTTP失敗:")
                runOnUiThread {
                    //ダイアログを非表示
                    Utils.dismissChangeReservationTimeDialog()
                    Utils.showErrorWithCallDialog(
                        this,
                        layoutInflater,
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.dlg_msgChangeReservationConnectionError),
                        taxiCompanyInfo!!.companyTel!!
                    )
                }
                // ﾙｰﾌﾟしない
                isChangeProcessActive = false
                // Any status other than SUCCESS, including HTTP errors, ends the process without a
                // retry.
                return false
            }
        }
        return true
    }

    /**
     * Same suspend wrapping as changeOrder, but for the state request, which asks about the CHANGE
     * order for the same orderInfoNo and sends no date.
     */
    private suspend fun changeOrderState(orderInfo: GetOrderHistoryResult.Order):Boolean = suspendCancellableCoroutine {continuation ->
        LogUtils.d()

        //AppKeyの設定
        val settings = getSharedPreferences("quadano", MODE_PRIVATE)
        val taxiOrderStateRequest: TaxiOrderStateRequest = TaxiOrderStateRequest()
        taxiOrderStateRequest.taxiOrderState.appCompanyCode = "001001"
        taxiOrderStateRequest.taxiOrderState.appKey = settings.getString(
            Constants.PreferencesCode.APP_KEY.value, ""
        ).toString()
        taxiOrderStateRequest.taxiOrderState.termReqNo = orderInfo.orderInfoNo
        taxiOrderStateRequest.taxiOrderState.orderCode = Constants.OrderCode.CHANGE.value

        // 予約状態APIのリクエスト
        val manager = TaxiOrderStateManager(
            this,
            settings,
            taxiOrderStateRequest,
        ) { result ->
            continuation.resume(taxiOrderStateCallBack(result, orderInfo))
        }
        // Each polling round sends a new request through a new manager.
        manager.start()
    }
    /**
     * ConnectionHelperｺｰﾙﾊﾞｯｸ
     * ※予約状態API用
     *
     * @param result 通信結果
     * @return true ﾙｰﾌﾟする, false ﾙｰﾌﾟしない
     */
    private fun taxiOrderStateCallBack(result: ConnectionHelper.Companion.Result<TaxiOrderStateResult>, orderInfo: GetOrderHistoryResult.Order):Boolean {
        LogUtils.d()

        //タクシー会社の情報（電話番号用）
        val taxiCompanyInfo = Utils.getCompanyInfoFromCode(this, orderInfo.companyCode)

        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                val taxiOrderStateResult = result.data!!
                if ((taxiOrderStateResult.success)) {
                    // 予約状態取得成功
                    LogUtils.d("API成功:")
                    // A successful call without a response body is treated like PROCESSING and
                    // polled again.
                    if(taxiOrderStateResult.response == null){
                        // 次のﾙｰﾌﾟへ
                        return true
                    }
                    val response = taxiOrderStateResult.response!!

                    //処理中だったら次のﾙｰﾌﾟへ
                    if (response.processStatus == Constants.ProcessStatus.PROCESSING.value) { // 処理中
                        // 次のﾙｰﾌﾟへ
                        return true
                    } else if (response.processStatus  == Constants.ProcessStatus.SUCCESS.value) { // 完了
                        // 完了の結果を表示して終了
                        runOnUiThread {
                            //ダイアログを非表示
                            Utils.dismissChangeReservationTimeDialog()
                            //画面を閉じる
                            setResult(Activity.RESULT_OK, Intent())
                            // finish runs on the UI thread after the dialog is dismissed,
                            // returning RESULT_OK to the caller.
                            finish()
                        }
                        // The flag, not the return value, is what stops the polling loop after
                        // success.
                        isChangeProcessActive = false
                        // ﾙｰﾌﾟしない
                        return true
                    } else if (response.processStatus  == Constants.ProcessStatus.FAILURE.value) { // 失敗
                        // FAILURE only clears the flag here; the error dialog and the false result
                        // come from the code after the when.
                        isChangeProcessActive = false
                        // 以降の処理に行かない
                    }
                } else {
                    // API失敗
                    LogUtils.d("API失敗: errorCode = " + taxiOrderStateResult.errorCode)
                    //ダイアログを非表示
                    Utils.dismissChangeReservationTimeDialog()
                    // Only showing the dialog is posted to the UI thread; the dismiss call above
                    // runs on the coroutine's thread.
                    runOnUiThread {
                        Utils.showErrorWithCallDialog(
                            this,
                            layoutInflater,
                            getString(R.string.common_dialog_title_connecterror),
                            getString(R.string.dlg_msgChangeReservationConnectionError),
                            taxiCompanyInfo!!.companyTel!!
                        )
                    }
                    isChangeProcessActive = false
                    // ﾙｰﾌﾟしない
                    return false
                }
            }

            else -> {
                LogUtils.d("HTTP失敗:")
                //ダイアログを非表示
                Utils.dismissChangeReservationTimeDialog()
                runOnUiThread {
                    Utils.showErrorWithCallDialog(
                        this,
                        layoutInflater,
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.dlg_msgChangeReservationConnectionError),
                        taxiCompanyInfo!!.companyTel!!
                    )
                }
                isChangeProcessActive = false
                // ﾙｰﾌﾟしない
                return false
            }
        }
        // ﾙｰﾌﾟしない
        isChangeProcessActive = false
        // Reached for FAILURE and for any processStatus other than the three known values; both
        // end polling with the connection-error dialog.
        runOnUiThread {
            //ダイアログを非表示
            Utils.dismissChangeReservationTimeDialog()
            Utils.showErrorWithCallDialog(
                this,
                layoutInflater,
                getString(R.string.common_dialog_title_connecterror),
                getString(R.string.dlg_msgChangeReservationConnectionError),
                taxiCompanyInfo!!.companyTel!!
            )
        }
        // Returning false ends the while loop in executeChangeOrder.
        return false
    }

    /**
     * taxiCompanyInfo: nullは即死
     */
    private fun doTimeOutProcess(orderInfo: GetOrderHistoryResult.Order) {
        val taxiCompanyInfo =
            Utils.getCompanyInfoFromCode(this, orderInfo.companyCode)
        // Runs on the UI thread; clearing the flag makes the polling coroutine stop at its next
        // check, while a request already sent is not cancelled.
        runOnUiThread {
            //ダイアログを非表示
            isChangeProcessActive = false
            Utils.dismissChangeReservationTimeDialog()
            // The timeout uses the same connection-error dialog as the API failures, with the taxi
            // company's phone number.
            Utils.showErrorWithCallDialog(
                this,
                layoutInflater,
                getString(R.string.common_dialog_title_connecterror),
                getString(R.string.dlg_msgChangeReservationConnectionError),
                taxiCompanyInfo!!.companyTel!!
            )
        }
    }

}
