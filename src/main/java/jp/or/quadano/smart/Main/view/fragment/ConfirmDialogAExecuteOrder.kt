package jp.or.quadano.smart.Main.view.fragment

import jp.or.quadano.smart.Main.controller.common.OrderManager

/**
 * Executes the order through the order manager
 * @param orderManager OrderManager
 */
internal class ConfirmDialogAExecuteOrder(
    private val orderManager: OrderManager
) {

    /**
     * Suspends until executeOrder returns; its exceptions reach the caller.
     */
    suspend fun execute() {

        orderManager.executeOrder()

    }
}
