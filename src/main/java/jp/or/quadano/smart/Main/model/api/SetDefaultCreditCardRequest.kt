/*
 * Request body choosing the default payment method, optionally naming a card by netPaymentId;
 * defaultPaymentMethod is -1 until the caller sets it.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable

class SetDefaultCreditCardRequest : Serializable
{
    var setDefaultCreditCard: SetDefaultCreditCard = SetDefaultCreditCard()

    class SetDefaultCreditCard {
        var netPaymentId: String? = null
        var appCompanyCode: String = ""
        var appKey: String = ""
        var defaultPaymentMethod: Int = -1
    }
}
