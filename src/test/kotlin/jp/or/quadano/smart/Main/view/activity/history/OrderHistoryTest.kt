package jp.or.quadano.smart.Main.view.activity.history

import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.firebase.messaging.RemoteMessage
import jp.or.quadano.smart.Main.AppTest
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.model.api.GetOrderHistoryResult
import jp.or.quadano.smart.Main.service.TaxiFirebaseMessagingService
import jp.or.quadano.smart.Main.view.activity.MainActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend
import stubs.backend.Card
import stubs.backend.Order
import stubs.backend.OrderCar
import stubs.backend.User
import java.time.ZonedDateTime

/**
 * A registered user who reached the tabs through the real start-up, and orders the backend keeps for them as
 * if ordered through the app: Tokyo Station → Ginza, served by car 1001 of the own company.
 */
abstract class OrderHistoryTest : AppTest() {
    lateinit var user: User
    lateinit var main: MainActivity
    private var pushed = 0

    /** Signs in (with a checked e-mail address), starts the app from its launcher and waits for the tabs. */
    fun tabs(): MainActivity {
        user = signedIn(email = "taro@example.jp")
        launch()
        main = next(MainActivity::class.java)
        return main
    }

    /** An order of [company] in [status] (its car in the same status), changed by [block]; its orderInfoNo. */
    fun order(status: Int, company: String = "001001", block: Order.() -> Unit = {}): Int = Backend.edit {
        val o = Order(++seq, user.id, prefs.getString("AppKey", "")!!, company)
        val (dep, dest) = places[0] to places[1]
        o.submitted = true; o.status = status; o.orderNo = company.takeLast(3) + "%08d".format(o.orderInfoNo)
        o.tel = user.phone!!; o.name = user.passengerName!!; o.carTypeCode = "00000000"
        o.departurePoint = dep.pt; o.departureName = dep.name; o.departureAddress = dep.address
        o.destinationPoint = dest.pt; o.destinationName = dest.name; o.destinationAddress = dest.address
        val car = cars.first { it.company == company && it.pt.dist(dep.pt) < 1000 }
        o.cars.add(OrderCar(1, car, status))
        if (status in listOf(3, 4, 7)) car.orderInfoNo = o.orderInfoNo
        o.block()
        orders[o.orderInfoNo] = o
        o.orderInfoNo
    }

    /** A card of the user's, and an order of [status] paid with it (settled when finished). */
    fun cardOrder(status: Int, block: Order.() -> Unit = {}): Int {
        val card = Backend.edit { Card("K" + digits(8), "pw", "4", "4242", "3012", "2026-01-01T00:00:00.000").also { user.cards.add(it) } }
        return order(status) { paymentMethod = 2; this.card = card; if (status == 5) { fee = 2300; settled = ZonedDateTime.now() }; block() }
    }

    /** The History tab's row of order [no] tapped: its detail, loaded. */
    fun detail(no: Int): OrderDetailActivity {
        tap(main.findViewById(R.id.navigation_history))
        lateinit var list: ListView
        waitUntil("the history row") {
            list = main.findViewById(R.id.list_order_history) ?: return@waitUntil false
            (0 until (list.adapter?.count ?: 0)).any { (list.adapter.getItem(it) as GetOrderHistoryResult.Order).orderInfoNo == no }
        }
        val pos = (0 until list.adapter.count).first { (list.adapter.getItem(it) as GetOrderHistoryResult.Order).orderInfoNo == no }
        list.performItemClick(list.adapter.getView(pos, null, list), pos, pos.toLong())
        return loaded(next(OrderDetailActivity::class.java))
    }

    fun loaded(detail: OrderDetailActivity): OrderDetailActivity = detail.also {
        waitUntil("the order detail") { it.findViewById<TextView>(R.id.text_order_time_order_detail).text.isNotEmpty() }
    }

    /** FCM hands the app the pushes the backend sent since the last call. */
    fun deliverPushes() {
        val service = Robolectric.setupService(TaxiFirebaseMessagingService::class.java)
        Backend.pushes().drop(pushed).forEach {
            pushed++
            service.onMessageReceived(RemoteMessage.Builder("app").addData("message", it.substringAfter(' ')).build())
        }
    }

    /** A tap as the user makes it on a view they see; a second tap on a view waits out the app's 3 s click throttle. */
    fun tap(view: View) {
        tapped[view]?.let { t -> waitUntil("the click throttle") { System.currentTimeMillis() - t > 3000 } }
        assertTrue("${view.javaClass.simpleName} ${view.id} is not shown", view.isShown && view.isEnabled)
        view.performClick()
        tapped[view] = System.currentTimeMillis()
        shadowOf(Looper.getMainLooper()).idle()
    }
    private val tapped = mutableMapOf<View, Long>()

    fun tap(screen: android.app.Activity, id: Int) = tap(screen.findViewById<View>(id))

    /** The row of [screen] that shows [label]. */
    fun row(screen: android.app.Activity, label: Int): View =
        find(screen.window.decorView) { it is TextView && it.text.toString() == screen.getString(label) }!!.parent as View

    private fun find(v: View, match: (View) -> Boolean): View? = if (match(v)) v else
        (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), match) } }

    /** The user presses a button of [dialog] ([which]: AlertDialog.BUTTON_…). */
    fun press(dialog: android.app.Dialog, which: Int) {
        (dialog as? AlertDialog)?.getButton(which)?.performClick() ?: (dialog as android.app.AlertDialog).getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun message(dialog: AlertDialog) = dialog.findViewById<TextView>(android.R.id.message)?.text.toString()

    /** The message of the dialog on the screen, which the user then closes. */
    fun shown(): String {
        return dialog().let { d -> (message(d).takeIf { it.isNotEmpty() && it != "null" } ?: texts(d)).also { d.dismiss() } }
    }
}
