/*
 * Walks the order-options screen from the map to a placed order and checks what the stubbed
 * Backend stores. The user starts with a default card as default payment; the test sets a building
 * name, a car type and two taxis. The two taxis make the app ask the user to change the taxi count
 * or the payment. The test then switches to in-car payment through SelectPaymentMethodActivity,
 * whose result it hands back to the detail by hand before placing the order.
 */
package jp.or.quadano.smart.Main.view.activity.order

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import jp.or.quadano.smart.Main.AppTest
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.view.fragment.TOKYO
import jp.or.quadano.smart.Main.view.fragment.dialogWith
import jp.or.quadano.smart.Main.view.fragment.orderEnd
import jp.or.quadano.smart.Main.view.fragment.orderTab
import jp.or.quadano.smart.Main.view.fragment.tap
import jp.or.quadano.smart.Main.view.fragment.tapOnMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend
import stubs.backend.Card

class DetailOrderActivityTest : AppTest() {

    @Test
    fun optionsGoWithTheOrder() {
        val user = signedIn()
        // Default payment 2 together with a card marked default makes the detail start out showing
        // that card, as the wait below expects.
        Backend.edit { users[user.id]!!.apply { defaultPayment = 2; cards.add(Card("K0001", "pw", "4", "4242", "3012", "2025-01-01T00:00:00.000+09:00").apply { isDefault = true }) } }
        val main = orderTab()
        tapOnMap(main, TOKYO, R.id.btn_option_order)
        val detail = next(DetailOrderActivity::class.java)
        // The detail loads the pickup address and the card label asynchronously, so both are
        // awaited together.
        waitUntil("the pickup and the card") { texts(detail).let { it.contains("千代田区丸の内1丁目") && it.contains("VISA ****4242") } }
        detail.findViewById<View>(R.id.rlayout_BuildingName_ApOdr03).performClick()
        val name = dialogWith(detail.getString(R.string.dlg_titleBuildingNameInput))
        name.findViewById<EditText>(R.id.et_common_input_dialog).setText("丸ビル1階")
        tap(name, DialogInterface.BUTTON_POSITIVE)
        detail.findViewById<View>(R.id.rlayout_CarType_ApOdr03).performClick()
        // clickOnItem(1) picks the second car type in the list; the order stored at the end must
        // carry that type's code.
        shadowOf(dialogWith(detail.getString(R.string.dlg_commentCarTypeList)) as AlertDialog).clickOnItem(1)
        // two taxis can't go on one card
        detail.findViewById<View>(R.id.rlayout_TaxiCnt_ApOdr03).performClick()
        // The second item sets two taxis, which clashes with the card payment chosen above and
        // brings up the change-count-or-payment dialog.
        shadowOf(dialogWith(detail.getString(R.string.dlg_commentTaxiCntList)) as AlertDialog).clickOnItem(1)
        // Dismissing that dialog keeps two taxis; the payment is changed next instead.
        dialogWith(detail.getString(R.string.dlg_msgChangeCarNumOrPayment)).dismiss()
        // so the user pays in the car
        detail.findViewById<View>(R.id.layout_payment_detail_order).performClick()
        waitUntil("the payment screen") { startedIntent()?.component?.className == SelectPaymentMethodActivity::class.java.name }
        // The launching intent is kept before next() takes over, since receiveResult needs the
        // intent the detail started with.
        val request = startedIntent()!!
        val pay = next(SelectPaymentMethodActivity::class.java)
        pay.findViewById<View>(R.id.layout_select_in_car).performClick()
        // Choosing in-car on the payment screen sets its result; handing it to the detail switches
        // the detail's payment label to in-car settlement.
        shadowOf(detail).receiveResult(request, shadowOf(pay).resultCode, shadowOf(pay).resultIntent)
        assertTrue(texts(detail).contains(detail.getString(R.string.in_car_settlement)))
        detail.findViewById<View>(R.id.btn_order_detail).performClick()
        orderEnd()
        val order = Backend.edit { orders.values.single() }
        // The stored order must carry the typed building name as pickup location, the chosen car
        // type, two cars and payment method 1, the one stored after the in-car choice here.
        assertEquals(listOf("丸ビル1階", "00000100", 2, 1), listOf(order.pickupLocation, order.carTypeCode, order.numberCars, order.paymentMethod))
        // Each of the two car slots must have a car assigned.
        assertEquals(2, order.cars.count { it.car != null })
    }
}
