package jp.or.quadano.smart.Main.common

import android.content.DialogInterface
import jp.or.quadano.smart.Main.AppTest
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.view.fragment.TOKYO
import jp.or.quadano.smart.Main.view.fragment.dialogWith
import jp.or.quadano.smart.Main.view.fragment.orderTab
import jp.or.quadano.smart.Main.view.fragment.tap
import jp.or.quadano.smart.Main.view.fragment.tapOnMap
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.backend.Backend

class OrderUtilTest : AppTest() {

    @Test
    fun preChecksStopAnOrderWithTheirMessage() {
        val user = signedIn()
        val main = orderTab()
        // the user has since withdrawn the terms: the detail order stops before its screen
        Backend.edit { users[user.id]!!.prefs["ServiceAgreedDate"] = "" }
        tapOnMap(main, TOKYO, R.id.btn_option_order)
        dialogWith(main.getString(R.string.dlg_msgRuleNoAgree)).dismiss()
        // agreed again but with no name: the simple order stops before it is sent
        Backend.edit { users[user.id]!!.apply { prefs["ServiceAgreedDate"] = termsUpdatedDate; passengerName = null } }
        tapOnMap(main, TOKYO)
        tap(dialogWith(main.getString(R.string.dlg_titleSendTaxi)), DialogInterface.BUTTON_POSITIVE)
        dialogWith(main.getString(R.string.dlg_msgNoUserInfo))
        assertTrue(Backend.edit { orders.isEmpty() })
        assertTrue(startedIntent() == null)
    }

    @Test
    fun noStoredAgreementAlsoStopsTheDetailOrderWithItsMessage() {
        val user = signedIn()
        val main = orderTab()
        // no agreement stored at all: the server answers G00010
        Backend.edit { users[user.id]!!.prefs.remove("ServiceAgreedDate") }
        tapOnMap(main, TOKYO, R.id.btn_option_order)
        dialogWith(main.getString(R.string.dlg_msgRuleNoAgree))
        assertTrue(startedIntent() == null)
    }
}
