/*
 * Tests the QR tab's taxi payment. qrTab gives the signed-in user cards and a default card. scan
 * keeps showing a code to the HostStandIns camera until an AlertDialog answer that passes a
 * predicate appears. Results are read from the Backend orders, the started OrderDetailActivity
 * intent and prefs. The preview text tells which card a scan would charge.
 */
package jp.or.quadano.smart.Main.view.fragment

import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import jp.or.quadano.smart.Main.AppTest
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.view.activity.MainActivity
import jp.or.quadano.smart.Main.view.activity.history.OrderDetailActivity
import jp.or.quadano.smart.Main.view.activity.order.SelectPaymentMethodActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.Backend
import stubs.backend.Card
import stubs.host.HostStandIns
import java.time.YearMonth
import java.time.format.DateTimeFormatter

class ScanQRCodeFragmentTest : AppTest() {

    /**
     * Card expiries are kept as two-digit year and month, so March 2027 gives "2703".
     */
    private fun yymm(month: YearMonth) = month.format(DateTimeFormatter.ofPattern("yyMM"))

    /** A user with a verified e-mail and these cards (the first is the default) opens the QR tab. */
    private fun qrTab(vararg cards: Card): MainActivity {
        val user = signedIn(email = "taro@example.com")
        Backend.edit {
            user.cards += cards
            // The first card is made default, so at least one card must be passed; an empty call
            // would throw on cards[0].
            cards[0].isDefault = true
            user.defaultPayment = 2
        }
        launch()
        val main = next(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_scan_qr_code
        return main
    }

    private fun card(id: String, last4: String, exp: YearMonth) = Card(id, "pw-$id", "4", last4, yymm(exp), "2024-04-01T00:00:00.000+09:00")

    /** The user holds [code] in front of the camera until the app answers with a dialog that [shows]. */
    private fun scan(code: String, shows: (AlertDialog) -> Boolean): AlertDialog {
        var answer: AlertDialog? = null
        waitUntil("the answer to $code") {
            // The code is shown anew on every poll, and only a showing AlertDialog that passes
            // shows ends the wait.
            HostStandIns.showQrCode(code)
            answer = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing && shows(it) }
            answer != null
        }
        return answer!!
    }

    /**
     * The confirmation dialog is told apart from the others by its R.id.checkbox.
     */
    private fun confirmation(d: AlertDialog) = d.findViewById<CheckBox>(R.id.checkbox) != null

    private fun preview(main: MainActivity) = main.findViewById<TextView>(R.id.text_payment_method_val_qr).text.toString()

    @Test
    fun scanningATaxiCodeChargesTheCardAndOpensTheOrder() {
        val main = qrTab(card("K100000000001", "1111", YearMonth.now().plusYears(3)))
        waitUntil("the card") { preview(main) == "VISA ****1111" }

        // a code with one digit too many is refused, and scanning goes on
        val invalid = scan("TM Online Payment:10011") { texts(it).contains(main.getString(R.string.dlg_msgInvalidQRCode)) }
        invalid.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // The refusal has to be gone before the next code is shown.
        waitUntil { !invalid.isShowing }

        val confirm = scan("TM Online Payment:1001", ::confirmation)
        // The checkbox is ticked before accepting; the isOmiQrConfirm preference is then expected
        // to be true.
        confirm.findViewById<CheckBox>(R.id.checkbox)!!.performClick()
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        waitUntil("order detail") { startedIntent()?.component?.className == OrderDetailActivity::class.java.name }
        val args = startedIntent()!!.getSerializableExtra("OrderDetailActivity.StartArgs") as OrderDetailActivity.StartArgs
        // The order is found by the orderInfoNo that the detail intent carries; the !! fails the
        // test if the backend has none.
        val order = Backend.edit { orders[args.orderInfoNo]!! }
        assertTrue(order.isCruisingPayment)
        assertEquals("1001", order.cars[0].car!!.number)
        assertEquals("K100000000001", order.card!!.netPaymentId)
        assertEquals(Constants.OrderResultCode.QR_PAYMENT_COMPLETE, args.resultCode)
        assertEquals(R.id.navigation_history, main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId)
        assertTrue(prefs.getBoolean("isOmiQrConfirm", false))
    }

    /**
     * A card counts as expired only once its expiry month has ended. With last month's card as
     * default and a second one running through this month, the default is refused while the second
     * still pays. In April, for example, a "03" card is expired and an "04" one is not.
     */
    @Test
    fun aCardIsExpiredFromTheMonthAfterItsExpiry() {
        val main = qrTab(card("K100000000001", "1111", YearMonth.now().minusMonths(1)),
            card("K100000000002", "2222", YearMonth.now()))
        val expired = dialog()
        assertTrue(texts(expired).contains(main.getString(R.string.dlg_titleSelectCreditCardExpired)))
        assertEquals("VISA ****1111", preview(main))
        expired.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()

        // the user picks the card that runs to the end of this month
        val select = next(SelectPaymentMethodActivity::class.java)
        val list = select.findViewById<RecyclerView>(R.id.credit_card_list)
        waitUntil("the cards") { list.childCount == 2 }
        // Row 1 is expected to be the 2222 card, as the preview afterwards confirms.
        list.getChildAt(1).findViewById<android.view.View>(R.id.credit_card_row).performClick()
        // The result set by SelectPaymentMethodActivity is handed back to main by hand, since
        // Robolectric does not deliver activity results on its own.
        shadowOf(main).receiveResult(select.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        waitUntil("the chosen card") { preview(main) == "VISA ****2222" }

        scan("TM Online Payment:1002", ::confirmation).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The charge must land on K100000000002, the chosen card, not on the default.
        waitUntil("the payment") { Backend.edit { orders.values.any { it.card?.netPaymentId == "K100000000002" } } }
    }
}
