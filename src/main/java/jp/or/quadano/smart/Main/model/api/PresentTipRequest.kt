/*
 * Tip request body kept under presentTip; unlike several sibling requests it does not implement
 * Serializable.
 */
package jp.or.quadano.smart.Main.model.api

class PresentTipRequest {
    var presentTip: PresentTip = PresentTip()
    class PresentTip {
        var appKey: String = ""
        var appCompanyCode: String = ""
        var orderInfoNo:Int = -1
        // -1 stays until the caller assigns a value.
        var tipAmount:Int = -1
    }

}
