/*
 * Request model wrapping the company code and app key sent to obtain a URL and token for QR
 * payment.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable

/**
 * QRコード決済時の読込URLとAPIアクセス時のトークン取得APIリクエストモデルクラス
 *
 */
class GetCrepicoUrlRequest : Serializable {
    var getCrepicoUrl = GetCrepicoUrl()

    /**
     * getCrepicoUrl
     *
     */
    class GetCrepicoUrl {
        var appCompanyCode: String = ""
        var appKey: String = ""
    }
}
