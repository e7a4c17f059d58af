/*
 * Saves a user preference through SetUserPreferenceBusinessLogic and delivers the result to the
 * callback given at construction. start() begins with SET_USER_PREFERENCE. startProcess, the
 * StartManager entry point, also handles USER_TOKEN_REFRESH by running RefreshTokenBusinessLogic
 * and, when that succeeds, sending the preference request again with the same callback. A failed
 * or timed-out refresh becomes a failed or timeout result with null arguments, and other process
 * names throw.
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
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.SetUserPreferenceBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest
import jp.or.quadano.smart.Main.model.api.SetUserPreferenceRequest
import jp.or.quadano.smart.Main.model.api.SetUserPreferenceResult

/**
 * context supplies the client id and secret from string resources, and preferences supplies the
 * stored refresh token. request and callback are shared by the first attempt and the retry.
 */
class SetUserPreferenceManager(
    val context: Context,
    val preferences: SharedPreferences,
    val request: SetUserPreferenceRequest,
    val callback: (ConnectionHelper.Companion.Result<SetUserPreferenceResult>) -> Unit
): StartManager{

    fun start() {
        startProcess(ProcessName.SET_USER_PREFERENCE, null)
    }

    override fun startProcess(processName: ProcessName, backProcess: ProcessName?) {

        LogUtils.d("processName: $processName" + "backProcess: $backProcess")

        // Rebuilt on every startProcess call with this manager passed in, so each call works on
        // its own instance.
        var setUserPreferenceBusinessLogic = SetUserPreferenceBusinessLogic(this, request)

        when (processName) {
            ProcessName.SET_USER_PREFERENCE -> {
                LogUtils.d("ProcessName.SET_USER_PREFERENCES")
                setUserPreferenceBusinessLogic.start(
                    context, preferences, ProcessName.SET_USER_PREFERENCE, null, callback
                )
            }

            ProcessName.USER_TOKEN_REFRESH -> {
                LogUtils.d("ProcessName.USER_TOKEN_REFRESH")
                // トークンのリフレッシュ
                var refreshTokenRequest = RefreshTokenRequest()
                refreshTokenRequest.apply {
                    grant_type = TokenType.TOKEN_REFRESH.value
                    client_id = context.getString(R.string.client_id)
                    refresh_token =
                        preferences.getString(PreferencesCode.REFRESH_TOKEN.value, "").toString()
                }
                // The client id is read from resources twice: once for the request body and once
                // next to the client secret.
                var refreshTokenBusinessLogic = RefreshTokenBusinessLogic(
                    this, refreshTokenRequest,
                    context.getString(R.string.client_id), context.getString(R.string.client_secret)
                )
                refreshTokenBusinessLogic.start(context) { result ->
                    when (result.status) {
                        ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                            // 処理をリトライ
                            setUserPreferenceBusinessLogic.start(
                                context, preferences, ProcessName.SET_USER_PREFERENCE, null, callback
                            )
                        }
                        // A FAILED refresh is not retried, and the caller receives a failed result
                        // built from two nulls.
                        ConnectionHelper.Companion.Result.Status.FAILED -> {
                            callback(ConnectionHelper.Companion.Result.failed(null, null))
                        }
                        ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                            callback(ConnectionHelper.Companion.Result.timeout(null, null))
                        }
                    }
                }
            }
            else -> {
                Log.e(this.javaClass.simpleName, "Not NextProcess")
                // Any process name besides SET_USER_PREFERENCE and USER_TOKEN_REFRESH ends here
                // after the error log.
                throw NullPointerException()
            }
        }
    }
}
