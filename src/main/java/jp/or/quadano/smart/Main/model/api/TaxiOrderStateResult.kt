/*
 * Parses an order state reply into the order and reservation dates, the order number and two
 * status codes. Unknown JSON properties are skipped.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import jp.or.quadano.smart.Main.model.common.CommonArgs

@JsonIgnoreProperties(ignoreUnknown = true)
class TaxiOrderStateResult : CommonArgs.ResponseArgs() {
    var response: Response? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Response {
        /**
         * Dates stay as the strings sent, and the status codes stay -1 when the reply omits them.
         */
        var orderDate: String? = null
        var orderNo: String? = null
        var reservationDate: String? = null
        var processStatus: Int = -1
        var inquiryStatus: Int = -1
    }
}
