/*
 * Response model for location tracking state that Jackson fills, skipping any JSON field not
 * declared here at either the outer or the nested level.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import jp.or.quadano.smart.Main.model.common.CommonArgs

@JsonIgnoreProperties(ignoreUnknown = true)
class LocationTrackingStateResult: CommonArgs.ResponseArgs() {
    /**
     * Null when the JSON has no response object, so callers must check it before reading position
     * or status.
     */
    var response : Response? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Response{
        var carNumber: String? = null
        var carTypeCode: String? = null
        var direction: Int?= null
        var latitude: Double?= null
        var longitude: Double?= null
        /**
         * -1 remains when the JSON leaves out these status keys.
         */
        var processStatus: Int = -1
        var inquiryStatus: Int = -1
    }
}
