/*
 * Builds a one-shot callback that hands a credit card lookup result to getCreditCardCallBack, then
 * resumes the waiting coroutine.
 */
package jp.or.quadano.smart.Main.view.activity.setting

import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.model.api.GetCreditCardResult
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Resuming twice throws, so invoke it once.
 */
fun SettingMenuActivity.getCreditCardManager(
    continuation:CancellableContinuation<Unit>
):(ConnectionHelper.Companion.Result<GetCreditCardResult>) -> Unit =
    {result ->
        getCreditCardCallBack(result)
        continuation.resume(Unit)
    }
