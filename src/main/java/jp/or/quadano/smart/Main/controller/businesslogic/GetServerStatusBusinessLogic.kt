/*
 * Calls the GetServerStatus wrapper once, authorized by a bearer header made from the stored user
 * token, and routes its result. Timeouts and all codes except 401 reach the caller's callback
 * unchanged. On 401 the StartManager is told to start the token-refresh process with backProcess,
 * and the callback stays uncalled.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences

import jp.or.quadano.smart.Main.common.Constants.PreferencesCode
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.Constants.RequestHeaderPrefix
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.api.GetServerStatus
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.GetServerStatusRequest
import jp.or.quadano.smart.Main.model.api.GetServerStatusResult

class GetServerStatusBusinessLogic(val manager: StartManager, private val request: GetServerStatusRequest) {
    fun start(context: Context, preferences: SharedPreferences, nextProcess: ProcessName, backProcess: ProcessName?, callback: (callback: Result<GetServerStatusResult>) -> Unit) {
        LogUtils.d()

        // The header is the bearer prefix followed directly by the token. The token is read from
        // preferences on each call, so a token stored by a refresh is used on the next call.
        var authorization = ""
        authorization += RequestHeaderPrefix.BEARER.value
        authorization += preferences.getString(PreferencesCode.USER_TOKEN.value, "")

        // Timeout is tested before responseCode, so a timed-out result is never treated as a 401.
        GetServerStatus{ result ->
            if (result.status == Result.Status.TIMEOUT) {
                // 接続利タイムアウトエラー
                callback(result)
            } else {
                LogUtils.d("responseCode: " + result.responseCode.toString())
                // On 401 the caller receives nothing from this call. Any further work depends on
                // the refresh process started here.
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
