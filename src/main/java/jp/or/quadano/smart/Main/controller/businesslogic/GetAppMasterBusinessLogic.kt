/*
 * Requests master information with a bearer header built from the stored access token, then routes
 * the reply. Each response is logged in full before any check. A timeout, or any code other than
 * 401, is forwarded to the callback as is. On 401 the StartManager is told to start the
 * access-token process with backProcess, and the callback receives nothing.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences
import jp.or.quadano.smart.Main.common.Constants.PreferencesCode
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.Constants.RequestHeaderPrefix
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.api.GetAppMaster
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result.Status
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.GetAppMasterRequest
import jp.or.quadano.smart.Main.model.api.GetAppMasterResult

/**
 * マスタ情報の取得業務ロジック
 */
class GetAppMasterBusinessLogic(private val manager: StartManager, private val request: GetAppMasterRequest) {

    /**
     * マスタ情報の取得を開始する
     */
    fun start(context: Context, preferences: SharedPreferences, nextProcess: ProcessName, backProcess: ProcessName?, callback: (Result<GetAppMasterResult>) -> Unit) {
        LogUtils.d()
        val keyName = PreferencesCode.ACCESS_TOKEN.value
        // With no stored token the default "" is used, so only the bearer prefix is sent.
        val accessToken = preferences.getString(keyName, "")
        val bearerValue = RequestHeaderPrefix.BEARER.value + accessToken
        // 通信開始
        GetAppMaster { response ->
            LogUtils.dCommunicationContent("response",response)
            // A timed-out result skips the HTTP code check entirely and is handed to the caller
            // unchanged.
            if (response.status == Status.TIMEOUT) {
                callback(response)
            } else {
                val responseCode = response.responseCode
                LogUtils.d("responseCode: $responseCode")
                // 401 alone triggers getting a new access token; a 500 or 404, for example, still
                // goes to the callback below.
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
