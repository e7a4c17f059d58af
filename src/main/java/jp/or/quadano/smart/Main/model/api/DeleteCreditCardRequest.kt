/*
 * Builds a request to delete a credit card, identified by netPaymentId and held under the
 * deleteCreditCard property.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable

class DeleteCreditCardRequest : Serializable {
    var deleteCreditCard: DeleteCreditCard = DeleteCreditCard()
    class DeleteCreditCard{
        var appCompanyCode: String = ""
        var appKey: String = ""
        var netPaymentId: String = ""
    }
}
