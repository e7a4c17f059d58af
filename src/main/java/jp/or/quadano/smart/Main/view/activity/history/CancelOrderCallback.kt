/*
 * Turns a callback-style network reply into the result of a suspended coroutine. When invoked with
 * the ConnectionHelper result, it resumes the waiting continuation with the Boolean that the
 * activity's cancelOrderCallBack derives from that result and the order.
 */
package jp.or.quadano.smart.Main.view.activity.history

import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.model.api.GetOrderHistoryResult
import jp.or.quadano.smart.Main.model.api.TaxiOrderResult

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

internal class CancelOrderCallback(
    val continuation: CancellableContinuation<Boolean>,
    val activity: OrderDetailActivity,
    val orderInfo: GetOrderHistoryResult.Order
) : (ConnectionHelper.Companion.Result<TaxiOrderResult>) -> Unit {

    override fun invoke(result: ConnectionHelper.Companion.Result<TaxiOrderResult>) {
        // A continuation can be resumed only once, so each instance must be invoked a single time.
        continuation.resume(activity.cancelOrderCallBack(result, orderInfo))
    }
}
