/*
 * Sends a credit-card deletion request authorized with the stored user token and screens the
 * response before the caller sees it. start builds a bearer header from preferences, fires
 * DeleteCreditCard, and decides in its completion lambda. Timeouts and any response code other
 * than 401 reach the callback unchanged. A 401 instead makes the manager start the user-token
 * refresh process with backProcess.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences

import java.net.HttpURLConnection

import jp.co.zalvetia.smart.Main.controller.api.DeleteCreditCard
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.DeleteCreditCardRequest
import jp.or.quadano.smart.Main.model.api.DeleteCreditCardResult

class DeleteCreditCardBusinessLogic
        (private val manager: StartManager,
         private var request: DeleteCreditCardRequest) {

    fun start(context: Context,
              preferences: SharedPreferences,
              nextProcess: Constants.ProcessName,
              backProcess: Constants.ProcessName?,
              callback: (result: ConnectionHelper.Companion.Result<DeleteCreditCardResult>) -> Unit) {
        LogUtils.d()
        // HTTPためのヘッダー付与
        val headerAuthorization = Constants.RequestHeaderPrefix.BEARER.value +
                preferences.getString(Constants.PreferencesCode.USER_TOKEN.value, "")

        // トークンリフレッシュチェックを通す
        DeleteCreditCard { result ->
            // タイムアウトの場合
            if (result.status == ConnectionHelper.Companion.Result.Status.TIMEOUT) {
                callback(result)
            } else {
                val httpReturnCode = result.responseCode
                LogUtils.d("responseCode: " + httpReturnCode)
                when (httpReturnCode) {
                    // A 401 never reaches the callback, so a caller waiting on it gets no call for
                    // this response; control moves to USER_TOKEN_REFRESH instead.
                    HttpURLConnection.HTTP_UNAUTHORIZED // HTTPステータス - 401
                    -> {
                        // 401の場合
                        LogUtils.d("HTTPエラー: $httpReturnCode")
                        // ユーザートークン再取得
                        manager.startProcess(Constants.ProcessName.USER_TOKEN_REFRESH, backProcess)
                    }
                    else -> {
                        // HTTP 200が返ってくるにせよ、それ以外にせよ、resultのまま次のシーケンスに流す
                        LogUtils.d("HTTPResponseCode: " + httpReturnCode)
                        // For example, a 200 and a 500 both land here and are passed on as the
                        // same result object, so the caller has to check the status and code
                        // itself.
                        callback(result)
                    }
                }
            }
        }.start(context, request, headerAuthorization)
    }
}
