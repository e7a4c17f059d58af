/*
 * Starts getCreditCard at once in the activity's lifecycle scope and returns a handle to await.
 */
package jp.or.quadano.smart.Main.view.activity.setting

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

fun SettingMenuActivity.onResumeDeferredCreditCard(): Deferred<Unit> {
    return lifecycleScope.async{
        getCreditCard()
    }
}
