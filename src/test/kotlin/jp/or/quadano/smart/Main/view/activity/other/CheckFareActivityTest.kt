/*
 * Tests the fare-estimate screen from the Other tab. checkFare opens it and waits for the map's
 * starting zoom of 18. The single pin button walks a sequence: its first taps zoom in, then it
 * sets the pickup, then the destination, after which the two comment lines show the fare and
 * pickup charge. pin and tapPin drive the map through HostStandIns and wait out the button's tap
 * guard. The second test also covers a partner-area refusal and the late-night option, whose
 * result the test hands back to the fare screen by hand.
 */
package jp.or.quadano.smart.Main.view.activity.other

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomnavigation.BottomNavigationView
import jp.or.quadano.smart.Main.AppTest
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.view.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend
import stubs.host.HostStandIns

class CheckFareActivityTest : AppTest() {

    /** The map on the screen. */
    private val map get() = HostStandIns.map!!

    /**
     * Destination used by both tests; from two different pickups it gives two different distances
     * and fares.
     */
    private val shinjuku = LatLng(35.690921, 139.700258)

    /** The signed-in user opens the fare estimate from the Other tab. */
    private fun checkFare(): CheckFareActivity {
        signedIn()
        launch()
        val main = next(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_other
        waitUntil("Other tab") { main.findViewById<View>(R.id.layout_check_fare_other) != null }
        main.findViewById<View>(R.id.layout_check_fare_other).performClick()
        // The screen opens at zoom 18, which is below what pins need, so the pin button first asks
        // the user to zoom in.
        return next(CheckFareActivity::class.java).also { waitUntil("the map") { map.camera.zoom == 18f } }
    }

    /**
     * The one button whose label tells which step of the pin sequence the screen is in.
     */
    private fun pinButton(a: Activity) = a.findViewById<Button>(R.id.btn_set_pin_check_fare)
    private fun comments(a: Activity) = listOf(R.id.text_map_comment1_check_fare, R.id.text_map_comment2_check_fare)
        .map { a.findViewById<TextView>(it).text.toString() }

    /** The user taps the pin button (it ignores taps within 100 ms of the last). */
    private fun tapPin(screen: CheckFareActivity) {
        // Waits 150 ms of wall-clock time, more than the button's 100 ms tap guard, so the click
        // that follows is not dropped.
        val end = System.currentTimeMillis() + 150
        waitUntil("a moment") { System.currentTimeMillis() >= end }
        pinButton(screen).performClick()
    }

    /** The user moves the map to [at] (close enough for pins) and taps the pin button. */
    private fun pin(screen: CheckFareActivity, at: LatLng) {
        // Zoom 19 is close enough for the button to place a pin straight away.
        map.drag(at, 19f)
        tapPin(screen)
    }

    @Test
    fun theFareBetweenTwoPinsIsEstimated() {
        val screen = checkFare()
        assertEquals(screen.getString(R.string.btn_zoomUp), pinButton(screen).text.toString())

        // the pickup found by name: Tokyo Tower
        screen.findViewById<EditText>(R.id.et_search_address_check_fare).setText("東京タワー")
        screen.findViewById<View>(R.id.btn_search_address_check_fare).performClick()
        // The address search moves the camera to the place found, still at zoom 18.
        waitUntil("the place") { map.camera.target == LatLng(35.658581, 139.745433) }
        // At zoom 18 the first tap only zooms to 19; the second tap then sets the pickup and the
        // button turns to setting the destination.
        tapPin(screen)
        waitUntil("zoom 19") { map.camera.zoom == 19f }
        tapPin(screen)
        waitUntil("the pickup") { pinButton(screen).text == screen.getString(R.string.btn_setFareDest) }

        pin(screen, shinjuku)
        // Once the destination is set the button turns to resetting the pickup, and the comments
        // show the estimate and the Backend's pickup charge of 420 yen.
        waitUntil("the fare") { pinButton(screen).text == screen.getString(R.string.btn_resetFarePickup) }
        assertEquals(listOf("目安料金 2,700円（約6.5km）", "別途迎車料金420円がかかります。"), comments(screen))
        // Pickup and destination each get a marker, and one line joins them.
        assertEquals(2, map.markers.size)
        assertEquals(1, map.polylines.size)
    }

    @Test
    fun lateNightFareAndAreaOfAnotherCompany() {
        // Raises the Backend's pickup charge, which the second comment line must then show as 500
        // yen.
        Backend.edit { pickupCharge = 500 }
        val screen = checkFare()
        // Tokyo Skytree (Sumida) is the partner company's area
        pin(screen, LatLng(35.710063, 139.8107))
        waitUntil("refusal") { texts(dialog()).contains(screen.getString(R.string.dlg_commentFareUnavailable, "「ダイワタクシー」")) }
        // The negative button closes the refusal so a new pickup can be pinned.
        dialog().getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE).performClick()

        pin(screen, LatLng(35.681236, 139.767125))
        waitUntil("the pickup") { pinButton(screen).text == screen.getString(R.string.btn_setFareDest) }
        pin(screen, shinjuku)
        waitUntil("the fare") { comments(screen)[0].startsWith("目安料金") }
        // The same destination from this pickup is a longer route, 7.4 km for 3,000 yen against
        // 6.5 km for 2,700 yen in the other test.
        assertEquals(listOf("目安料金 3,000円（約7.4km）", "別途迎車料金500円がかかります。"), comments(screen))

        screen.findViewById<View>(R.id.btn_fare_setting_check_fare).performClick()
        val options = next(CheckFareSettingActivity::class.java)
        // The toll option is hidden on the settings screen opened here.
        assertEquals(View.GONE, options.findViewById<View>(R.id.layout_use_toll_fare_setting).visibility)
        options.findViewById<CheckBox>(R.id.check_night_up_fare_setting).performClick()
        // The header's left button closes the settings and sets the result handed to the fare
        // screen below.
        options.leftButton.performClick()
        assertTrue(options.isFinishing)
        shadowOf(screen).receiveResult(options.intent, shadowOf(options).resultCode, shadowOf(options).resultIntent)
        // With the late-night option on, the same route is estimated at 3,600 yen, a fifth more
        // than the 3,000 yen above.
        waitUntil("the late-night fare") { comments(screen)[0] == "目安料金 3,600円（約7.4km）" }
    }
}
