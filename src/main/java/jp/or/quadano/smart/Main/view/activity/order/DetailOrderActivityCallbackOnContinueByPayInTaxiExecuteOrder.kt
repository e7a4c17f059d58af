/*
 * Suspends on the held OrderManager's executeOrder and adds no steps of its own, so it must be
 * called from a coroutine.
 */
package jp.or.quadano.smart.Main.view.activity.order

import jp.or.quadano.smart.Main.controller.common.OrderManager

/**
 * [DetailOrderActivity]の車内払いでの続行処理から配車処理を開始する関数です.
 * @param orderManager [OrderManager]
 */
class DetailOrderActivityCallbackOnContinueByPayInTaxiExecuteOrder(private val orderManager: OrderManager){

    suspend operator fun invoke(){
        orderManager.executeOrder()
    }
}
