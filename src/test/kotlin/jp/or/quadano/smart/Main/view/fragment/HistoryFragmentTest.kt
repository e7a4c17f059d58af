/*
 * Robolectric tests check the History tab of the main screen, using the order, tap and dialog
 * helpers of OrderHistoryTest. One test reads the list text, opens an order's detail and checks
 * its start arguments. It then uses the delete mode to remove a finished order while one still
 * under way is refused. The other pages through 45 orders and checks that a push about a new order
 * reloads the list from its first page. Two local helpers wait for an exact row count and read the
 * order numbers back in list order.
 */
package jp.or.quadano.smart.Main.view.fragment

import android.widget.Button
import android.widget.ListView
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.controller.common.Utils.Companion.serializable
import jp.or.quadano.smart.Main.model.api.GetOrderHistoryResult
import jp.or.quadano.smart.Main.view.activity.MainActivity
import jp.or.quadano.smart.Main.view.activity.history.OrderDetailActivity
import jp.or.quadano.smart.Main.view.activity.history.OrderHistoryTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.backend.Backend

class HistoryFragmentTest : OrderHistoryTest() {
    /** The History tab lists the orders, opens one, and deletes a finished one but not one under way. */
    @Test
    fun historyListsOpensAndDeletesOrders() {
        val main = tabs()
        val done = order(5)
        // The order created later comes first in the list, so row 0 is this one.
        val riding = order(3)
        tap(main, R.id.navigation_history)
        val list = list(main, 2)
        assertTrue(texts(list).contains("乗車地：東京駅"))
        list.performItemClick(list.getChildAt(0), 0, 0)
        val args = startedIntent()!!.serializable<OrderDetailActivity.StartArgs>(OrderDetailActivity.StartArgs.KEY)
        assertEquals(riding, args.orderInfoNo)
        // The detail screen is told it was opened from the history screen, under that screen's
        // code.
        assertEquals("ApHst01", args.transitionFrom)

        val edit = main.findViewById<Button>(R.id.btn_delete_history)
        tap(edit)
        // In delete mode the edit button shows the finish label.
        assertEquals(main.getString(R.string.btn_finish), edit.text.toString())
        tap(list.getChildAt(0).findViewById(R.id.btn_delete_history_row))
        // The order still under way cannot be deleted, and the dialog says so.
        assertEquals(main.getString(R.string.dlg_msgCannotDel), shown())
        tap(list.getChildAt(1).findViewById(R.id.btn_delete_history_row))
        waitUntil("the row deleted") { list.adapter.count == 1 }
        assertEquals(listOf(riding), numbers(list))
        assertTrue(Backend.edit { orders[done]!!.deleted })
        assertFalse(Backend.edit { orders[riding]!!.deleted })
    }

    /**
     * Rule: history paging. 20 rows a page; scrolled to its end the list asks for the orders older than its last row,
     * until a page comes back empty; a push about an order reloads it from the first page, and paging goes on.
     */
    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        val main = tabs()
        // The orders are reversed because the list shows the newest first.
        val all = (1..45).map { order(5) }.reversed()
        tap(main, R.id.navigation_history)
        val list = list(main, 20)
        assertEquals(all.take(20), numbers(list))
        // Selecting the last row of a page is what makes the list ask for the next, older page.
        list.setSelection(19)
        waitUntil("the second page") { list.adapter.count == 40 }
        list.setSelection(39)
        // The third page holds only the 5 orders that are left.
        waitUntil("the third page") { list.adapter.count == 45 }
        assertEquals(all, numbers(list))
        list.setSelection(44)

        // A new order with status 2 and no car assigned; advancing its ride sends a push that
        // reloads the list.
        val fresh = order(2) { cars[0].car = null }
        Backend.advanceRide(fresh)
        deliverPushes()
        waitUntil("the reload") { numbers(list).firstOrNull() == fresh }
        assertEquals(20, list.adapter.count)
        list.setSelection(19)
        waitUntil("the next page again") { list.adapter.count == 40 }
        // After the reload, paging starts again from the top: the new order followed by the 39
        // newest of the old ones.
        assertEquals(listOf(fresh) + all.take(39), numbers(list))
    }

    private fun list(main: MainActivity, rows: Int): ListView {
        // The list view or its adapter may not exist yet, hence the safe calls; the count must
        // match exactly, not merely reach the number.
        waitUntil("$rows rows") { main.findViewById<ListView>(R.id.list_order_history)?.adapter?.count == rows }
        return main.findViewById(R.id.list_order_history)
    }

    private fun numbers(list: ListView) = (0 until list.adapter.count).map { (list.adapter.getItem(it) as GetOrderHistoryResult.Order).orderInfoNo }
}
