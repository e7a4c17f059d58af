package jp.or.quadano.smart.Main.view.activity.setting

import jp.or.quadano.smart.Main.controller.common.Utils
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

fun SettingMenuActivity.emailSettingLauncher() {
    launch {
        coroutineScope {
            // Progress is dismissed only after getUser finishes, since await suspends until then.
            val userDeferred =async { getUser() }
            userDeferred.await()
            Utils.dismissProgress()
        }
    }
}
