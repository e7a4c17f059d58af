/*
 * Makes a callback that feeds a user lookup result to getUserCallback and then resumes the
 * suspended caller.
 */
package jp.or.quadano.smart.Main.view.activity.setting

import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.model.api.GetUserResult
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Must be invoked only once.
 */
fun SettingMenuActivity.getUserManager(
    continuation:CancellableContinuation<Unit>
):(ConnectionHelper.Companion.Result<GetUserResult>) -> Unit =
    {result ->
        getUserCallback(result)
        continuation.resume(Unit)
    }
