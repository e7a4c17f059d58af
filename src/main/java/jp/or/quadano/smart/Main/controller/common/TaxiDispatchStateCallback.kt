/*
 * Passes the vehicle dispatch state API's result to OrderManager.taxiDispatchStateCallBack and
 * resumes the waiting coroutine with the Boolean it returns.
 */
package jp.or.quadano.smart.Main.controller.common

import jp.or.quadano.smart.Main.model.api.TaxiDispatchStateResult
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * 車両配車状態取得APIコールバック
 */
internal class TaxiDispatchStateCallback(
        /**
         * CancellableContinuation
         */
        private val continuation: CancellableContinuation<Boolean>,
        private val manager: OrderManager
) : (ConnectionHelper.Companion.Result<TaxiDispatchStateResult>) -> Unit
{
    override fun invoke(result: ConnectionHelper.Companion.Result<TaxiDispatchStateResult>)
    {
        // The handler finishes before resume, and resume works only once, so invoke must run once
        // per request.
        continuation.resume(manager.taxiDispatchStateCallBack(result))
    }
}
