/*
 * Sends a reverse geocoding request without any token and forwards every Result to the callback
 * after logging its response code. Timeouts and all codes are treated alike, since there is no 401
 * handling and no StartManager.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.yahooapi.ReverseGeoCoder
import jp.or.quadano.smart.Main.model.yahooapi.ReverseGeoCoderRequest
import jp.or.quadano.smart.Main.model.yahooapi.ReverseGeoCoderResult

/**
 * ジオコーダ取得処理のBusinessLogic
 */
class ReverseGeoCoderBusinessLogic(
    private var request: ReverseGeoCoderRequest
    ) {
    /**
     * 実行
     */
    fun start(
        callback : (Result<ReverseGeoCoderResult>) -> Unit
    ) {
        LogUtils.d()

        // ReverseGeoCoder is started with the request alone; no context or header value is passed.
        ReverseGeoCoder {
            val responseCode = it.responseCode

            LogUtils.d("responseCode: $responseCode")

            callback(it)
        }.start(
            request
        )
    }
}
