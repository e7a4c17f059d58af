/*
 * Runs an order by suspending on the held OrderManager's executeOrder, adding no logic, so callers
 * need a coroutine.
 */
package jp.or.quadano.smart.Main.view.activity.order

import jp.or.quadano.smart.Main.controller.common.OrderManager

/**
 * [DetailOrderActivity]の注文送信ボタン押下後に配車処理を開始する関数です.
 * @param orderManager [OrderManager]
 */
class DetailOrderActivityBtnSendOdrOnClickExecuteOrder(private val orderManager: OrderManager){

    suspend operator fun invoke(){
        orderManager.executeOrder()
    }
}
