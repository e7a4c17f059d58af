/*
 * Decodes the mark-read reply; Response gives the unread count, which stays -1 if the server omits
 * it.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import jp.or.quadano.smart.Main.model.common.CommonArgs

@JsonIgnoreProperties(ignoreUnknown = true)
class SetMessageReadResult : CommonArgs.ResponseArgs() {
    var response: Response? = null

    ///
    /// クラス定義
    ///
    @JsonIgnoreProperties(ignoreUnknown = true)
    class Response
    {
        var numberUnread: Int = -1
    }
}
