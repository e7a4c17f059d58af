/*
 * Passes the order state API's result to OrderManager.taxiOrderStateCallBack, then resumes the
 * suspended caller with the Boolean that handler returns.
 */
package jp.or.quadano.smart.Main.controller.common

import jp.or.quadano.smart.Main.model.api.TaxiOrderStateResult
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * 配車状態取得APIコールバック
 */
internal class TaxiOrderStateCallback(
        /**
         * CancellableContinuation
         */
        private val continuation: CancellableContinuation<Boolean>,
        private val manager: OrderManager
) : (ConnectionHelper.Companion.Result<TaxiOrderStateResult>) -> Unit
{
    override fun invoke(result: ConnectionHelper.Companion.Result<TaxiOrderStateResult>)
    {
        // The handler runs before resume, and a continuation resumes only once, so invoke must run
        // once per request.
        continuation.resume(
                manager.taxiOrderStateCallBack(result)
        )
    }
}
