/*
 * Runs getInitialDisplayScreen concurrently in lifecycleScope; failures surface when the returned
 * Deferred is awaited.
 */
package jp.or.quadano.smart.Main.view.activity.setting

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

fun SettingMenuActivity.onResumeDeferredInitialDisplayScreen(): Deferred<Unit> {
    return lifecycleScope.async{
        getInitialDisplayScreen()
    }
}
