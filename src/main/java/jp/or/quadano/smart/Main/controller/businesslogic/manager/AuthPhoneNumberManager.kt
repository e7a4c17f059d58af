/*
 * Sends the phone-number authentication request and, when reached through the token-refresh
 * process name, renews the user token before sending it again. Unlike the other managers here it
 * has no start method, so the caller invokes startProcess itself, normally with AUTH_PHONE_NUMBER
 * and a null backProcess. The chosen branch either hands the request and callback straight to
 * AuthPhoneNumberBusinessLogic, or first runs RefreshTokenBusinessLogic and then starts that same
 * logic object on success. backProcess is only written to the debug log.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants.PreferencesCode
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.Constants.TokenType
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.AuthPhoneNumberBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.AuthPhoneNumberRequest
import jp.or.quadano.smart.Main.model.api.AuthPhoneNumberResult
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest

/**
 * The callback goes to the business logic unchanged; this class calls it directly only when the
 * token refresh fails or times out.
 */
class AuthPhoneNumberManager(
    val context: Context,
    val preferences: SharedPreferences,
    val request: AuthPhoneNumberRequest,
    val callback: (Result<AuthPhoneNumberResult>) -> Unit
) : StartManager {

    override fun startProcess(processName: ProcessName, backProcess: ProcessName?) {
        LogUtils.d("processName: " + processName + "backProcess: " + backProcess)

        // A fresh logic object is made on every startProcess call; the refresh branch captures it
        // in its lambda so the retry uses the original request.
        val authPhoneNumberLogic: AuthPhoneNumberBusinessLogic? =
            AuthPhoneNumberBusinessLogic(this, this.request)

        if (processName == ProcessName.AUTH_PHONE_NUMBER) {

            LogUtils.d("ProcessName.AUTH_PHONE_NUMBER")

            authPhoneNumberLogic?.start(
                context, preferences, ProcessName.AUTH_PHONE_NUMBER, null, callback)

        } else if (processName == ProcessName.USER_TOKEN_REFRESH) {

            //tokenRefreshの後に呼び出し元のconnectionを再度行う

            LogUtils.d("ProcessName.USER_TOKEN_REFRESH")

            // The client id from resources goes both into the request body and into the
            // RefreshTokenBusinessLogic constructor together with the client secret. The refresh
            // token comes from preferences and falls back to an empty string when it is missing.
            val refreshTokenRequest = RefreshTokenRequest()
            refreshTokenRequest.grant_type = TokenType.TOKEN_REFRESH.value
            refreshTokenRequest.client_id = context.getString(R.string.client_id)
            refreshTokenRequest.refresh_token =
                preferences.getString(PreferencesCode.REFRESH_TOKEN.value, "").toString()

            val refreshLogic: RefreshTokenBusinessLogic? =
                RefreshTokenBusinessLogic(
                    this,
                    refreshTokenRequest,
                    context.getString(R.string.client_id),
                    context.getString(R.string.client_secret)
                )

            // After a SUCCESS refresh, the retry always uses AUTH_PHONE_NUMBER, whatever
            // backProcess was. On FAILED or TIMEOUT, the caller gets a matching result with null
            // arguments and the authentication request is not sent.
            refreshLogic?.start(context) {
                when (it.status) {
                    Result.Status.SUCCESS -> {
                        authPhoneNumberLogic?.start(
                            context,
                            preferences,
                            ProcessName.AUTH_PHONE_NUMBER,
                            null,
                            callback)
                    }
                    Result.Status.FAILED -> {
                        callback(Result.failed(null, null))
                    }
                    Result.Status.TIMEOUT -> {
                        callback(Result.timeout(null, null))
                    }
                }
            }
        } else {
            // Names other than the two handled above are rejected by throwing, so a caller passing
            // the wrong ProcessName sees an exception rather than a callback.
            Log.e(javaClass.simpleName, "Not NextProcess")
            throw NullPointerException()
        }
    }

}
