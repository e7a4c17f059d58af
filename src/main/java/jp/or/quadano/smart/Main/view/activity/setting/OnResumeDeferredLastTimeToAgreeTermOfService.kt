/*
 * Launches getLastTimeToAgreeTermOfService immediately in lifecycleScope; it is cancelled with the
 * activity's lifecycle, and await rethrows failures.
 */
package jp.or.quadano.smart.Main.view.activity.setting

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

fun SettingMenuActivity.onResumeDeferredLastTimeToAgreeTermOfService(): Deferred<Unit> {
    return lifecycleScope.async {
        getLastTimeToAgreeTermOfService()
    }
}
