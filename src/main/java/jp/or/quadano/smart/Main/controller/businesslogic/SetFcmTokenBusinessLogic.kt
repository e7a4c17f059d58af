/*
 * Registers the device's Firebase Cloud Messaging token with the server, both before and after
 * login. getToken chooses the Authorization value by asking hasUserToken whether a user token is
 * stored, and falls back to the access token. start sends the held request with that value. The
 * response handler passes timeouts and non-401 answers to the callback. On a 401 it asks
 * hasUserToken again and starts either the user-token refresh or the access-token fetch process.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences

import jp.or.quadano.smart.Main.common.Constants.PreferencesCode
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.Constants.RequestHeaderPrefix
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.api.SetFcmToken
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.SetFcmTokenRequest
import jp.or.quadano.smart.Main.model.api.SetFcmTokenResult
import java.net.HttpURLConnection

/**
 * Firebase Cloud Messaging 用の登録トークンをサーバに送信します。
 */
class SetFcmTokenBusinessLogic(val manager: StartManager,var request: SetFcmTokenRequest) {

    /**
     * ユーザートークンがあるかを返します。
     */
    internal fun hasUserToken(preferences: SharedPreferences): Boolean {
        // Passing null as the default separates a missing key from a stored value, so a stored
        // empty string still counts as a user token.
        val userToken = preferences.getString(PreferencesCode.USER_TOKEN.value, null)
        return userToken != null
    }

    /**
     * アクセストークン(ログイン前)又はユーザートークン(ログイン後)を取得します。
     */
    private fun getToken(preferences: SharedPreferences): String {
        // Example: with only ACCESS_TOKEN stored, hasUserToken is false and the result is the
        // BEARER prefix plus the access token. Once USER_TOKEN is stored, that token wins even if
        // an access token is also present.
        return if(hasUserToken(preferences)) {
            //ユーザートークンを取得します。
            RequestHeaderPrefix.BEARER.value + preferences.getString(PreferencesCode.USER_TOKEN.value, "")
        } else{
            //アクセストークンを取得します。
            RequestHeaderPrefix.BEARER.value + preferences.getString(PreferencesCode.ACCESS_TOKEN.value, "")
        }
    }

    /**
     * Firebase Cloud Messaging 用の登録トークンをサーバに送信します。
     */
    fun start(context: Context, preferences: SharedPreferences, nextProcess: ProcessName, backProcess: ProcessName?,
              callback: (Result<SetFcmTokenResult>) -> Unit) {

        LogUtils.d()

        // アクセストークン(ログイン前)又はユーザートークン(ログイン後)を取得します。
        val token = getToken(preferences)

        // Firebase Cloud Messaging 用の登録トークンをサーバに送信します。
        val api = SetFcmToken() { setFcmTokenResult ->

            // HTTP Timeoutの場合
            if(setFcmTokenResult.status == Result.Status.TIMEOUT) {
                callback(setFcmTokenResult)//HTTP Timeoutをそのまま返す
                return@SetFcmToken//早期リターン
            }

            // HTTPレスポンスコードを取り出して条件分岐する。
            val responseCode = setFcmTokenResult.responseCode
            LogUtils.d("responseCode: " + responseCode)

            when (responseCode) {
                HttpURLConnection.HTTP_UNAUTHORIZED-> {//(トークンエラー)
                    LogUtils.d("HTTPエラー: " + responseCode)
                    // Preferences are read again here rather than reusing the choice made in
                    // getToken. If the user token was saved or removed while the request was in
                    // flight, the recovery process may not match the token that was actually sent.
                    if(hasUserToken(preferences)) {
                        //ユーザートークンの場合のエラー処理です。
                        manager.startProcess(ProcessName.USER_TOKEN_REFRESH, backProcess)
                    } else {
                        //アクセストークンの場合のエラー処理です。
                        manager.startProcess(ProcessName.GET_ACCESS_TOKEN, backProcess)
                    }
                }
                else -> {//(トークンエラー以外)

                    LogUtils.d("HTTPResponseCode: " + responseCode)
                    // Any non-401 code, including other errors, reaches the caller unchanged. On a
                    // 401 the callback is never called and only the chosen process continues.
                    callback(setFcmTokenResult)
                }
            }
        }
        // リクエストをサーバーに送信する。
        api.start(context, this.request, token)
    }
}
