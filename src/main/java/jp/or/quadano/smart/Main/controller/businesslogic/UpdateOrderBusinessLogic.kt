/*
 * Sends an UpdateOrderRequest through UpdateOrder using a bearer token from shared preferences and
 * relays the Result. Timeouts and responses other than 401 reach the callback unchanged. A 401
 * instead starts the USER_TOKEN_REFRESH process on StartManager, passing backProcess through.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences

import jp.co.zalvetia.smart.Main.controller.api.UpdateOrder
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.UpdateOrderRequest
import jp.or.quadano.smart.Main.model.api.UpdateOrderResult

class UpdateOrderBusinessLogic(private val manager: StartManager, private var request: UpdateOrderRequest) {
    /**
     * Each call reads the token from preferences at that moment, so whatever token is saved there
     * before the next call is the one sent.
     */
    fun start(
        context: Context,
        preferences: SharedPreferences,
        nextProcess: Constants.ProcessName,
        backProcess: Constants.ProcessName?,
        callback: (Result<UpdateOrderResult>) -> Unit
    ) {
        LogUtils.d()

        // ここでtokenを用意します
        val token = Constants.RequestHeaderPrefix.BEARER.value + preferences.getString(Constants.PreferencesCode.USER_TOKEN.value, "")

        UpdateOrder {
            // タイムアウトチェック
            if (it.status == Result.Status.TIMEOUT) {
                // タイムアウトエラー
                callback(it)
            } else {
                // レスポンスコードのチェック
                val responseCode = it.responseCode
                LogUtils.d("responseCode: $responseCode")
                if(responseCode == 401) {
                    // HTTPのエラーが発生（トークン再取得へ）
                    LogUtils.d("HTTPエラー: $responseCode")
                    manager.startProcess(Constants.ProcessName.USER_TOKEN_REFRESH, backProcess)
                } else {
                    // レスポンスコードは正常である
                    LogUtils.d("HTTPResponseCode: $responseCode")

                    // Reached for every non-timeout code except 401, including error codes, so the
                    // callback must inspect the Result itself.
                    callback(it)
                }
            }
        }.start(context, request, token)
    }
}
