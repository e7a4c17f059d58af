/*
 * Fetches order history through the GetOrderHistory API call with a bearer Authorization header
 * built from the stored user token. The StartManager and request are set at construction and
 * reused on each start call. The response lambda forwards timeouts and non-401 responses to the
 * caller. On a 401 it starts USER_TOKEN_REFRESH instead of calling back.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences

import jp.co.zalvetia.smart.Main.controller.api.GetOrderHistory
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.GetOrderHistoryRequest
import jp.or.quadano.smart.Main.model.api.GetOrderHistoryResult

/**
 * 注文履歴取得
 */
class GetOrderHistoryBusinessLogic(
        private val manager: StartManager,
        private var request: GetOrderHistoryRequest) {
    fun start(context: Context,
              preferences: SharedPreferences,
              nextProcess: Constants.ProcessName,
              backProcess: Constants.ProcessName?,
              callback: (ConnectionHelper.Companion.Result<GetOrderHistoryResult>) -> Unit) {
        LogUtils.d()

        // 初期化
        val authorization = Constants.RequestHeaderPrefix.BEARER.value +
                preferences.getString(Constants.PreferencesCode.USER_TOKEN.value, "")

        // 注文履歴取得

        GetOrderHistory { it ->
            if (it.status == ConnectionHelper.Companion.Result.Status.TIMEOUT) {
                // タイムアウト

                callback(it)
            } else {
                LogUtils.d("responseCode: " + it.responseCode.toString())
                // Only the exact code 401 triggers the refresh. Any other error code, such as 403
                // or 500, reaches the callback the same way a success does, and the caller has to
                // tell them apart.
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
