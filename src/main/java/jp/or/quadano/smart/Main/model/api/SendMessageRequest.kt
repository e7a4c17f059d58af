/*
 * Request body for sending a template message about an order, nested under sendMessage; both car
 * fields default to null.
 */
package jp.or.quadano.smart.Main.model.api

class SendMessageRequest {
    var sendMessage: SendMessage = SendMessage()

    class SendMessage
    {
        var carIndex: Int? = null
        var carNo: String? = null
        var appKey: String = ""
        var appCompanyCode: String = ""
        var orderInfoNo: Int = -1
        var userTemplateMessageId: Int = -1
    }
}
