/*
 * Request model wrapping one nested object of app and device details sent to obtain an app key.
 */
package jp.or.quadano.smart.Main.model.api

/**
 * プロトコル求取得APIリクエストモデルクラス
 *
 */
class GetAppkeyRequest {

    var getAppKey = Appkey()

    /**
     * APPKEY取得モデルクラス
     *
     */
    class Appkey {

        var appKey: String = "" //アプリキー
        var appCompanyCode: String = "" //会社コード
        // -1 marks the OS type as not yet set.
        var osType: Int = -1 //OSタイプ
        var osVersion: String = "" //OSのバージョン
        var appType: String = "" //アプリタイプ
        var appVersion: String = "" //アプリのバージョン
        var deviceName: String = "" //端末名
    }
}
