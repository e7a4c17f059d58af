/*
 * Phone registration result that returns credentials in a nested response, which Jackson fills
 * while ignoring unknown fields.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import jp.or.quadano.smart.Main.model.common.CommonArgs

@JsonIgnoreProperties(ignoreUnknown = true)
class RegisterPhoneNumberResult(
) :CommonArgs.ResponseArgs() {
    var response : Response? = null
    @JsonIgnoreProperties(ignoreUnknown = true)
    class Response (
    ){
        /**
         * Empty strings remain when the JSON omits these keys, and response itself is null when it
         * is absent.
         */
        var userId: String = ""
        var userPassword: String = ""
    }
}
