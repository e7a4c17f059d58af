/*
 * Response model for QR payment registration, in which Jackson ignores unknown fields.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import jp.or.quadano.smart.Main.model.common.CommonArgs

@JsonIgnoreProperties(ignoreUnknown = true)
class RegisterQrPaymentResult: CommonArgs.ResponseArgs() {
    var response : Response? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Response{
        /**
         * Zero remains when a key is missing, so a real zero cannot be told apart from an omitted
         * value.
         */
        var orderInfoNo: Int = 0
        var resultType: Int = 0
    }
}
