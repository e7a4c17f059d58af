/*
 * Lets the user pick a reservation date and time in Tokyo time and returns it to the caller as an
 * activity result. Start arguments come from the launching intent or, after recreation, from the
 * saved-state bundle, and they must be loaded before onCreate reads them. onCreate seeds the
 * pickers from an existing reservation or from now plus a lead time chosen by fare code and type.
 * initTimePicker then swaps the TimePicker for hour and minute NumberPickers in minuteUnit steps.
 * The OK handler rebuilds the chosen instant from those pickers, checks it against bounds set by
 * the fare type and finishes with RESULT_OK, while cancel and back finish with RESULT_CANCELED.
 */
package jp.or.quadano.smart.Main.view.activity.reservation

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
import jp.or.quadano.smart.Main.common.Constants.FixedFareCode
import jp.or.quadano.smart.Main.common.Constants.FixedFareType
import jp.or.quadano.smart.Main.common.Constants.ReservationLeadTime
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener

class ReservationDateTimeActivity : BaseActivity() {

    /**
     * Input read from the intent under KEY. A null reserveDateTime marks a new reservation. A
     * fixedFareCode of NO_FIX selects the regular limousine rules, and any other code makes
     * onCreate require a non-null fixedFareType.
     */
    class StartArgs : Serializable {
        var reserveDateTime: Date? = null
        var fixedFareCode: FixedFareCode? = null
        var fixedFareType: FixedFareType? = null

        companion object {
            const val KEY = "ReservationDateTimeActivity.StartArgs"
        }
    }

    /**
     * Output placed in the result intent under KEY with RESULT_OK; reserveDateTime holds the
     * validated choice, with year to minute taken from the pickers in Tokyo time.
     */
    class ResultArgs : Serializable {
        var reserveDateTime: Date? = null

        companion object {
            const val KEY = "ReservationDateTimeActivity.ResultArgs"
        }
    }

    /**
     * Wrapper stored in the saved-state bundle so a recreated activity gets the same StartArgs
     * without reading the intent again.
     */
    class BackUpData : Serializable {
        var args: StartArgs? = null

        companion object {
            const val KEY = "ReservationDateTimeActivity.BackUp"
        }
    }

    /**
     * Set only by restoreInstanceState and written back by onSaveInstanceState; onCreate and the
     * OK handler treat it as non-null.
     */
    private var startArgs: StartArgs? = null

    private lateinit var companyInfo: CompanyInfo

    /**
     * Copied from startArgs in onCreate; null means a new reservation and decides which defaults
     * and comment texts are used.
     */
    private var reserveDatetime: Date? = null

    private lateinit var datePickerReserveDate: DatePicker
    private lateinit var timePickerReserveTime: TimePicker
    private lateinit var numberPickerHour: NumberPicker
    private lateinit var numberPickerMinute: NumberPicker
    private lateinit var btnOk: Button
    private lateinit var btnCancel: Button
    private lateinit var textComment: TextView
    /**
     * Extra note shown only when a new reservation uses HANEDA_TO_FIX.
     */
    private lateinit var hanedaTextCommnet: TextView

    private lateinit var tsAttention: Toast

    //TimePickerのminuteの単位を変える場合は以下を変更。基本5分単位で。TimePickerだと1分単位となるため、その場合はminuteUnitをゼロにすること。
    private val minuteUnit = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reservation_date_time)
        // Must run before startArgs!! below, because this is what fills startArgs from the saved
        // bundle or the intent.
        restoreInstanceState(savedInstanceState)

        val titleText = getString(R.string.title_apRes07)
        setTabHeader(titleText, null, null)

        datePickerReserveDate = findViewById(R.id.date_picker_reserve_date)
        timePickerReserveTime = findViewById(R.id.time_picker_reserve_time)
        numberPickerHour = findViewById(R.id.number_picker_reserve_hour)
        numberPickerMinute = findViewById(R.id.number_picker_reserve_minute)
        btnOk = findViewById(R.id.btn_ok_reserve_datetime)
        btnCancel = findViewById(R.id.btn_cancel_reserve_datetime)
        textComment = findViewById(R.id.text_comment_reserve_datetime)

        //初期化の段階ではコメントは表示しない
        textComment.visibility = View.GONE
        hanedaTextCommnet = findViewById(R.id.text_comment_cancel_haneda_reserve_date)
        hanedaTextCommnet.visibility = View.GONE

        //新規予約の場合、時刻は5分単位で切り上げる。
        val currentDateTime = Calendar.getInstance(
            TimeZone.getTimeZone("Asia/Tokyo")
        )

        // The !! throws if no company matches the app's company code.
        companyInfo = Utils.getCompanyInfoFromCode(this, getString(R.string.appCompanyCode))!!
        // Throws if restoreInstanceState found no StartArgs.
        val args = startArgs!!
        reserveDatetime = args.reserveDateTime

        //reserveDatetimeがnullの場合、
        if (reserveDatetime == null) {
            //初期値を設定するまで表示しない
            textComment.visibility = View.INVISIBLE
            datePickerReserveDate.visibility = View.INVISIBLE
            timePickerReserveTime.visibility = View.INVISIBLE
            // The NumberPickers are hidden as well; initTimePicker makes them visible once the
            // defaults are in place.
            numberPickerHour.visibility = View.GONE
            numberPickerMinute.visibility = View.GONE

        } else {
            //reserveDatetimeが取得できた場合の処理
            val setReserveDateTime = Calendar.getInstance(
                TimeZone.getTimeZone("Asia/Tokyo")
            )
            // A Tokyo calendar is used so the picker fields show Tokyo wall-clock values whatever
            // the device's own zone is.
            setReserveDateTime.time = reserveDatetime!!
            datePickerReserveDate.init(setReserveDateTime.get(Calendar.YEAR), setReserveDateTime.get(
                Calendar.MONTH), setReserveDateTime.get(Calendar.DATE), null)
            timePickerReserveTime.setIs24HourView(true)
            timePickerReserveTime.hour = setReserveDateTime.get(Calendar.HOUR_OF_DAY)
            timePickerReserveTime.minute = setReserveDateTime.get(Calendar.MINUTE)
            initTimePicker(currentDateTime.get(Calendar.HOUR_OF_DAY), currentDateTime.get(Calendar.MINUTE))
        }

        val defaultDateTime = Calendar.getInstance(
            TimeZone.getTimeZone("Asia/Tokyo")
        )

        // New reservation: the default starts at now plus the fare's lead time, so the first time
        // offered already respects the minimum notice. For example, a sum landing on 14:37 is
        // later rounded up to 14:40 by initTimePicker.
        if (reserveDatetime == null) {
            //新規予約
            if (FixedFareCode.NO_FIX == startArgs!!.fixedFareCode) {
                //通常（リムジン）
                defaultDateTime.add(Calendar.HOUR, ReservationLeadTime.DATETIME.value)
                textComment.setText(R.string.lbl_reserveComment)
            } else {
                //定額
                when (startArgs!!.fixedFareType!!) {
                    // The !! on fixedFareType throws for a fixed fare with no type. The empty else
                    // branch leaves defaultDateTime at now and keeps the layout's comment text.
                    FixedFareType.HANEDA_TO_FIX -> {
                        // Only the Haneda-to-fixed direction shows the extra Haneda note; the
                        // reverse direction shows just the shared comment.
                        hanedaTextCommnet.visibility = View.VISIBLE
                        defaultDateTime.add(Calendar.HOUR, ReservationLeadTime.HANEDA.value)
                        textComment.setText(R.string.lbl_fixHanedaComment)
                    }
                    FixedFareType.FIX_TO_HANEDA -> {
                        defaultDateTime.add(Calendar.HOUR, ReservationLeadTime.HANEDA.value)
                        textComment.setText(R.string.lbl_fixHanedaComment)
                    }
                    FixedFareType.FIX_TO_NARITA,
                    FixedFareType.NARITA_TO_FIX -> {
                        defaultDateTime.add(Calendar.HOUR, ReservationLeadTime.NARITA.value)
                        textComment.setText(R.string.lbl_fixNaritaComment)
                    }
                    FixedFareType.FIX_TO_TDR,
                    FixedFareType.TDR_TO_FIX -> {
                        defaultDateTime.add(Calendar.HOUR, ReservationLeadTime.TDR.value)
                        textComment.setText(R.string.lbl_fixTdrComment)
                    }
                    else -> {
                    }
                }

            }
        } else {
            //変更。予約済みの日時を初期値としてセットする
            defaultDateTime.time = reserveDatetime!!
            // Changing an existing reservation keeps its stored time as the default and only
            // chooses the comment text; no lead time is added.
            if (FixedFareCode.NO_FIX == startArgs!!.fixedFareCode) {
                //通常（リムジン）
                textComment.setText(R.string.lbl_reserveComment)
            } else {
                //定額
                when (startArgs!!.fixedFareType!!) {
                    FixedFareType.HANEDA_TO_FIX,
                    FixedFareType.FIX_TO_HANEDA -> {
                        textComment.setText(R.string.lbl_fixHanedaComment)
                    }
                    FixedFareType.NARITA_TO_FIX,
                    FixedFareType.FIX_TO_NARITA -> {
                        textComment.setText(R.string.lbl_fixNaritaComment)
                    }
                    FixedFareType.TDR_TO_FIX,
                    FixedFareType.FIX_TO_TDR -> {
                        textComment.setText(R.string.lbl_fixTdrComment)
                    }
                    else -> {
                    }
                }
            }
        }

        // Both paths meet here: the pickers are loaded from defaultDateTime and then revealed.
        // When minuteUnit is non-zero, initTimePicker hides the TimePicker again straight away.
        datePickerReserveDate.init(defaultDateTime.get(Calendar.YEAR), defaultDateTime.get(
            Calendar.MONTH), defaultDateTime.get(Calendar.DATE), null)
        timePickerReserveTime.setIs24HourView(true)
        timePickerReserveTime.hour = defaultDateTime.get(Calendar.HOUR_OF_DAY)
        timePickerReserveTime.minute = defaultDateTime.get(Calendar.MINUTE)
        textComment.visibility = View.VISIBLE
        datePickerReserveDate.visibility = View.VISIBLE
        timePickerReserveTime.visibility = View.VISIBLE
        // This runs after the DatePicker is set because rounding 23:56–23:59 up moves the date
        // picker to the next day; calling it before the init above would let that init overwrite
        // the move.
        initTimePicker(defaultDateTime.get(Calendar.HOUR_OF_DAY), defaultDateTime.get(Calendar.MINUTE))

        btnOk.setOnSingleClickListener {
            btnOkOnClick()
        }

        btnCancel.setOnSingleClickListener {
            btnCancelOnClick()
        }

        tsAttention = Toast.makeText(this, companyInfo.companyReserveMsg, Toast.LENGTH_SHORT)

        // Back is routed to the cancel handler so that it also reports RESULT_CANCELED.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                btnCancelOnClick()
            }
        })
    }

    /**
     * Only startArgs is stored, under BackUpData.KEY, which restoreInstanceState checks before the
     * intent.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        LogUtils.d()
        super.onSaveInstanceState(outState)

        val backupData = BackUpData()
        backupData.args = startArgs
        outState.putSerializable(BackUpData.KEY, backupData)
    }

    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        LogUtils.d()
        // A saved bundle takes precedence over the intent. API 33 and later use the typed getters
        // and older versions use the untyped getter with a cast; on both paths a missing value
        // throws.
        if (savedInstanceState != null && savedInstanceState.keySet().contains(BackUpData.KEY)) {
            val backupData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getSerializable(BackUpData.KEY, BackUpData::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                savedInstanceState.getSerializable(BackUpData.KEY) as BackUpData
            }

            startArgs = backupData.args

        } else {
            // First start: the caller must have put StartArgs under StartArgs.KEY, or the !! or
            // the cast throws.
            val intent = intent
            startArgs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(StartArgs.KEY, StartArgs::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra(StartArgs.KEY) as StartArgs
            }
        }
    }


    /**
     * Builds the chosen instant in Tokyo time and checks, in order, that it is not in the past,
     * not before earliest and not after latest. The first failure shows an error dialog and
     * returns, leaving the screen open with no result set.
     */
    private fun btnOkOnClick() {
        //選択された日時が予約可能な範囲内か判定し、結果を返す
        val currentDateTime = Calendar.getInstance(
            TimeZone.getTimeZone("Asia/Tokyo")
        )
        val reserveDatetime = Calendar.getInstance(
            TimeZone.getTimeZone("Asia/Tokyo")
        )


        // Year, month and day come from the DatePicker. Hour and minute go through getCurrentHour
        // and getCurrentMinute, so the NumberPickers are read when minuteUnit is non-zero.
        reserveDatetime.set(Calendar.YEAR, datePickerReserveDate.year)
        reserveDatetime.set(Calendar.MONTH, datePickerReserveDate.month)
        reserveDatetime.set(Calendar.DATE, datePickerReserveDate.dayOfMonth)
        reserveDatetime.set(Calendar.HOUR_OF_DAY, getCurrentHour())
        reserveDatetime.set(Calendar.MINUTE, getCurrentMinute())

        val earliest = Calendar.getInstance(
            TimeZone.getTimeZone("Asia/Tokyo")
        )
        val latest = Calendar.getInstance(
            TimeZone.getTimeZone("Asia/Tokyo")
        )

        // Both bounds are relative to now: earliest adds the minimum notice, and latest moves N
        // days ahead and pins 23:59 on that day. For example, at 10:20 with NO_FIX, earliest is
        // 11:20 today and latest is 23:59 tomorrow.
        if (FixedFareCode.NO_FIX == startArgs!!.fixedFareCode ) {
            //リムジン
            earliest.add(Calendar.HOUR, 1)
            latest.add(Calendar.DATE, 1)
            latest.set(Calendar.HOUR_OF_DAY, 23)
            latest.set(Calendar.MINUTE, 59)
        } else {
            //定額利用時
            when (startArgs!!.fixedFareType) {
                //羽田
                FixedFareType.FIX_TO_HANEDA,
                FixedFareType.HANEDA_TO_FIX -> {
                    // Haneda: at least 1 hour ahead and up to 23:59 seven days out, the same
                    // window as TDR below.
                    earliest.add(Calendar.HOUR, 1)
                    latest.add(Calendar.DATE, 7)
                    latest.set(Calendar.HOUR_OF_DAY, 23)
                    latest.set(Calendar.MINUTE, 59)
                }
                //成田
                FixedFareType.FIX_TO_NARITA,
                FixedFareType.NARITA_TO_FIX -> {
                    // Narita has the widest window: at least 2 hours ahead and up to 23:59
                    // fourteen days out.
                    earliest.add(Calendar.HOUR, 2)
                    latest.add(Calendar.DATE, 14)
                    latest.set(Calendar.HOUR_OF_DAY, 23)
                    latest.set(Calendar.MINUTE, 59)
                }
                //TDR
                FixedFareType.FIX_TO_TDR,
                FixedFareType.TDR_TO_FIX -> {
                    earliest.add(Calendar.HOUR, 1)
                    latest.add(Calendar.DATE, 7)
                    latest.set(Calendar.HOUR_OF_DAY, 23)
                    latest.set(Calendar.MINUTE, 59)
                }
                else -> {
                }
            }
        }

        //現在時刻の判定
        if (reserveDatetime.before(currentDateTime)) {
            // The past check comes first so that a past time gets its own message; any past time
            // is also before earliest and would otherwise get the too-close message.
            runOnUiThread {
                Utils.showErrorDialog(
                    this,
                    getString(R.string.dlg_titleReserveDateTimeNg),
                    getString(R.string.dlg_msgReserveDateTimeNg),
                    getString(R.string.btn_close)
                )
            }
            return
        } else if (reserveDatetime.before(earliest)) {
            //予約可能な最短日時より前
            runOnUiThread {
                Utils.showErrorDialog(
                    this,
                    getString(R.string.dlg_titleReserveTooClose),
                    getString(R.string.dlg_msgReserveTooClose),
                    getString(R.string.btn_close)
                )
            }
            return
        } else if (reserveDatetime.after(latest)) {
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

        // Reached only when all three checks pass.
        val args = ResultArgs()
        args.reserveDateTime = reserveDatetime.time
        val result = Intent()
        result.putExtra(ResultArgs.KEY, args)
        setResult(RESULT_OK, result)
        finish()
    }

    /**
     * Shared by the cancel button and the back callback; no result data is returned.
     */
    private fun btnCancelOnClick() {
        setResult(RESULT_CANCELED, null)
        finish()
    }

    /**
     * Moves the given hour and minute onto the NumberPickers, rounding the minute up to the next
     * minuteUnit step. The minute picker holds step indexes 0..59/minuteUnit, while
     * displayedValues shows the real minutes; with minuteUnit 5 that means indexes 0..11 labelled
     * 00..55.
     */
    private fun initTimePicker(hour: Int, minute: Int) {

        if (minuteUnit == 0) {
            //TimePickerで1分単位にする場合
            numberPickerHour.visibility = View.VISIBLE
            numberPickerMinute.visibility = View.VISIBLE

            return
        } else {
            //TimePickerの1分単位ではなく、n分単位にする場合、NumberPickerを使う
            timePickerReserveTime.visibility = View.GONE
            numberPickerHour.visibility = View.VISIBLE
            numberPickerMinute.visibility = View.VISIBLE

            //時間表示
            numberPickerHour.minValue = 0
            numberPickerHour.maxValue = 23
            numberPickerHour.value = hour

            //分表示
            numberPickerMinute.minValue = 0
            // Integer division: 59 / 5 = 11, so index 11 is the last step and shows 55.
            numberPickerMinute.maxValue = 59 / minuteUnit

            var minuteList = mutableListOf<String>()
            for (i in 0..numberPickerMinute.maxValue) {
                minuteList.add(String.format("%02d", i * minuteUnit))
            }
            numberPickerMinute.displayedValues = minuteList.toTypedArray()

            // Reads the label of the last index back as a number, which is 55 when minuteUnit is
            // 5.
            val maxMinute = numberPickerMinute.displayedValues[numberPickerMinute.maxValue].toInt()
            // Any minute past the last step (56 to 59 when minuteUnit is 5) cannot be shown, so it
            // rolls over to minute 0 of the next hour. For example, 13:58 becomes 14:00, and 23:58
            // becomes 00:00 of the next day.
            if (minute > maxMinute) {
                //選択できる最大の分を超える場合、hourのnumberpickerを次に進めてあげて、分は0分にする
                numberPickerMinute.value = 0
                // 23 wraps to 0, and only that wrap moves the date.
                numberPickerHour.value = (numberPickerHour.value + 1) % 24
                if (numberPickerHour.value == 0) {
                    val nextDate = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"))
                    // The day of month plus 1 can go past the end of the month; the lenient
                    // Calendar normalizes it, so 31 January becomes 1 February and 31 December
                    // becomes 1 January of the next year.
                    nextDate.set(datePickerReserveDate.year, datePickerReserveDate.month, datePickerReserveDate.dayOfMonth + 1)
                    datePickerReserveDate.updateDate(nextDate.get(Calendar.YEAR), nextDate.get(Calendar.MONTH), nextDate.get(Calendar.DATE))
                }
            } else if (minute == 0) {
                numberPickerMinute.value = 0
            } else if (minute % minuteUnit == 0) {
                // An exact multiple maps straight to its index: 35 / 5 = 7, shown as 35.
                numberPickerMinute.value = (minute / minuteUnit)
            } else {
                // Anything else rounds up: 37 / 5 = 7, plus 1 gives index 8, shown as 40. Minutes
                // 56–59 never get here because the first branch catches them.
                numberPickerMinute.value = (minute / minuteUnit) + 1

            }
            return
        }
    }

    /**
     * 時の値を取得
     */
    private fun getCurrentHour(): Int {
        // When minuteUnit is non-zero the TimePicker is hidden, so the hour has to come from the
        // NumberPicker the user actually sees.
        return if (minuteUnit == 0) {
            /* 1分単位 .. TimePickerから取得 */
            timePickerReserveTime.hour
        } else {
            /* n分単位 .. NumberPickerから取得 */
            numberPickerHour.value
        }
    }

    /**
     * 分の値を取得
     */
    private fun getCurrentMinute(): Int {
        // The NumberPicker value is a step index, so it is scaled back to minutes: index 8 × 5 =
        // 40.
        return if (minuteUnit == 0) {
            /* 1分単位 .. TimePickerから取得 */
            timePickerReserveTime.minute
        } else {
            /* n分単位 .. NumberPickerから取得 */
            numberPickerMinute.value * minuteUnit
        }
    }

}
