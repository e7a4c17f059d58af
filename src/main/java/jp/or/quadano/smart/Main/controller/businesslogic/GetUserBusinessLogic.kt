/*
 * Fetches through the GetUser wrapper, using the bearer prefix plus the user token from
 * preferences as authorization, and routes the result. Timeouts and all non-401 codes are
 * delivered to the callback. A 401 starts the token-refresh process on the StartManager with
 * backProcess, and the callback is not invoked.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences

import jp.or.quadano.smart.Main.common.Constants.PreferencesCode
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.Constants.RequestHeaderPrefix
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.api.GetUser
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.GetUserRequest
import jp.or.quadano.smart.Main.model.api.GetUserResult

class GetUserBusinessLogic(val manager: StartManager, private val request: GetUserRequest) {
    fun start(context: Context, preferences: SharedPreferences, nextProcess: ProcessName, backProcess: ProcessName?, callback: (callback: Result<GetUserResult>) -> Unit) {
        LogUtils.d()

        var authorization = ""
        authorization += RequestHeaderPrefix.BEARER.value
        // The token is appended straight after the prefix with nothing between them. A missing
        // token defaults to "", which leaves only the prefix.
        authorization += preferences.getString(PreferencesCode.USER_TOKEN.value, "")

        // The timeout branch runs before any response-code check, so a timeout never triggers a
        // refresh.
        GetUser { result ->
            if (result.status == Result.Status.TIMEOUT) {
                // 接続利タイムアウトエラー
                callback(result)
            } else {
                LogUtils.d("responseCode: " + result.responseCode.toString())
                // backProcess may be null and is passed to startProcess unchanged along with the
                // refresh process name.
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
