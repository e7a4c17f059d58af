package jp.or.quadano.smart.Main.model.yahooapi

import java.io.Serializable

/**
 * 緯度経度からの住所変換APIレスポンス
 */
class ReverseGeoCoderResult: Serializable {

    /**
     * 住所
     */
    var address : String = ""

}
