/*
 * Decodes the device-report reply, whose optional Response may carry a minimum required app
 * version; it stays null when the server omits it.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import jp.or.quadano.smart.Main.model.common.CommonArgs

@JsonIgnoreProperties(ignoreUnknown = true)
class SendDeviceInfoResult : CommonArgs.ResponseArgs() {
    var response: Response? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Response
    {
        var requiredMinAppVersion: String? = null
    }
}
