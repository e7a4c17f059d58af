/*
 * Robolectric tests drive the settings menu against the stub backend, and each test follows the
 * same path. It signs a user in, launches the app, opens Settings from the Other tab of the main
 * screen, then taps rows and fills in sub-screens. Each test checks both the menu labels and what
 * ended up in the backend or in shared preferences. A sub-screen started for a result never hands
 * that result back by itself here. So each sub-screen is awaited until it finishes, and its result
 * code and intent are passed by hand to the screen that started it, innermost screen first. A
 * second tap on the same guarded button first waits out a three-second pause.
 */
package jp.or.quadano.smart.Main.view.activity.setting

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import jp.or.quadano.smart.Main.AppTest
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.view.activity.MainActivity
import jp.or.quadano.smart.Main.view.activity.common.InputTextActivity
import jp.or.quadano.smart.Main.view.activity.startup.SMSAuthenticationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.backend.Backend
import stubs.backend.Order
import stubs.backend.User
import stubs.host.HostStandIns
import java.time.LocalDate
import java.time.ZoneId

class SettingMenuActivityTest : AppTest() {

    /**
     * Set by settings() and read by the tests inside Backend.edit blocks; being lateinit, reading
     * it before settings() has run throws.
     */
    private lateinit var user: User

    /** The signed-in user opens Settings from the Other tab and waits for the four fetches. */
    private fun settings(email: String? = null, name: String = "ヤマダ タロウ", before: () -> Unit = {}): SettingMenuActivity {
        // The backend user returned by signedIn is kept in the field, so the test body can edit it
        // or check it later.
        user = signedIn(name = name, email = email)
        launch()
        val main = next(MainActivity::class.java)
        // Runs after MainActivity is up but before the Other tab is chosen, so backend or
        // preference changes made here are already in place when the settings screen loads its
        // data.
        before()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_other
        // findViewById returns null until the Other tab's content is attached, so the click below
        // waits for the row to exist.
        waitUntil("Other tab") { main.findViewById<View>(R.id.layout_setting_other) != null }
        main.findViewById<View>(R.id.layout_setting_other).performClick()
        val screen = next(SettingMenuActivity::class.java)
        // An empty terms-of-service label means the data has not arrived yet; a non-empty one is
        // taken as the end of loading.
        waitUntil("settings") { text(screen, R.id.text_terms_of_service_val_setting).isNotEmpty() }
        return screen
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** The user waits out the buttons' 3-second double-tap guard. */
    private fun pause() = (System.currentTimeMillis() + 3000).let { end -> waitUntil("3 s") { System.currentTimeMillis() >= end } }

    /** Taps [row] of the settings and returns the screen it opens. */
    private fun <A : Activity> open(screen: SettingMenuActivity, row: Int, cls: Class<A>): A {
        screen.findViewById<View>(row).performClick()
        return next(cls)
    }

    /** The started [sub] screen finishes and its result reaches the settings. */
    private fun back(screen: SettingMenuActivity, sub: Activity) {
        // The sub-screen sets its result and then finishes, so isFinishing marks the moment the
        // result is final.
        waitUntil("${sub.javaClass.simpleName} to finish") { sub.isFinishing }
        // Passing the sub-screen's own intent lets Robolectric match it to the original start
        // request and call the settings screen's onActivityResult with that code and data.
        shadowOf(screen).receiveResult(sub.intent, shadowOf(sub).resultCode, shadowOf(sub).resultIntent)
    }

    @Test
    fun settingsShowTheUserAndKeepTheInitialScreen() {
        // a V point procedure done long ago: its day is shown with a request to check the link
        val screen = settings(email = "taro@example.com") {
            // Marks the V point procedure as done and stores its timestamp as a digit string; the
            // menu turns its month and day into the zero-padded 月/日 text of the check-request
            // label.
            prefs.edit().putBoolean("VPointProcessed", true).putString("VPointProcessedDateTIme", "20240105093000").commit()
        }
        assertEquals("09012345678", text(screen, R.id.text_tel_val_setting))
        assertEquals("ヤマダ タロウ", text(screen, R.id.text_user_info_val_setting))
        assertEquals(screen.getString(R.string.in_car_settlement), text(screen, R.id.text_payment_val_setting))
        // A verified address is shown as the address, a newline, and then the authorized label; an
        // unverified one gets the not-authorized label instead (see the e-mail test).
        assertEquals("taro@example.com\n" + screen.getString(R.string.lbl_email_authorized), text(screen, R.id.text_mail_val_setting))
        assertEquals(screen.getString(R.string.lbl_tPointCheck, "01月05日"), text(screen, R.id.text_v_point_val_setting))
        assertEquals(screen.getString(R.string.lbl_startUpPageApOdr01), text(screen, R.id.text_init_display_val_setting))
        assertEquals(screen.getString(R.string.lbl_agree), text(screen, R.id.text_terms_of_service_val_setting))

        screen.findViewById<View>(R.id.layout_init_display_setting).performClick()
        // Choosing the second item of the dialog (index 1) is stored in the backend as "2", and
        // the label switches to the history start page.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        // Saving goes through the backend, so the test waits for the stored value before reading
        // the label.
        waitUntil("the saved choice") { Backend.edit { user.prefs["InitialDisplayScreen"] } == "2" }
        assertEquals(screen.getString(R.string.lbl_startUpPageApHst01), text(screen, R.id.text_init_display_val_setting))

        // a verified e-mail can log out: the tokens go
        assertEquals(View.VISIBLE, screen.rightButton.visibility)
        screen.rightButton.performClick()
        // Confirms the logout; the completion dialog that follows is the sign that the tokens have
        // been removed.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("logged out") { texts(dialog()).contains(screen.getString(R.string.dlg_title_logout_complete)) }
        assertNull(prefs.getString("UserToken", null))
        // Both the user token and the app key leave the preferences, not only the token.
        assertNull(prefs.getString("AppKey", null))
    }

    @Test
    fun changingThePhoneNumberNeedsTheSmsCode() {
        val screen = settings()
        val update = open(screen, R.id.layout_tel_setting, UpdatePhoneNumberActivity::class.java)
        val number = update.findViewById<EditText>(R.id.etPhoneNumber)
        val send = update.findViewById<View>(R.id.btn_send_sms_update_phone_number)
        assertEquals("09012345678", number.text.toString())
        // Sending the number the user already has brings up the same-number warning instead of
        // going on to the SMS check.
        send.performClick()
        assertTrue(texts(dialog()).contains(update.getString(R.string.common_dialog_message_the_same_phone_number)))
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()

        number.setText("08098765432")
        // The send button was tapped just before, so the three-second guard must pass or the
        // second tap is ignored.
        pause()
        send.performClick()
        val sms = next(SMSAuthenticationActivity::class.java)
        val code = Backend.lastSmsCode("08098765432")!!
        // Each of the four boxes gets one digit of the code the backend sent, in order.
        listOf(R.id.edit_one, R.id.edit_two, R.id.edit_three, R.id.edit_four).forEachIndexed { i, id ->
            sms.findViewById<EditText>(id).setText(code[i].toString())
        }
        // There is no submit tap: filling the last box is expected to start the check, after which
        // the SMS screen finishes by itself.
        waitUntil("SMS check") { sms.isFinishing }
        // The SMS result goes first to the update screen, which then finishes and reports to the
        // settings; delivering them in the other order would leave the update screen waiting.
        shadowOf(update).receiveResult(sms.intent, shadowOf(sms).resultCode, shadowOf(sms).resultIntent)
        back(screen, update)
        assertEquals("08098765432", text(screen, R.id.text_tel_val_setting))
        assertTrue(Backend.edit { user.phone == "08098765432" && user.phoneOk })
        // The new number is kept both in the backend, marked as verified, and locally under
        // PHONE_NUMBER.
        assertEquals("08098765432", prefs.getString("PHONE_NUMBER", null))
    }

    @Test
    fun editingTheNameUpdatesTheUserAndTheMenu() {
        // The hiragana name fails the kana rule, and the six-digit birth month is shown as a year
        // followed by a two-digit month.
        val screen = settings(name = "やまだ") { Backend.edit { user.birthMonth = "199004" } }
        val edit = open(screen, R.id.layout_user_info_setting, UpdateUserInfoActivity::class.java)
        assertEquals("1990年04月", text(edit, R.id.text_birth_month_val_update_user))
        edit.findViewById<View>(R.id.btn_update).performClick()
        // Tapping update without any edit is refused, so the stored name itself is checked against
        // the kana rule.
        assertTrue(texts(dialog()).contains(edit.getString(R.string.invalid_message_name_kana)))
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()

        edit.findViewById<View>(R.id.layout_name_update_user).performClick()
        val input = next(InputTextActivity::class.java)
        // Full-width katakana with no space is accepted by the input screen.
        input.findViewById<EditText>(R.id.textBox).setText("スズキハナコ")
        input.findViewById<View>(R.id.acceptButton).performClick()
        shadowOf(edit).receiveResult(input.intent, shadowOf(input).resultCode, shadowOf(input).resultIntent)
        // The update button was tapped before, so the guard has to pass before it is tapped again.
        pause()
        edit.findViewById<View>(R.id.btn_update).performClick()
        back(screen, edit)
        assertEquals("スズキハナコ", Backend.edit { user.passengerName })
        assertEquals("スズキハナコ", text(screen, R.id.text_user_info_val_setting))
    }

    @Test
    fun deletingTheAccountIsRefusedWhileARideRunsAndThenClearsTheApp() {
        val screen = settings()
        val edit = open(screen, R.id.layout_user_info_setting, UpdateUserInfoActivity::class.java)
        val order = Backend.edit {
            // Puts a submitted order for this user straight into the backend under number 999, so
            // that deletion sees an order in progress.
            Order(999, user.id, "", "001001").also { it.submitted = true; orders[999] = it }
        }
        edit.findViewById<View>(R.id.text_delete_account).performClick()
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("refusal") { texts(dialog()).contains(edit.getString(R.string.common_dialog_message_un_deletable_account)) }
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()

        // Once the order's status is set to 5, the same deletion request goes through.
        Backend.edit { order.status = 5 }
        pause()
        edit.findViewById<View>(R.id.text_delete_account).performClick()
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("deleted") { texts(dialog()).contains(edit.getString(R.string.dlg_message_account_deleted)) }
        assertFalse(Backend.edit { users.containsKey(user.id) })
        assertNull(prefs.getString("UserToken", null))
        // Besides the backend user, the local token and the cached USER_DATA are cleared.
        assertNull(prefs.getString("USER_DATA", null))
    }

    @Test
    fun termsAgreedBeforeTheirUpdateAreAgreedToAgain() {
        // agreed a minute before the terms were updated
        val screen = settings { Backend.edit { user.prefs["ServiceAgreedDate"] = "2024-03-31T23:59:00.000" } }
        // The stub's terms date is one minute after the stored agreement, which is why the menu
        // asks for agreement again.
        assertEquals("2024-04-01T00:00:00.000", Backend.edit { termsUpdatedDate })
        assertEquals(screen.getString(R.string.hint_agreePlease), text(screen, R.id.text_terms_of_service_val_setting))
        val terms = open(screen, R.id.layout_terms_of_service_setting, UpdateTermsOfServiceActivity::class.java)
        val web = terms.findViewById<WebView>(R.id.web_view_term_of_service)
        // The WebView content is read through HostStandIns; the button is tapped only once the
        // terms text has loaded.
        waitUntil("terms page") { HostStandIns.page(web)?.contains("利用規約") == true }
        terms.findViewById<View>(R.id.btn_agree).performClick()
        back(screen, terms)
        // Agreeing stores the terms update date itself, not the time of the tap, as the new
        // agreement date.
        assertEquals(Backend.edit { termsUpdatedDate }, Backend.edit { user.prefs["ServiceAgreedDate"] })
        assertEquals(screen.getString(R.string.lbl_agree), text(screen, R.id.text_terms_of_service_val_setting))
    }

    @Test
    fun registeringAnEmailSendsTheCheckMail() {
        val screen = settings()
        // With no e-mail on record, the row offers to register one.
        assertEquals(screen.getString(R.string.lbl_can_register_email), text(screen, R.id.text_mail_val_setting))
        val mail = open(screen, R.id.layout_mail_setting, EmailSettingActivity::class.java)
        mail.findViewById<EditText>(R.id.et_email).setText("hanako@example.com")
        mail.findViewById<EditText>(R.id.et_password).setText("Passw0rd!")
        // The confirmation differs from the password by its last character, which brings up the
        // invalid-password dialog.
        mail.findViewById<EditText>(R.id.et_password_confirm).setText("Passw0rd?")
        mail.findViewById<View>(R.id.btn_update).performClick()
        assertTrue(texts(dialog()).contains(mail.getString(R.string.common_dialog_message_invalid_password)))
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()

        mail.findViewById<EditText>(R.id.et_password_confirm).setText("Passw0rd!")
        pause()
        mail.findViewById<View>(R.id.btn_update).performClick()
        val done = mail.getString(R.string.dlg_message_send_password_reset_mail, "hanako@example.com")
        waitUntil("mail sent") { texts(dialog()).contains(done) }
        // The stub mail starts with a To: header line, so the check mail is confirmed to go to the
        // new address.
        assertTrue(Backend.lastMail()!!.startsWith("To: hanako@example.com"))
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        back(screen, mail)
        // A freshly registered address stays marked as not authorized until it has been verified.
        assertEquals("hanako@example.com\n" + screen.getString(R.string.lbl_email_not_authorized), text(screen, R.id.text_mail_val_setting))
    }

    @Test
    fun joiningVPointShowsTheDayItWasDone() {
        val screen = settings()
        val vpoint = open(screen, R.id.layout_v_point_setting, VPointProcedureActivity::class.java)
        val web = vpoint.findViewById<WebView>(R.id.web_v_point_procedure)
        // The V point page is only taken as loaded once it contains the install's AppKey, so the
        // page is built per install.
        waitUntil("V point page") { HostStandIns.page(web)?.contains(prefs.getString("AppKey", null)!!) == true }
        HostStandIns.clickLink(web, "連携する")
        // The header's left button closes the procedure screen and returns its result to the
        // settings.
        vpoint.leftButton.performClick()
        back(screen, vpoint)
        // The expected label uses today's month and day in the Asia/Tokyo zone, formatted with 月
        // and 日.
        val today = LocalDate.now(ZoneId.of("Asia/Tokyo"))
        val day = "%02d月%02d日".format(today.monthValue, today.dayOfMonth)
        assertEquals(screen.getString(R.string.lbl_tPointComp, day), text(screen, R.id.text_v_point_val_setting))
        assertTrue(prefs.getBoolean("VPointProcessed", false))
    }
}
