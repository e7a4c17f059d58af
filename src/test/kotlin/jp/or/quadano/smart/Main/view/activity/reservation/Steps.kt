package jp.or.quadano.smart.Main.view.activity.reservation

import android.view.View
import android.widget.DatePicker
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.maps.model.LatLng
import jp.or.quadano.smart.Main.AppTest
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.view.activity.MainActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.host.HostStandIns
import java.util.Calendar

// What a user does on the reservation and favourite screens, shared by their tests.

/** The reservation tab of the signed-in app, started from the launcher. */
internal fun AppTest.reservationTab(): MainActivity {
    launch()
    val main = next(MainActivity::class.java)
    main.findViewById<View>(R.id.navigation_reservation).performClick()
    waitUntil("reservation tab") { main.findViewById<View>(R.id.layout_reserve) != null }
    return main
}

/** On a pickup map the user zooms in with the set button, moves the map to [target] and taps the button again. */
internal fun AppTest.setPickup(set: View, target: LatLng) {
    waitUntil("map at the current location") { HostStandIns.map?.camera?.zoom == 18f }
    set.performClick()
    waitUntil("zoom 19") { HostStandIns.map?.camera?.zoom == 19f }
    HostStandIns.map!!.drag(target)
    later(set)
}

/** Opens the date row of [option], turns the wheels to [at], taps OK and hands the result back. */
internal fun AppTest.setDate(option: ReservationOptionSettingActivity, at: Calendar) {
    option.findViewById<View>(R.id.layout_reserve_date_reservation_option).performClick()
    val date = next(ReservationDateTimeActivity::class.java)
    date.findViewById<DatePicker>(R.id.date_picker_reserve_date).updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DATE))
    date.findViewById<NumberPicker>(R.id.number_picker_reserve_hour).value = at.get(Calendar.HOUR_OF_DAY)
    date.findViewById<NumberPicker>(R.id.number_picker_reserve_minute).value = at.get(Calendar.MINUTE) / 5
    date.findViewById<View>(R.id.btn_ok_reserve_datetime).performClick()
    shadowOf(option).receiveResult(date.intent, shadowOf(date).resultCode, shadowOf(date).resultIntent)
}

internal fun tomorrowAt(hour: Int, minute: Int = 0): Calendar =
    Calendar.getInstance().apply { add(Calendar.DATE, 1); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute) }

/** Taps [view] once its click throttle ([ms]) has passed, as a user does a moment later. */
internal fun AppTest.later(view: View, ms: Long = 150) {
    val at = System.currentTimeMillis() + ms
    waitUntil("a moment") { System.currentTimeMillis() > at }
    view.performClick()
}

/** The app's (AppCompat) dialog on the screen showing [text], waited for. */
internal fun AppTest.shownDialog(text: String): AlertDialog {
    waitUntil("a dialog: $text") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing && texts(it).contains(text) } != null }
    return ShadowDialog.getLatestDialog() as AlertDialog
}

/** The app's own input and list dialogs (platform AlertDialogs), waited for. */
internal fun AppTest.inputDialog(): android.app.AlertDialog {
    waitUntil("an input dialog") { (ShadowDialog.getLatestDialog() as? android.app.AlertDialog)?.isShowing == true }
    return ShadowDialog.getLatestDialog() as android.app.AlertDialog
}
