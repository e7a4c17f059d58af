package jp.or.quadano.smart.Main.controller.common

/**
 * 注文キャンセル処理実行確認
 */
internal suspend fun OrderManager.checkCancelAfterExecute() {
    //注文キャンセル処理を呼び出す
    checkCancel(activity)
}
