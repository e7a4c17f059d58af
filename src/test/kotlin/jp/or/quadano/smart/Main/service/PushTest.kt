/*
 * Feeds push messages to the messaging service and checks the results. While the app is open,
 * pushes show dialogs one after another. While it is closed, a message becomes a notification.
 * Each test also checks the screens a push opens. pushDialog waits on the dialog queue, and
 * started collects started intents.
 */
package jp.or.quadano.smart.Main.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.google.firebase.messaging.RemoteMessage
import jp.or.quadano.smart.Main.AppTest
import jp.or.quadano.smart.Main.MyApplication
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.ActivityList
import jp.or.quadano.smart.Main.view.activity.MainActivity
import jp.or.quadano.smart.Main.view.activity.history.MessagingActivity
import jp.or.quadano.smart.Main.view.activity.history.OrderDetailActivity
import jp.or.quadano.smart.Main.view.activity.startup.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

class PushTest : AppTest() {
    /** A new process: no screen of an earlier test is still resumed. */
    @Before
    fun noScreenResumed() {
        ActivityList.paused = ActivityList.resumed
    }

    /** The application keeps the resumed screen and has the badge receiver take the badge broadcast. */
    @Test
    fun theApplicationKeepsTheScreenAndTakesTheBadgeBroadcast() {
        val splash = launch()
        assertSame(splash, (app as MyApplication).currentActivity)
        // setPackage limits the broadcast to this app's receivers, and idling the main looper
        // delivers it before the log is read.
        app.sendBroadcast(Intent("android.intent.action.BADGE_COUNT_UPDATE").setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowLog.getLogsForTag("Badge").any { it.msg == "onReceive" })
    }

    /** Pushes in the open app show one dialog at a time; "questionnaire" opens the order's form. */
    @Test
    fun pushesInTheOpenAppShowOneDialogAtATime() {
        signedIn()
        launch()
        next(MainActivity::class.java)
        receive("fix[701]")
        receive("exitincar[701]")
        // Advancing the looper clock three seconds lets delayed posts for both pushes fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val fix = pushDialog()
        assertTrue(texts(fix).contains(app.getString(R.string.dlg_msgAllOk)))
        // Dismissing the first dialog lets the queue show the next one. The wait then checks for a
        // different dialog that is showing.
        fix.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitUntil("the next dialog") { PushDialogQueue.currentDialog.let { it != null && it !== fix && it.isShowing } }
        val exit = pushDialog()
        assertTrue(texts(exit).contains(app.getString(R.string.dlg_msgExitInCarPayment)))
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // The exit dialog's negative button opens the order detail for 701 with toQuestionnaire
        // set.
        val detail = started(OrderDetailActivity::class.java).getSerializableExtra(OrderDetailActivity.StartArgs.KEY) as OrderDetailActivity.StartArgs
        assertEquals(701 to true, detail.orderInfoNo to detail.toQuestionnaire)
        waitUntil("the queue to empty") { PushDialogQueue.currentDialog == null }
    }

    /** A message while the app is closed is notified with its text and unread count; the tap opens the chat. */
    @Test
    fun aMessageWhileTheAppIsClosedIsNotifiedAndOpensTheChat() {
        signedIn()
        // Of the bracketed fields, the test checks the fourth as the notification text, the last
        // as the unread count, and 702 as the chat's order.
        receive("msg[702][ドライバー][20260102030405][まもなく到着します][3]")
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("まもなく到着します", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(3, prefs.getInt("NumberUnread", 0))
        // Starting the splash screen with the notification's saved intent stands in for the user's
        // tap.
        start(SplashActivity::class.java, shadowOf(notification.contentIntent).savedIntent)
        started(MainActivity::class.java)
        val chat = started(MessagingActivity::class.java).getSerializableExtra(MessagingActivity.StartArgs.KEY) as MessagingActivity.StartArgs
        assertEquals(702, chat.orderInfoNo)
    }

    /**
     * setupService creates the service, and the push text goes under the data key message.
     */
    private fun receive(message: String) = Robolectric.setupService(TaxiFirebaseMessagingService::class.java)
        .onMessageReceived(RemoteMessage.Builder("app").addData("message", message).build())

    private fun pushDialog(): AlertDialog {
        waitUntil("a push dialog") { PushDialogQueue.currentDialog?.isShowing == true }
        return PushDialogQueue.currentDialog!!
    }

    /**
     * nextStartedActivity removes each intent it returns. Intents drained while waiting for one
     * screen are kept here for later calls, such as MessagingActivity after MainActivity.
     */
    private val startedIntents = mutableListOf<Intent>()

    /** Waits for the app to start [cls] and gives its intent (without starting it). */
    private fun started(cls: Class<*>): Intent {
        waitUntil("start of ${cls.simpleName}") {
            // Drains pending intents until nextStartedActivity gives null.
            generateSequence { shadowOf(app).nextStartedActivity }.forEach { startedIntents += it }
            startedIntents.any { it.component?.className == cls.name }
        }
        // Returns the earliest started intent for cls.
        return startedIntents.first { it.component?.className == cls.name }
    }
}
