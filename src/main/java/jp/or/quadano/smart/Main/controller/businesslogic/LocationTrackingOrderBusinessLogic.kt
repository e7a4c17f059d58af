/*
 * Places a location tracking order by reading the stored user token, sending it as a Bearer
 * authorization header with the request, and routing the asynchronous reply. A timeout, or any
 * response code other than 401, reaches the callback unchanged. A 401 instead asks the start
 * manager to run USER_TOKEN_REFRESH with backProcess, and the callback is not called for that
 * reply. The caller must therefore allow for a call that ends without its callback firing.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences

import jp.co.zalvetia.smart.Main.controller.api.LocationTrackingOrder
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.LocationTrackingOrderRequest
import jp.or.quadano.smart.Main.model.api.LocationTrackingOrderResult

/**
 * 捜索依頼ビジネスロジッククラス.
 */
class LocationTrackingOrderBusinessLogic(val manager: StartManager,
                                         private var request: LocationTrackingOrderRequest) {
    /**
     * ビジネスロジック呼び出し メソッド.
     */
    fun start(context: Context, preferences: SharedPreferences, nextProcess: Constants.ProcessName,
              backProcess: Constants.ProcessName?,
              callback: (ConnectionHelper.Companion.Result<LocationTrackingOrderResult>) -> Unit) {

        LogUtils.d()

        /**
         * ヘッダーの作成
         */
        val userToken = preferences.getString(Constants.PreferencesCode.USER_TOKEN.value, "")
        // The token is read from preferences on every call, so a token stored after an earlier
        // refresh is used without recreating this object.
        val authorization = Constants.RequestHeaderPrefix.BEARER.value + userToken

        LocationTrackingOrder { result: ConnectionHelper.Companion.Result<LocationTrackingOrderResult> ->
            if (result.status == ConnectionHelper.Companion.Result.Status.TIMEOUT) {
                // Timeouts skip the response-code check entirely.
                callback(result)
            } else {
                val responseCode = result.responseCode
                LogUtils.d("responseCode: $responseCode")
                when (responseCode) {
                /**
                 * 401の場合はユーザートークンを更新してからやり直す
                 */
                    401 -> {
                        // HTTPエラー
                        LogUtils.d("HTTPエラー: $responseCode")
                        // Nothing is resent here; what runs after the refresh is decided by the
                        // manager and backProcess.
                        manager.startProcess(Constants.ProcessName.USER_TOKEN_REFRESH, backProcess)
                    }
                    else -> {
                        // HTTPレスポンスコード
                        LogUtils.d("HTTPResponseCode: $responseCode")
                        // Every non-401 code, success or error, is forwarded, so the caller must
                        // inspect responseCode.
                        callback(result)
                    }
                }
            }
        }.start(context, request, authorization)
    }
}
