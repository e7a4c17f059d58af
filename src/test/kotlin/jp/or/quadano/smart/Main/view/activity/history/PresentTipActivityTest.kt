/*
 * Drives the tip flow from an order's detail screen into PresentTipActivity and back. Each test
 * builds the history with tabs(), creates card-paid orders with cardOrder, and opens the tip
 * screen through openTip. It then uses send to pick an amount, confirm it and wait for the screen
 * to finish. Checks are made on two sides: the stubbed Backend's stored tipAmount, and the dialog
 * the detail shows once the tip screen's result is passed to it by hand with receiveResult.
 */
package jp.or.quadano.smart.Main.view.activity.history

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import jp.or.quadano.smart.Main.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend
import java.time.ZonedDateTime

class PresentTipActivityTest : OrderHistoryTest() {
    /** After a ride paid by card the user gives the driver a tip; an amount not in hundreds is refused. */
    @Test
    fun givesATipAfterACardPaidRide() {
        tabs()
        val no = cardOrder(5)
        val detail = detail(no)
        val tip = openTip(detail)
        // The tip screen names the card that paid for the ride by its brand label.
        assertTrue(texts(tip).contains("VISA"))
        tip.findViewById<EditText>(R.id.et_input_free_amount).setText("250")
        tap(tip, R.id.btn_give_tip)
        // 250 is not a whole multiple of 100, so the screen shows the 100-yen caution instead of
        // sending; the test then abandons the free-amount field and picks 500 from the list.
        assertEquals(tip.getString(R.string.lbl_err_tip_amount_100yen), tip.findViewById<TextView>(R.id.lbl_caution_message).text.toString())
        send(tip, 500)
        // Backend.edit returns its block's value, so here it only reads the stored tip.
        assertEquals(500, Backend.edit { orders[no]!!.tipAmount })
        // The tip screen's result is handed to the detail by hand, which makes the detail show its
        // outcome dialog for shown() to read.
        shadowOf(detail).receiveResult(tip.intent, shadowOf(tip).resultCode, shadowOf(tip).resultIntent)
        assertEquals(detail.getString(R.string.dlg_msgPresentTipSuccess), shown())
    }

    /** Rule: a tip is offered once, within 24 hours of the card settlement; a tip already sent elsewhere is reported. */
    @Test
    fun aTipIsOfferedOnceWithinADay() {
        tabs()
        // Settled 25 hours ago, one hour past the 24-hour window, so this order's detail hides the
        // tip section; the order made next keeps cardOrder's own settlement time.
        val late = cardOrder(5) { settled = ZonedDateTime.now().minusHours(25) }
        val no = cardOrder(5)
        assertEquals(View.GONE, detail(late).findViewById<View>(R.id.layout_tip_root_order_detail).visibility)
        val detail = detail(no)
        val tip = openTip(detail)
        // Records a tip in the Backend after the tip screen opened, as if sent from elsewhere; the
        // send of 200 below must be reported as already sent and leave 1000 stored.
        Backend.edit { orders[no]!!.tipAmount = 1000 }
        send(tip, 200)
        shadowOf(detail).receiveResult(tip.intent, shadowOf(tip).resultCode, shadowOf(tip).resultIntent)
        assertEquals(detail.getString(R.string.dlg_msgPresentTipAlreadySent), shown())
        assertEquals(1000, Backend.edit { orders[no]!!.tipAmount })
        val again = detail(no)
        // The reopened detail shows the stored tip as a fee with grouping, here "1,000", and hides
        // the tip section so no second tip can be offered.
        assertTrue(texts(again).contains(again.getString(R.string.text_fee, "1,000")))
        assertEquals(View.GONE, again.findViewById<View>(R.id.layout_tip_root_order_detail).visibility)
    }

    private fun openTip(detail: OrderDetailActivity): PresentTipActivity {
        tap(detail, R.id.layout_tip_order_detail)
        return next(PresentTipActivity::class.java)
    }

    /** The user picks [amount] from the list, sends it and confirms; the screen closes. */
    private fun send(tip: PresentTipActivity, amount: Int) {
        val list = tip.findViewById<RecyclerView>(R.id.tip_amount_list)
        // The row is found by the amount formatted with grouping (500 gives "500", 1000 gives
        // "1,000"); only rows currently attached to the list are searched, and first throws if
        // none shows the amount.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("%,d".format(amount)) }
        tap(row.findViewById(R.id.tip_amount_row))
        tap(tip, R.id.btn_give_tip)
        // The confirm dialog must carry the give-tip message before its positive button is
        // pressed.
        dialog().also { assertEquals(tip.getString(R.string.dlg_MsgConfirmGiveTip), message(it)) }.let { press(it, AlertDialog.BUTTON_POSITIVE) }
        // The screen finishing marks the send as done and its result as set, which the callers
        // then pass to the detail.
        waitUntil("the tip sent") { tip.isFinishing }
    }
}
