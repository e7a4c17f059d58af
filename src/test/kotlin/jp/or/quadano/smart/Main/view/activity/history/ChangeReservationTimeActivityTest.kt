/*
 * Moves a reservation to a later time through its detail screen and checks that the backend and
 * the detail screen both show the change. The time wheels are set by pick, and the changed result
 * is handed back to the detail by hand.
 */
package jp.or.quadano.smart.Main.view.activity.history

import android.app.Activity
import android.widget.DatePicker
import android.widget.NumberPicker
import jp.or.quadano.smart.Main.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

class ChangeReservationTimeActivityTest : OrderHistoryTest() {
    /** A reservation is moved to a later time from its detail; a time too close is refused first. */
    @Test
    fun movesAReservationToALaterTime() {
        tabs()
        // The pickup time is on the hour, three hours ahead, so an hour later still lands on the
        // 5-minute wheel exactly.
        val at = ZonedDateTime.now().truncatedTo(ChronoUnit.HOURS).plusHours(3)
        val no = order(8) { reserveCode = 2; reserveDate = at }
        val detail = detail(no)
        tap(detail, R.id.layout_change_reserve_order_detail)
        val change = next(ChangeReservationTimeActivity::class.java)

        // Thirty minutes ahead is refused with dlg_msgReserveTooClose, and the screen stays open.
        pick(change, ZonedDateTime.now().plusMinutes(30))
        tap(change, R.id.btn_ok_change_reservation)
        assertEquals(change.getString(R.string.dlg_msgReserveTooClose), shown())
        pick(change, at.plusHours(1))
        tap(change, R.id.btn_ok_change_reservation)
        waitUntil("the change", 30) { change.isFinishing }
        // Truncating to minutes leaves out the seconds that the wheels cannot set.
        assertEquals(at.plusHours(1).toInstant(), Backend.edit { orders[no]!!.reserveDate!!.truncatedTo(ChronoUnit.MINUTES).toInstant() })

        // Without this hand-off the detail would not show the change's success message.
        shadowOf(detail).receiveResult(change.intent, shadowOf(change).resultCode, shadowOf(change).resultIntent)
        assertEquals(Activity.RESULT_OK, shadowOf(change).resultCode)
        assertEquals(detail.getString(R.string.dlg_msgChangeReservationSuccess), shown())
    }

    /** The user turns the date and the hour and minute wheels (5-minute steps) to [t]. */
    private fun pick(change: Activity, t: ZonedDateTime) {
        // DatePicker counts months from 0, hence monthValue - 1.
        change.findViewById<DatePicker>(R.id.date_picker_reserve_date).updateDate(t.year, t.monthValue - 1, t.dayOfMonth)
        change.findViewById<NumberPicker>(R.id.number_picker_reserve_hour).value = t.hour
        // The minute wheel holds 5-minute step indexes, so for example 35 minutes becomes 7, and
        // 37 rounds down to the same step.
        change.findViewById<NumberPicker>(R.id.number_picker_reserve_minute).value = t.minute / 5
    }
}
