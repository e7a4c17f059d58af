/*
 * Tests of the order detail screen, each starting from an order that OrderHistoryTest's order
 * seeds into the stub backend. The screen is opened either through the History tab with detail, or
 * directly with StartArgs as after ordering, in which case the ordering result is shown first as a
 * dialog. Ride progress reaches the screen only through advanceRide followed by deliverPushes.
 * Phone calls and web pages are checked through the intents the screen starts, not by following
 * them.
 */
package jp.or.quadano.smart.Main.view.activity.history

import android.content.Intent
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.view.activity.MainActivity
import jp.or.quadano.smart.Main.view.activity.favorite.AddFavoriteLocationActivity
import jp.or.quadano.smart.Main.view.activity.order.DetailOrderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import stubs.backend.Backend
import stubs.backend.OrderCar
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

class OrderDetailActivityTest : OrderHistoryTest() {
    /** The detail of an order just placed shows the ordering result, then follows the ride on pushes. */
    @Test
    fun detailShowsTheOrderingResultAndFollowsTheRide() {
        tabs()
        val eta = ZonedDateTime.now().plusMinutes(7)
        // Two cars: the first one dispatched with an arrival time, and a second one with no car
        // assigned.
        val no = order(7) { numberCars = 2; cars[0].status = 3; cars[0].eta = eta; cars.add(OrderCar(2, null, 6)) }
        // as OrderManager.finalizeOrder opens it
        val detail = loaded(start(OrderDetailActivity::class.java, Intent().putExtra(OrderDetailActivity.StartArgs.KEY,
            OrderDetailActivity.StartArgs().apply {
                transitionFrom = "ApOdr01"; orderInfoNo = no; companyTel = "03-1234-5678"
                orderCode = Constants.OrderCode.NEW; resultCode = Constants.OrderResultCode.RESULT_ORDER_HALF_ACCEPTED
            })))
        // RESULT_ORDER_HALF_ACCEPTED shows dlg_msgHalfOk as soon as the screen opens.
        assertEquals(detail.getString(R.string.dlg_msgHalfOk), shown())
        val shown = texts(detail)
        listOf("東京駅", "銀座四丁目交差点", "2台", "1001", eta.format(DateTimeFormatter.ofPattern("MM/dd HH:mm")),
            detail.getString(R.string.in_car_settlement)).forEach { assertTrue(it, shown.contains(it)) }
        // Formatting text_fee with an empty amount gives its fixed part, so the fare line must be
        // absent before the ride ends.
        assertFalse(shown.contains(detail.getString(R.string.text_fee, "")))

        Backend.advanceRide(no)
        Backend.advanceRide(no)
        deliverPushes()
        val fee = Backend.edit { orders[no]!!.fee!! }
        // The fare is formatted with thousands separators, so 1500 would be shown as "1,500".
        waitUntil("the fare") { texts(detail).contains(detail.getString(R.string.text_fee, "%,d".format(fee))) }
    }

    /** A taxi on its way is cancelled from the detail; cancelling it again is refused. */
    @Test
    fun cancelsATaxiOnItsWay() {
        tabs()
        val no = order(3)
        val detail = detail(no)
        tap(detail, R.id.layout_cancel_order_detail)
        // Cancelling asks for confirmation with dlg_msgToCancel3 before anything reaches the
        // backend.
        dialog().also { assertEquals(detail.getString(R.string.dlg_msgToCancel3), message(it)) }.let { press(it, AlertDialog.BUTTON_POSITIVE) }
        assertEquals(detail.getString(R.string.dlg_msgSuccessCancel2), shown())
        // The backend must record status 6 for the order after the cancel.
        assertEquals(6, Backend.edit { orders[no]!!.status })
        deliverPushes()
        // The charge arrives only with the pushes delivered above.
        waitUntil("the cancellation charge") { texts(detail).contains(detail.getString(R.string.text_fee, "420")) }
        tap(detail, R.id.layout_cancel_order_detail)
        // A second cancel attempt on the same order is answered with dlg_msgToCancel4.
        assertEquals(detail.getString(R.string.dlg_msgToCancel4), shown())
    }

    /** Contact the company or ask to change the order by phone; edit the memo. */
    @Test
    fun callsTheCompanyAndKeepsTheMemo() {
        tabs()
        val no = order(3)
        val detail = detail(no)
        tap(detail, R.id.rlayout_Contact_ApHst02)
        // The confirmation dialog quotes the company's number, and only the positive button starts
        // the call.
        dialog().also { assertTrue(texts(it).contains("03-1234-5678")) }.let { press(it, AlertDialog.BUTTON_POSITIVE) }
        assertEquals(Intent.ACTION_CALL, startedIntent()!!.action)
        assertEquals("tel:03-1234-5678", startedIntent()!!.dataString)
        tap(detail, R.id.rlayout_ChangeOdr_ApHst02)
        assertTrue(shown().contains(detail.getString(R.string.dlg_msgToChange)))

        // a memo longer than 60 characters is cut to 60
        val text = "東口の改札前で待っています。".repeat(5)
        tap(detail, R.id.rlayout_Memo_ApHst02)
        // The memo dialog is a framework AlertDialog, not the appcompat one; press accepts both
        // kinds.
        val memo = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        memo.findViewById<EditText>(R.id.et_common_input_dialog).setText(text)
        press(memo, AlertDialog.BUTTON_POSITIVE)
        waitUntil("the memo saved") { Backend.edit { orders[no]!!.memo } == text.take(60) }
        assertTrue(texts(detail).contains(text.take(60)))
    }

    /** A finished ride is kept as a favourite, or ordered again from the map with its details. */
    @Test
    fun keepsAFinishedRideAsAFavouriteOrOrdersItAgain() {
        tabs()
        // The pickup location set here must be carried over to the favourite and to the repeated
        // order.
        val no = order(5) { fee = 1500; numberCars = 1; pickupLocation = "丸の内北口" }
        val detail = detail(no)
        tap(detail, R.id.btn_AddFav_ApHst02)
        val fav = next(AddFavoriteLocationActivity::class.java)
        assertTrue(texts(fav).contains("東京都中央区銀座4丁目"))
        // The first save has no name yet and raises dlg_msgMustInputFavName.
        tap(fav.rightButton)
        assertEquals(fav.getString(R.string.dlg_msgMustInputFavName), shown())
        tap(fav, R.id.layout_name_add_favorite)
        val name = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        name.findViewById<EditText>(R.id.et_common_input_dialog).setText("会社から")
        press(name, AlertDialog.BUTTON_POSITIVE)
        tap(fav.rightButton)
        waitUntil("the favourite") { Backend.edit { user.favourites.isNotEmpty() } }
        val kept = Backend.edit { user.favourites.single() }
        assertEquals("会社から", kept.name)
        assertEquals("丸の内北口", kept.pickupLocation)
        // The favourite's destination is the seeded destination place, that is places[1] as used
        // by order.
        assertEquals(Backend.edit { places[1].address }, kept.destinationAddress)

        tap(detail, R.id.btn_Reorder_ApHst02)
        // Reordering closes the detail and goes through MainActivity on its way to
        // DetailOrderActivity.
        assertTrue(detail.isFinishing)
        next(MainActivity::class.java)
        val again = next(DetailOrderActivity::class.java)
        listOf("丸の内北口", "東京都中央区銀座4丁目").forEach { assertTrue(it, texts(again).contains(it)) }
    }

    /**
     * Rule: what the detail offers by order status. A reservation (its acceptance shown as the ordering result) is
     * cancelled in the app; one the server finds too close to cancel, a taxi already at the pickup and another
     * company's taxi go to the phone of the company that took the order.
     */
    @Test
    fun cancellingFollowsTheOrderStatus() {
        tabs()
        val at = ZonedDateTime.now().plusHours(3)
        // Both reservations have no car assigned; they differ only in how far ahead the pickup is,
        // three hours against 30 minutes.
        val reserved = order(8) { reserveCode = 2; reserveDate = at; cars[0].car = null }
        val soon = order(8) { reserveCode = 2; reserveDate = ZonedDateTime.now().plusMinutes(30); cars[0].car = null }
        val arrived = order(4)
        // The company code marks this order as another company's, whose phone number differs from
        // the own company's.
        val partner = order(3, "001002")

        // as OrderManager.finalizeOrder opens an accepted reservation
        val detail = loaded(start(OrderDetailActivity::class.java, Intent().putExtra(OrderDetailActivity.StartArgs.KEY,
            OrderDetailActivity.StartArgs().apply {
                transitionFrom = "ApOdr03"; orderInfoNo = reserved; companyTel = "03-1234-5678"
                orderCode = Constants.OrderCode.NEW; resultCode = Constants.OrderResultCode.RESULT_RESERVED_ACCEPTED
            })))
        // RESULT_RESERVED_ACCEPTED shows dlg_msgReserveOk first.
        assertEquals(detail.getString(R.string.dlg_msgReserveOk), shown())
        tap(detail, R.id.layout_cancel_order_detail)
        // A reservation far enough ahead is cancelled in the app after the dlg_msgToCancel2
        // confirmation.
        assertEquals(detail.getString(R.string.dlg_msgToCancel2), shown())

        val late = detail(soon)
        tap(late, R.id.layout_cancel_order_detail)
        // Here the app asks the server to cancel; the server's refusal arrives as a later dialog,
        // so the test waits for it.
        dialog().let { press(it, AlertDialog.BUTTON_POSITIVE) }
        waitUntil("the refusal") { shownDialog()?.let { texts(it) }?.contains(late.getString(R.string.dlg_commentCancelFailure)) == true }
        assertTrue(texts(shownDialog()!!).contains("03-1234-5678"))
        shownDialog()!!.dismiss()
        // The refused reservation keeps its status of 8 in the backend.
        assertEquals(8, Backend.edit { orders[soon]!!.status })

        // Each case must show dlg_msgToCancel with the phone number of the company that took that
        // order.
        for ((no, tel) in listOf(arrived to "03-1234-5678", partner to "03-2345-6789")) {
            val call = detail(no)
            tap(call, R.id.layout_cancel_order_detail)
            val text = shown()
            assertTrue(text, text.contains(call.getString(R.string.dlg_msgToCancel)) && text.contains(tel))
        }
    }
}
