/*
 * Turns the numbering API's callback into a coroutine result:
 * OrderManager.orderTermNumberingCallBack handles the result, and its Boolean resumes the waiting
 * caller.
 */
package jp.or.quadano.smart.Main.controller.common

import jp.or.quadano.smart.Main.model.api.OrderTermNumberingResult
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * 配車情報管理番号採番APIコールバック
 */
internal class OrderTermNumberingCallback(
        /**
         * CancellableContinuation
         */
        private val continuation: CancellableContinuation<Boolean>,
        private val manager: OrderManager
) : (ConnectionHelper.Companion.Result<OrderTermNumberingResult>) -> Unit
{
    override fun invoke(result: ConnectionHelper.Companion.Result<OrderTermNumberingResult>)
    {
        // The handler runs before resume, and a continuation resumes only once, so invoke must run
        // once per request.
        continuation.resume(manager.orderTermNumberingCallBack(result))
    }
}
