/*
 * Tracks the resumed activity, keeps the launcher badge in step with the stored unread count, and
 * starts AppsFlyer attribution at launch. onCreate registers the instance as its own lifecycle
 * callback, so the resume, pause and stop hooks below fire for every activity in the process.
 * currentActivity is null between a pause and the next resume. A receiver for badge-count
 * broadcasts is registered once, in onCreate.
 */
package jp.or.quadano.smart.Main

import android.app.Activity
import android.app.Application
import android.content.IntentFilter
import android.os.Bundle

import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener

import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.service.BadgeBroadCastReceiver
import jp.or.quadano.smart.Main.service.PushDialogQueue

import me.leolin.shortcutbadger.ShortcutBadger

class MyApplication : Application(), Application.ActivityLifecycleCallbacks {

    /**
     * Readable from outside but written only by the resume and pause callbacks.
     */
    var currentActivity: Activity? = null
        private set
    private var badgeBroadCastReceiver: BadgeBroadCastReceiver? = null

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(this)
        registerBadgeBroadCastReceiver()

        // init takes the dev key from resources and no conversion listener; start sends the launch
        // event with the same key, and its listener only logs the outcome.
        AppsFlyerLib.getInstance().init(getString(R.string.AppsFlyerDevId), null, this)
        AppsFlyerLib.getInstance().setDebugLog(true)
        AppsFlyerLib.getInstance().start(this, getString(R.string.AppsFlyerDevId), object : AppsFlyerRequestListener {
            override fun onSuccess() {
                LogUtils.d("AppsFlyer Launch sent successfully")
            }

            override fun onError(errorCode: Int, errorDesc: String) {
                LogUtils.d("AppsFlyer Launch failed to be sent:\n" +
                        "Error code: " + errorCode + "\n"
                        + "Error description: " + errorDesc)
            }
        })
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        // The reference is cleared only when the pausing activity is the stored one, so a pause
        // from any other activity leaves it intact.
        if (currentActivity == activity) {
            currentActivity = null
        }
    }

    /**
     * Runs whenever any activity stops. A showing push dialog is dismissed; its dismiss listener
     * advances the queue.
     */
    override fun onActivityStopped(activity: Activity) {
        val dialog = PushDialogQueue.currentDialog
        if (dialog != null) {
            if (dialog.isShowing) {
                PushDialogQueue.currentDialog?.dismiss()
            }
        }

        // This runs on every activity stop, including moves between the app's own screens, not
        // only when the app leaves the foreground.
        val unreadCount = Utils.getUnreadPreferences(getSharedPreferences("quadano", MODE_PRIVATE))
        // The badge is cleared first, then set to the unread count stored in the "quadano"
        // preferences.
        ShortcutBadger.removeCount(applicationContext)
        ShortcutBadger.applyCount(applicationContext, unreadCount)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    private fun registerBadgeBroadCastReceiver() {
        badgeBroadCastReceiver = BadgeBroadCastReceiver()
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, so this action has to be
        // sent from inside the app to reach the receiver.
        val filter = IntentFilter("android.intent.action.BADGE_COUNT_UPDATE")
        badgeBroadCastReceiver?.let { registerReceiver(it, filter, RECEIVER_NOT_EXPORTED) }

    }
}
