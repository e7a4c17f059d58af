/*
 * Requests the app key from the server with a bearer header built from the stored access token.
 * The GetAppKey call answers through a lambda: a timeout, or any HTTP code except 401, goes
 * straight to the caller's callback. A 401 instead makes the StartManager run the access-token
 * process with backProcess, and the callback is never called on that path.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences
import jp.or.quadano.smart.Main.common.Constants.PreferencesCode
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.Constants.RequestHeaderPrefix
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.api.GetAppKey
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result.Status
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.GetAppkeyRequest
import jp.or.quadano.smart.Main.model.api.GetAppkeyResult

/**
 * アプリキーの取得業務ロジック
 */
class GetAppKeyBusinessLogic(private val manager: StartManager, private val request: GetAppkeyRequest) {

    /**
     * アプリキーの取得を開始する
     */
    fun start(context: Context, preferences: SharedPreferences, nextProcess: ProcessName, backProcess: ProcessName?, callback: (Result<GetAppkeyResult>) -> Unit) {
        LogUtils.d()
        val keyName = PreferencesCode.ACCESS_TOKEN.value
        // SharedPreferences returns the "" default when no token is saved, so the header is then
        // the bearer prefix with nothing after it.
        val accessToken = preferences.getString(keyName, "")
        val bearerValue = RequestHeaderPrefix.BEARER.value + accessToken
        // 通信開始
        GetAppKey { response ->
            if (response.status == Status.TIMEOUT) {
                // Timeout is tested first, so a timed-out response reaches the caller without its
                // responseCode being read.
                callback(response)
            } else {
                val responseCode = response.responseCode
                LogUtils.d("responseCode: $responseCode")
                // Only 401 leads to getting a new token; a 500 or 404, for example, falls to the
                // else branch and reaches the callback like a success.
                if (responseCode == 401) {
                    LogUtils.d("HTTPエラー: $responseCode")
                    // アクセストークン再取得
                    manager.startProcess(ProcessName.GET_ACCESS_TOKEN, backProcess)
                } else {
                    LogUtils.d("HTTPResponseCode: $responseCode")
                    callback(response)
                }
            }
        }.start(context, request, bearerValue)
    }
}
