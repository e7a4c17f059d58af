/*
 * Request for an order's state, identified by orderCode and termReqNo, along with the app
 * credentials.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable

class TaxiOrderStateRequest : Serializable {
    var taxiOrderState: TaxiOrderState = TaxiOrderState()

    class TaxiOrderState {
        var appCompanyCode: String = ""
        var appKey: String = ""
        var termReqNo: Int = -1
        var orderCode: Int = -1
    }
}
