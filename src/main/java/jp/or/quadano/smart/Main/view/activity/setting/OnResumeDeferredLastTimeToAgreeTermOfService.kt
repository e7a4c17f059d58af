package jp.or.quadano.smart.Main.view.activity.setting

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

fun SettingMenuActivity.onResumeDeferredLastTimeToAgreeTermOfService(): Deferred<Unit> {
    // Starts eagerly; callers may launch others first, then await them together.
    return async {
        getLastTimeToAgreeTermOfService()
    }
}
