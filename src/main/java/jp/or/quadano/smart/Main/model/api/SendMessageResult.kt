/*
 * Decodes the send-message reply; its Response reuses the Message type declared in
 * GetMessagesResult, so both replies share one message shape.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import jp.or.quadano.smart.Main.model.common.CommonArgs

@JsonIgnoreProperties(ignoreUnknown = true)
class SendMessageResult : CommonArgs.ResponseArgs() {
    var response: SendMessageResult.Response? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Response
    {
        var message: GetMessagesResult.Message? = null
    }
}
