/*
 * Request that sets an optional memo on the order given by orderInfoNo, which stays -1 when unset.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable

class UpdateOrderRequest : Serializable {
    var updateOrder: UpdateOrder = UpdateOrder()

    class UpdateOrder {
        var memo: String? = null
        var appCompanyCode: String = ""
        var appKey: String = ""
        var orderInfoNo: Int = -1
    }
}
