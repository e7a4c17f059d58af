/*
 * Result of the received-chat query: a list of messages plus a flag telling whether the sender is
 * in a talk room. Unknown JSON keys are ignored.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import jp.or.quadano.smart.Main.model.common.CommonArgs

/**
 * 受信チャット情報取得 Result
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class GetMessagesResult : CommonArgs.ResponseArgs() {
    /**
     * Null when the reply carries no response object. In Message, messageId and sendFrom keep -1
     * and numberRead stays null when not sent, and sendDateTime remains a raw string.
     */
    var response : Response? = null

    /**
     * 受信チャット情報
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class Response {
        /** メッセージ */
        var messages : ArrayList<Message> = arrayListOf()
        /** 送信者が配車とトーク中か否か */
        var isInTalkRoom : Boolean = false
    }

    /**
     * メッセージ
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class Message {
        /** メッセージId */
        var messageId       : Long = -1
        /** 送信日時 */
        var sendDateTime    : String? = null
        /** 送信者 */
        var sendFrom        : Int = -1
        /** メッセージ本文 */
        var messageText     : String = ""
        /** 送信元車番号 */
        var sendFromCarNo   : String? = null
        /** 送信先車番号 */
        var sendToCarNo     : String? = null
        /** 既読人数（送信者に対して返送） */
        var numberRead      : Int? = null
    }
}
