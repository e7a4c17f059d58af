/*
 * Request body marking an order's messages read at readDateTime, nested under setMessageRead.
 */
package jp.or.quadano.smart.Main.model.api

class SetMessageReadRequest {
    var setMessageRead: SetMessageRead = SetMessageRead()

    ///
    /// クラス定義
    ///
    class SetMessageRead
    {
        var appKey: String = ""
        var appCompanyCode: String = ""
        var orderInfoNo: Int = -1
        var readDateTime: String = ""
    }
}
