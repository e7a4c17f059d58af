/*
 * Builds a request for around-tracking state, keyed by termReqNo, which stays -1 until it is set.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable

class AroundTrackingStateRequest : Serializable{
    var aroundTrackingState: AroundTrackingState = AroundTrackingState()

    class AroundTrackingState {
        var appCompanyCode: String = ""
        var appKey: String = ""
        var termReqNo: Int = -1
    }
}
