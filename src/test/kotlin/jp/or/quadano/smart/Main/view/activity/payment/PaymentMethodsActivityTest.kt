/*
 * Tests the payment settings reached through Other tab, then Settings, then Payment.
 * paymentMethods signs the user in with an e-mail and stores the given cards in the stubbed
 * Backend. It then opens the screen and waits until every card is listed, keeping the user and the
 * settings screen in fields for the later checks. Sub-screens hand back their results through
 * back, which waits for them to finish and delivers the result by hand. The tests cover picking a
 * default card, deleting in edit mode, a card request that fails, and adding cards through the
 * form and the 3-D Secure page. Several steps wait out the app's 3-second button guard between
 * taps on the same screen.
 */
package jp.or.quadano.smart.Main.view.activity.payment

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import jp.or.quadano.smart.Main.AppTest
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.view.activity.MainActivity
import jp.or.quadano.smart.Main.view.activity.setting.SettingMenuActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.backend.Backend
import stubs.backend.Card
import stubs.backend.User
import stubs.host.HostStandIns
import java.time.YearMonth

class PaymentMethodsActivityTest : AppTest() {

    /**
     * Both are set by paymentMethods and read by the tests after it returns.
     */
    private lateinit var user: User
    private lateinit var settings: SettingMenuActivity

    /** The signed-in user with a verified e-mail and [cards] opens Settings → Payment ([meanwhile] happens just before). */
    private fun paymentMethods(vararg cards: Card, meanwhile: () -> Unit = {}): PaymentMethodsActivity {
        user = signedIn(email = "taro@example.com")
        // The cards are stored before launch, so the settings and payment screens load them from
        // the Backend.
        Backend.edit { user.cards += cards }
        launch()
        val main = next(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_other
        waitUntil("Other tab") { main.findViewById<View>(R.id.layout_setting_other) != null }
        main.findViewById<View>(R.id.layout_setting_other).performClick()
        settings = next(SettingMenuActivity::class.java)
        // The settings screen's payment label is filled only after its data has loaded; meanwhile
        // runs after that, so it can break later requests without breaking this one.
        waitUntil("settings") { text(settings, R.id.text_payment_val_setting).isNotEmpty() }
        meanwhile()
        settings.findViewById<View>(R.id.layout_payment_setting).performClick()
        // The screen is ready once it lists as many rows as cards were given; with no cards the
        // wait ends at once.
        return next(PaymentMethodsActivity::class.java).also { screen -> waitUntil("cards") { rows(screen).size == cards.size } }
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Only rows currently attached to the list are returned, which is every card in these short
     * lists.
     */
    private fun rows(a: Activity): List<View> = a.findViewById<RecyclerView>(R.id.credit_card_list).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Each card gets its own password built from its id and a fixed creation time; exp is the
     * expiry as two-digit year then month, so "2809" is shown below as 09/28.
     */
    private fun card(id: String, brand: String, last4: String, exp: String) = Card(id, "pw-$id", brand, last4, exp, "2024-04-01T00:00:00.000+09:00")

    /** [sub] finishes and its result reaches [caller]. */
    private fun back(caller: Activity, sub: Activity) {
        // A sub-screen sets its result before finishing, so the result is read only once it is
        // finishing.
        waitUntil("${sub.javaClass.simpleName} to finish") { sub.isFinishing }
        shadowOf(caller).receiveResult(sub.intent, shadowOf(sub).resultCode, shadowOf(sub).resultIntent)
    }

    /** The user fills the card form; the expiry through its month / year pickers. */
    private fun fill(add: AddCreditCardActivity, number: String, holder: String, exp: YearMonth) {
        add.findViewById<EditText>(R.id.et_credit_card_number).setText(number)
        add.findViewById<EditText>(R.id.et_credit_card_holder).setText(holder)
        add.findViewById<EditText>(R.id.et_credit_card_security_code).setText("123")
        add.findViewById<View>(R.id.et_credit_card_exp).performClick()
        val picker = ShadowAlertDialog.getLatestAlertDialog()
        picker.findViewById<NumberPicker>(R.id.month_picker).value = exp.monthValue
        // The year picker holds two-digit years, so a year Y is set as Y % 100.
        picker.findViewById<NumberPicker>(R.id.year_picker).value = exp.year % 100
        picker.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        // The picker's positive button writes the expiry into the form and closes the dialog.
        waitUntil("expiry") { !picker.isShowing }
    }

    /** The user waits out the 3-second double-tap guard of the app's buttons. */
    private fun wait3s() = (System.currentTimeMillis() + 3000).let { end -> waitUntil("3 s") { System.currentTimeMillis() >= end } }

    private fun pressAdd(add: AddCreditCardActivity) {
        wait3s()
        // Waiting first keeps this press from falling inside the guard of an earlier tap on the
        // same screen.
        add.findViewById<View>(R.id.btn_add_credit_card).performClick()
    }

    @Test
    fun cardsAreListedMadeDefaultAndDeleted() {
        // The second card's brand code "35" gets the second brand label, and "3012" is shown as
        // 12/30.
        val screen = paymentMethods(card("K1", "4", "1111", "2809"), card("K2", "35", "2222", "3012"))
        assertEquals(listOf("VISA ****1111 有効期限 09/28", "JCB ****2222 有効期限 12/30"),
            rows(screen).map { it.findViewById<TextView>(R.id.credit_card_preview).text.toString() })
        // Neither card is marked default, and the default preview shows in-car settlement.
        assertEquals(screen.getString(R.string.in_car_settlement), text(screen, R.id.text_default_preview))

        screen.findViewById<View>(R.id.default_row).performClick()
        val select = next(SelectDefaultPaymentActivity::class.java)
        waitUntil("cards to choose") { rows(select).size == 2 }
        // Picking the second card makes it the default, and the Backend then stores default
        // payment 2.
        rows(select)[1].findViewById<View>(R.id.credit_card_row).performClick()
        back(screen, select)
        waitUntil("the new default") { text(screen, R.id.text_default_preview) == "JCB ****2222" }
        assertEquals(2, Backend.edit { user.defaultPayment })

        // The left button closes the payment screen, and its result updates the payment label on
        // settings.
        screen.leftButton.performClick()
        back(settings, screen)
        assertEquals("JCB ****2222", text(settings, R.id.text_payment_val_setting))

        // edit mode: delete the first card; the screen opens again with the rest
        wait3s()
        settings.findViewById<View>(R.id.layout_payment_setting).performClick()
        val edit = next(PaymentMethodsActivity::class.java)
        waitUntil("cards") { rows(edit).size == 2 }
        edit.findViewById<View>(R.id.edit_credit_card_button).performClick()
        // In edit mode the row's button deletes that card; the screen then finishes and opens
        // itself again with the cards left.
        rows(edit)[0].findViewById<View>(R.id.credit_card_button).performClick()
        waitUntil("deleted") { edit.isFinishing }
        assertEquals(listOf("K2"), Backend.edit { user.cards.map { it.netPaymentId } })
        val again = next(PaymentMethodsActivity::class.java)
        waitUntil("one card") { rows(again).size == 1 }
    }

    @Test
    fun editBeforeTheCardsCouldBeLoadedDoesNothing() {
        // the sign-in has meanwhile ended on the server: the card request fails
        val screen = paymentMethods { Backend.edit { tokens.clear(); refresh.clear() } }
        waitUntil("the failed request") { texts(dialog()).contains(screen.getString(R.string.common_dialog_message_timeout)) }
        dialog().dismiss()
        screen.findViewById<View>(R.id.edit_credit_card_button).performClick()
        // Without loaded cards the edit button does nothing and keeps its edit label.
        assertEquals(screen.getString(R.string.btn_edit), text(screen, R.id.edit_credit_card_button))
    }

    @Test
    fun aCardIsAddedThroughThe3DSecurePage() {
        val screen = paymentMethods()
        screen.findViewById<View>(R.id.add_credit_card_row).performClick()
        val add = next(AddCreditCardActivity::class.java)
        // The form's e-mail field is filled with the signed-in user's address.
        assertEquals("taro@example.com", text(add, R.id.et_credit_card_email))
        // Two years ahead keeps the expiry valid and within the year picker's range.
        val exp = YearMonth.now().plusYears(2)
        fill(add, "4111111111111111", "TARO YAMADA", exp)
        add.findViewById<View>(R.id.btn_add_credit_card).performClick()

        val secure = next(SecureAuthWebViewActivity::class.java)
        // The 3-D Secure page finishes and its result goes to the add screen, which then adds the
        // card and shows the completion dialog.
        back(add, secure)
        waitUntil("added") { texts(dialog()).contains(add.getString(R.string.dlg_message_complete_add_credit_card)) }
        // The negative button closes the completion dialog and the add screen finishes with its
        // result.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        back(screen, add)
        val card = Backend.edit { user.cards.single() }
        // The Backend keeps the expiry as two-digit year then month, so a year ending in 27 with
        // month 5 is stored as "2705".
        assertEquals("%02d%02d".format(exp.year % 100, exp.monthValue), card.exp)
        assertEquals("VISA" to "1111", card.brandShort to card.last4)
        // The add screen's result carries the new card's netPaymentId under
        // "AddCreditCardActivity.Result".
        assertEquals(card.netPaymentId, (shadowOf(add).resultIntent.getSerializableExtra("AddCreditCardActivity.Result") as AddCreditCardActivity.ResultArgs).netPaymentId)
        waitUntil("the new card listed") { rows(screen).size == 1 }
    }

    @Test
    fun cardNumberHolderAndExpiryAreChecked() {
        val screen = paymentMethods()
        screen.findViewById<View>(R.id.add_credit_card_row).performClick()
        val add = next(AddCreditCardActivity::class.java)
        val button = add.findViewById<View>(R.id.btn_add_credit_card)
        val number = add.findViewById<EditText>(R.id.et_credit_card_number)

        // 14 to 16 digits
        fill(add, "4111111111111", "TARO YAMADA", YearMonth.now())
        // 13 digits keep the add button disabled; 14 enable it, and a 17th digit is cut off so the
        // field holds 16.
        assertFalse(button.isEnabled)
        number.setText("41111111111111")
        assertTrue(button.isEnabled)
        number.setText("41111111111111119")
        assertEquals("4111111111111111", number.text.toString())

        // the holder in half-width latin letters
        add.findViewById<EditText>(R.id.et_credit_card_holder).setText("山田太郎")
        button.performClick()
        // A holder not in half-width latin letters is refused with a dialog when the button is
        // pressed.
        assertTrue(texts(dialog()).contains(add.getString(R.string.invalid_message_credit_card_holder)))
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        add.findViewById<EditText>(R.id.et_credit_card_holder).setText("TARO YAMADA")

        // the gateway refuses a number that fails its check digit
        number.setText("4111111111111112")
        pressAdd(add)
        waitUntil("refused number") { texts(dialog()).contains(add.getString(R.string.dlg_message_api_error_add_credit_card)) }
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()

        // the expiry can be picked from this year to twenty years on; this month is still good; a JCB number
        add.findViewById<View>(R.id.et_credit_card_exp).performClick()
        val years = ShadowAlertDialog.getLatestAlertDialog().findViewById<NumberPicker>(R.id.year_picker)
        // The year picker runs from this year to twenty years on, both as two-digit years: year Y
        // gives Y % 100 to (Y + 20) % 100.
        assertEquals(YearMonth.now().year % 100 to (YearMonth.now().year + 20) % 100, years.minValue to years.maxValue)
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        // An expiry in the current month is still accepted; this number's brand is the one
        // expected as the second brand label, and it ends in 0000.
        fill(add, "3530111333300000", "TARO YAMADA", YearMonth.now())
        pressAdd(add)
        // The 3-D Secure page is awaited, closed and its result handed back, the same as in the
        // add test above.
        back(add, next(SecureAuthWebViewActivity::class.java))
        waitUntil("added") { texts(dialog()).contains(add.getString(R.string.dlg_message_complete_add_credit_card)) }
        val card = Backend.edit { user.cards.single() }
        assertEquals(listOf("JCB", "0000", "%02d%02d".format(YearMonth.now().year % 100, YearMonth.now().monthValue)),
            listOf(card.brandShort, card.last4, card.exp))
    }
}
