/*
 * Request model wrapping the company code and app key used to fetch stored cards.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable

class GetCreditCardRequest : Serializable {

    var getCreditCard = GetCreditCard()

    /**
     * クレジットカード情報取得リクエストモデルクラス
     *
     */
    class GetCreditCard {
        var appCompanyCode: String = ""
        var appKey: String = ""
    }
}
