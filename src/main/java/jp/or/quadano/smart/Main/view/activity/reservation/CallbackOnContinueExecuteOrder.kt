/*
 * Holds an OrderManager and awaits its executeOrder from invoke, which is a suspend operator
 * needing a coroutine caller.
 */
package jp.or.quadano.smart.Main.view.activity.reservation

import jp.or.quadano.smart.Main.controller.common.OrderManager
import kotlinx.coroutines.CoroutineScope

internal class CallbackOnContinueExecuteOrder(private val orderManager: OrderManager) {
    suspend operator fun invoke(scope: CoroutineScope) {
        orderManager.executeOrder()
    }
}
