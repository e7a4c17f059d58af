package jp.or.quadano.smart.Main.view.activity.setting

import androidx.lifecycle.lifecycleScope
import jp.or.quadano.smart.Main.controller.common.Utils
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

fun SettingMenuActivity.emailSettingLauncher() {
    lifecycleScope.launch {
        coroutineScope {
            // Progress is dismissed only after getUserInfo finishes, since await suspends until then.
            val userDeferred =async { getUserInfo() }
            userDeferred.await()
            Utils.dismissProgress()
        }
    }
}
