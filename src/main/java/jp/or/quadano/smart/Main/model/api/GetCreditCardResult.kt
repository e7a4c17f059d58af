/*
 * Response model whose optional payload holds a default payment method and a list of cards, each
 * with brand, last four digits, expiry, default flag and update date.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable
import java.util.ArrayList
import jp.or.quadano.smart.Main.model.common.CommonArgs

@JsonIgnoreProperties(ignoreUnknown = true)
class GetCreditCardResult : CommonArgs.ResponseArgs() {

    var response: Response? = null

    /**
     * クレジットカード情報取得レスポンスモデルクラス
     *
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class Response : Serializable {
        /**
         * Stays -1 when the JSON omits it.
         */
        var defaultPaymentMethod: Int = -1 //デフォルト決済方法
        /**
         * Starts empty, so a body without this field yields an empty list.
         */
        var creditCards = ArrayList<CreditCard>()
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class CreditCard : Serializable {
        var netPaymentId: String = ""
        var cardBrandName: String = ""
        var cardBrandShortName: String = ""
        var cardNoLast4Digits: String = ""
        var cardExp: String = ""
        var isDefault: Boolean = false
        var updateDate: String = ""
    }

}
