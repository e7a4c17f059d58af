/*
 * Request model wrapping one nested object with company code, app key and order numbers.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable
import java.util.ArrayList

/**
 * 予約履歴非表示APIリクエストモデルクラス
 *
 */
class DeleteOrderHistoryRequest : Serializable {

    var deleteOrderHistory = DeleteOrderHistory()

    /**
     * 予約履歴情報非表示モデルクラス
     *
     */
    class DeleteOrderHistory {

        var appCompanyCode: String = ""
        var appKey: String = ""
        // Starts empty; callers append each number.
        var deleteOrderInfoNoList = ArrayList<Int>()
    }
}
