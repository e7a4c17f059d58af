/*
 * Sends the user update request and, when asked to, refreshes the user token and then repeats that
 * update. start() always takes the UPDATE_USER branch. The refresh branch runs only when
 * startProcess is called with USER_TOKEN_REFRESH. This manager is passed to both business logic
 * classes as their StartManager. Every reported outcome goes through the single callback supplied
 * at construction.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.UpdateUserBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest
import jp.or.quadano.smart.Main.model.api.UpdateUserRequest
import jp.or.quadano.smart.Main.model.api.UpdateUserResult

class UpdateUserManager(
    val context: Context,
    val preferences: SharedPreferences,
    val request: UpdateUserRequest,
    val callback: (result: ConnectionHelper.Companion.Result<UpdateUserResult>) -> Unit
) :
    StartManager {
    fun start() {
        startProcess(Constants.ProcessName.UPDATE_USER, null)
    }

    override fun startProcess(processName: Constants.ProcessName, backProcess: Constants.ProcessName?) {
        LogUtils.d("processName: ${processName}backProcess: $backProcess")
        // Created on every startProcess call. The refresh branch reuses it for the retry after a
        // successful refresh.
        val businessLogic = UpdateUserBusinessLogic(this, request)
        when (processName) {
            Constants.ProcessName.UPDATE_USER -> {
                LogUtils.d("ProcessName.UPDATE_USER")
                // backProcess is ignored here, and the process name passed on is always
                // UPDATE_USER.
                businessLogic.start(context, preferences, Constants.ProcessName.UPDATE_USER, null, callback)
            }
            Constants.ProcessName.USER_TOKEN_REFRESH -> {
                LogUtils.d("ProcessName.USER_TOKEN_REFRESH")
                val refreshTokenRequest = RefreshTokenRequest()
                refreshTokenRequest.grant_type = Constants.TokenType.TOKEN_REFRESH.value
                refreshTokenRequest.client_id = context.getString(R.string.client_id)
                // An absent refresh token entry yields the empty-string default in the request.
                refreshTokenRequest.refresh_token = preferences.getString(Constants.PreferencesCode.REFRESH_TOKEN.value, "").toString()
                RefreshTokenBusinessLogic(
                    this,
                    refreshTokenRequest,
                    context.getString(R.string.client_id),
                    context.getString(R.string.client_secret)
                ).start(context) {
                    when (it.status) {
                        ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                            // A successful refresh reruns the update with the original request.
                            // The caller only ever sees the update's result.
                            businessLogic.start(context, preferences, Constants.ProcessName.UPDATE_USER, null, callback)
                        }
                        ConnectionHelper.Companion.Result.Status.FAILED -> {
                            // Refresh failure is reported as a failed update with null data, with
                            // nothing marking the refresh as the cause.
                            callback(ConnectionHelper.Companion.Result.failed(null, null))
                        }
                        ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                            // Refresh timeout becomes an update timeout for the caller, again with
                            // no data.
                            callback(ConnectionHelper.Companion.Result.timeout(null, null))
                        }
                    }
                }
            }
            else -> {
                Log.e(javaClass.simpleName, "Not NextProcess")
                throw NullPointerException()
            }
        }
    }
}
