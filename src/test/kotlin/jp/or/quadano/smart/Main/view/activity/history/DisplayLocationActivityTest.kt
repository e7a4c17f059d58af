/*
 * Opens an order's pickup and destination on the map from its detail and checks the titles and the
 * exact marker coordinates. An airport taxi-stand order opens a web page for its pickup instead,
 * and its missing destination is reported in a dialog.
 */
package jp.or.quadano.smart.Main.view.activity.history

import android.content.Intent
import jp.or.quadano.smart.Main.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.backend.Backend
import stubs.host.HostStandIns

class DisplayLocationActivityTest : OrderHistoryTest() {
    /**
     * The pickup and the destination of an order on a map; an airport taxi stand opens its page instead;
     * an order without a destination says so.
     */
    @Test
    fun showsThePickupAndTheDestinationOnAMap() {
        tabs()
        val no = order(5)
        // The departure name set to the lbl_pickHaneda3 label marks the pickup as the stand;
        // clearing the destination fields makes that row report dlg_msgDestNone.
        val airport = order(5) { departureName = app.getString(R.string.lbl_pickHaneda3); destinationPoint = null; destinationName = null; destinationAddress = null }
        val (dep, dest) = Backend.edit { orders[no]!!.departurePoint!! to orders[no]!!.destinationPoint!! }
        val detail = detail(no)
        tap(detail, R.id.rlayout_CallHere_ApHst02)
        assertTrue(texts(next(DisplayLocationActivity::class.java)).contains(detail.getString(R.string.title_departure_favorite_map)))
        // Markers are matched by exact equality with the backend's coordinates, so the map must
        // show the stored point unchanged.
        waitUntil("the pickup marker") { HostStandIns.map?.markers?.any { it.position.latitude == dep.lat && it.position.longitude == dep.lng } == true }
        tap(detail, R.id.rlayout_Dest_ApHst02)
        assertTrue(texts(next(DisplayLocationActivity::class.java)).contains(detail.getString(R.string.title_destination_favorite_map)))
        waitUntil("the destination marker") { HostStandIns.map?.markers?.any { it.position.latitude == dest.lat && it.position.longitude == dest.lng } == true }

        val stand = detail(airport)
        tap(stand, R.id.rlayout_Dest_ApHst02)
        assertEquals(stand.getString(R.string.dlg_msgDestNone), shown())
        tap(stand, R.id.rlayout_CallHere_ApHst02)
        assertEquals(Intent.ACTION_VIEW, startedIntent()!!.action)
        // The opened URL is the TaxiStand string with the stand code appended.
        assertEquals(stand.getString(R.string.TaxiStand) + "Haneda3", startedIntent()!!.dataString)
    }
}
