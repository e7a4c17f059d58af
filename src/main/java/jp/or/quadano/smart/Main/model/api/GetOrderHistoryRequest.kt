/*
 * Request for order history, nested under getOrderHistory.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable

/**
 * 配車情報履歴取得Request
 */
class GetOrderHistoryRequest : Serializable {
    var getOrderHistory : GetOrderHistory = GetOrderHistory()

    /**
     * orderInfoNo, pagingIndex and maxCount stay null unless set, which leaves paging unspecified.
     * A false unfinishedOrderOnly leaves the unfinished-only filter off.
     */
    class GetOrderHistory {
        /** アプリのキー */
        var appKey : String = ""
        /** 運用会社コード */
        var appCompanyCode : String = ""
        /** 配車情報連番 */
        var orderInfoNo : Int? = null
        /** 指定したNoからさかのぼって取得 */
        var pagingIndex : Int? = null
        /** 最大件数 */
        var maxCount : Int? = null
        /** 未完了のみ */
        var unfinishedOrderOnly : Boolean = false
    }
}
