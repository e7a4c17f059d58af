/*
 * Fetches the current location tracking state by sending the request with the stored user token as
 * a Bearer authorization header, then routes the reply the lambda receives. Timeouts and all
 * non-401 codes are passed to the callback as they are. On 401 the start manager is told to run
 * USER_TOKEN_REFRESH with backProcess, and the callback stays silent for that reply. Callers need
 * to expect both paths.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences

import jp.co.zalvetia.smart.Main.controller.api.LocationTrackingState
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.LocationTrackingStateRequest
import jp.or.quadano.smart.Main.model.api.LocationTrackingStateResult

/**
 * 探索状態取得ビジネスロジッククラス.
 */
class LocationTrackingStateBusinessLogic(val manager: StartManager,
                                         private var request: LocationTrackingStateRequest) {
    /**
     * ビジネスロジック呼び出し メソッド.
     */
    fun start(context: Context, preferences: SharedPreferences, nextProcess: Constants.ProcessName,
              backProcess: Constants.ProcessName?,
              callback: (ConnectionHelper.Companion.Result<LocationTrackingStateResult>) -> Unit) {

        LogUtils.d()

        /**
         * ヘッダーの作成
         */
        val userToken = preferences.getString(Constants.PreferencesCode.USER_TOKEN.value, "")
        // The user token comes from preferences at call time rather than from the constructor, so
        // each call uses whatever token is stored at that moment.
        val authorization = Constants.RequestHeaderPrefix.BEARER.value + userToken

        LocationTrackingState { result: ConnectionHelper.Companion.Result<LocationTrackingStateResult> ->
            if (result.status == ConnectionHelper.Companion.Result.Status.TIMEOUT) {
                // Timeouts are forwarded before responseCode is read, so they never lead to a
                // refresh.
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
                        // The callback is not invoked on this path; the manager takes over with
                        // backProcess.
                        manager.startProcess(Constants.ProcessName.USER_TOKEN_REFRESH, backProcess)
                    }
                    else -> {
                        // HTTPレスポンスコード
                        LogUtils.d("HTTPResponseCode: $responseCode")
                        // All other codes, 2xx and errors alike, reach the caller without
                        // filtering.
                        callback(result)
                    }
                }
            }
        }.start(context, request, authorization)
    }
}
