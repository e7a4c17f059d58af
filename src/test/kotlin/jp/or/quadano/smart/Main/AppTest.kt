package jp.or.quadano.smart.Main

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import jp.or.quadano.smart.Main.view.activity.startup.SplashActivity
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import stubs.backend.Backend
import stubs.backend.Install
import stubs.backend.Token
import stubs.backend.User
import stubs.outside.OutsideServices
import java.net.URL
import java.time.Duration
import java.util.Locale

/**
 * Runs the app under Robolectric against the stand-ins of stubs/: the backend and the outside services on
 * the address of R.string.BASE_URL, the host parts that robolectric.properties names, every permission the
 * app asks for granted, the Japanese locale. The helpers act as the user does and wait for the background
 * calls.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: Application get() = RuntimeEnvironment.getApplication()
    val prefs: SharedPreferences get() = app.getSharedPreferences("quadano", Context.MODE_PRIVATE)

    @Before
    fun startStandIns() {
        Locale.setDefault(Locale.JAPAN)
        if (System.getenv("APP_LOG") != null) ShadowLog.stream = System.out
        StandIns.start(app)
        // a phone always has an Android ID; Robolectric's has none
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        val permissions = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions.orEmpty()
        shadowOf(app).grantPermissions(*permissions)
    }

    /**
     * Runs the main looper, its clock keeping pace with real time, until [condition] holds (the app's API
     * callbacks arrive from other threads; its delayed posts fall due as time passes).
     */
    fun waitUntil(what: String = "condition", seconds: Int = 20, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /** Starts [cls] with [intent] as the system would and brings it to the resumed state. */
    fun <A : Activity> start(cls: Class<A>, intent: Intent = Intent(app, cls)): A =
        Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get()

    /** Starts the app from its launcher, as the home screen does. */
    fun launch(): SplashActivity = start(SplashActivity::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))

    /** Waits for the app to start [cls] and starts it from the app's intent. */
    fun <A : Activity> next(cls: Class<A>): A {
        var intent: Intent? = null
        waitUntil("start of ${cls.simpleName}") {
            intent = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == cls.name } ?: intent
            intent != null
        }
        return start(cls, intent!!)
    }

    /** The intent of the activity the app started last, without starting it. */
    fun startedIntent(): Intent? = shadowOf(app).peekNextStartedActivity()

    /** The dialog on the screen (the app's dialogs are AppCompat AlertDialogs), waited for. */
    fun dialog(): AlertDialog {
        waitUntil("a dialog") { shownDialog() != null }
        return shownDialog()!!
    }

    /** The dialog the user sees (not the progress dialog), if any. */
    fun shownDialog(): AlertDialog? = ShadowDialog.getShownDialogs().lastOrNull {
        it is AlertDialog && it.isShowing && it.findViewById<View>(R.id.progressBar) == null } as AlertDialog?

    /** The texts a user sees in [dialog]: title, message, its own views and buttons. */
    fun texts(dialog: Dialog): String = texts(dialog.window!!.decorView)

    /** The visible texts of a view tree. */
    fun texts(view: View): String = when {
        view.visibility != View.VISIBLE -> ""
        view is TextView -> view.text.toString()
        view is ViewGroup -> (0 until view.childCount).map { texts(view.getChildAt(it)) }.filter { it.isNotEmpty() }.joinToString("\n")
        else -> ""
    }

    fun texts(activity: Activity): String = texts(activity.window.decorView)

    /**
     * A user who registered before: the backend knows the install, the user (phone checked, name, terms agreed)
     * and their tokens; the app holds its app key and tokens as after the registration screens.
     */
    fun signedIn(phone: String = "09012345678", name: String = "ヤマダ タロウ", email: String? = null): User {
        val appKey = "appkey-" + System.nanoTime()
        val user = Backend.edit {
            val user = User("U" + digits(8), alnum(12)).also {
                it.phone = phone; it.phoneOk = true; it.passengerName = name
                it.email = email; it.emailOk = email != null
                it.prefs["ServiceAgreedDate"] = termsUpdatedDate
            }
            users[user.id] = user
            installs[appKey] = Install(appKey)
            val token = hex(24).also { tokens[it] = Token(user.id, System.currentTimeMillis() + tokenMillis) }
            val refreshToken = hex(24).also { refresh[it] = user.id }
            prefs.edit().putString("AppKey", appKey).putString("UserToken", token)
                .putString("RefreshToken", refreshToken).putString("PHONE_NUMBER", phone).commit()
            user
        }
        return user
    }
}

/** The stand-ins of stubs/ for this JVM: one server on the port of R.string.BASE_URL, fresh for each test. */
object StandIns {
    private var mounted = false

    fun start(app: Application) {
        val port = URL(app.getString(R.string.BASE_URL)).port
        Backend.start(port, app.getString(R.string.client_id), app.getString(R.string.client_secret))
        if (!mounted) {
            OutsideServices.register(Backend.server!!, app.getString(R.string.yahooMap), app.getString(R.string.ApiKey))
            mounted = true
        }
        OutsideServices.route(port)
        Backend.reset()
    }
}
