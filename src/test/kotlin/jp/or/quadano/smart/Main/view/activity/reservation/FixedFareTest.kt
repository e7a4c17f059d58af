/*
 * Drives the fixed-fare screens end to end under Robolectric, starting from the reservation tab
 * and going through the fare-type screen and the area screen. Each test ends by checking one of
 * two things: the order held by the stub Backend, or the start arguments handed to the next
 * screen. A child screen's result reaches its parent by passing the child's result code and intent
 * to the parent's shadow with receiveResult, just as a finished activity would. Backend.edit both
 * seeds and reads the stub server's state. HostStandIns supplies the map and the location fix that
 * the screens see.
 */
package jp.or.quadano.smart.Main.view.activity.reservation

import android.content.Intent
import android.location.Location
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.maps.model.LatLng
import jp.or.quadano.smart.Main.AppTest
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.controller.common.Utils.Companion.serializable
import jp.or.quadano.smart.Main.view.activity.MainActivity
import jp.or.quadano.smart.Main.view.activity.history.OrderDetailActivity
import jp.or.quadano.smart.Main.view.activity.order.DetailOrderActivity
import jp.or.quadano.smart.Main.view.activity.order.SelectPaymentMethodActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend
import stubs.backend.Order
import stubs.backend.Place
import stubs.backend.Pt
import stubs.host.HostStandIns

/** Fixed-fare orders to and from the airports and the resort, reserved or called now; the fare-area checks. */
class FixedFareTest : AppTest() {

    @Test
    fun reservesFromAnAreaToAHanedaTerminal() {
        signedIn()
        // The Haneda row, then the reserve choice (not call-now), leads to the area screen; the
        // fixedArea helper below chains these taps.
        val area = fixedArea(R.id.layout_haneda_reservation, R.id.layout_reserve_select_fixed)
        area.findViewById<View>(R.id.btn_about_fare_fixed_area).performClick()
        // The fare-info button passes HANEDA as the display mode inside the about screen's
        // StartArgs, so the mode is read from that screen's intent.
        assertEquals(Constants.AboutReservationType.HANEDA, next(AboutReservationActivity::class.java)
            .intent.serializable<AboutReservationActivity.StartArgs>(AboutReservationActivity.StartArgs.KEY).displayMode)
        // The area screen is still the one in use after the about screen started, so the same
        // instance takes this tap.
        area.findViewById<View>(R.id.layout_fixed_to_haneda).performClick()
        // Once the pickup is set, the options screen shows the address for that point, which the
        // next assertion checks.
        setPickup(next(ReservationPickupLocationActivity::class.java).findViewById(R.id.btn_set_here_reservation_departure), LatLng(35.658581, 139.745433))
        val option = next(ReservationOptionSettingActivity::class.java)
        assertTrue(texts(option).contains("港区芝公園4丁目"))
        // Ten o'clock tomorrow lies inside the one-hour-to-seven-day window that
        // ReservationDateTimeTest checks for the Haneda fares.
        setDate(option, tomorrowAt(10))
        // the harmless mistake: no terminal chosen yet
        option.findViewById<View>(R.id.btn_order_reservation_option).performClick()
        // The destination error appears because the fare goes to a terminal and none is chosen
        // yet; the negative button dismisses it and leaves the options screen open for the next
        // steps.
        shownDialog(option.getString(R.string.dlg_commentErrDest)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()

        option.findViewById<View>(R.id.layout_destination_reservation_option).performClick()
        val point = next(SelectFixedPointActivity::class.java)
        // The taxi-rank info button only starts an intent. startedIntent() reads that intent, so
        // the point screen remains the one being driven.
        point.findViewById<View>(R.id.btn_about_taxi_rank_fixed_point).performClick()
        val rank = startedIntent()!!.serializable<AboutReservationActivity.StartArgs>(AboutReservationActivity.StartArgs.KEY)
        assertEquals(Constants.AboutReservationType.HANEDA_RANK, rank.displayMode)
        point.findViewById<View>(R.id.layout_haneda_pick_1_fixed_point).performClick()
        // Tapping terminal 1 sets the point screen's result, and receiveResult hands that result
        // to the options screen as if the point screen had finished.
        shadowOf(option).receiveResult(point.intent, shadowOf(point).resultCode, shadowOf(point).resultIntent)
        assertTrue(texts(option).contains(option.getString(Constants.FixedPoint.HANEDA1.labelDestinationId)))

        // The order button was already tapped once above, so this second tap waits 3100 ms for its
        // click throttle to pass.
        later(option.findViewById(R.id.btn_order_reservation_option), 3100)
        val detail = next(OrderDetailActivity::class.java)
        // Backend.edit returns the block's value, and single() also fails the test unless exactly
        // one order was stored.
        val order = Backend.edit { orders.values.single() }
        // fixedFareCode and reserveCode are compared as the raw numbers the stub stored, while
        // fixedFareType goes through the enum's value.
        assertEquals(1, order.fixedFareCode)
        assertEquals(Constants.FixedFareType.FIX_TO_HANEDA.value, order.fixedFareType)
        assertEquals(2, order.reserveCode)
        assertEquals("港区芝公園4丁目", order.departureAddress)
        assertEquals(Constants.FixedPoint.HANEDA1.address, order.destinationAddress)
        // The detail screen learns the outcome only from the result code in its StartArgs.
        assertEquals(Constants.OrderResultCode.RESULT_FIXED_ACCEPTED,
            detail.intent.serializable<OrderDetailActivity.StartArgs>(OrderDetailActivity.StartArgs.KEY).resultCode)
    }

    @Test
    fun reservesFromANaritaTerminalToAnArea() {
        signedIn()
        val area = fixedArea(R.id.layout_narita_reservation, R.id.layout_reserve_select_fixed)
        // In this direction the terminal is the pickup, so the area is chosen first from a
        // destination list.
        area.findViewById<View>(R.id.layout_narita_to_fixed).performClick()
        val list = next(SelectFixedDestinationActivity::class.java).findViewById<ListView>(R.id.list_destination)
        // The list fills asynchronously, and the adapter may not exist yet, hence the null-safe
        // count; the Narita list holds 6 areas.
        waitUntil("the areas") { list.adapter?.count == 6 }
        // Position 5 is the last of the six rows; it leads to 台東区 on the options screen and to
        // 東京都台東区 in the stored order.
        list.performItemClick(list, 5, 5)
        val option = next(ReservationOptionSettingActivity::class.java)
        assertTrue(texts(option).contains("台東区"))
        setDate(option, tomorrowAt(10))
        // the harmless mistake: no terminal chosen yet
        option.findViewById<View>(R.id.btn_order_reservation_option).performClick()
        // With the terminal as the pickup, the missing choice is reported by the pickup error
        // instead of the destination error.
        shownDialog(option.getString(R.string.dlg_commentErrPick)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()

        option.findViewById<View>(R.id.layout_pickup_reservation_option).performClick()
        val point = next(SelectFixedPointActivity::class.java)
        // The combined 1-2 row does not choose a terminal: it starts an intent whose data string
        // is the TaxiStand text followed by "Narita1".
        point.findViewById<View>(R.id.layout_narita_pick_1_2_fixed_point).performClick()
        assertEquals(point.getString(R.string.TaxiStand) + "Narita1", startedIntent()!!.dataString)
        // Only the single-terminal row sets the result that the options screen receives.
        point.findViewById<View>(R.id.layout_narita_pick_1_fixed_point).performClick()
        shadowOf(option).receiveResult(point.intent, shadowOf(point).resultCode, shadowOf(point).resultIntent)

        later(option.findViewById(R.id.btn_order_reservation_option), 3100)
        next(OrderDetailActivity::class.java)
        val order = Backend.edit { orders.values.single() }
        assertEquals(Constants.FixedFareType.NARITA_TO_FIX.value, order.fixedFareType)
        assertEquals(Constants.FixedPoint.NARITA1.address, order.departureAddress)
        // The departure point must equal NARITA1's coordinates to within 1e-6 degrees.
        assertEquals(Constants.FixedPoint.NARITA1.point.lat, order.departurePoint!!.lat, 1e-6)
        assertEquals("東京都台東区", order.destinationAddress)
    }

    @Test
    fun callsNowFromHanedaAfterTheOpenOrderWarning() {
        val user = signedIn()
        // This submitted order for the same user, seeded before the screens open, makes the
        // call-now path show the double-order warning; its field values are used as they stand.
        Backend.edit { orders[1] = Order(1, user.id, "", "001001").apply { submitted = true; status = 2 } }
        val area = fixedArea(R.id.layout_haneda_reservation, R.id.layout_call_now_select_fixed)
        // The positive button goes on with the new call despite the open order, and the area
        // screen stays usable.
        shownDialog(area.getString(R.string.dlg_msgDoubleOderCheck)).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        area.findViewById<View>(R.id.layout_haneda_to_fixed).performClick()
        val list = next(SelectFixedDestinationActivity::class.java).findViewById<ListView>(R.id.list_destination)
        // The Haneda list has 9 areas, against 6 for Narita.
        waitUntil("the areas") { list.adapter?.count == 9 }
        list.performItemClick(list, 0, 0)
        // A call-now order goes to DetailOrderActivity instead of the options screen, so no order
        // reaches the backend, and only the start arguments are checked.
        val args = next(DetailOrderActivity::class.java).intent.serializable<DetailOrderActivity.StartArgs>(DetailOrderActivity.StartArgs.KEY)
        assertEquals(Constants.FixedFareCode.FIX, args.fixedFareCode)
        assertEquals(Constants.FixedFareType.HANEDA_TO_FIX, args.fixedFareType)
        assertEquals("東京都千代田区", args.destinationAddress)
    }

    @Test
    fun aFailedCardLookupOnTheOrderDetailLeavesPaymentInTheCar() {
        signedIn()
        fixedArea(R.id.layout_haneda_reservation, R.id.layout_call_now_select_fixed).findViewById<View>(R.id.layout_haneda_to_fixed).performClick()
        val list = next(SelectFixedDestinationActivity::class.java).findViewById<ListView>(R.id.list_destination)
        waitUntil("the areas") { list.adapter?.count == 9 }
        // the sign-in has meanwhile ended on the server: the order detail's card lookup fails
        Backend.edit { tokens.clear(); refresh.clear() }
        list.performItemClick(list, 0, 0)
        val detail = next(DetailOrderActivity::class.java)
        // The card lookup fails with the timeout message; dismissing it leaves the detail screen
        // with in-car settlement as the payment.
        shownDialog(detail.getString(R.string.common_dialog_message_timeout)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertTrue(texts(detail).contains(detail.getString(R.string.in_car_settlement)))
        detail.findViewById<View>(R.id.layout_payment_detail_order).performClick()
        // The payment row still opens the payment screen. The check polls the last started
        // intent's class name, since that screen is not taken with next().
        waitUntil("the payment screen") { startedIntent()?.component?.className == SelectPaymentMethodActivity::class.java.name }
    }

    @Test
    fun thePickupMustLieInsideTheFareArea() {
        signedIn()
        // The main screen is brought up first; the pickup screen is then started directly with
        // hand-built arguments, as the area screen would send them.
        launch()
        next(MainActivity::class.java)
        val args = ReservationPickupLocationActivity.StartArgs()
        args.transitionFrom = "SELECT_FIXED_AREA"
        args.reserveCode = Constants.ReserveCode.RESERVE
        args.fixedFareCode = Constants.FixedFareCode.FIX
        args.fixedFareType = Constants.FixedFareType.FIX_TO_NARITA
        // These arguments make the pickup screen run the fixed-fare area check for FIX_TO_NARITA.
        val pickup = start(ReservationPickupLocationActivity::class.java, Intent().putExtra(ReservationPickupLocationActivity.StartArgs.KEY, args))
        // outside every area the company serves
        setPickup(pickup.findViewById(R.id.btn_set_here_reservation_departure), LatLng(35.703119, 139.579765))
        // A point outside every served area gives the fixed-area pickup error; the negative button
        // leaves the map open so it can be dragged again.
        shownDialog(pickup.getString(R.string.dlg_msgErrTeigakuAreaPick)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // a Narita fare area
        HostStandIns.map!!.drag(LatLng(35.713768, 139.777254))
        // The set button was tapped before, so this tap waits the default 150 ms past its
        // throttle.
        later(pickup.findViewById(R.id.btn_set_here_reservation_departure))
        // The pickup screen stays usable after the options screen has started, which the next drag
        // relies on.
        assertTrue(texts(next(ReservationOptionSettingActivity::class.java)).contains("台東区上野7丁目"))
        // back on the map: served by the company but not a Narita fare area; the dialog offers the reservation tab
        HostStandIns.map!!.drag(LatLng(35.658034, 139.701636))
        later(pickup.findViewById(R.id.btn_set_here_reservation_departure))
        // The positive button on this dialog starts MainActivity with navigation_reservation as
        // its destination fragment, which the last assertion reads back.
        shownDialog(pickup.getString(R.string.dlg_msgLocalOut3)).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val main = next(MainActivity::class.java)
        assertEquals(R.id.navigation_reservation, main.intent.serializable<MainActivity.StartArgs>(MainActivity.StartArgs.KEY).destinationFragmentKey)
    }

    @Test
    fun callingNowNeedsAFixInsideTheCompanysArea() {
        signedIn()
        // The added place has the same coordinates as the second fix set below, so the stub
        // backend has an address at that spot.
        Backend.edit { places.add(Place("豊洲駅", "Toyosu Station", "東京都江東区豊洲4丁目", Pt(35.654939, 139.796495))) }
        reservationTab().findViewById<View>(R.id.layout_haneda_reservation).performClick()
        val type = next(SelectFixedTypeActivity::class.java)
        val callNow = type.findViewById<View>(R.id.layout_call_now_select_fixed)
        // at the resort, which no company serves
        HostStandIns.location = fix(35.632896, 139.880394)
        // The call-now tap reads the current location from HostStandIns.location.
        callNow.performClick()
        shownDialog(type.getString(R.string.dlg_msgOutofService)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // in a ward only the partner company serves
        HostStandIns.location = fix(35.654939, 139.796495)
        // callNow was tapped a moment ago, so later() waits out its throttle.
        later(callNow)
        // A fix inside the area served only by the partner company gives a different refusal from
        // the out-of-service one.
        shownDialog(type.getString(R.string.dlg_commentLocalOutMainCompany)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
    }

    /**
     * A Location with the "fused" provider and a 10 m accuracy, built from the given latitude and
     * longitude.
     */
    private fun fix(lat: Double, lng: Double) = Location("fused").apply { latitude = lat; longitude = lng; accuracy = 10f }

    /** From the reservation tab: the fare [row], then [type] (reserve or call now), to the area screen. */
    private fun fixedArea(row: Int, type: Int): SelectFixedAreaActivity {
        reservationTab().findViewById<View>(row).performClick()
        // For call-now with an open order, the warning dialog appears over the area screen that
        // this returns, so callers dismiss it first.
        next(SelectFixedTypeActivity::class.java).findViewById<View>(type).performClick()
        return next(SelectFixedAreaActivity::class.java)
    }
}
