/*
 * Suspending callable that runs the order through the held OrderManager's executeOrder when
 * invoked.
 */
package jp.or.quadano.smart.Main.view.fragment

import jp.or.quadano.smart.Main.controller.common.OrderManager

class CallbackOnContinueByPayInTaxiExecuteOrder(private val orderManager: OrderManager) {
    suspend operator fun invoke() {
        orderManager.executeOrder()
    }
}
