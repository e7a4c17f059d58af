/*
 * Decodes the send-receipt reply; Response declares no properties, so any fields inside it are
 * ignored and only its presence is kept.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import jp.or.quadano.smart.Main.model.common.CommonArgs

@JsonIgnoreProperties(ignoreUnknown = true)
class SendReceiptResult : CommonArgs.ResponseArgs() {
    var response: Response? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Response
}
