/*
 * Request body asking for an order's receipt to be sent to an addressee; includeTip stays null
 * unless set.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable

class SendReceiptRequest : Serializable {
    var sendReceipt: SendReceipt = SendReceipt()

    class SendReceipt {
        var includeTip: Boolean? = null
        var appCompanyCode: String = ""
        var appKey: String = ""
        var orderInfoNo: Int = -1
        var addressee: String = ""
    }
}
