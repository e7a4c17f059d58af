/*
 * Request body that keeps its fields inside one locationTrackingState object, which is created up
 * front so callers only assign values.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable

class LocationTrackingStateRequest : Serializable {
    var locationTrackingState: LocationTrackingState = LocationTrackingState()
    class LocationTrackingState{
        var appCompanyCode: String = ""
        var appKey: String = ""
        // -1 stays here until a caller sets a real number.
        var termReqNo: Int = -1

    }

}
