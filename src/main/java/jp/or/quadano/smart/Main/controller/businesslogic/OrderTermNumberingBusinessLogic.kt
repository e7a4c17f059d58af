/*
 * Requests an order term number by sending the request with a Bearer authorization header built
 * from the user token stored in SharedPreferences. The reply reaches a lambda that forwards
 * timeouts and every non-401 code to the callback. On a 401 it calls the start manager to run
 * USER_TOKEN_REFRESH with backProcess instead. In that case the callback is not called, so the
 * caller must not count on always hearing back.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences

import jp.co.zalvetia.smart.Main.controller.api.OrderTermNumbering
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.OrderTermNumberingRequest
import jp.or.quadano.smart.Main.model.api.OrderTermNumberingResult

/**
 * 捜索オーダー期限番号獲得ビジネスロジッククラス.
 */
class OrderTermNumberingBusinessLogic(val manager: StartManager,
                                      private var request: OrderTermNumberingRequest) {
    /**
     * ビジネスロジック呼び出し メソッド.
     */
    fun start(context: Context, preferences: SharedPreferences, nextProcess: Constants.ProcessName,
              backProcess: Constants.ProcessName?,
              callback: (ConnectionHelper.Companion.Result<OrderTermNumberingResult>) -> Unit) {

        LogUtils.d()

        /**
         * ヘッダーの作成
         */
        val userToken = preferences.getString(Constants.PreferencesCode.USER_TOKEN.value, "")
        // The stored token is read on each call, so a token saved after an earlier refresh is used
        // without rebuilding this object.
        val authorization = Constants.RequestHeaderPrefix.BEARER.value + userToken

        OrderTermNumbering { result: ConnectionHelper.Companion.Result<OrderTermNumberingResult> ->
            if (result.status == ConnectionHelper.Companion.Result.Status.TIMEOUT) {
                // A timeout is passed on before the response code is looked at, so it never
                // triggers a token refresh.
                callback(result)
            } else {
                val responseCode = result.responseCode
                LogUtils.d("responseCode: $responseCode")
                when (responseCode) {
                /**
                 * 401の場合はユーザートークンを更新してからやり直す
                 */
                    401 -> {
                        // HTTPエラー
                        LogUtils.d("HTTPエラー: $responseCode")
                        // No resend happens here; control passes to the manager along with
                        // backProcess.
                        manager.startProcess(Constants.ProcessName.USER_TOKEN_REFRESH, backProcess)
                    }
                    else -> {
                        // HTTPレスポンスコード
                        LogUtils.d("HTTPResponseCode: $responseCode")
                        // Both successful and failed non-401 responses arrive here, leaving the
                        // result check to the caller.
                        callback(result)
                    }
                }
            }
        }.start(context, request, authorization)
    }
}
