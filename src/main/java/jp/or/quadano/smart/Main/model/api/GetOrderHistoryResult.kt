/*
 * Holds the decoded reply of an order-history call. The result carries an optional Response, which
 * holds a list of Order entries, and each Order holds its own list of Car entries. Every class
 * ignores JSON properties it does not declare, so extra fields in the reply do not make decoding
 * fail. All values are mutable fields with defaults, which the JSON mapper sets after
 * construction.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable
import jp.or.quadano.smart.Main.model.api.common.Location
import jp.or.quadano.smart.Main.model.common.CommonArgs

@JsonIgnoreProperties(ignoreUnknown = true)
class GetOrderHistoryResult : CommonArgs.ResponseArgs() {
    /**
     * Stays null when the reply has no response object, so callers must check it before reading
     * orders.
     */
    var response: Response? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Order : Serializable {
        /**
         * Int fields that default to -1 keep that value when the JSON leaves them out, while the
         * Int? fields stay null instead.
         */
        var orderInfoNo: Int = -1
        var orderNo: String? = null
        var orderStatus: Int = -1
        var vpointId: String? = null
        var vpointNumber: Int? = null
        /**
         * Date and time values are kept as the raw strings from the reply, and nothing here parses
         * them.
         */
        var settlementReceivedDatetime: String? = null
        var fixedFareCode: Int = -1
        var fixedFareType: Int? = null
        var fee: Int? = null
        var tel: String = ""
        var name: String = ""
        var orderDate: String = ""
        var reserveCode: Int = -1
        var reserveDate: String? = null
        var companyCode: String? = null
        var pickupLocation: String? = null
        var languageCode: String? = null
        var carTypeCode: String? = null
        var memo: String? = null
        var departurePoint: Location? = null
        var departureName: String? = null
        var departureAddress: String? = null
        var destinationPoint: Location? = null
        var destinationName: String? = null
        var destinationAddress: String? = null
        var paymentMethod: Int = -1
        var cardNoLast4Digits: String? = null
        var cardExp: String? = null
        var isPresentApplied: Boolean = false
        var tipAmount: Int? = null
        var cancellationCharge: Int? = null
        var driverCode: String? = null
        var cardBrandName: String? = null
        var cardBrandShortName: String? = null
        var netPaymentId: String? = null
        var isQuestionnaireCompleted: Boolean = false
        var isCruisingPayment: Boolean? = null
        /**
         * This field is filled separately from cars, and nothing in this class keeps it equal to
         * cars.size.
         */
        var numberCars: Int = -1
        var cars: ArrayList<Car> = ArrayList()
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Car : Serializable {
        var sqeuence: Int = -1
        var carStatus: Int = -1
        var carNumber: String? = null
        var carTypeCode: String? = null
        var expectedArrivalDatetime: String? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Response {
        /**
         * Starts empty, so a reply with no orders gives an empty list rather than null.
         */
        var orders: ArrayList<Order> = ArrayList()
    }
}
