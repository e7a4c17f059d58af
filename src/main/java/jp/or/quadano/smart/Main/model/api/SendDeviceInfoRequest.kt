/*
 * Builds a device-report request: one DeviceInfo sits under sendDeviceInfo, carrying app and OS
 * identifiers and an optional current location wrapped in Point.
 */
package jp.or.quadano.smart.Main.model.api

import jp.or.quadano.smart.Main.model.common.CommonArgs

class SendDeviceInfoRequest {
    var sendDeviceInfo: DeviceInfo = DeviceInfo()

    class DeviceInfo {
        // Null unless a position is attached.
        var currentPoint: Point? = null
        var tpointLinked: String? = null
        var appCompanyCode: String = ""
        var appKey: String = ""
        var osType: Int = -1
        var osVersion: String = ""
        var appType: String = ""
        var appVersion: String = ""
        var deviceName: String = ""
    }

    class Point {
        var location: CommonArgs.LatLngData = CommonArgs.LatLngData()
    }
}
