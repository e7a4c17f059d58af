/*
 * Builds an around-tracking order request for one coordinate pair, which defaults to 0.0 and 0.0,
 * with an optional car type code.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable

class AroundTrackingOrderRequest : Serializable{
    var aroundTrackingOrder = AroundTrackingOrder()

    class AroundTrackingOrder {
        var carTypeCode: String ? = null
        var latitude: Double = 0.0
        var longitude: Double = 0.0
        var appCompanyCode: String = ""
        var appKey: String = ""
        var companyCode: String = ""
    }
}
