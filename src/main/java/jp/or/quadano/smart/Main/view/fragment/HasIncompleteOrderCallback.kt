/*
 * Bridges a callback-style order history request into a coroutine, resuming the waiting caller
 * with the nullable Boolean that getOrderHistoryCallBack derives.
 */
package jp.or.quadano.smart.Main.view.fragment

import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.model.api.GetOrderHistoryResult

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

class HasIncompleteOrderCallback(
    private val continuation: CancellableContinuation<Boolean?>,
    private val fragment: OrderFragment
) : Function1<ConnectionHelper.Companion.Result<GetOrderHistoryResult>, Unit> {
    override fun invoke(result: ConnectionHelper.Companion.Result<GetOrderHistoryResult>) {
        // A continuation may be resumed once; invoking this callback twice throws
        // IllegalStateException.
        continuation.resume(
            fragment.getOrderHistoryCallBack(result)
        )
    }
}
