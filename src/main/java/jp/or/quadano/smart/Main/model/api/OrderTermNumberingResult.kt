/*
 * Response model with one optional termReqNo, which Jackson reads while ignoring unknown fields.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import jp.or.quadano.smart.Main.model.common.CommonArgs

@JsonIgnoreProperties(ignoreUnknown = true)
class OrderTermNumberingResult: CommonArgs.ResponseArgs() {
    var response : Response? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Response{
        /**
         * Nullable here, while LocationTrackingStateRequest.termReqNo is a plain Int that defaults
         * to -1, so convert it before passing it on.
         */
        var termReqNo: Int? = null
    }
}
