package jp.or.quadano.smart.Main.model.yahooapi

import java.io.Serializable

/**
 * 緯度経度からの住所変換APIリクエスト
 */
class ReverseGeoCoderRequest: Serializable {
    /** 緯度 */
    var lat : String = ""

    /** 経度 */
    var lng : String = ""

    /** APIキー */
    var apiId : String = ""
}
