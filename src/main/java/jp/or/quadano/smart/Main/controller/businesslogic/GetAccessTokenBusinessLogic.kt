/*
 * Fetches an access token and stores it in shared preferences rather than returning it. start
 * builds a header from the request, encodes it and sends it through AccessToken, and the
 * completion lambda switches on the result status. On success with a token present, the token is
 * saved under ACCESS_TOKEN, and the caller gets a success result holding only the response code.
 * Failures and timeouts are rewrapped as new results carrying no data.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences

import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.api.AccessToken
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.model.api.AccessTokenRequest

class GetAccessTokenBusinessLogic
(val manager: StartManager, val request: AccessTokenRequest) {

    fun start(context: Context,
              preferences: SharedPreferences,
              nextProcess: Constants.ProcessName,
              backProcess: Constants.ProcessName?,
              callback: (result: ConnectionHelper.Companion.Result<*>) -> Unit) {
        val sLoginRequest = Utils.createHeader(request)
        val encodedLoginRequest = Utils.encodeOfString(sLoginRequest)

        AccessToken { result ->
            LogUtils.dCommunicationContent("response", result)
            when (result.status) {
                ConnectionHelper.Companion.Result.Status.SUCCESS -> {    // HTTP成功
                    LogUtils.d("HTTP成功:")
                    // An HTTP success with no body or no access_token still counts as failure, and
                    // its response code is dropped, so the caller sees failed(null, null).
                    if (result.data != null && result.data!!.access_token != null) {
                        LogUtils.d("API処理成功:")
                        // The token is saved before the callback runs. apply updates the in-memory
                        // preferences at once, so the next step can read the token even though the
                        // disk write finishes later.
                        preferences.edit().putString(Constants.PreferencesCode.ACCESS_TOKEN.value, result.data!!.access_token).apply()
                        callback(ConnectionHelper.Companion.Result.success(null, result.responseCode))
                    } else {
                        LogUtils.d("API処理失敗:")
                        callback(ConnectionHelper.Companion.Result.failed(null, null))
                    }
                }
                ConnectionHelper.Companion.Result.Status.FAILED -> {    // HTTPエラー
                    val httpReturnCode = result.responseCode
                    LogUtils.d("HTTPエラー: $httpReturnCode")
                    callback(ConnectionHelper.Companion.Result.failed(null, result.responseCode))
                }
                ConnectionHelper.Companion.Result.Status.TIMEOUT-> {    // タイムアウト
                    LogUtils.d("タイムアウト:")
                    callback(ConnectionHelper.Companion.Result.timeout(null, null))
                }

            }
        } .start(context, encodedLoginRequest)
    }
}
