/*
 * Suspending callable that, when invoked, delegates to the held OrderManager's executeOrder.
 */
package jp.or.quadano.smart.Main.view.fragment

import jp.or.quadano.smart.Main.controller.common.OrderManager

class CallbackOnContinueExecuteOrder(private val orderManager: OrderManager) {
    suspend operator fun invoke() {
        orderManager.executeOrder()
    }
}
