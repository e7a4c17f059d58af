/*
 * Request model wrapping app key, company code and a distance for a fee estimate.
 */
package jp.or.quadano.smart.Main.model.api

class GetCalculatedFeeRequest {
    var getCalculatedFee = GetCalculatedFee()

    /**
     * 概算料金取得リクエストモデルクラス
     *
     */
    class GetCalculatedFee {
        var appKey: String = ""
        var appCompanyCode: String = ""
        var distance: Int = -1
    }
}
