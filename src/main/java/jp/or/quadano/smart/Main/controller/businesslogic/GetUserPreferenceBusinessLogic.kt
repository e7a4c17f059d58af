/*
 * Sends the request through the GetUserPreference wrapper with a bearer header made from the
 * stored user token, then routes the result. A timeout, or any code other than 401, returns to the
 * caller's callback. A 401 makes the StartManager start the token-refresh process with
 * backProcess, and in that case no callback is made.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences

import jp.or.quadano.smart.Main.common.Constants.PreferencesCode
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.Constants.RequestHeaderPrefix
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.api.GetUserPreference
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.GetUserPreferenceRequest
import jp.or.quadano.smart.Main.model.api.GetUserPreferenceResult

/**
 * The request given here is reused for every start call. manager is used only on the 401 path.
 */
class GetUserPreferenceBusinessLogic(val manager: StartManager, private val request: GetUserPreferenceRequest) {
    fun start(context: Context, preferences: SharedPreferences, nextProcess: ProcessName, backProcess: ProcessName?, callback: (callback: Result<GetUserPreferenceResult>) -> Unit) {
        LogUtils.d()

        var authorization = ""
        authorization += RequestHeaderPrefix.BEARER.value
        // The token is read fresh from preferences each call. If none is stored, the header is the
        // bearer prefix alone.
        authorization += preferences.getString(PreferencesCode.USER_TOKEN.value, "")

        GetUserPreference { result ->
            if (result.status == Result.Status.TIMEOUT) {
                // 接続利タイムアウトエラー
                callback(result)
            } else {
                LogUtils.d("responseCode: " + result.responseCode.toString())
                // Only exactly 401 leads to the refresh. For example, 500 goes to the callback
                // alongside successful codes.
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
