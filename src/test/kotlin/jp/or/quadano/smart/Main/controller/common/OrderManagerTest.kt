package jp.or.quadano.smart.Main.controller.common

import android.content.DialogInterface
import android.view.View
import com.google.android.gms.maps.model.LatLng
import jp.or.quadano.smart.Main.AppTest
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.view.activity.MainActivity
import jp.or.quadano.smart.Main.view.fragment.TOKYO
import jp.or.quadano.smart.Main.view.fragment.detailArgs
import jp.or.quadano.smart.Main.view.fragment.dialogWith
import jp.or.quadano.smart.Main.view.fragment.orderEnd
import jp.or.quadano.smart.Main.view.fragment.orderTab
import jp.or.quadano.smart.Main.view.fragment.tap
import jp.or.quadano.smart.Main.view.fragment.tapOnMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.backend.Backend

/** The order engine's outcomes, reached from "call here" on the order map (the accepted order: OrderFragmentTest). */
class OrderManagerTest : AppTest() {

    @Test
    fun noCarNearOffersThePartnerCompanyWhichThenTakesTheOrder() {
        signedIn()
        // With no cars of company 001001 left, the order ends in the no-car dialog, whose text
        // includes a fare button built from 420.
        Backend.edit { cars.removeAll { it.company == "001001" } }
        val main = orderTab()
        callTaxi(main)
        val noCar = dialogWith(main.getString(R.string.dlg_msgNoCar))
        assertTrue(texts(noCar).contains(main.getString(R.string.btn_quadano_fare, "420")))
        noCar.findViewById<View>(R.id.dialog_button_daiwa).performClick()
        val end = orderEnd()
        // Destructuring takes the first two orders in the backend's iteration order, read here as
        // the own order and then the partner one.
        val (own, partner) = Backend.edit { orders.values.toList() }
        assertEquals(6, own.status)
        // The partner order must carry company 001002 and exactly one car, numbered 2002; single
        // throws on none or more.
        assertEquals(listOf("001002", "2002"), listOf(partner.companyCode, partner.cars.single().car?.number))
        assertEquals(partner.orderInfoNo, end.detailArgs.orderInfoNo)
    }

    @Test
    fun thePartnerAlsoTakesAPickupThatOnlyTheOwnCompanyServes() {
        signedIn()
        Backend.edit { cars.removeAll { it.company == "001001" }; radius = 5_000.0 }
        val main = orderTab()
        // Tokyo Tower (Minato): not in the partner company's wards
        callTaxi(main, LatLng(35.658581, 139.745433))
        dialogWith(main.getString(R.string.dlg_msgNoCar)).findViewById<View>(R.id.dialog_button_daiwa).performClick()
        val end = orderEnd()
        // single requires exactly one order of company 001002, and the end screen must carry that
        // order's number and phone.
        val partner = Backend.edit { orders.values.single { it.companyCode == "001002" } }
        assertEquals(partner.orderInfoNo, end.detailArgs.orderInfoNo)
        assertEquals("03-2345-6789", end.detailArgs.companyTel)
    }

    @Test
    fun anOrderTheServerRefusesEndsInItsMessage() {
        signedIn()
        val main = orderTab()
        // This is switched after the tab opens, so only the order itself meets the refusal.
        Backend.setServerStatus(1)
        callTaxi(main)
        dialogWith(main.getString(R.string.dlg_msgAllDisable))
        // Orders may exist in the backend, but none may be marked submitted.
        assertFalse(Backend.edit { orders.values.any { it.submitted } })
    }

    private fun callTaxi(main: MainActivity, at: LatLng = TOKYO) {
        tapOnMap(main, at)
        tap(dialogWith(main.getString(R.string.dlg_titleSendTaxi)), DialogInterface.BUTTON_POSITIVE)
    }
}
