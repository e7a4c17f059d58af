/*
 * Request model wrapping one nested object of app key, company code, language and timestamp.
 */
package jp.or.quadano.smart.Main.model.api

/**
 * マスタ更新情報取得APIリクエストモデルクラス
 *
 */
class GetAppMasterRequest {

    var getAppMaster = GetAppMaster()

    /**
     * マスタ更新情報取得モデルクラス
     *
     */
    class GetAppMaster {

        var appKey: String = ""
        var appCompanyCode: String = ""
        // Nullable; null unless the caller sets it.
        var lastUpdatedAt: String? = null
        var languageCode: String = ""
    }

}
