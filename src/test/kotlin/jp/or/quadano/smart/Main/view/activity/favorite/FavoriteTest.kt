/*
 * Robolectric tests of the favourites screens, driven through real views against the stub backend.
 * Each test seeds a signed-in user's favourites with fav, then opens the list with favourites or
 * reaches it from the reservation flow. drag and swipe get the screen's ItemTouchHelper callback
 * by reflection and call it in the order a real gesture does: getMovementFlags first, then onMove
 * or onSwiped, then clearView. names reads the rows in on-screen order. The result of a started
 * activity is handed back by hand with shadowOf(...).receiveResult before the caller's screen is
 * checked.
 */
package jp.or.quadano.smart.Main.view.activity.favorite

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import jp.or.quadano.smart.Main.AppTest
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.controller.common.Utils.Companion.serializable
import jp.or.quadano.smart.Main.view.activity.MainActivity
import jp.or.quadano.smart.Main.view.activity.order.DetailOrderActivity
import jp.or.quadano.smart.Main.view.activity.reservation.ReservationOptionSettingActivity
import jp.or.quadano.smart.Main.view.activity.reservation.ReservationPickupLocationActivity
import jp.or.quadano.smart.Main.view.activity.reservation.inputDialog
import jp.or.quadano.smart.Main.view.activity.reservation.later
import jp.or.quadano.smart.Main.view.activity.reservation.reservationTab
import jp.or.quadano.smart.Main.view.activity.reservation.shownDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend
import stubs.backend.Fav
import stubs.backend.Pt
import stubs.backend.User
import stubs.host.HostStandIns

/** The favourites list, adding and editing a favourite, ordering from one, picking one for a map. */
class FavoriteTest : AppTest() {

    @Test
    fun theListKeepsItsOrderAReorderAndADelete() {
        val user = signedIn()
        // Favourites are added out of display order (2, 1, 3), so the check below shows the list
        // sorts by displayOrder and not by insertion order.
        fav(user, "会社", 2, 35.671665, 139.765144)
        fav(user, "自宅", 1, 35.658034, 139.701636)
        fav(user, "実家", 3, 35.713768, 139.777254)
        val list = favourites()
        assertEquals(listOf("自宅", "会社", "実家"), names(list))
        // Moves the third row to the top in two onMove steps, first onto row 1 and then onto row
        // 0.
        drag(list, 2, 0)
        // The backend is read through displayOrder, so this passes only once the new order has
        // been saved, not merely redrawn.
        waitUntil("the new order kept") { Backend.edit { user.favourites.sortedBy { it.displayOrder }.map { it.name } } == listOf("実家", "自宅", "会社") }
        assertEquals(listOf("実家", "自宅", "会社"), names(list))
        // After the reorder, row 1 is the one that was first before it.
        swipe(list, 1)
        // Both sides are sorted, so only which favourites remain matters here, not their order in
        // the backend list.
        waitUntil("the delete kept") { Backend.edit { user.favourites.map { it.name } }.sorted() == listOf("会社", "実家").sorted() }
        assertEquals(listOf("実家", "会社"), names(list))
    }

    @Test
    fun aRefusedReorderPutsTheListBack() {
        val user = signedIn()
        fav(user, "自宅", 1, 35.658034, 139.701636)
        fav(user, "会社", 2, 35.671665, 139.765144)
        val list = favourites()
        // meanwhile the first favourite was deleted on another phone
        Backend.edit { user.favourites.removeAt(0) }
        drag(list, 1, 0)
        // The refusal comes as the dlg_msgSysMente dialog; closing it with the negative button
        // must restore the rows to their order before the drag.
        shownDialog(list.context.getString(R.string.dlg_msgSysMente)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertEquals(listOf("自宅", "会社"), names(list))
        // the rows and what a tap opens agree again
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("会社", next(AddFavoriteLocationActivity::class.java)
            .intent.serializable<AddFavoriteLocationActivity.StartArgs>(AddFavoriteLocationActivity.StartArgs.KEY).favoriteLocation.name)
    }

    @Test
    fun addsAFavouriteWhosePickupIsTakenFromAnotherOnTheMap() {
        val user = signedIn()
        fav(user, "自宅", 1, 35.713768, 139.777254)
        val list = favourites()
        val screen = list.context as FavoriteActivity
        screen.findViewById<View>(R.id.btnHeaderRight).performClick()
        val add = next(AddFavoriteLocationActivity::class.java)
        // the harmless mistake: registering without a name
        add.findViewById<View>(R.id.btnHeaderRight).performClick()
        shownDialog(add.getString(R.string.dlg_msgMustInputFavName)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        add.findViewById<View>(R.id.layout_name_add_favorite).performClick()
        val input = inputDialog()
        input.findViewById<EditText>(R.id.et_common_input_dialog)!!.setText("上野の病院")
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // the pickup: on the map, from the favourites, then set there
        add.findViewById<View>(R.id.layout_departure_add_favorite).performClick()
        // The pickup row opens FavoriteMapActivity, whose favourite button opens FavoriteActivity
        // as a picker.
        val map = next(FavoriteMapActivity::class.java)
        map.findViewById<View>(R.id.btn_search_from_favorite).performClick()
        val pick = next(FavoriteActivity::class.java)
        val rows = pick.findViewById<RecyclerView>(R.id.favorite_list)
        waitUntil("the list") { rows.findViewHolderForAdapterPosition(0) != null }
        // Tapping a row in this picker sets the picker's result instead of opening the edit
        // screen.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Robolectric does not pass the picker's result to the map on its own, so it is fed in by
        // hand.
        shadowOf(map).receiveResult(pick.intent, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)
        // The camera target must equal the favourite's exact coordinates, so the map moved to the
        // picked point.
        waitUntil("the camera on the favourite") { HostStandIns.map?.camera?.target == LatLng(35.713768, 139.777254) }
        val set = map.findViewById<View>(R.id.btn_set_here_favorite_map)
        set.performClick()
        // The first press on set only zooms to 19; the map's result is awaited after the next
        // press.
        waitUntil("zoom 19") { HostStandIns.map?.camera?.zoom == 19f }
        later(set)
        waitUntil("the map answered") { shadowOf(map).resultIntent != null }
        shadowOf(add).receiveResult(map.intent, shadowOf(map).resultCode, shadowOf(map).resultIntent)
        assertTrue(texts(add).contains("台東区上野7丁目"))

        // 3100 is just past the 3000 ms that OrderHistoryTest.tap waits between two taps on one
        // view.
        later(add.findViewById(R.id.btnHeaderRight), 3100)
        waitUntil("the favourite kept") { add.isFinishing }
        // single fails if no favourite, or more than one, carries the new name.
        val kept = Backend.edit { user.favourites.single { it.name == "上野の病院" } }
        assertEquals("台東区上野7丁目", kept.departureAddress)
        assertEquals(35.713768, kept.departurePoint!!.lat, 1e-6)
        // Only the result code is passed back; the list reload below depends on it alone.
        shadowOf(screen).receiveResult(add.intent, shadowOf(add).resultCode, null)
        waitUntil("the list reloaded") { names(list) == listOf("自宅", "上野の病院") }
    }

    @Test
    fun anEditedFavouriteCallsATaxiFromTheOrderMap() {
        val user = signedIn()
        fav(user, "会社", 1, 35.671665, 139.765144)
        val list = favourites()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val edit = next(AddFavoriteLocationActivity::class.java)
        // In the car-count dialog the item at position 1 stands for two cars, as the next
        // assertion shows.
        edit.findViewById<View>(R.id.layout_number_car_add_favorite).performClick()
        inputDialog().listView.performItemClick(null, 1, 1)
        edit.findViewById<View>(R.id.btnHeaderRight).performClick()
        waitUntil("the change kept") { edit.isFinishing }
        assertEquals(2, Backend.edit { user.favourites.single().numberCars })
        // The reload swaps in a new adapter, so waiting for a different instance keeps the tap
        // below from reaching stale rows.
        val before = list.adapter
        shadowOf(list.context as FavoriteActivity).receiveResult(edit.intent, shadowOf(edit).resultCode, null)
        waitUntil("the list reloaded") { list.adapter !== before && list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val again = next(AddFavoriteLocationActivity::class.java)
        // Calling a taxi passes through MainActivity, then opens DetailOrderActivity with the
        // favourite's pickup and car count.
        again.findViewById<View>(R.id.btn_call_taxi_add_favorite).performClick()
        next(MainActivity::class.java)
        val order = next(DetailOrderActivity::class.java).intent.serializable<DetailOrderActivity.StartArgs>(DetailOrderActivity.StartArgs.KEY)
        // removeAdminAreaAddress strips the leading administrative area, so only the ward part of
        // the address is compared.
        assertEquals("中央区銀座4丁目", Utils.removeAdminAreaAddress(order.departureAddress))
        assertEquals(2, order.numberCars)
    }

    @Test
    fun aFavouriteChosenOnThePickupMapLeadsToTheReservationOptions() {
        val user = signedIn()
        fav(user, "吉祥寺", 1, 35.703119, 139.579765)
        val office = fav(user, "会社", 2, 35.671665, 139.765144)
        // The second favourite also gets a destination, which the option screen must show next to
        // the pickup.
        Backend.edit { office.destinationAddress = "東京都港区芝公園4丁目"; office.destinationPoint = Pt(35.658581, 139.745433) }
        reservationTab().findViewById<View>(R.id.layout_reserve).performClick()
        next(ReservationPickupLocationActivity::class.java).findViewById<View>(R.id.btn_set_from_favorite).performClick()
        val list = next(FavoriteActivity::class.java).findViewById<RecyclerView>(R.id.favorite_list)
        waitUntil("the list") { list.findViewHolderForAdapterPosition(1) != null }
        // the harmless mistake: a favourite outside the area the company reserves in
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shownDialog(list.context.getString(R.string.dlg_msgLocalOut)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val option = next(ReservationOptionSettingActivity::class.java)
        assertTrue(texts(option).contains("中央区銀座4丁目"))
        assertTrue(texts(option).contains("東京都港区芝公園4丁目"))
    }

    @Test
    fun aFavouriteWhosePointHasNoAddressIsOutsideTheArea() {
        val user = signedIn()
        // a fishing spot on the Boso coast, far from every place the geocoder knows
        fav(user, "釣り場", 1, 35.00, 139.90)
        reservationTab().findViewById<View>(R.id.layout_reserve).performClick()
        next(ReservationPickupLocationActivity::class.java).findViewById<View>(R.id.btn_set_from_favorite).performClick()
        val list = next(FavoriteActivity::class.java).findViewById<RecyclerView>(R.id.favorite_list)
        waitUntil("the list") { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The test's only check is that shownDialog finds the out-of-area message.
        shownDialog(list.context.getString(R.string.dlg_msgLocalOut))
    }

    /** A favourite [user] registered before, at the seeded place nearest to [lat], [lng]. */
    private fun fav(user: User, name: String, order: Int, lat: Double, lng: Double): Fav = Backend.edit {
        // favSeq++ gives each favourite a fresh id. departurePoint keeps the exact coordinates,
        // while the address comes from the nearest seeded place, so the two can differ.
        Fav(favSeq++).apply { this.name = name; displayOrder = order; departureAddress = nearestPlace(Pt(lat, lng)).address; departurePoint = Pt(lat, lng) }
            .also { user.favourites.add(it) }
    }

    /** The favourites list opened from the Other tab. */
    private fun favourites(): RecyclerView {
        launch()
        val main = next(MainActivity::class.java)
        main.findViewById<View>(R.id.navigation_other).performClick()
        // The Other tab's content is built after the click, so its favourites row is looked up
        // only once it exists.
        waitUntil("Other tab") { main.findViewById<View>(R.id.layout_favorite_other) != null }
        main.findViewById<View>(R.id.layout_favorite_other).performClick()
        val list = next(FavoriteActivity::class.java).findViewById<RecyclerView>(R.id.favorite_list)
        // Rows must be laid out before findViewHolderForAdapterPosition can return them.
        waitUntil("the list") { list.childCount > 0 && !list.isLayoutRequested }
        return list
    }

    /**
     * Returns the favourite names of the visible rows from top to bottom, after layout and
     * animations have settled.
     */
    private fun names(list: RecyclerView): List<String> {
        waitUntil("the list laid out") { !list.isLayoutRequested && !list.isAnimating }
        // Child index order need not match screen order after a move, so rows are sorted by their
        // top edge.
        return (0 until list.childCount).map { list.getChildAt(it) }.sortedBy { it.top }.map { it.findViewById<TextView>(R.id.text_favorite_name).text.toString() }
    }

    /**
     * The user drags row [from] by its handle to row [to]: the list's touch helper asks the screen's callback for
     * the gesture, moves the row a step at a time and lets it go.
     */
    private fun drag(list: RecyclerView, from: Int, to: Int) {
        val callback = callback(list)
        val held = list.findViewHolderForAdapterPosition(from)!!
        // Checks for UP in the low byte, where makeMovementFlags puts the drag and swipe
        // directions together, so the row can be moved up.
        assertTrue(callback.getMovementFlags(list, held) and ItemTouchHelper.UP != 0)
        // Only upward drags are stepped: from 2 to 0 this runs i = 2 and i = 1, and if from ≤ to
        // nothing moves.
        for (i in from downTo to + 1) {
            callback.onMove(list, held, list.findViewHolderForAdapterPosition(i - 1)!!)
            // Adapter positions change with each move, so the next neighbour is looked up only
            // after the relayout.
            waitUntil("the row moved") { !list.isLayoutRequested }
        }
        // clearView is what the helper calls when the row is let go.
        callback.clearView(list, held)
    }

    /** The user swipes row [at] off to the left. */
    private fun swipe(list: RecyclerView, at: Int) {
        val callback = callback(list)
        val swiped = list.findViewHolderForAdapterPosition(at)!!
        // Bits 8–15 of the flags hold the swipe directions, so LEFT shl 8 checks that the row can
        // be swiped left.
        assertTrue(callback.getMovementFlags(list, swiped) and (ItemTouchHelper.LEFT shl 8) != 0)
        callback.onSwiped(swiped, ItemTouchHelper.LEFT)
        callback.clearView(list, swiped)
    }

    /**
     * mCallback is a private field of ItemTouchHelper, read by reflection from the instance
     * FavoriteActivity exposes, so a rename of that field breaks drag and swipe.
     */
    private fun callback(list: RecyclerView): ItemTouchHelper.Callback =
        ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
            .get((list.context as FavoriteActivity).getItemTouchHelper()) as ItemTouchHelper.Callback
}
