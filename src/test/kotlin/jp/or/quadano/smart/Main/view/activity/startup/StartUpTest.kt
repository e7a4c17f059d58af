/*
 * Robolectric tests walk the app's start-up from the launcher. They cover the first registration
 * by phone, SMS code, user details and terms, as well as sign-in by e-mail and password reset
 * through a link. They also cover carrying over the old app's database, required updates, and the
 * recovery of app keys and tokens the server refuses. Screens are driven by small Activity
 * extensions that type into fields, tap with the app's three-second click throttle respected, and
 * hand a finished screen's result back to its starter. Other helpers wait for an activity start or
 * for a showing dialog with a given text. Results are passed back by hand from the innermost
 * screen outward, so a chain such as SMS, phone, start-using and splash has to be delivered in
 * that order.
 */
package jp.or.quadano.smart.Main.view.activity.startup

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.google.android.play.core.install.model.AppUpdateType
import jp.or.quadano.smart.Main.AppTest
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.controller.database.FavoriteDao
import jp.or.quadano.smart.Main.controller.database.SmatakuDBHelper
import jp.or.quadano.smart.Main.view.activity.MainActivity
import jp.or.quadano.smart.Main.view.activity.common.InputTextActivity
import jp.or.quadano.smart.Main.view.activity.common.SelectBirthMonthActivity
import jp.or.quadano.smart.Main.view.activity.common.SelectOfGenderActivity
import jp.or.quadano.smart.Main.view.activity.favorite.FavoriteActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.Backend
import stubs.backend.User
import stubs.host.HostStandIns
import java.util.Calendar

class StartUpTest : AppTest() {
    @Test
    fun launcherOnAFreshInstallReachesStartUsing() {
        val splash = launch()
        // The launcher theme is checked on the application info, not on the splash activity.
        assertEquals(R.style.Theme_Taxihaisha_quadano, app.applicationInfo.theme)
        assertNotNull(splash.findViewById(R.id.progress_splash))
        val using = next(StartUsingActivity::class.java)
        assertNull(shownDialog())
        assertTrue(texts(using).contains(using.getString(R.string.title_start_using)))
        // A fresh install gets an AppKey locally, and the backend ends up with exactly one
        // install.
        assertNotNull(prefs.getString("AppKey", null))
        assertEquals(1, Backend.edit { installs.size })
    }

    /** The first registration from the launcher, by phone and SMS code, to the order map. */
    @Test
    fun firstRegistrationByPhoneReachesTheMap() {
        val splash = launch()
        val using = next(StartUsingActivity::class.java)
        using.click(R.id.btnRegisterPhone)
        val phone = next(RegisterPhoneNumberActivity::class.java)
        // A ten-digit number is refused with the phone validation dialog.
        phone.type(R.id.etPhoneNumber, "0901234567")
        phone.click(R.id.btnSendAuthenticationCode)
        shown(R.string.common_dialog_message_registerphonenumbervalidationerror)
        phone.type(R.id.etPhoneNumber, "09087654321")
        phone.click(R.id.btnSendAuthenticationCode)

        val sms = next(SMSAuthenticationActivity::class.java)
        assertTrue(texts(sms).contains("09087654321"))
        val code = Backend.lastSmsCode("09087654321")!!
        // Each digit is shifted by one modulo 10: for example, 1234 becomes 2345 and 9 becomes 0,
        // so every box differs from the code that was sent.
        val wrong = code.map { '0' + (it - '0' + 1) % 10 }
        listOf(R.id.edit_one, R.id.edit_two, R.id.edit_three, R.id.edit_four).forEachIndexed { i, id -> sms.type(id, "${wrong[i]}") }
        shown(R.string.common_dialog_message_authphonenumberunmatchcode).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The backend's real SMS text is delivered; the app fills the boxes from it, and the check
        // passes without any typing.
        HostStandIns.receiveSms(Backend.lastSms("09087654321")!!)
        // Each receive waits for the inner screen to finish before passing its result outward: SMS
        // to phone, phone to start-using, start-using to splash.
        phone.receive(sms)
        using.receive(phone)
        splash.receive(using)

        val basic = next(InputBasicUserInfoActivity::class.java)
        basic.click(R.id.layout_kana_name_input_user_info)
        val name = next(InputTextActivity::class.java)
        // Hiragana is refused by the input screen itself with the kana message; the katakana retry
        // below is accepted.
        name.type(R.id.textBox, "やまだ はなこ")
        name.click(R.id.acceptButton)
        shown(R.string.invalid_message_name_kana)
        name.type(R.id.textBox, "ヤマダ ハナコ")
        name.click(R.id.acceptButton)
        basic.receive(name)
        basic.click(R.id.layout_gender_input_user_info)
        val gender = next(SelectOfGenderActivity::class.java)
        // Clicking the row at position 1 gives the gender value 2 asserted at the end.
        gender.findViewById<ListView>(R.id.unitListView).let { it.performItemClick(it.getChildAt(1), 1, 1) }
        basic.receive(gender)
        basic.click(R.id.layout_birth_month_input_user_info)
        val month = next(SelectBirthMonthActivity::class.java)
        // Accepting without a change keeps the default birth month; the assertion below shows it
        // is January of the year 43 years before the current one.
        month.click(R.id.acceptButton)
        basic.receive(month)
        // The order button stays disabled until the terms have been agreed.
        assertFalse(basic.findViewById<View>(R.id.btnToOrder).isEnabled)
        basic.click(R.id.layout_terms_input_user_info)
        val terms = next(TermsOfServiceActivity::class.java)
        // The agreement button is enabled only after the terms page has loaded, so tapping earlier
        // would do nothing.
        waitUntil("the terms page") { terms.findViewById<View>(R.id.agreementButton).isEnabled }
        terms.click(R.id.agreementButton)
        basic.receive(terms)
        assertTrue(texts(basic).contains(basic.getString(R.string.lbl_agree)))
        basic.click(R.id.btnToOrder)
        // The finished details screen reports to the splash, which then starts the main screen.
        splash.receive(basic)

        started(MainActivity::class.java)
        val user = Backend.edit { users.values.single() }
        assertEquals("09087654321", user.phone)
        assertTrue(user.phoneOk)
        // The name was typed with a half-width space but is stored with a full-width one.
        assertEquals("ヤマダ　ハナコ", user.passengerName)
        assertEquals(2, user.gender)
        assertEquals("${Calendar.getInstance()[Calendar.YEAR] - 43}01", user.birthMonth)
        assertEquals(Backend.edit { termsUpdatedDate }, user.prefs["ServiceAgreedDate"])
        // The flag DisplayAfterRegistered is left as "1" after a first registration.
        assertEquals("1", prefs.getString("DisplayAfterRegistered", null))
        assertTrue(prefs.getString("USER_DATA", "")!!.contains("ヤマダ　ハナコ"))
    }

    /** An SMS whose first line has no colon fills in nothing; the code typed by hand still finishes the check. */
    @Test
    fun anSmsWithoutAColonIsIgnoredAndTheTypedCodeStillCounts() {
        launch()
        next(StartUsingActivity::class.java).click(R.id.btnRegisterPhone)
        val phone = next(RegisterPhoneNumberActivity::class.java)
        phone.type(R.id.etPhoneNumber, "09087654321")
        phone.click(R.id.btnSendAuthenticationCode)
        val sms = next(SMSAuthenticationActivity::class.java)
        HostStandIns.receiveSms("認証コード 1234 を入力してください")
        // With no colon in its first line, the SMS leaves the first box empty.
        assertEquals("", sms.findViewById<EditText>(R.id.edit_one).text.toString())
        val code = Backend.lastSmsCode("09087654321")!!
        listOf(R.id.edit_one, R.id.edit_two, R.id.edit_three, R.id.edit_four).forEachIndexed { i, id -> sms.type(id, "${code[i]}") }
        waitUntil("the code checked") { sms.isFinishing }
    }

    /** A user signs in with e-mail and password and checks the phone. */
    @Test
    fun aUserSignsInByEmailAndChecksTheirPhone() {
        Backend.edit {
            // The user already agreed to the current terms, so sign-in goes straight to the phone
            // check and no terms screen appears.
            users["U1"] = User("U1", "Passw0rd!").also {
                it.email = "hanako@example.jp"; it.phone = "09011112222"; it.passengerName = "ヤマダ ハナコ"
                it.prefs["ServiceAgreedDate"] = termsUpdatedDate
            }
        }
        val splash = launch()
        val using = next(StartUsingActivity::class.java)
        using.type(R.id.etEmail, "hanako@example.jp")
        using.type(R.id.editPassword, "Passw0rd?")
        using.click(R.id.btnLogin)
        // A wrong password is refused with the login error dialog, and the user stays on the
        // start-using screen.
        shown(R.string.common_dialog_message_getusertokenlogin)
        using.type(R.id.editPassword, "Passw0rd!")
        using.click(R.id.btnLogin)
        // Although the backend already knows the phone number, signing in still goes through the
        // SMS check.
        val phone = next(RegisterPhoneNumberActivity::class.java)
        phone.type(R.id.etPhoneNumber, "09011112222")
        phone.click(R.id.btnSendAuthenticationCode)
        val sms = next(SMSAuthenticationActivity::class.java)
        HostStandIns.receiveSms(Backend.lastSms("09011112222")!!)
        phone.receive(sms)
        using.receive(phone)
        splash.receive(using)
        started(MainActivity::class.java)
        assertTrue(Backend.edit { users["U1"]!!.phoneOk })
        assertEquals("09011112222", prefs.getString("PHONE_NUMBER", null))
    }

    /** The reset link opens the password reset; a new password is mailed and the user is back at sign-in. */
    @Test
    fun theResetLinkMailsANewPassword() {
        Backend.edit { users["U1"] = User("U1", "Passw0rd!").also { it.email = "hanako@example.jp" } }
        // Starting the splash with this ACTION_VIEW link brings up start-using and then the
        // forgot-password screen above it.
        start(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("quadano://app/reset")))
        val using = next(StartUsingActivity::class.java)
        val forgot = next(ForgotPasswordActivity::class.java)
        // An address without a dot in its domain is refused as invalid.
        forgot.type(R.id.etEmail, "hanako@example")
        forgot.click(R.id.btnSendEmail)
        shown(R.string.common_dialog_message_invalid_email)
        forgot.type(R.id.etEmail, "hanako@example.jp")
        forgot.click(R.id.btnSendEmail)
        shown(app.getString(R.string.dlg_message_send_password_reset_mail, "hanako@example.jp"))
            .getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // The mail holds the password the backend now stores for the user, so the new password was
        // both set and mailed.
        assertTrue(Backend.lastMail()!!.contains(Backend.edit { users["U1"]!!.password }))
        forgot.onBackPressedDispatcher.onBackPressed()
        using.receive(forgot)
        // Backing out of the reset screen finishes only that screen; start-using stays open.
        assertFalse(using.isFinishing)
    }

    /** With no user yet, an access token that has run out is fetched anew and the reset mail still goes. */
    @Test
    fun theResetMailGetsANewAccessTokenWhenTheOldOneHasRunOut() {
        Backend.edit { users["U1"] = User("U1", "Passw0rd!").also { it.email = "hanako@example.jp" } }
        start(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("quadano://app/reset")))
        next(StartUsingActivity::class.java)
        val forgot = next(ForgotPasswordActivity::class.java)
        // All access tokens are dropped after the screen has opened, so the reset request has to
        // get a new one before the mail can go.
        Backend.edit { tokens.clear() }
        forgot.type(R.id.etEmail, "hanako@example.jp")
        forgot.click(R.id.btnSendEmail)
        shown(app.getString(R.string.dlg_message_send_password_reset_mail, "hanako@example.jp"))
    }

    /** A user of the old app keeps key, number, name, agreement, start page and favourite. */
    @Test
    fun aUserOfTheOldAppIsCarriedOver() {
        // The old app's two tables are created in the app's own database, and one user row and one
        // favourite row are inserted by position.
        SmatakuDBHelper(app).writableDatabase.run {
            execSQL("CREATE TABLE MTR_USER_INFO(appKey, tel, name, eMail, rule_ver, rule_agr, startUpPage, tpoint_use_flg, tpoint_lastdate, data_agr)")
            execSQL("INSERT INTO MTR_USER_INFO VALUES(?,?,?,?,?,?,?,?,?,?)",
                arrayOf("legacy-key", "09033334444", "スズキ イチロウ", "", "2019/4/1", "1", "2", "0", "", "1"))
            execSQL("CREATE TABLE TBL_FAVORITE_DETAIL(createDt, listNum, hAddr, hPosY, hPosX, daisu, tuke, mAddr, mPosY, mPosX, reserYMD, carType, driType)")
            execSQL("INSERT INTO TBL_FAVORITE_DETAIL VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)",
                arrayOf<Any>("20190401120000", 1, "東京都千代田区丸の内1丁目", 35.681236, 139.767125, 1, "", "", 0, 0, "自宅", "00030000", ""))
            // Closing the helper lets the app open the database on its own at launch.
            close()
        }
        val splash = launch()
        val using = next(StartUsingActivity::class.java)
        // The old app key is adopted as the AppKey before any further tap.
        assertEquals("legacy-key", prefs.getString("AppKey", null))
        using.click(R.id.btnHeaderRight)
        splash.receive(using)
        started(MainActivity::class.java)
        // After a carry-over, the favourites screen is started in addition to the main screen.
        started(FavoriteActivity::class.java)
        val user = Backend.edit { users.values.single() }
        assertEquals("09033334444", user.phone)
        assertEquals("スズキ イチロウ", user.passengerName)
        // The old start-up page value "2" becomes the InitialDisplayScreen preference.
        assertEquals("2", user.prefs["InitialDisplayScreen"])
        // The favourite keeps its name, while its old car type code is stored under the code the
        // backend expects.
        assertEquals("自宅" to "00000100", user.favourites.single().let { it.name to it.carTypeCode })
        // After the move the DAO finds no tables left.
        assertEquals(listOf<String>(), FavoriteDao(SmatakuDBHelper(app)).selectAllTables())
    }

    /** A registered user starts the app and reaches the map; the user is kept for the other screens. */
    @Test
    fun aRegisteredUserStartsIntoTheMap() {
        signedIn(name = "サトウ ジロウ")
        val splash = launch()
        started(MainActivity::class.java)
        // For a registered user the splash goes straight to the main screen and finishes.
        assertTrue(splash.isFinishing)
        assertTrue(prefs.getString("USER_DATA", "")!!.contains("サトウ ジロウ"))
        // The cached MASTER data includes the current terms update date.
        assertTrue(prefs.getString("MASTER", "")!!.contains(Backend.edit { termsUpdatedDate }))
    }

    /** Below the server's minimum version the update must be made; backing out of it asks again. */
    @Test
    fun aRequiredUpdateCannotBeSkipped() {
        Backend.edit { requiredMinAppVersion = "1.0.10" }
        // The Play update stub reports version code 2 as available for an immediate update.
        HostStandIns.appUpdates.setUpdateAvailable(2, AppUpdateType.IMMEDIATE)
        val splash = launch()
        val text = app.getString(R.string.dlg_msgVerUp, "1.0.10")
        // The message names the server's minimum version; its positive button opens Play's
        // immediate update flow.
        shown(text).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("Play's update screen") { HostStandIns.appUpdates.isImmediateFlowVisible }
        // This acts as the user backing out of Play's update screen: the splash gets its update
        // request code with RESULT_CANCELED.
        shadowOf(splash).callOnActivityResult(SplashActivity.REQUEST_UPDATE_CODE, Activity.RESULT_CANCELED, null)
        shown(text)
        // After the cancel only the update dialog comes back; no other screen is started.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /** Terms updated since the user agreed are shown again; Back does not skip them. */
    @Test
    fun termsUpdatedSinceTheAgreementMustBeAgreedAgain() {
        val user = signedIn()
        // Moving the terms date past the user's agreement forces the terms screen at launch.
        Backend.edit { termsUpdatedDate = "2026-01-01T00:00:00.000" }
        val splash = launch()
        val terms = next(TermsOfServiceActivity::class.java)
        terms.onBackPressedDispatcher.onBackPressed()
        // Back is swallowed on this screen, so the terms cannot be skipped.
        assertFalse(terms.isFinishing)
        waitUntil("the terms page") { terms.findViewById<View>(R.id.agreementButton).isEnabled }
        terms.click(R.id.agreementButton)
        splash.receive(terms)
        started(MainActivity::class.java)
        // The agreement date stored is the new terms date.
        assertEquals("2026-01-01T00:00:00.000", Backend.edit { user.prefs["ServiceAgreedDate"] })
    }

    /** An app key the server answers with 400 is replaced by a new one, and start-up goes on. */
    @Test
    fun anAppKeyTheServerRefusesIsReplaced() {
        signedIn()
        val old = prefs.getString("AppKey", null)
        // Clearing the backend's installs makes it refuse the stored key, and the app registers a
        // new one.
        Backend.edit { installs.clear() }
        launch()
        started(MainActivity::class.java)
        val key = prefs.getString("AppKey", null)!!
        assertNotEquals(old, key)
        // The new install is registered with the device's FCM token from HostStandIns.
        assertEquals(HostStandIns.fcmToken, Backend.edit { installs[key]!!.fcmToken })
    }

    /** Token recovery: an expired user token is refreshed once, the old refresh token purged, the request sent again. */
    @Test
    fun anExpiredUserTokenIsRefreshedAndTheRequestSentAgain() {
        val user = signedIn()
        val oldRefresh = prefs.getString("RefreshToken", null)
        // Expires the user's tokens so that the first request after launch fails and triggers the
        // refresh.
        Backend.expireTokens()
        launch()
        started(MainActivity::class.java)
        Backend.edit {
            // The old refresh token is purged from the backend, and the new one stored locally
            // maps to the same user.
            assertFalse(oldRefresh in refresh)
            assertEquals(user.id, refresh[prefs.getString("RefreshToken", null)])
            // Two tokens for the user, rather than more, show that the refresh ran only once.
            assertEquals(2, tokens.values.count { it.userId == user.id })
        }
    }

    /** Token recovery: a refresh the server refuses (400) deletes the tokens; the user is asked to start again. */
    @Test
    fun aRefusedRefreshDeletesTheTokens() {
        signedIn()
        // A stored FcmToken is set first so that its removal can be checked.
        prefs.edit().putString("FcmToken", "old-token").commit()
        // With no refresh tokens on the backend, the refresh is refused.
        Backend.edit { refresh.clear() }
        Backend.expireTokens()
        launch()
        next(StartUsingActivity::class.java)
        // All three keys are gone after the refused refresh.
        listOf("UserToken", "RefreshToken", "FcmToken").forEach { assertNull(it, prefs.getString(it, null)) }
    }

    /** [screen] has finished; its result reaches this activity, which started it for a result. */
    private fun Activity.receive(screen: Activity) {
        waitUntil("${screen.javaClass.simpleName} to finish") { screen.isFinishing }
        // Passing the screen's own intent lets Robolectric match it to this activity's start
        // request and deliver its result code and data.
        shadowOf(this).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    /**
     * Holds the time of the last tap on each view. JUnit makes a new test instance per test, so
     * each test starts with an empty map.
     */
    private val tapped = mutableMapOf<View, Long>()

    /** A tap as the user makes it; a second tap on the same view comes after the app's 3 s click throttle. */
    private fun Activity.click(id: Int) {
        val view = findViewById<View>(id)
        // A repeated tap waits until more than 3000 ms have passed since the last one: a tap at
        // time t holds the next until t + 3001 ms or later.
        tapped[view]?.let { t -> waitUntil("the click throttle") { System.currentTimeMillis() - t > 3000 } }
        // The time is recorded before the click, so the throttle is measured from the moment of
        // the tap.
        tapped[view] = System.currentTimeMillis()
        view.performClick()
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * nextStartedActivity removes each intent it returns, so every drained class name is kept
     * here. A later started call can then still find a screen drained by an earlier one, as
     * happens with the main and favourites screens.
     */
    private val startedNames = mutableSetOf<String?>()

    /** Waits for the app to start [cls] (without starting it). */
    private fun started(cls: Class<*>) = waitUntil("start of ${cls.simpleName}") {
        // The sequence stops at the first null; an intent without a component adds null, which is
        // why the set holds nullable names.
        generateSequence { shadowOf(app).nextStartedActivity }.forEach { startedNames += it.component?.className }
        cls.name in startedNames
    }

    /** Waits for the dialog that shows [text] and returns it. */
    private fun shown(text: String): AlertDialog {
        // Only the latest dialog is looked at, and only while it is showing, so a dismissed dialog
        // with the same text does not count.
        waitUntil("the dialog '$text'") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.let { texts(it).contains(text) } == true }
        // The dialog is returned so the caller can tap its buttons.
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun shown(id: Int) = shown(app.getString(id))
}
