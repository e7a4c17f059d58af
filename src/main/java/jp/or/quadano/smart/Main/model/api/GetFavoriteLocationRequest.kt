/*
 * Request body for the favorites list, carrying the app key and operating company code inside a
 * nested getFavoriteLocation object.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable

/**
 * お気に入り一覧取得Request
 */
class GetFavoriteLocationRequest : Serializable {
    var getFavoriteLocation : GetFavoriteLocation = GetFavoriteLocation()

    class GetFavoriteLocation {
        /** アプリのキー */
        var appKey : String = ""

        /** 運用会社コード */
        var appCompanyCode : String = ""
    }
}
