/*
 * Receives the phone authentication result, ignoring unknown JSON fields.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import jp.or.quadano.smart.Main.model.common.CommonArgs

@JsonIgnoreProperties(ignoreUnknown = true)
class AuthPhoneNumberResult : CommonArgs.ResponseArgs() {
    var response: Response? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Response {
        /**
         * Stays -1 when the response omits resultCode.
         */
        var resultCode: Int = -1
    }
}
