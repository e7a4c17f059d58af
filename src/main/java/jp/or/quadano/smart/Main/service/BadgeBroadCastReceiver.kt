/*
 * Receives broadcasts and only writes a debug log line under the tag Badge; the context and intent
 * are never used.
 */
package jp.or.quadano.smart.Main.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class BadgeBroadCastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent) {
        Log.d("Badge", "onReceive")
    }
}
