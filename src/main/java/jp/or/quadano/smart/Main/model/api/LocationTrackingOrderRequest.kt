/*
 * Request body that nests the app key, app company code, company code, order number and car number
 * under one locationTrackingOrder property.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable

class LocationTrackingOrderRequest : Serializable {
    var locationTrackingOrder: LocationTrackingOrder = LocationTrackingOrder()

    class LocationTrackingOrder {
        var appKey: String = ""
        var appCompanyCode: String = ""
        var companyCode: String = ""
        var orderNo: String = ""
        var carNumber: String = ""
    }
}
