/*
 * Request for the received chat messages of one order, wrapped under getMessages.
 */
package jp.or.quadano.smart.Main.model.api

/**
 * 受信チャット情報取得 Request
 */
class GetMessagesRequest {
    /**
     * orderInfoNo holds -1 until the caller sets it, and a null fromDateTime asks for every
     * message rather than only newer ones.
     */
    var getMessages : GetMessages = GetMessages()

    /**
     * 受信チャット情報
     */
    class GetMessages {
        /**
         * アプリのキー
         */
        var appKey : String = ""

        /**
         * 運用会社コード
         */
        var appCompanyCode : String = ""

        /**
         * 配車情報連番（ＭＣ採番）
         */
        var orderInfoNo : Int = -1

        /**
         * この日時以降のチャットメッセージを取得
         * （指定なし…すべてのチャットメッセージを取得）
         */
        var fromDateTime : String? = null
    }
}
