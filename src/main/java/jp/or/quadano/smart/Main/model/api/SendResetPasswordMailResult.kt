/*
 * Decodes the password-reset reply; resultCode keeps its -1 default when the Response lacks it, so
 * an absent code reads as -1.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import jp.or.quadano.smart.Main.model.common.CommonArgs

@JsonIgnoreProperties(ignoreUnknown = true)
class SendResetPasswordMailResult : CommonArgs.ResponseArgs() {
    var response: Response? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Response {
        var resultCode: Int = -1
    }
}
