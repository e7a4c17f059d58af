/*
 * Runs the GetSubCompanyInfo wrapper with the given request and a bearer header built from the
 * saved user token, then splits the outcome three ways. A timeout goes straight to the callback. A
 * 401 hands control to the StartManager's token-refresh process with backProcess and skips the
 * callback. Every other code is logged and passed to the callback.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences

import jp.co.zalvetia.smart.Main.controller.api.GetSubCompanyInfo
import jp.or.quadano.smart.Main.common.Constants.PreferencesCode
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.Constants.RequestHeaderPrefix
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.GetSubCompanyInfoRequest
import jp.or.quadano.smart.Main.model.api.GetSubCompanyInfoResult

/**
 * manager is the shared StartManager that receives the refresh request. request is sent as given
 * on each start.
 */
class GetSubCompanyInfoBusinessLogic(val manager: StartManager, private val request: GetSubCompanyInfoRequest) {
    fun start(context: Context, preferences: SharedPreferences, nextProcess: ProcessName, backProcess: ProcessName?, callback: (callback: Result<GetSubCompanyInfoResult>) -> Unit) {
        LogUtils.d()

        var authorization = ""
        authorization += RequestHeaderPrefix.BEARER.value
        // With an empty saved token, the header contains only the bearer prefix.
        authorization += preferences.getString(PreferencesCode.USER_TOKEN.value, "")

        GetSubCompanyInfo { result ->
            if (result.status == Result.Status.TIMEOUT) {
                // 接続利タイムアウトエラー
                callback(result)
            } else {
                LogUtils.d("responseCode: " + result.responseCode.toString())
                // Any other code, such as 404 or 500, still goes to the callback, so the callback
                // has to inspect responseCode itself.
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
