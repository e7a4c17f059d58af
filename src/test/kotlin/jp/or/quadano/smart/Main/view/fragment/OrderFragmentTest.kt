package jp.or.quadano.smart.Main.view.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import com.google.android.gms.maps.model.LatLng
import jp.or.quadano.smart.Main.AppTest
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.view.activity.MainActivity
import jp.or.quadano.smart.Main.view.activity.history.OrderDetailActivity
import jp.or.quadano.smart.Main.view.activity.order.SearchPartnerCompanyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.backend.Backend
import stubs.backend.Notice
import stubs.host.HostStandIns

class OrderFragmentTest : AppTest() {

    /**
     * At zoom 18 the call button is expected to read btn_zoomUp, not btn_callHereNow; the search
     * test shows that the label switches at 19.
     */
    @Test
    fun mapStartsOnTheUserWithTheServerStatusKept() {
        signedIn()
        // Seeded before orderTab, which waits for ReserveServerStatus in prefs; the stored value
        // then reads back as the string "2".
        Backend.setServerStatus(2)
        Backend.edit { notices.add(Notice(1, "年末年始のお知らせ", "配車センターは通常どおり営業します。")) }
        val main = orderTab()
        assertEquals("2", prefs.getString("ReserveServerStatus", null))
        assertEquals(TOKYO, HostStandIns.map!!.camera.target)
        assertEquals(18f, HostStandIns.map!!.camera.zoom)
        assertEquals(main.getString(R.string.btn_zoomUp), main.findViewById<Button>(R.id.btn_call_order).text)
        dialogWith("年末年始のお知らせ")
    }

    @Test
    fun callHereOrdersATaxiAndOpensItsDetail() {
        val user = signedIn()
        val main = orderTab()
        tapOnMap(main, TOKYO)
        val confirm = dialogWith(main.getString(R.string.dlg_titleSendTaxi))
        assertTrue(texts(confirm).contains(main.getString(R.string.in_car_settlement)))
        tap(confirm, DialogInterface.BUTTON_POSITIVE)
        dialogWith(main.getString(R.string.dlg_titleSearching))
        val end = orderEnd()
        // single() also asserts that exactly one order exists; zero orders or two would throw.
        val order = Backend.edit { orders.values.single() }
        assertEquals(order.orderInfoNo to Constants.OrderResultCode.RESULT_ORDER_ACCEPTED, end.detailArgs.let { it.orderInfoNo to it.resultCode })
        // Car "1001" is not added in this test, so it comes from the cars that State seeds on
        // reset.
        assertEquals(listOf("1001"), order.cars.map { it.car?.number })
        assertEquals("千代田区丸の内1丁目", order.departureAddress)
        assertEquals(user.phone to user.passengerName, order.tel to order.name)
        // a second taxi while this one is on its way: the app asks first
        tapOnMap(main, TOKYO)
        // Dismissing the double-order question sends nothing, which the order count of one below
        // confirms.
        dialogWith(main.getString(R.string.dlg_msgDoubleOderCheck)).dismiss()
        assertEquals(1, Backend.edit { orders.size })
        // Starts the detail from the intent that orderEnd caught, since started activities are
        // only recorded, not run.
        val detail = start(OrderDetailActivity::class.java, end)
        waitUntil("the taxi on the detail") { texts(detail).let { it.contains("1001") && it.contains("千代田区丸の内1丁目") } }
    }

    @Test
    fun searchPinAndButtonsFindPlacesOnTheMap() {
        signedIn()
        val main = orderTab()
        val word = main.findViewById<EditText>(R.id.et_search_address_order)
        val search = main.findViewById<View>(R.id.btn_search_address_order)
        word.setText("ムーミン谷")
        search.performClick()
        dialogWith(main.getString(R.string.dlg_msgSearchAddrFailed)).dismiss()
        // The wait holds the test until more than 3000 ms have passed since the first click, the
        // guard that the wait's label names.
        val tapped = System.currentTimeMillis()
        waitUntil("the search button's 3-second guard") { System.currentTimeMillis() - tapped > 3000 }
        word.setText("東京タワー")
        search.performClick()
        waitUntil("the map on Tokyo Tower") { HostStandIns.map!!.camera.target == LatLng(35.658581, 139.745433) }
        // A long press on the centre pin leads to the address of the point under it, 港区芝公園4丁目
        // here.
        main.findViewById<View>(R.id.img_center_pin_order).performLongClick()
        waitUntil("the pin's address") { texts(main).contains("港区芝公園4丁目") }
        // back to where the user stands, then one step closer: close enough to call there
        main.findViewById<View>(R.id.btn_order_current).performClick()
        waitUntil("the map on the user") { HostStandIns.map!!.camera.target == TOKYO }
        // One step from the zoom left by the current-location button reaches 19, the top. Zoom-up
        // then disables and the call button turns to call here.
        main.findViewById<View>(R.id.btn_zoom_up_order).performClick()
        assertEquals(19f, HostStandIns.map!!.camera.zoom)
        assertFalse(main.findViewById<View>(R.id.btn_zoom_up_order).isEnabled)
        assertEquals(main.getString(R.string.btn_callHereNow), main.findViewById<Button>(R.id.btn_call_order).text)
    }

    /**
     * The device stands at SKYTREE, which is served only by company 001002; car 2003 of that
     * company is added next to it.
     */
    @Test
    fun serviceAreasDecideWhichCompanyServesThePickup() {
        signedIn()
        Backend.addCar("2003", 35.7105, 139.8100, "00000001", "001002")
        deviceAt(SKYTREE)
        // Uses launch and next rather than orderTab, because orderTab waits for
        // ReserveServerStatus, which this start never stores.
        launch()
        val main = next(MainActivity::class.java)
        // the user stands in the partner company's area only
        dialogWith(main.getString(R.string.dlg_commentNowAreaCompany, "ダイワ交通")).dismiss()
        assertFalse(prefs.contains("ReserveServerStatus"))
        // no company serves Yokohama
        tapOnMap(main, LatLng(35.465833, 139.622778), R.id.btn_option_order)
        dialogWith(main.getString(R.string.dlg_msgOutofService)).dismiss()
        // only the partner serves the Skytree: the user picks it and the order goes to it
        tapOnMap(main, SKYTREE)
        val companies = dialogWith(main.getString(R.string.dlg_titleSelectCompany))
        assertTrue(texts(companies).contains("ダイワ交通"))
        tap(companies, DialogInterface.BUTTON_POSITIVE)
        tap(dialogWith(main.getString(R.string.dlg_titleSendTaxi)), DialogInterface.BUTTON_POSITIVE)
        orderEnd()
        val order = Backend.edit { orders.values.single() }
        assertEquals("001002" to listOf("2003"), order.companyCode to order.cars.map { it.car?.number })
        // "another taxi company" (not in the list) is looked up among the partners
        tapOnMap(main, SKYTREE)
        // Unlike the first order test, the double-order question is accepted here, so ordering
        // goes on.
        tap(dialogWith(main.getString(R.string.dlg_msgDoubleOderCheck)), DialogInterface.BUTTON_POSITIVE)
        val again = dialogWith(main.getString(R.string.lst_otherTaxi))
        val list = findList(again)
        // The last row is the "another taxi company" one; its view is built from the adapter to
        // pass to performItemClick.
        list.performItemClick(list.adapter.getView(list.count - 1, null, list), list.count - 1, 0)
        tap(again, DialogInterface.BUTTON_POSITIVE)
        waitUntil("the partner search") { startedIntent()?.component?.className == SearchPartnerCompanyActivity::class.java.name }
        val args = startedIntent()!!.getSerializableExtra("SearchPartnerCompanyActivity.StartArgs") as SearchPartnerCompanyActivity.StartArgs
        assertEquals(SKYTREE.latitude to SKYTREE.longitude, args.departureLat to args.departureLng)
    }

    /**
     * Searches the dialog's views depth first for the first ListView in child order; the !! fails
     * the test when there is none.
     */
    private fun findList(dialog: Dialog): ListView {
        fun find(v: View): ListView? = v as? ListView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(dialog.window!!.decorView)!!
    }
}
