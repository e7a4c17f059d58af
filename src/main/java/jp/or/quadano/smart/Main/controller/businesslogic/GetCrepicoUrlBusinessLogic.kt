/*
 * Fetches the Crepico URL through the GetCrepicoUrl API call, authorized with the stored user
 * token, and sends the response either to the caller's callback or to a token-refresh process. The
 * StartManager and request are fixed at construction. start builds the Authorization header,
 * launches the call and handles the result in the completion lambda it passes to GetCrepicoUrl.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences

import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.api.GetCrepicoUrl
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.GetCrepicoUrlRequest
import jp.or.quadano.smart.Main.model.api.GetCrepicoUrlResult

/**
 * クレピコURL取得
 */
class GetCrepicoUrlBusinessLogic(
        private val manager: StartManager,
        private var request: GetCrepicoUrlRequest) {
    /**
     * The callback receives timeouts and every response other than 401. On a 401 it is not
     * invoked, and control passes to the manager instead.
     */
    fun start(context: Context,
              preferences: SharedPreferences,
              nextProcess: Constants.ProcessName,
              backProcess: Constants.ProcessName?,
              callback: (ConnectionHelper.Companion.Result<GetCrepicoUrlResult>) -> Unit) {
        LogUtils.d()

        // 初期化
        val authorization = Constants.RequestHeaderPrefix.BEARER.value +
                preferences.getString(Constants.PreferencesCode.USER_TOKEN.value, "")

        // クレピコURL取得

        GetCrepicoUrl { it ->
            if (it.status == ConnectionHelper.Companion.Result.Status.TIMEOUT) {
                // タイムアウト

                callback(it)
            } else {
                LogUtils.d("responseCode: " + it.responseCode.toString())
                // A 401 is treated as an expired user token, so USER_TOKEN_REFRESH is started and
                // backProcess is passed along as given.
                if (it.responseCode == 401) {
                    // トークン期限切れ

                    LogUtils.d("HTTPエラー: " + it.responseCode.toString())
                    manager.startProcess(Constants.ProcessName.USER_TOKEN_REFRESH, backProcess)
                } else {
                    // それ以外

                    LogUtils.d("HTTPResponseCode: " + it.responseCode.toString())
                    callback(it)
                }
            }
        }.start(context, request, authorization)
    }
}
