package jp.or.quadano.smart.Main.view.activity.history

import androidx.test.platform.app.InstrumentationRegistry
import jp.or.quadano.smart.Main.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.backend.Backend
import stubs.backend.Pt
import stubs.host.HostStandIns

class LocationTrackingActivityTest : OrderHistoryTest() {
    /**
     * The user follows the taxi on its way on the map until the ride ends; before a taxi is dispatched there
     * is nothing to follow.
     */
    @Test
    fun followsTheTaxiOnItsWay() {
        tabs()
        val waiting = order(2) { cars[0].car = null }
        val no = order(3)
        val early = detail(waiting)
        tap(row(early, R.string.lbl_taxiPosiNow))
        assertEquals(early.getString(R.string.dlg_msgNotYet), shown())

        tap(row(detail(no), R.string.lbl_taxiPosiNow))
        next(LocationTrackingActivity::class.java)
        val departure = Backend.edit { orders[no]!!.departurePoint!! }
        waitUntil("the taxi on the map", 40) { HostStandIns.map!!.markers.any { it.tag == "1001" } }
        val taxi = HostStandIns.map!!.markers.single { it.tag == "1001" }.position
        assertTrue(Pt(taxi.latitude, taxi.longitude).dist(departure) < Backend.edit { radius })
        assertTrue(HostStandIns.map!!.markers.any { it.position.latitude == departure.lat && it.position.longitude == departure.lng })

        // the ride ends: the next poll finds the tracking period over, and the taxi leaves the map
        Backend.advanceRide(no)
        Backend.advanceRide(no)
        waitUntil("the end of tracking", 40) { shownDialog()?.let { message(it) } == app.getString(R.string.dlg_msgOverdue) }
        assertTrue(HostStandIns.map!!.markers.none { it.tag == "1001" })
    }

    /** Leaving the map and coming back while a poll is under way leaves one polling loop, not two. */
    @Test
    fun comingBackToTheMapDoesNotDoubleThePolling() {
        tabs()
        tap(row(detail(order(3)), R.string.lbl_taxiPosiNow))
        val rounds = { Backend.edit { tracks.values.count { it.orderInfoNo != null } } }
        val map = next(LocationTrackingActivity::class.java)
        waitUntil("the first poll") { rounds() == 1 }
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(map); callActivityOnResume(map) }
        waitUntil("the second poll") { rounds() == 2 }
        // both rounds show the taxi after about 10 s; then only the newer one polls on
        waitUntil("the next poll", 40) { rounds() == 3 }
        val end = System.currentTimeMillis() + 3000
        waitUntil("3 s") { System.currentTimeMillis() >= end }
        assertEquals(3, rounds())
    }
}
