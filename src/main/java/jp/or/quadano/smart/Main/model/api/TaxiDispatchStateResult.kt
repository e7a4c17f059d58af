/*
 * Parses a dispatch state reply. Response holds the order-level statuses and the car count, and
 * its list holds one DispatchState per car. Every level ignores unknown JSON properties, so extra
 * server fields do not break parsing.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.util.ArrayList
import jp.or.quadano.smart.Main.model.common.CommonArgs

@JsonIgnoreProperties(ignoreUnknown = true)
class TaxiDispatchStateResult : CommonArgs.ResponseArgs() {
    var response: Response? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Response {
        /**
         * A field the JSON omits keeps its -1, so a reply without inquiryStatus reads as -1 here.
         */
        var processStatus: Int = -1
        var inquiryStatus: Int = -1
        var orderStatus: Int = -1
        var numberCars: Int = -1
        /**
         * Starts as an empty list but becomes null if the JSON sends an explicit null, so callers
         * must handle both.
         */
        var dispatchStateList: ArrayList<DispatchState>? = ArrayList()
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class DispatchState {
        var sqeuence: Int = -1
        var carNumber: String? = null
        var carTypeCode: String? = null
        var carStatus: Int = -1
        var arrivalDate: String? = null
    }
}
