/*
 * Sends a set message to the driver during a ride and reads the reply, which arrives as a push,
 * checking the unread counter and the read flag in the backend. Once the ride has advanced, a
 * second send is refused.
 */
package jp.or.quadano.smart.Main.view.activity.history

import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import jp.or.quadano.smart.Main.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.backend.Backend

class MessagingActivityTest : OrderHistoryTest() {
    /** The user sends the driver a set message and reads the reply; after the ride sending is refused. */
    @Test
    fun talksWithTheDriverDuringTheRide() {
        tabs()
        // The unread counter starts at 3, so reaching 0 below shows that reading the reply reset
        // it.
        prefs.edit().putInt("NumberUnread", 3).commit()
        val no = order(3)
        val detail = detail(no)
        tap(detail, R.id.layout_message_order_detail)
        val chat = next(MessagingActivity::class.java)
        send(chat, "乗車位置で待っています")
        waitUntil("the message sent") { Backend.edit { orders[no]!!.messages.any { it.text == "乗車位置で待っています" && it.toCar == "1001" } } }

        Backend.driverSays(no, "まもなく到着します")
        // The reply reaches the app only as a push, so the screen updates after this call.
        deliverPushes()
        waitUntil("the reply") { texts(chat).contains("まもなく到着します") }
        waitUntil("the unread count") { prefs.getInt("NumberUnread", -1) == 0 }
        assertTrue(Backend.edit { orders[no]!!.messages.single { it.from == 2 }.read })

        Backend.advanceRide(no)
        Backend.advanceRide(no)
        send(chat, "ありがとうございます")
        assertEquals(chat.getString(R.string.dlg_msgMessageSendDisableDate), shown())
        // The count stays at one, so the refused second message never reached the backend.
        assertEquals(1, Backend.edit { orders[no]!!.messages.count { it.from == 1 } })
    }

    /** The user taps the set message [text] and confirms sending it. */
    private fun send(chat: MessagingActivity, text: String) {
        val list = chat.findViewById<ListView>(R.id.list_template)
        waitUntil("the set messages") { list.isShown && (list.adapter?.count ?: 0) > 0 }
        // first fails if text is not among the set messages.
        val pos = (0 until list.adapter.count).first { list.adapter.getItem(it) == text }
        // A row view is built with getView so performItemClick gets the arguments a real tap
        // passes.
        list.performItemClick(list.adapter.getView(pos, null, list), pos, pos.toLong())
        dialog().also { assertTrue(texts(it).contains(text)) }.let { press(it, AlertDialog.BUTTON_POSITIVE) }
    }
}
