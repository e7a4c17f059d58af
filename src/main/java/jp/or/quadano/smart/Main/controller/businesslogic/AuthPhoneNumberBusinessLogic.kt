/*
 * Runs phone-number authentication through AuthPhoneNumber with a request fixed at construction
 * and a bearer user token from SharedPreferences. Results come back through the lambda given to
 * AuthPhoneNumber. It returns timeouts and any non-401 response to the callback as they are. On
 * 401 it starts a user-token refresh through StartManager with backProcess instead of reporting to
 * the caller. The request itself is sent only after the handler exists.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences
import java.net.HttpURLConnection

import jp.or.quadano.smart.Main.common.Constants.PreferencesCode
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.Constants.RequestHeaderPrefix
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.api.AuthPhoneNumber
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.AuthPhoneNumberRequest
import jp.or.quadano.smart.Main.model.api.AuthPhoneNumberResult

/**
 * 電話番号認証ビジネスロジッククラス
 *
 * @property request リクエスト
 */
class AuthPhoneNumberBusinessLogic(val manager: StartManager, private var request: AuthPhoneNumberRequest) {

    /**
     * 電話番号認証処理
     *
     * @param context Context
     * @param preferences SharedPreferences
     * @param nextProcess ProcessName
     * @param backProcess ProcessName
     * @param callback コールバック
     */
    fun start(context: Context, preferences: SharedPreferences, nextProcess: ProcessName, backProcess: ProcessName?, callback: (result: Result<AuthPhoneNumberResult>) -> Unit) {
        // The log call carries a fixed label, unlike the argument-less calls used elsewhere.
        LogUtils.d("authPhoneNumber")

        val auth = AuthPhoneNumber {
            when (it.status) {
                // A timeout bypasses the response-code branch and is reported immediately.
                Result.Status.TIMEOUT -> callback(it)
                else -> {
                    LogUtils.d("responseCode: ${it.responseCode}")

                    // Example: 401 means token refresh and no callback; 422 or 200 reach the
                    // callback unchanged.
                    when (it.responseCode) {
                        HttpURLConnection.HTTP_UNAUTHORIZED -> {
                            LogUtils.d("HTTPエラー: ${it.responseCode}")
                            // backProcess, possibly null, is forwarded to the refresh process
                            // unchanged.
                            manager.startProcess(ProcessName.USER_TOKEN_REFRESH, backProcess)
                        }
                        else -> {
                            LogUtils.d("HTTPResponseCode: ${it.responseCode}")
                            // All non-401 outcomes share this branch, leaving success and error
                            // handling to the caller.
                            callback(it)
                        }
                    }
                }
            }
        }

        // ユーザトークン
        val userToken = RequestHeaderPrefix.BEARER.value + preferences.getString(PreferencesCode.USER_TOKEN.value, "")

        // 実行
        auth.start(context, request, userToken)
    }
}
