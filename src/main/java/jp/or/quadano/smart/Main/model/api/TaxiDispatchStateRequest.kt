/*
 * Request that asks for the taxi dispatch state of one order, along with the app credentials.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable

class TaxiDispatchStateRequest : Serializable {
    var taxiDispatchState: TaxiDispatchState = TaxiDispatchState()

    class TaxiDispatchState {
        // Stays null until set, while the two string fields default to empty.
        var orderInfoNo: Int? = null
        var appCompanyCode: String = ""
        var appKey: String = ""
    }
}
