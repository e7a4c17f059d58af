/*
 * Wraps a continuation as a callback: the user preference result goes to
 * getLastTimeToAgreeTermOfServiceCallBack first, then the caller resumes and sees the handler's
 * effects.
 */
package jp.or.quadano.smart.Main.view.activity.setting

import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.model.api.GetUserPreferenceResult
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Invoking it again throws on resume.
 */
fun SettingMenuActivity.getLastTimeToAgreeTermOfServiceManager(
    continuation:CancellableContinuation<Unit>
):(ConnectionHelper.Companion.Result<GetUserPreferenceResult>) -> Unit =
    {result ->
        getLastTimeToAgreeTermOfServiceCallBack(result)
        continuation.resume(Unit)
    }
