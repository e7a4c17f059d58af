/*
 * Decodes the reply after the default payment changes: Response holds the chosen method as a
 * string and the current list of CreditCard entries, each with a default flag, brand names, last
 * four digits and expiry.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import jp.or.quadano.smart.Main.model.common.CommonArgs

@JsonIgnoreProperties(ignoreUnknown = true)
class SetDefaultCreditCardResult : CommonArgs.ResponseArgs() {
    var response: Response? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Response {
        var defaultPaymentMethod: String? = null
        /**
         * Empty rather than null when the reply omits the list.
         */
        var creditCards: ArrayList<CreditCard> = ArrayList<CreditCard>()
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class CreditCard
    {
        var isDefault: Boolean = false
        var netPaymentId: String = ""
        var cardBrandName: String = ""
        var cardBrandShortName: String = ""
        var cardNoLast4Digits: String = ""
        var cardExp: String = ""
        var updateDate: String = ""
    }
}
