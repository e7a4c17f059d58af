/*
 * Tests the taxis-around screen reached from the Other tab, driving location and map through
 * HostStandIns and data through the stubbed Backend. aroundTaxi signs in, launches the app and
 * sets the device fix before opening the screen; a null latitude leaves no fix. The tests cover
 * three cases. One shows nearby free taxis as tagged markers, and when a reload finds none, the
 * no-taxi dialog leads to the order map. Another ends the search without a fix after 40 seconds.
 * The third refuses to search outside the company's area.
 */
package jp.or.quadano.smart.Main.view.activity.other

import android.location.Location
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import jp.or.quadano.smart.Main.AppTest
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.view.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend
import stubs.backend.Pt
import stubs.host.HostStandIns
import java.time.Duration

class AroundTaxiActivityTest : AppTest() {

    /** The map on the screen. */
    private val map get() = HostStandIns.map!!

    /** The signed-in user at [lat], [lng] (with no fix if [lat] is null) opens "Taxis around me" from the Other tab. */
    private fun aroundTaxi(lat: Double? = 35.681236, lng: Double = 139.767125): AroundTaxiActivity {
        signedIn()
        launch()
        val main = next(MainActivity::class.java)
        // The fix is set after launch and before the tab opens, so the screen reads it when
        // started; accuracy and time make it a fresh, usable fix.
        HostStandIns.location = lat?.let { Location("fused").apply { latitude = it; longitude = lng; accuracy = 10f; time = System.currentTimeMillis() } }
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_other
        // The Other tab's views appear only after the fragment is attached, hence the wait before
        // the click.
        waitUntil("Other tab") { main.findViewById<View>(R.id.layout_around_taxi_other) != null }
        main.findViewById<View>(R.id.layout_around_taxi_other).performClick()
        return next(AroundTaxiActivity::class.java)
    }

    @Test
    fun freeTaxisOfTheCompanyNearbyAreShownAndNoneLeadsToOrdering() {
        val screen = aroundTaxi()
        // Of all the screen's text lines, only the first one starting with the radius notice is
        // compared.
        assertEquals("現在地から半径1000m以内の空車を最大10台表示します。", texts(screen).lines().first { it.startsWith("現在地から") })
        val here = Pt(35.681236, 139.767125)
        // The expected taxis are worked out from the Backend with the same rule the screen should
        // apply: cars of company "001001" within the Backend's radius of the user's fix.
        val nearby = Backend.edit { cars.filter { it.company == "001001" && it.pt.dist(here) <= radius }.map { it.number }.toSet() }
        waitUntil("taxi markers", 40) { map.markers.any { it.tag != null } }
        // Markers without a tag are left out; every tagged marker is a taxi and its tag is the car
        // number.
        assertEquals(nearby, map.markers.mapNotNull { it.tag as String? }.toSet())
        assertEquals(1000.0, map.circles.single().radius, 0.0)
        assertEquals(15f, map.camera.zoom)

        // searching again when no free taxi is near
        Backend.edit { radius = 10.0 }
        // With the Backend's radius cut to 10, the reload finds no free taxi and brings up the
        // no-taxi dialog.
        screen.findViewById<View>(R.id.btn_reload_around_taxi).performClick()
        val none = screen.getString(R.string.dlg_msgNoTaxiAround)
        waitUntil("no taxi", 40) { texts(dialog()).contains(none) }
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("order map") { startedIntent()?.component?.className == MainActivity::class.java.name }
        // The positive button starts MainActivity with start args under "MainActivity.SendData"
        // that open the order-now tab, and closes this screen.
        val start = startedIntent()!!.getSerializableExtra("MainActivity.SendData") as MainActivity.StartArgs
        assertEquals(R.id.navigation_order_now, start.destinationFragmentKey)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun withNoFixTheSearchEndsAfter40sInTheNoTaxiDialog() {
        val screen = aroundTaxi(lat = null)
        // Idling 41 seconds on the main looper passes the 40-second search limit by one second
        // without any fix ever arriving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41))
        assertTrue(texts(dialog()).contains(screen.getString(R.string.dlg_msgNoTaxiAround)))
        // Once the search has given up, no location request may be left open.
        assertTrue(HostStandIns.state.locationRequests.isEmpty())
    }

    @Test
    fun outsideTheCompanysAreaNoSearchIsMade() {
        // Tokyo Skytree (Sumida): served only by the partner company
        val screen = aroundTaxi(35.710063, 139.8107)
        // A point served only by the partner company gets the area-unavailable refusal dialog.
        waitUntil("refusal") { texts(dialog()).contains(screen.getString(R.string.dlg_commentAroundProcessUnavailable2)) }
        // No tracks are recorded in the Backend, so no search request reached it; the 1000 m
        // circle is drawn anyway.
        assertEquals(0, Backend.edit { tracks.size })
        assertEquals(1000.0, map.circles.single().radius, 0.0)
    }
}
