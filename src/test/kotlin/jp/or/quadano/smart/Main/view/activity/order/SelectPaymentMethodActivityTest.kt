/*
 * Checks that the payment label on the order map is filled from the user's default card once the
 * map settles. The test then taps the label to reach SelectPaymentMethodActivity. Choosing in-car
 * there leads on to DetailOrderActivity, not back to the map. That screen shows in-car settlement
 * and the pickup address of the map's position.
 */
package jp.or.quadano.smart.Main.view.activity.order

import android.os.Looper
import android.view.View
import android.widget.Button
import jp.or.quadano.smart.Main.AppTest
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.view.fragment.TOKYO
import jp.or.quadano.smart.Main.view.fragment.orderTab
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend
import stubs.backend.Card
import stubs.host.HostStandIns
import java.time.Duration

class SelectPaymentMethodActivityTest : AppTest() {

    @Test
    fun thePaymentChosenOnTheMapGoesToTheDetailOrder() {
        val user = signedIn()
        // A default card with default payment 2 is what makes the map's label show that card.
        Backend.edit { users[user.id]!!.apply { defaultPayment = 2; cards.add(Card("K0001", "pw", "4", "4242", "3012", "2025-01-01T00:00:00.000+09:00").apply { isDefault = true }) } }
        val main = orderTab()
        val payment = main.findViewById<Button>(R.id.btn_payment_method)
        // Dragging the map only starts the label's update; the idle below lets the 0.8 s settle
        // delay pass.
        HostStandIns.map!!.drag(TOKYO, 19f)
        // the label follows the map once it has stood still for 0.8 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        // The label is shown and filled asynchronously after the settle, so both visibility and
        // text are awaited.
        waitUntil("the payment label") { payment.visibility == View.VISIBLE && payment.text == "VISA ****4242" }
        payment.performClick()
        val pay = next(SelectPaymentMethodActivity::class.java)
        waitUntil("the user's card") { texts(pay).contains("VISA ****4242") }
        pay.findViewById<View>(R.id.layout_select_in_car).performClick()
        // Launched from the map's label, the payment screen's in-car choice opens the order detail
        // instead of returning a result.
        val detail = next(DetailOrderActivity::class.java)
        assertTrue(texts(detail).contains(detail.getString(R.string.in_car_settlement)))
        // The detail's pickup is the address of the point the map was dragged to.
        assertTrue(texts(detail).contains("千代田区丸の内1丁目"))
    }
}
