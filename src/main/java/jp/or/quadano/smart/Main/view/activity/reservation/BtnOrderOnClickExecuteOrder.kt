/*
 * Holds an OrderManager and runs its executeOrder as a suspend call, so invoke can only be called
 * from a coroutine.
 */
package jp.or.quadano.smart.Main.view.activity.reservation

import jp.or.quadano.smart.Main.controller.common.OrderManager
import kotlinx.coroutines.CoroutineScope

internal class BtnOrderOnClickExecuteOrder(private val orderManager: OrderManager) {
    suspend operator fun invoke(scope: CoroutineScope) {
        this.orderManager.executeOrder()
    }
}
