package jp.or.quadano.smart.Main.view.activity.setting

import jp.or.quadano.smart.Main.controller.common.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

// Runs the four loads in parallel and hides the progress once all of them are done
internal suspend fun CoroutineScope.load(activity: SettingMenuActivity){
    val list = ArrayList<Deferred<*>>()

    list.add(async { activity.getUserInfo() })
    list.add(async { activity.getCreditCard() })
    list.add(async { activity.getInitialDisplayScreen() })
    list.add(async { activity.getLastTimeToAgreeTermOfService() })

    // Each load is awaited in list order, so progress hides only after all four finish; if a load
    // throws, the exception propagates from await and dismissProgress is not reached.
    list.forEach {
        it.await()
    }

    Utils.dismissProgress()
}
