package jp.or.quadano.smart.Main.view.activity.setting

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

fun SettingMenuActivity.onResumeDeferredInitialDisplayScreen(): Deferred<Unit> {
    // Starts at once in the activity's scope; await waits for completion.
    return async{
        getInitialDisplayScreen()
    }
}
