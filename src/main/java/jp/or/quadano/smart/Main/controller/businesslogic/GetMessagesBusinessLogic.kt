/*
 * Retrieves messages through the GetMessages API call using the user token kept in
 * SharedPreferences, and splits the response three ways. Timeouts and ordinary responses go to the
 * caller's callback. A 401 starts the USER_TOKEN_REFRESH process through the StartManager.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences

import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.api.GetMessages
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.GetMessagesRequest
import jp.or.quadano.smart.Main.model.api.GetMessagesResult

/**
 * メッセージ取得
 */
class GetMessagesBusinessLogic(
        private val manager: StartManager,
        private var request: GetMessagesRequest) {
    fun start(context: Context,
              preferences: SharedPreferences,
              nextProcess: Constants.ProcessName,
              backProcess: Constants.ProcessName?,
              callback: (ConnectionHelper.Companion.Result<GetMessagesResult>) -> Unit) {
        LogUtils.d()

        // 初期化
        val authorization = Constants.RequestHeaderPrefix.BEARER.value +
                preferences.getString(Constants.PreferencesCode.USER_TOKEN.value, "")

        // メッセージ取得

        GetMessages { it ->
            if (it.status == ConnectionHelper.Companion.Result.Status.TIMEOUT) {
                // タイムアウト

                callback(it)
            } else {
                // Every response code that did not time out is logged before the 401 branch, so
                // both outcomes leave this line in the log.
                LogUtils.d("responseCode: " + it.responseCode.toString())
                if (it.responseCode == 401) {
                    // トークン期限切れ

                    LogUtils.d("HTTPエラー: " + it.responseCode.toString())
                     // The callback is skipped here, so a caller must not wait on it after a 401.
                     // backProcess is forwarded as given, including null.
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
