/*
 * Reads user preferences through GetUserPreferenceBusinessLogic and can refresh the user token,
 * then repeat the read. start() always passes GET_USER_PREFERENCE, so the refresh branch runs only
 * when startProcess is called elsewhere with USER_TOKEN_REFRESH. Every result, including a failed
 * refresh, is delivered through the one callback given to the constructor.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants.PreferencesCode.REFRESH_TOKEN
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.Constants.TokenType
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.GetUserPreferenceBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.GetUserPreferenceRequest
import jp.or.quadano.smart.Main.model.api.GetUserPreferenceResult
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest

/**
 * The request and callback are fixed at construction, so the read after a refresh resends the
 * identical request.
 */
class GetUserPreferenceManager(
    val context: Context,
    val preferences: SharedPreferences,
    val request: GetUserPreferenceRequest,
    val callback: (result: ConnectionHelper.Companion.Result<GetUserPreferenceResult>) -> Unit
) : StartManager {


    fun start() {
        startProcess(ProcessName.GET_USER_PREFERENCE, null)
    }

    /**
     * Only processName decides the branch; backProcess is just logged.
     */
    override fun startProcess(
        processName: ProcessName,
        backProcess: ProcessName?
    ) {
        LogUtils.d("processName: $processName" + "backProcess: $backProcess")

        val self = this
        val nextRequest = request

        // Built before the branch so that both the direct read and the post-refresh read use this
        // one instance, which holds this manager as its StartManager.
        val nextLogic = GetUserPreferenceBusinessLogic(self, nextRequest)
        when (processName) {
            ProcessName.GET_USER_PREFERENCE -> {
                LogUtils.d("ProcessName.GET_USER_PREFERENCES")
                nextLogic.start(context, preferences, ProcessName.GET_USER_PREFERENCE, null, callback)
            }

            ProcessName.USER_TOKEN_REFRESH -> {
                LogUtils.d("ProcessName.USER_TOKEN_REFRESH")
                val refreshTokenRequest = RefreshTokenRequest()
                refreshTokenRequest.grant_type = TokenType.TOKEN_REFRESH.value
                refreshTokenRequest.client_id = context.getString(R.string.client_id)
                // An empty string is sent when the preferences hold no refresh token.
                refreshTokenRequest.refresh_token =
                    preferences.getString(REFRESH_TOKEN.value, "").toString()
                RefreshTokenBusinessLogic(
                    self,
                    refreshTokenRequest,
                    context.getString(R.string.client_id),
                    context.getString(R.string.client_secret)
                )
                    .start(context) { result ->
                        when (result.status) {
                            // Once the token refresh succeeds, the preference read is started
                            // again and its result, not the refresh result, reaches the caller.
                            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                                nextLogic.start(context, preferences, ProcessName.GET_USER_PREFERENCE, null, callback)
                            }

                            // A failed or timed-out refresh is turned into a
                            // GetUserPreferenceResult result with null arguments. Any other status
                            // leaves the callback uncalled.
                            ConnectionHelper.Companion.Result.Status.FAILED -> {
                                callback.invoke(ConnectionHelper.Companion.Result.failed<GetUserPreferenceResult>(null, null))
                            }

                            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                                callback.invoke(ConnectionHelper.Companion.Result.timeout<GetUserPreferenceResult>(null, null))
                            }

                            else -> {
                                //処理なし
                            }
                        }
                    }
            }

            else -> {
                // Unhandled process names log and then throw NullPointerException out of
                // startProcess.
                Log.e(javaClass.simpleName, "Not NextProcess")
                throw NullPointerException()
            }
        }
    }
}
