/*
 * Checks the date-and-time screen's own rules by starting it directly with hand-built StartArgs,
 * turning its DatePicker and NumberPickers, and reading back either the wheel positions or the
 * result it sets. The minute wheel holds step indexes, so a wheel value times five is the minute.
 * Every calendar is built in Asia/Tokyo, so days and hours compare as the screen shows them.
 * answer() returns null for an accepted time or the string id of the single dialog shown, which
 * turns each boundary of a window into one assertion. The last test drives the options screen
 * instead, since it rechecks the time when the order is placed.
 */
package jp.or.quadano.smart.Main.view.activity.reservation

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.DatePicker
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import jp.or.quadano.smart.Main.AppTest
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants.FixedFareCode
import jp.or.quadano.smart.Main.common.Constants.FixedFareType
import jp.or.quadano.smart.Main.controller.common.Utils.Companion.serializable
import jp.or.quadano.smart.Main.model.common.CommonArgs
import jp.or.quadano.smart.Main.view.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * The reservation date and time rules as the screens compute them: the first time offered, the 5-minute
 * steps and their rollover, the window each fare allows, and the options screen's own 1-hour check.
 */
class ReservationDateTimeTest : AppTest() {

    @Test
    fun aNewReservationStartsAtTheLeadTimeOnTheNextFiveMinuteStep() {
        // Each pair gives a fare type and its lead in hours: 1 with no fixed fare, 2 for
        // FIX_TO_NARITA.
        for ((type, lead) in listOf(null to 1, FixedFareType.FIX_TO_NARITA to 2)) {
            // The earliest allowed time is now plus the lead, cut to the whole minute.
            val earliest = tokyo().apply { add(Calendar.HOUR_OF_DAY, lead); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
            val shown = shownAt(open(type, null))
            // The bound is not cut to the minute. At 10:02:30 with a 1-hour lead, earliest is
            // 11:02:00, latest 11:07:30, and the shown 11:05 falls between them.
            val latest = tokyo().apply { add(Calendar.HOUR_OF_DAY, lead); add(Calendar.MINUTE, 5) }
            assertTrue("$type: ${shown.time} from ${earliest.time}", !shown.before(earliest) && shown.before(latest))
            assertEquals(0, shown.get(Calendar.MINUTE) % 5)
        }
    }

    @Test
    fun aChosenTimeReopensOnItsStepAndRollsOverMidnight() {
        val tomorrow = tokyo().apply { add(Calendar.DATE, 1); set(Calendar.HOUR_OF_DAY, 13); set(Calendar.MINUTE, 7) }
        // A chosen 13:07 reopens rounded up to the next step, 13:10.
        assertEquals("13:10", hm(shownAt(open(null, tomorrow.time))))

        tomorrow.set(Calendar.HOUR_OF_DAY, 23)
        tomorrow.set(Calendar.MINUTE, 58)
        val shown = shownAt(open(null, tomorrow.time))
        // At 23:58 the round-up to 00:00 also moves the date forward one day, which is why the
        // comparison adds a day to the calendar first.
        assertEquals("00:00", hm(shown))
        assertEquals(tomorrow.apply { add(Calendar.DATE, 1) }.get(Calendar.DATE), shown.get(Calendar.DATE))
    }

    @Test
    fun okReturnsOnlyTimesInsideTheWindowOfTheFare() {
        val tooSoon = R.string.dlg_msgReserveTooClose
        val tooFar = R.string.dlg_msgReserveTooFar
        // ordinary reservations: from an hour ahead to the end of tomorrow
        assertEquals(R.string.dlg_msgReserveDateTimeNg, answer(null, tokyo().apply { add(Calendar.DATE, -1) }))
        // Thirty minutes ahead is too close. A time in the past gives the general NG message
        // instead of too-soon.
        assertEquals(tooSoon, answer(null, tokyo().apply { add(Calendar.MINUTE, 30) }))
        // answer() floors minutes to the 5-minute step, so day(1, 23, 55) is the last step of
        // tomorrow and is accepted, while day(2, 0, 0) is the first step past it.
        assertEquals(null, answer(null, day(1, 23, 55)))
        assertEquals(tooFar, answer(null, day(2, 0, 0)))
        // Narita: two hours ahead, up to fourteen days; Haneda and the resort: one hour, seven days
        assertEquals(tooSoon, answer(FixedFareType.NARITA_TO_FIX, tokyo().apply { add(Calendar.MINUTE, 90) }))
        // FIX_TO_NARITA accepts up to 23:55 on day 14 and refuses day 15.
        assertEquals(null, answer(FixedFareType.FIX_TO_NARITA, day(14, 23, 55)))
        assertEquals(tooFar, answer(FixedFareType.FIX_TO_NARITA, day(15, 0, 0)))
        // Ninety minutes ahead is too close for NARITA_TO_FIX but accepted for HANEDA_TO_FIX,
        // which has a one-hour lead.
        assertEquals(null, answer(FixedFareType.HANEDA_TO_FIX, tokyo().apply { add(Calendar.MINUTE, 90) }))
        assertEquals(null, answer(FixedFareType.FIX_TO_HANEDA, day(7, 23, 55)))
        // FIX_TO_TDR shares the seven-day limit checked for FIX_TO_HANEDA just above, so day 8 is
        // too far.
        assertEquals(tooFar, answer(FixedFareType.FIX_TO_TDR, day(8, 0, 0)))
    }

    @Test
    fun theOptionsScreenRefusesATimeNoLongerAnHourAhead() {
        signedIn()
        launch()
        next(MainActivity::class.java)
        val args = ReservationOptionSettingActivity.StartArgs()
        args.transitionFrom = "ApRes03"
        // No fixed fare, with a departure already set, so only the date is still missing when the
        // order is placed.
        args.fixedFareCode = FixedFareCode.NO_FIX
        args.departureAddress = "東京都中央区銀座4丁目"
        args.departurePoint = CommonArgs.LatLngData(35.671665, 139.765144)
        val option = start(ReservationOptionSettingActivity::class.java, Intent().putExtra(ReservationOptionSettingActivity.StartArgs.KEY, args))
        // the user chose a time an hour ahead on the date screen, then waited two minutes before reserving
        option.findViewById<View>(R.id.layout_reserve_date_reservation_option).performClick()
        // The date screen is bypassed. The tap above only produced the intent, and its result is
        // forged here with a time 58 minutes ahead, under the one-hour minimum.
        val chosen = ReservationDateTimeActivity.ResultArgs().apply { reserveDateTime = Date(System.currentTimeMillis() + 58 * 60_000) }
        // Passing the started intent back lets the options screen accept the result as the answer
        // to its own request.
        shadowOf(option).receiveResult(startedIntent()!!, Activity.RESULT_OK, Intent().putExtra(ReservationDateTimeActivity.ResultArgs.KEY, chosen))
        option.findViewById<View>(R.id.btn_order_reservation_option).performClick()
        shownDialog(option.getString(R.string.dlg_msgReserveDateTimeNg))
        // The refusal happens before any request reaches the backend, so no order is stored.
        assertTrue(Backend.edit { orders.isEmpty() })
    }

    /** Opens the date screen as the options screen does, for the fare [type] (null: no fixed fare). */
    private fun open(type: FixedFareType?, chosen: Date?): ReservationDateTimeActivity {
        val args = ReservationDateTimeActivity.StartArgs()
        // A null type means NO_FIX; any type means FIX.
        args.fixedFareCode = if (type == null) FixedFareCode.NO_FIX else FixedFareCode.FIX
        args.fixedFareType = type
        args.reserveDateTime = chosen
        return start(ReservationDateTimeActivity::class.java, Intent().putExtra(ReservationDateTimeActivity.StartArgs.KEY, args))
    }

    /** Turns the wheels to [at] and taps OK: null when the screen returns the time, else the message it shows. */
    private fun answer(type: FixedFareType?, at: Calendar): Int? {
        // Flooring to the step keeps the wheel and the expected time equal; for example, 10:37
        // becomes 10:35, which is wheel index 7.
        at.set(Calendar.MINUTE, at.get(Calendar.MINUTE) / 5 * 5)
        val screen = open(type, null)
        // DatePicker months are zero-based like Calendar.MONTH, so the value passes through
        // unchanged.
        screen.findViewById<DatePicker>(R.id.date_picker_reserve_date).updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DATE))
        screen.findViewById<NumberPicker>(R.id.number_picker_reserve_hour).value = at.get(Calendar.HOUR_OF_DAY)
        screen.findViewById<NumberPicker>(R.id.number_picker_reserve_minute).value = at.get(Calendar.MINUTE) / 5
        screen.findViewById<View>(R.id.btn_ok_reserve_datetime).performClick()
        // An accepted time is returned with RESULT_OK, and its hour and minute in Tokyo must match
        // the wheels.
        if (shadowOf(screen).resultCode == Activity.RESULT_OK) {
            val chosen = shadowOf(screen).resultIntent.serializable<ReservationDateTimeActivity.ResultArgs>(ReservationDateTimeActivity.ResultArgs.KEY)
            assertEquals(hm(at), hm(tokyo().apply { time = chosen.reserveDateTime!! }))
            return null
        }
        val dialog = dialog()
        // The screen must show exactly one of the three messages; single() fails on none or on
        // more than one.
        val message = listOf(R.string.dlg_msgReserveDateTimeNg, R.string.dlg_msgReserveTooClose, R.string.dlg_msgReserveTooFar)
            .single { texts(dialog).contains(screen.getString(it)) }
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        return message
    }

    /** The date and time the wheels of [screen] show. */
    private fun shownAt(screen: Activity): Calendar {
        val date = screen.findViewById<DatePicker>(R.id.date_picker_reserve_date)
        // Seconds and milliseconds are zeroed, so only the date, hour and 5-minute step take part
        // in comparisons.
        return tokyo().apply {
            set(date.year, date.month, date.dayOfMonth, screen.findViewById<NumberPicker>(R.id.number_picker_reserve_hour).value,
                screen.findViewById<NumberPicker>(R.id.number_picker_reserve_minute).value * 5, 0)
            set(Calendar.MILLISECOND, 0)
        }
    }

    private fun tokyo(): Calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"))
    /**
     * The seconds are left as now, so only the date, hour and minute are set.
     */
    private fun day(days: Int, hour: Int, minute: Int) = tokyo().apply { add(Calendar.DATE, days); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute) }
    private fun hm(c: Calendar) = "%02d:%02d".format(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE))
}
