/*
 * Adapts a continuation into a callback for a user preference result, so a suspended caller
 * resumes once getInitialDisplayScreenCallBack has handled it.
 */
package jp.or.quadano.smart.Main.view.activity.setting

import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.model.api.GetUserPreferenceResult
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Call at most once.
 */
fun SettingMenuActivity.getInitialDisplayScreenManager(
    continuation:CancellableContinuation<Unit>
):(ConnectionHelper.Companion.Result<GetUserPreferenceResult>) -> Unit =
    {result ->
        getInitialDisplayScreenCallBack(result)
        continuation.resume(Unit)
    }
