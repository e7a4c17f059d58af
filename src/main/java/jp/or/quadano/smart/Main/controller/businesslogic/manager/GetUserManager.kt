/*
 * Loads the user through GetUserBusinessLogic, with a branch that refreshes the user token and
 * then retries the load. start() always begins with GET_USER, so the refresh branch runs only when
 * startProcess is called elsewhere with USER_TOKEN_REFRESH. Results go to the caller only through
 * the callback passed in the constructor.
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
import jp.or.quadano.smart.Main.controller.businesslogic.GetUserBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.GetUserRequest
import jp.or.quadano.smart.Main.model.api.GetUserResult
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest

/**
 * The fields stay unchanged for the manager's lifetime, so a retry resends the same
 * GetUserRequest.
 */
class GetUserManager(
    val context: Context,
    val preferences: SharedPreferences,
    val request: GetUserRequest,
    val callback: (result: ConnectionHelper.Companion.Result<GetUserResult>) -> Unit
) : StartManager {


    fun start() {
        startProcess(ProcessName.GET_USER, null)
    }

    /**
     * backProcess does not affect the branch taken; it is only written to the log.
     */
    override fun startProcess(
        processName: ProcessName,
        backProcess: ProcessName?
    ) {
        LogUtils.d("processName: $processName" + "backProcess: $backProcess")

        val self = this
        val nextRequest = request

        // A single logic instance, given this manager as its StartManager, serves both the direct
        // call and the retry after a refresh.
        val nextLogic = GetUserBusinessLogic(self, nextRequest)
        when (processName) {
            ProcessName.GET_USER -> {
                LogUtils.d("ProcessName.GET_USER_INFO")
                nextLogic.start(context, preferences, ProcessName.GET_USER, null, callback)
            }

            ProcessName.USER_TOKEN_REFRESH -> {
                LogUtils.d("ProcessName.USER_TOKEN_REFRESH")
                val refreshTokenRequest = RefreshTokenRequest()
                refreshTokenRequest.grant_type = TokenType.TOKEN_REFRESH.value
                refreshTokenRequest.client_id = context.getString(R.string.client_id)
                // The stored refresh token is read here; if the key is missing, an empty string is
                // used.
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
                            // On a successful refresh GET_USER starts again, so the caller's
                            // callback receives the user result and not the token result.
                            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                                nextLogic.start(context, preferences, ProcessName.GET_USER, null, callback)
                            }

                            // Failed and timed-out refreshes are reported as GetUserResult results
                            // with null arguments. Statuses other than these three leave the
                            // callback uncalled.
                            ConnectionHelper.Companion.Result.Status.FAILED -> {
                                callback.invoke(ConnectionHelper.Companion.Result.failed<GetUserResult>(null, null))
                            }

                            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                                callback.invoke(ConnectionHelper.Companion.Result.timeout<GetUserResult>(null, null))
                            }

                            else -> {
                                //処理なし
                            }
                        }
                    }
            }

            else -> {
                // Any process name other than the two handled ones logs and throws
                // NullPointerException.
                Log.e(javaClass.simpleName, "Not NextProcess")
                throw NullPointerException()
            }
        }
    }
}
