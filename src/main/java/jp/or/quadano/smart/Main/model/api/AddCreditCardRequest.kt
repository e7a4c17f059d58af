/*
 * Builds a request to register a credit card, wrapping every card field in one nested object held
 * under the addCreditCard property.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable

class AddCreditCardRequest : Serializable {
    var addCreditCard: AddCreditCard = AddCreditCard()

    class AddCreditCard {
        var appCompanyCode: String = ""
        var appKey: String = ""
        var netPaymentId: String = ""
        var netPaymentPassword: String = ""
        var cardBrandCode: String = ""
        var cardNoLast4Digits: String = ""
        var cardExp: String = ""
    }
}
