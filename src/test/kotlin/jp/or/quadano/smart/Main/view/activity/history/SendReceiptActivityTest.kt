/*
 * Opens the receipt screen from a card-paid order that already holds a tip, and checks both what
 * the screen refuses and what the stubbed Backend captures as the sent mail. The screen first
 * fills in the user's address on its own; a send with an empty addressee gets the
 * invalid-addressee dialog. A send with one gets the sent dialog naming the address.
 */
package jp.or.quadano.smart.Main.view.activity.history

import android.widget.EditText
import jp.or.quadano.smart.Main.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.backend.Backend

class SendReceiptActivityTest : OrderHistoryTest() {
    /** The receipt of a card-paid ride, tip included, is mailed to the user; an empty addressee is refused. */
    @Test
    fun mailsTheReceiptWithTheTip() {
        tabs()
        val no = cardOrder(5) { tipAmount = 500 }
        val detail = detail(no)
        tap(detail, R.id.layout_receipt_order_detail)
        val receipt = next(SendReceiptActivity::class.java)
        waitUntil("the user's address") { receipt.findViewById<EditText>(R.id.et_email).text.toString() == "taro@example.jp" }
        tap(receipt, R.id.btn_send_receipt_include_tip)
        // The addressee field is still empty here, so the include-tip send is refused with a
        // dialog.
        assertEquals(receipt.getString(R.string.common_dialog_message_invalid_addressee), shown())
        receipt.findViewById<EditText>(R.id.et_addressee).setText("山田商事")
        tap(receipt, R.id.btn_send_receipt_include_tip)
        assertEquals(receipt.getString(R.string.dlg_message_receipt_sent, "taro@example.jp"), shown())
        val mail = Backend.lastMail()!!
        // The whole mail is passed as the assertion message, so a failure prints it; the checks
        // need the addressee with its honorific, the 500 tip line, and a total that includes the
        // tip.
        listOf("To: taro@example.jp", "山田商事 様", "チップ: 500円", "合計: 2800円").forEach { assertTrue(mail, mail.contains(it)) }
    }
}
