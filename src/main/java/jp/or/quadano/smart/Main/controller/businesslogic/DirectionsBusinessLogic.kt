/*
 * Requests directions with DirectionsRequest and passes the result straight to the caller, logging
 * only the response code. It adds no header and does no timeout or 401 branching, unlike the
 * delete flows.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.googlemapapi.Directions
import jp.or.quadano.smart.Main.model.googlemapapi.DirectionsRequest
import jp.or.quadano.smart.Main.model.googlemapapi.DirectionsResult

class DirectionsBusinessLogic
(private var request: DirectionsRequest) {

    fun start(callback: (result: ConnectionHelper.Companion.Result<DirectionsResult>) -> Unit) {
        LogUtils.d()
        // 結果をそのまま呼び出し元に渡す
        Directions { result ->
            val httpReturnCode = result.responseCode
            LogUtils.d("responseCode: " + httpReturnCode)
            callback(result)
        }.start(request)
    }
}
