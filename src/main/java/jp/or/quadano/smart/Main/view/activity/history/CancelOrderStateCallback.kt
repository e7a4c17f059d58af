/*
 * Turns a callback-style order-state reply into the result of a suspended coroutine. When invoked,
 * it resumes the waiting continuation with the Boolean that the activity's taxiOrderStateCallBack
 * computes from the result and the order.
 */
package jp.or.quadano.smart.Main.view.activity.history

import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.model.api.GetOrderHistoryResult
import jp.or.quadano.smart.Main.model.api.TaxiOrderStateResult

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

internal class CancelOrderStateCallback(
    val continuation: CancellableContinuation<Boolean>,
    val activity: OrderDetailActivity,
    val orderInfo: GetOrderHistoryResult.Order
) : (ConnectionHelper.Companion.Result<TaxiOrderStateResult>) -> Unit {

    override fun invoke(result: ConnectionHelper.Companion.Result<TaxiOrderStateResult>) {
        // A second invocation would resume an already resumed continuation, which throws.
        continuation.resume(activity.taxiOrderStateCallBack(result, orderInfo))
    }
}
