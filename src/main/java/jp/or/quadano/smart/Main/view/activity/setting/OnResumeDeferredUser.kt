package jp.or.quadano.smart.Main.view.activity.setting

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

fun SettingMenuActivity.onResumeDeferredUser(): Deferred<Unit> {
    // Starts at once in the activity's scope; await to wait for getUserInfo.
    return lifecycleScope.async{
        getUserInfo()
    }
}
