/*
 * Registers the app's two Android notification channels: a high-importance default channel and a
 * minimum-importance service channel. Both are shown publicly on the lock screen and show no
 * launcher badges. Callers pass a Context to createChannel. The companion IDs are the keys
 * notifications must use to target each channel.
 */
package jp.or.quadano.smart.Main.common

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color

class NotificationHelper {
    companion object {
        const val DEFAULT_CHANNEL_ID = "Default_Notification"

        const val SERVICE_CHANNEL_ID = "Service_Notification"
    }

    /**
     * Calling this again with the same IDs does not reset them, because Android keeps the user's
     * existing settings for a channel ID.
     */
    fun createChannel(context: Context) {
        val manager = context.getSystemService(NotificationManager::class.java)

        // デフォルトチャネル
        val defaultChannel = createDefaultChannel()

        manager.createNotificationChannel(defaultChannel)

        // サービス通知等
        val serviceChannel = createServiceNotificationChannel()

        manager.createNotificationChannel(serviceChannel)
    }

    private fun createDefaultChannel(): NotificationChannel {
        // High importance lets these notifications sound and pop up as heads-up notifications,
        // with vibration and a green light also enabled.
        val defaultChannel = NotificationChannel(
            DEFAULT_CHANNEL_ID,
            "Example Dispatch",
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            setLockscreenVisibility(Notification.VISIBILITY_PUBLIC)
            enableVibration(true)
            enableLights(true)
            lightColor = Color.GREEN
            setShowBadge(false)
        }

        return defaultChannel
    }

    private fun createServiceNotificationChannel(): NotificationChannel {
        // Minimum importance keeps this channel silent and out of the status bar, and vibration
        // and lights are switched off to match.
        val serviceChannel = NotificationChannel(
            SERVICE_CHANNEL_ID,
            "Example Dispatch",
            NotificationManager.IMPORTANCE_MIN
        ).apply {
            setLockscreenVisibility(Notification.VISIBILITY_PUBLIC)
            enableVibration(false)
            enableLights(false)
            setShowBadge(false)
        }

        return serviceChannel
    }
}
