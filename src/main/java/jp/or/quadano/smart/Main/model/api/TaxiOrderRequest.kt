/*
 * Request body for placing a taxi order, with every parameter held in one nested TaxiOrder object.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable
import jp.or.quadano.smart.Main.model.api.common.Location

class TaxiOrderRequest : Serializable {
    var taxiOrder = TaxiOrder()

    class TaxiOrder {
        // The nullable fields from here through reserveDate are optional and stay null unless the
        // caller sets them.
        var carTypeCode: String? = null
        var departureName: String? = null
        var destinationAddress: String? = null
        var destinationName: String? = null
        var destinationPoint: Location? = null
        var driverCode: String? = null
        var fixedFareType: Int? = null
        var languageCode: String? = null
        var mailAddress: String? = null
        var netPaymentId: String? = null
        var pickupLocation: String? = null
        var reserveDate: String? = null
        var appCompanyCode: String = ""
        var appKey: String = ""
        // Required fields start with placeholder values: empty strings, and -1 for numbers. They
        // keep these values unless the caller assigns them.
        var termReqNo: Int = -1
        var orderCode: Int = -1
        var tel: String = ""
        var name: String = ""
        var departureAddress: String = ""
        // Always holds an object, unlike destinationPoint, which may be null.
        var departurePoint: Location = Location()
        var reserveCode: Int = -1
        var fixedFareCode: Int = -1
        var numberCars: Int = -1
        var paymentMethod: Int = -1
    }
}
