/*
 * Starts an order by suspending on the held OrderManager's executeOrder, adding nothing, so a
 * coroutine must call it.
 */
package jp.or.quadano.smart.Main.view.activity.order

import jp.or.quadano.smart.Main.controller.common.OrderManager

/**
 * [DetailOrderActivity]の続行処理から配車処理を開始する関数です.
 * @param orderManager [OrderManager]
 */
class DetailOrderActivityCallbackOnContinueExecuteOrder(private val orderManager: OrderManager){

    suspend operator fun invoke(){
        orderManager.executeOrder()
    }
}
