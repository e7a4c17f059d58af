/*
 * Sends an update of the user's settings to the server and decides what the caller gets back.
 * start reads the user token, builds the SetUserPreference API object around a response handler
 * and sends the held request with the BEARER-prefixed token. A timeout or any code other than 401
 * reaches the callback unchanged. A 401 diverts control to the user-token refresh process with
 * backProcess, and the callback is not called.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences

import jp.or.quadano.smart.Main.common.Constants.PreferencesCode
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.Constants.RequestHeaderPrefix
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.api.SetUserPreference
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.SetUserPreferenceRequest
import jp.or.quadano.smart.Main.model.api.SetUserPreferenceResult
import java.net.HttpURLConnection

/**
 * ユーザ設定更新のリクエストを送信します。
 * トークンエラーの場合はユーザートークンの更新プロセスを開始します。
 */
class SetUserPreferenceBusinessLogic (
        internal val manager: StartManager,
        private var request: SetUserPreferenceRequest
) {

    fun start(context: Context, preferences: SharedPreferences, nextProcess: ProcessName, backProcess: ProcessName?,
                      callback: (Result<SetUserPreferenceResult>) -> Unit) {
        LogUtils.d()

        // プリファレンスよりトークンを取り出す。
        val setUserPreferenceToken = RequestHeaderPrefix.BEARER.value + preferences.getString(PreferencesCode.USER_TOKEN.value, "")

        // ユーザ設定更新のリクエストを送信する。
        val setUserPreference = SetUserPreference() { setUserPreferenceResult ->

            //HTTP Timeoutの場合
            if(setUserPreferenceResult.status == Result.Status.TIMEOUT) {
                // The timeout test comes before the response code is read, so whatever
                // responseCode holds for a timed-out call is never examined.
                callback(setUserPreferenceResult)//HTTP Timeoutをそのまま返す
                return@SetUserPreference//早期リターン
            }

            //HTTPレスポンスコードを取り出して条件分岐する。
            val responseCode = setUserPreferenceResult.responseCode
            LogUtils.d("responseCode: " + responseCode)

            when (responseCode) {
                HttpURLConnection.HTTP_UNAUTHORIZED-> {//(トークンエラー)
                    LogUtils.d("HTTPエラー: " + responseCode)
                    // Example: for a 401, startProcess(USER_TOKEN_REFRESH, backProcess) is the
                    // only effect of this response. Whatever the caller planned to do in its
                    // callback does not happen for this request.
                    manager.startProcess(ProcessName.USER_TOKEN_REFRESH, backProcess)
                }
                else -> {//(トークンエラー以外)

                    LogUtils.d("HTTPResponseCode: " + responseCode)
                    callback(setUserPreferenceResult)
                }
            }
        }
        // リクエストをサーバーに送信する。
        setUserPreference.start(context, this.request, setUserPreferenceToken)
    }
}
