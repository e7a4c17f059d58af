package jp.or.quadano.smart.Main.view.activity.startup

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import jp.or.quadano.smart.Main.AppTest
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.view.activity.MainActivity
import jp.or.quadano.smart.Main.view.activity.common.InputTextActivity
import jp.or.quadano.smart.Main.view.activity.common.SelectBirthMonthActivity
import jp.or.quadano.smart.Main.view.activity.common.SelectOfGenderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend
import stubs.host.HostStandIns
import java.time.Duration
import java.util.Calendar

class StartUpTest : AppTest() {
    @Test
    fun launcherOnAFreshInstallReachesStartUsing() {
        val splash = launch()
        assertEquals(R.style.Theme_Taxihaisha_quadano, app.applicationInfo.theme)
        assertNotNull(splash.findViewById(R.id.progress_splash))
        val using = next(StartUsingActivity::class.java)
        assertTrue(texts(using).contains(using.getString(R.string.title_start_using)))
        assertNotNull(prefs.getString("AppKey", null))
        assertEquals(1, Backend.edit { installs.size })
    }

    /** Jobs 2-5 and 7-11: the first registration from the launcher, by phone and SMS code, to the order map. */
    @Test
    fun firstRegistrationByPhoneReachesTheMap() {
        val splash = launch()
        val using = next(StartUsingActivity::class.java)
        using.click(R.id.btnRegisterPhone)
        val phone = next(RegisterPhoneNumberActivity::class.java)
        phone.type(R.id.etPhoneNumber, "0901234567")
        phone.click(R.id.btnSendAuthenticationCode)
        assertMessage(R.string.common_dialog_message_registerphonenumbervalidationerror)
        phone.type(R.id.etPhoneNumber, "09087654321")
        phone.click(R.id.btnSendAuthenticationCode)

        val sms = next(SMSAuthenticationActivity::class.java)
        assertTrue(texts(sms).contains("09087654321"))
        val code = Backend.lastSmsCode("09087654321")!!
        val wrong = code.map { '0' + (it - '0' + 1) % 10 }
        listOf(R.id.edit_one, R.id.edit_two, R.id.edit_three, R.id.edit_four).forEachIndexed { i, id -> sms.type(id, "${wrong[i]}") }
        dialog().also { assertEquals(sms.getString(R.string.common_dialog_message_authphonenumberunmatchcode), message(it)) }
            .getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        HostStandIns.receiveSms(Backend.lastSms("09087654321")!!)
        phone.receive(sms)
        using.receive(phone)
        splash.receive(using)

        val basic = next(InputBasicUserInfoActivity::class.java)
        basic.click(R.id.layout_kana_name_input_user_info)
        val name = next(InputTextActivity::class.java)
        name.type(R.id.textBox, "やまだ はなこ")
        name.click(R.id.acceptButton)
        assertMessage(R.string.invalid_message_name_kana)
        name.type(R.id.textBox, "ヤマダ ハナコ")
        name.click(R.id.acceptButton)
        basic.receive(name)
        basic.click(R.id.layout_gender_input_user_info)
        val gender = next(SelectOfGenderActivity::class.java)
        gender.findViewById<ListView>(R.id.unitListView).let { it.performItemClick(it.getChildAt(1), 1, 1) }
        basic.receive(gender)
        basic.click(R.id.layout_birth_month_input_user_info)
        val month = next(SelectBirthMonthActivity::class.java)
        month.click(R.id.acceptButton)
        basic.receive(month)
        basic.click(R.id.layout_terms_input_user_info)
        val terms = next(TermsOfServiceActivity::class.java)
        waitUntil("the terms page") { terms.findViewById<View>(R.id.agreementButton).isEnabled }
        terms.click(R.id.agreementButton)
        basic.receive(terms)
        assertTrue(texts(basic).contains(basic.getString(R.string.lbl_agree)))
        basic.click(R.id.btnToOrder)
        splash.receive(basic)

        waitUntil("MainActivity") { startedIntent()?.component?.className == MainActivity::class.java.name }
        val user = Backend.edit { users.values.single() }
        assertEquals("09087654321", user.phone)
        assertTrue(user.phoneOk)
        assertEquals("ヤマダ　ハナコ", user.passengerName)
        assertEquals(2, user.gender)
        assertEquals("${Calendar.getInstance()[Calendar.YEAR] - 43}01", user.birthMonth)
        assertEquals(Backend.edit { termsUpdatedDate }, user.prefs["ServiceAgreedDate"])
        assertEquals("1", prefs.getString("DisplayAfterRegistered", null))
        assertTrue(prefs.getString("USER_DATA", "")!!.contains("ヤマダ　ハナコ"))
    }

    /** [screen] has finished; its result reaches this activity, which started it for a result. */
    private fun Activity.receive(screen: Activity) {
        waitUntil("${screen.javaClass.simpleName} to finish") { screen.isFinishing }
        shadowOf(this).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    /** A tap as the user makes it, after the app's click throttle has passed. */
    private fun Activity.click(id: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        findViewById<View>(id).performClick()
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun message(dialog: AlertDialog) = dialog.findViewById<android.widget.TextView>(android.R.id.message)?.text.toString()

    private fun assertMessage(id: Int) {
        val dialog = dialog()
        assertEquals(app.getString(id), message(dialog))
        dialog.dismiss()
    }
}
