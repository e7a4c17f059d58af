/*
 * Sends one request through the GetOrderInfoByCarNo wrapper with a bearer header built from the
 * stored user token, then decides who gets the result. A timeout, or any response code other than
 * 401, is handed to the caller's callback. A 401 instead makes the StartManager start the
 * token-refresh process with backProcess, and the callback is not called.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences

import jp.or.quadano.smart.Main.common.Constants.PreferencesCode
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.Constants.RequestHeaderPrefix
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.api.GetOrderInfoByCarNo
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.GetOrderInfoByCarNoRequest
import jp.or.quadano.smart.Main.model.api.GetOrderInfoByCarNoResult

/**
 * The request is fixed at construction, so every start call sends that same request object.
 */
class GetOrderInfoByCarNoBusinessLogic(val manager: StartManager, private val request: GetOrderInfoByCarNoRequest) {
    fun start(context: Context, preferences: SharedPreferences, nextProcess: ProcessName, backProcess: ProcessName?, callback: (callback: Result<GetOrderInfoByCarNoResult>) -> Unit) {
        LogUtils.d()

        var authorization = ""
        authorization += RequestHeaderPrefix.BEARER.value
        // If no token is saved, getString's default of "" leaves the header as the bearer prefix
        // alone.
        authorization += preferences.getString(PreferencesCode.USER_TOKEN.value, "")

        // Timeout is checked first, so the response code is only looked at for results that did
        // not time out.
        GetOrderInfoByCarNo { result ->
            if (result.status == Result.Status.TIMEOUT) {
                // 接続利タイムアウトエラー
                callback(result)
            } else {
                LogUtils.d("responseCode: " + result.responseCode.toString())
                // Only exactly 401 triggers the refresh. For example, 403 or 500 falls through to
                // the callback just like a success, so the caller must check the code itself.
                if (result.responseCode == 401) {
                    LogUtils.d("HTTPエラー: " + result.responseCode.toString())
                    // ユーザートークンリフレッシュ
                    manager.startProcess(ProcessName.USER_TOKEN_REFRESH, backProcess)
                } else {
                    LogUtils.d("HTTPResponseCode: " + result.responseCode.toString())
                    callback(result)
                }
            }
        }.start(context, request, authorization)
    }
}
