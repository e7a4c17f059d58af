/*
 * Receives around-tracking state as status codes, a car count and a list of car positions, and
 * each class here skips unknown JSON fields.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.util.ArrayList

import jp.or.quadano.smart.Main.model.common.CommonArgs

@JsonIgnoreProperties(ignoreUnknown = true)
class AroundTrackingStateResult : CommonArgs.ResponseArgs() {
    var response: Response? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Response {
        var processStatus: Int = -1
        var inquiryStatus: Int = -1
        var numberCars: Int = -1
        /**
         * Starts empty, so a missing list reads as no cars rather than null.
         */
        var carLocationList: ArrayList<CarLocation> = ArrayList()
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class CarLocation{
        var carTypeCode: String? = null
        var latitude: Double = 0.0
        var longitude: Double = 0.0
        var carNumber: String = ""
        /**
         * Defaults to -1 when absent.
         */
        var direction: Int = -1
    }
}
