/*
 * Passes the taxi order API's result to OrderManager.taxiOrderCallBack, then resumes the suspended
 * caller with the Boolean that handler returns.
 */
package jp.or.quadano.smart.Main.controller.common

import jp.or.quadano.smart.Main.model.api.TaxiOrderResult
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * タクシー配車要求送信APIコールバック
 */
internal class TaxiOrderCallback(
        /**
         * CancellableContinuation
         */
        private val continuation: CancellableContinuation<Boolean>,
        private val manager: OrderManager
) : (ConnectionHelper.Companion.Result<TaxiOrderResult>) -> Unit
{
    override fun invoke(result: ConnectionHelper.Companion.Result<TaxiOrderResult>)
    {
        // A continuation resumes only once, so the connection layer must invoke this just once per
        // request.
        continuation.resume(manager.taxiOrderCallBack(result))
    }
}
