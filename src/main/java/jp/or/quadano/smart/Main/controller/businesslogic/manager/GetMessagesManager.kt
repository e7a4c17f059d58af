/*
 * Loads messages through GetMessagesBusinessLogic and reports the result to the callback given at
 * construction. start() begins at the GET_MESSAGES step. startProcess, the StartManager method,
 * can instead be asked for USER_TOKEN_REFRESH. That step posts a refresh-token request made from
 * the client id, the client secret and the saved refresh token, and re-runs the message request
 * only after a successful refresh. Refresh failure and timeout are turned into callback results
 * with null arguments.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.GetMessagesBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.GetMessagesRequest
import jp.or.quadano.smart.Main.model.api.GetMessagesResult
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest

class GetMessagesManager(val context : Context, val preferences: SharedPreferences, val request : GetMessagesRequest, val callback: (ConnectionHelper.Companion.Result<GetMessagesResult>) -> Unit) : StartManager {
    /**
     * Callers use this instead of naming a process; it always starts with the message request.
     */
    fun start() {
        startProcess(Constants.ProcessName.GET_MESSAGES, null)
    }

    /**
     * backProcess is never acted on beyond the log line. The business logic is always started with
     * a null back process.
     */
    override fun startProcess(processName: Constants.ProcessName, backProcess: Constants.ProcessName?) {
        LogUtils.d("processName: $processName" + "backProcess: $backProcess")
        // Made fresh on each call. The refresh branch captures it in the lambda, so the follow-up
        // request reuses the original GetMessagesRequest.
        val businessLogic = GetMessagesBusinessLogic(this, request)
        when (processName) {
            Constants.ProcessName.GET_MESSAGES -> {
                LogUtils.d("ProcessName.GET_MESSAGES")

                businessLogic.start(context, preferences, Constants.ProcessName.GET_MESSAGES, null, callback)
            }
            Constants.ProcessName.USER_TOKEN_REFRESH -> {
                LogUtils.d("ProcessName.USER_TOKEN_REFRESH")
                val refreshTokenRequest = RefreshTokenRequest()
                refreshTokenRequest.grant_type = Constants.TokenType.TOKEN_REFRESH.value
                refreshTokenRequest.client_id = context.getString(R.string.client_id)
                // An absent preference falls back to the empty string rather than failing before
                // the request.
                refreshTokenRequest.refresh_token = preferences.getString(Constants.PreferencesCode.REFRESH_TOKEN.value, "").toString()
                val refreshTokenBusinessLogic = RefreshTokenBusinessLogic(this, refreshTokenRequest, context.getString(R.string.client_id), context.getString(R.string.client_secret))
                refreshTokenBusinessLogic.start(context) { result ->
                    when (result.status) {
                        // The message request is retried only after a successful refresh. An
                        // unlisted status ends silently, with no callback.
                        ConnectionHelper.Companion.Result.Status.SUCCESS -> businessLogic.start(context, preferences, Constants.ProcessName.GET_MESSAGES, null, callback)
                        ConnectionHelper.Companion.Result.Status.FAILED -> callback(ConnectionHelper.Companion.Result.failed(null, null))
                        ConnectionHelper.Companion.Result.Status.TIMEOUT -> callback(ConnectionHelper.Companion.Result.timeout(null, null))
                        else -> {
                        }
                    }
                }
            }
            else -> {
                // Unhandled process names are logged and then raise NullPointerException.
                Log.e(this::class.java.simpleName, "Not NextProcess")
                throw NullPointerException()
            }
        }
    }
}
