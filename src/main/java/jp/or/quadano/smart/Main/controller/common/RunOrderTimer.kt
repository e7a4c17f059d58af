/*
 * Watches an order in progress: once the wait ends, an order still active is sent to the timeout
 * step, its dialog closed and an alert shown.
 */
package jp.or.quadano.smart.Main.controller.common

import jp.or.quadano.smart.Main.common.Constants
import kotlinx.coroutines.delay

/**
 * 注文実行監視用タイマー
 */
internal suspend fun OrderManager.runOrderTimer(duration: Long)
{
    run timer@{
        // The wait is in milliseconds and cancellable, so cancelling this coroutine early skips
        // the timeout.
        delay(duration)

        if (!isProcessActive) {
            //既に呼び出し済み
            return@timer
        }

        //無効
        isEnable.set(false)
        //タイムアウトエラーセット
        resultCode = Constants.OrderResultCode.RESULT_ORDER_INQUIRY_TIMEOUT
        //タイムアウト処理ステップへ
        nowStep = OrderManager.Step.STEP_TIMEOUT
        //停止
        isProcessActive = false

        //UIスレッドで実行
        activity.runOnUiThread {
            //ダイアログクローズ
            Utils.dismissOrderingDialog()
        }

        //エラーメッセージ表示
        showAlertDialogAfterOrder()
    }
}
