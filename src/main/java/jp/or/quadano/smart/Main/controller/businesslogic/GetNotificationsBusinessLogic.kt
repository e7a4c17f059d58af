/*
 * Fetches notifications through the GetNotifications API call. Unlike the other classes here, it
 * authorizes with the ACCESS_TOKEN preference rather than the user token. The whole response is
 * logged as soon as it arrives. Timeouts and non-401 responses go to the caller's callback, while
 * a 401 starts the GET_ACCESS_TOKEN process through the StartManager instead.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences

import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.api.GetNotifications
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.GetNotificationsRequest
import jp.or.quadano.smart.Main.model.api.GetNotificationsResult

/**
 * お知らせ取得
 */
class GetNotificationsBusinessLogic(
        private val manager: StartManager,
        private val request: GetNotificationsRequest) {
    fun start(context: Context,
              preferences: SharedPreferences,
              nextProcess: Constants.ProcessName,
              backProcess: Constants.ProcessName?,
              callback: (ConnectionHelper.Companion.Result<GetNotificationsResult>) -> Unit) {
        LogUtils.d()

        // 初期化
        val authorization = Constants.RequestHeaderPrefix.BEARER.value +
                preferences.getString(Constants.PreferencesCode.ACCESS_TOKEN.value, "")

        // お知らせ取得
        GetNotifications { it ->
            LogUtils.dCommunicationContent("response", it)
            // The response is logged before this check, so timed-out results are logged too.
            if (it.status == ConnectionHelper.Companion.Result.Status.TIMEOUT) {
                // タイムアウト

                callback(it)
            } else {
                LogUtils.d("responseCode: " + it.responseCode.toString())
                if (it.responseCode == 401) {
                    // トークン期限切れ

                    LogUtils.d("HTTPエラー: " + it.responseCode.toString())
                     // On a 401 the process started is GET_ACCESS_TOKEN rather than
                     // USER_TOKEN_REFRESH, matching the ACCESS_TOKEN header built above. callback
                     // is not invoked.
                     manager.startProcess(Constants.ProcessName.GET_ACCESS_TOKEN, backProcess)
                } else {
                    // それ以外

                    LogUtils.d("HTTPResponseCode: " + it.responseCode.toString())
                    callback(it)
                }
            }
        }.start(context, request, authorization)
    }
}
