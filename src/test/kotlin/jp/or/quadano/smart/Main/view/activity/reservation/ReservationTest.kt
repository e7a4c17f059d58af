/*
 * Covers an ordinary reservation with no fixed fare, from the reservation tab, and the two
 * reservation information pages. optionsFor goes from the tab's reserve row to the pickup map and
 * on to the options screen. The tests then fill the location, destination and date rows, tap the
 * order button, and read back the order stored by the stub Backend and the arguments given to
 * OrderDetailActivity. Backend.edit changes server state in the middle of a flow (agreement date,
 * cards, server status) as well as reading the stored orders.
 */
package jp.or.quadano.smart.Main.view.activity.reservation

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.maps.model.LatLng
import jp.or.quadano.smart.Main.AppTest
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.controller.common.Utils.Companion.serializable
import jp.or.quadano.smart.Main.view.activity.favorite.FavoriteMapActivity
import jp.or.quadano.smart.Main.view.activity.history.OrderDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend
import stubs.backend.Card
import java.util.Calendar

/** A reservation from the reservation tab, and the reservation information pages. */
class ReservationTest : AppTest() {

    @Test
    fun reservesFromTheTabForTheChosenDateAndPickup() {
        val user = signedIn()
        val tab = reservationTab()
        // meanwhile the user declined the updated terms (declining stores an empty agreement date)
        Backend.edit { user.prefs["ServiceAgreedDate"] = "" }
        tab.findViewById<View>(R.id.layout_reserve).performClick()
        // With the empty agreement date, the reserve row shows the not-agreed dialog. Restoring
        // termsUpdatedDate lets the next tap through.
        shownDialog(tab.getString(R.string.dlg_msgRuleNoAgree)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        Backend.edit { user.prefs["ServiceAgreedDate"] = termsUpdatedDate }
        // optionsFor taps the reserve row through later(), which waits out the throttle left by
        // the tap above.
        val option = optionsFor(tab, LatLng(35.671665, 139.765144))
        assertTrue(texts(option).contains("中央区銀座4丁目"))
        // the harmless mistake: reserving before a date is set
        option.findViewById<View>(R.id.btn_order_reservation_option).performClick()
        shownDialog(option.getString(R.string.dlg_msgMustInputDate)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()

        option.findViewById<View>(R.id.layout_location_reservation_option).performClick()
        // The location row opens a platform input dialog, and the typed text becomes the order's
        // pickupLocation.
        inputDialog().apply { findViewById<EditText>(R.id.et_common_input_dialog)!!.setText("正面玄関") }
            .getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        option.findViewById<View>(R.id.layout_destination_reservation_option).performClick()
        val map = next(FavoriteMapActivity::class.java)
        setPickup(map.findViewById(R.id.btn_set_here_favorite_map), LatLng(35.658581, 139.745433))
        // The favourite map sets its result only after the set button's tap is handled, so the
        // test waits for the result before passing it on.
        waitUntil("the map answered") { shadowOf(map).resultIntent != null }
        shadowOf(option).receiveResult(map.intent, shadowOf(map).resultCode, shadowOf(map).resultIntent)
        val noon = tomorrowAt(12)
        setDate(option, noon)
        // The options screen shows the chosen time ending in 12:00, on the whole-hour step.
        assertTrue(option.findViewById<TextView>(R.id.text_reserve_date_val_reservation_option).text.endsWith("12:00"))
        // The order button was tapped above for the missing date, so the second tap waits 3100 ms
        // for its throttle.
        later(option.findViewById(R.id.btn_order_reservation_option), 3100)
        val detail = next(OrderDetailActivity::class.java)

        val order = Backend.edit { orders.values.single() }
        // Status, codes and payment method are compared as the raw numbers the stub stored.
        assertEquals(2, order.reserveCode)
        assertEquals(8, order.status)
        assertEquals(0, order.fixedFareCode)
        assertEquals(1, order.paymentMethod)
        assertEquals("中央区銀座4丁目", order.departureAddress)
        assertEquals("港区芝公園4丁目", order.destinationAddress)
        assertEquals(35.658581, order.destinationPoint!!.lat, 1e-6)
        assertEquals("正面玄関", order.pickupLocation)
        // Day, hour and minute of the stored reservation date must match noon tomorrow.
        assertEquals(noon.get(Calendar.DATE), order.reserveDate!!.dayOfMonth)
        assertEquals(12, order.reserveDate!!.hour)
        assertEquals(0, order.reserveDate!!.minute)
        val args = detail.intent.serializable<OrderDetailActivity.StartArgs>(OrderDetailActivity.StartArgs.KEY)
        // The detail screen is opened for the same order the backend holds.
        assertEquals(order.orderInfoNo, args.orderInfoNo)
        assertEquals(Constants.OrderResultCode.RESULT_RESERVED_ACCEPTED, args.resultCode)
    }

    @Test
    fun aCardErrorOffersToReserveAgainPayingInTheTaxi() {
        val user = signedIn()
        Backend.edit {
            // A default card together with defaultPayment set to 2 makes the options screen start
            // with card payment.
            user.cards.add(Card("K0001", "pw", "4", "4242", "2001", "2020-01-01T00:00:00.000").apply { isDefault = true })
            user.defaultPayment = 2
        }
        val option = optionsFor(reservationTab(), LatLng(35.671665, 139.765144))
        // The default card loads asynchronously, so the test waits for its last digits before
        // going on.
        waitUntil("the default card") { texts(option).contains("4242") }
        setDate(option, tomorrowAt(9, 30))
        option.findViewById<View>(R.id.btn_order_reservation_option).performClick()

        // The negative button of the card-expired dialog reserves again. The stored order then has
        // paymentMethod 1, the value the card-less reservation above stores.
        shownDialog(option.getString(R.string.dlg_msgCreditCardExpiredError)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        next(OrderDetailActivity::class.java)
        // Only the submitted order is checked, since other stored orders may be unsubmitted.
        val order = Backend.edit { orders.values.single { it.submitted } }
        assertEquals(1, order.paymentMethod)
        assertEquals(8, order.status)
    }

    @Test
    fun aRefusedReservationCanBeSentAgain() {
        signedIn()
        val option = optionsFor(reservationTab(), LatLng(35.671665, 139.765144))
        setDate(option, tomorrowAt(8))
        // the company stops taking reservations for a while
        Backend.setServerStatus(2)
        option.findViewById<View>(R.id.btn_order_reservation_option).performClick()
        // The server status 2 set above makes the order be refused with the reservation-disabled
        // message.
        shownDialog(option.getString(R.string.dlg_msgReserveDisable)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // The progress bar is hidden again after the refusal, which the test checks before
        // retrying.
        assertEquals(View.GONE, option.findViewById<View>(R.id.pBar_ApRes05).visibility)
        Backend.setServerStatus(0)
        // Once the status is back to 0, the same button sends the order again after its throttle
        // has passed.
        later(option.findViewById(R.id.btn_order_reservation_option), 3100)
        next(OrderDetailActivity::class.java)
        assertEquals(8, Backend.edit { orders.values.single { it.submitted }.status })
    }

    @Test
    fun aboutPagesShowTheCompanyPageThenTheirOwn() {
        signedIn()
        val main = reservationTab()
        main.findViewById<View>(R.id.layout_about_reserve).performClick()
        val about = next(AboutReservationActivity::class.java)
        assertTrue(texts(about).contains(about.getString(R.string.title_apRes06_Reserve)))
        val web = about.findViewById<WebView>(R.id.web_view)
        // The information page loads asynchronously, so the test waits until the WebView's URL
        // equals AboutReserveUrl.
        waitUntil("the page") { web.url == about.getString(R.string.AboutReserveUrl) }
        // back walks the page history to the company page, then closes the screen
        about.onBackPressedDispatcher.onBackPressed()
        // The first back press goes back in the page history to the company page instead of
        // closing the screen.
        waitUntil("the company page") { web.url?.contains("company-001001") == true }
        about.onBackPressedDispatcher.onBackPressed()
        // The second back press, with no page history left, finishes the activity.
        assertTrue(about.isFinishing)

        main.findViewById<View>(R.id.layout_about_fixed).performClick()
        val fixed = next(AboutReservationActivity::class.java)
        // The fixed-fare row opens the same activity with its own title and AboutFixUrl.
        assertTrue(texts(fixed).contains(fixed.getString(R.string.title_apRes06_Fix)))
        val fixedWeb = fixed.findViewById<WebView>(R.id.web_view)
        waitUntil("the page") { fixedWeb.url == fixed.getString(R.string.AboutFixUrl) }
    }

    /** From the tab, the user sets the pickup at [target] on the map and reaches the options screen. */
    private fun optionsFor(tab: Activity, target: LatLng): ReservationOptionSettingActivity {
        // later() is used in case the reserve row was just tapped, as it was in the agreement
        // check.
        later(tab.findViewById(R.id.layout_reserve))
        setPickup(next(ReservationPickupLocationActivity::class.java).findViewById(R.id.btn_set_here_reservation_departure), target)
        return next(ReservationOptionSettingActivity::class.java)
    }
}
