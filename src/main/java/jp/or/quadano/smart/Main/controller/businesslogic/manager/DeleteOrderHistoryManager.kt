/*
 * Deletes order history through DeleteOrderHistoryBusinessLogic and hands the outcome to the
 * caller's callback. start() begins with the DELETE_ORDER_HISTORY step. Calling startProcess with
 * USER_TOKEN_REFRESH refreshes the user token first and then runs the deletion again. Context,
 * preferences, request and callback are fixed at construction and shared by both paths.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.DeleteOrderHistoryBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.DeleteOrderHistoryRequest
import jp.or.quadano.smart.Main.model.api.DeleteOrderHistoryResult
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest

class DeleteOrderHistoryManager(
        val context: Context,
        val preferences: SharedPreferences,
        val request: DeleteOrderHistoryRequest,
        val callback: (ConnectionHelper.Companion.Result<DeleteOrderHistoryResult>) -> Unit) : StartManager {

    fun start() {
        startProcess(Constants.ProcessName.DELETE_ORDER_HISTORY, null)
    }

    override fun startProcess(processName: Constants.ProcessName, backProcess: Constants.ProcessName?) {
        LogUtils.d("processName: $processName" + "backProcess: $backProcess")

        // This single instance serves both the direct call and the retry inside the refresh
        // callback, so both send the same request. It receives this manager as its StartManager.
        val deleteOrderHistoryBL = DeleteOrderHistoryBusinessLogic(this, request)

        when(processName) {
            Constants.ProcessName.DELETE_ORDER_HISTORY -> {
                LogUtils.d("ProcessName.DELETE_ORDER_HISTORY")
                // The business logic is given the caller's callback directly, so the manager adds
                // nothing to a result on this path.
                deleteOrderHistoryBL.start(context, preferences, Constants.ProcessName.DELETE_ORDER_HISTORY, null, callback)
            }
            Constants.ProcessName.USER_TOKEN_REFRESH -> {
                LogUtils.d("ProcessName.USER_TOKEN_REFRESH")

                // The token request is assembled from the refresh grant type, the client_id
                // resource and the refresh token stored in preferences.
                val refreshTokenRequest = RefreshTokenRequest()
                refreshTokenRequest.grant_type = Constants.TokenType.TOKEN_REFRESH.value
                refreshTokenRequest.client_id = context.getString(R.string.client_id)
                refreshTokenRequest.refresh_token =
                        preferences.getString(Constants.PreferencesCode.REFRESH_TOKEN.value, "").toString()

                // client_id and client_secret are read from string resources on every pass through
                // this branch.
                val refreshTokenBL = RefreshTokenBusinessLogic(
                        this,
                        refreshTokenRequest,
                        context.getString(R.string.client_id),
                        context.getString(R.string.client_secret))

                // Retry the deletion once the token has been refreshed
                refreshTokenBL.start(context) {
                    when(it.status) {
                        ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                            deleteOrderHistoryBL.start(
                                    context,
                                    preferences,
                                    Constants.ProcessName.DELETE_ORDER_HISTORY,
                                    null,
                                    callback
                            )
                        }
                        // A failed or timed-out refresh skips the deletion. The callback receives
                        // a failed or timeout result built with null arguments instead of a
                        // DeleteOrderHistoryResult.
                        ConnectionHelper.Companion.Result.Status.FAILED ->
                            callback(ConnectionHelper.Companion.Result.failed(null, null))
                        ConnectionHelper.Companion.Result.Status.TIMEOUT ->
                            callback(ConnectionHelper.Companion.Result.timeout(null, null))
                    }
                }
            }
            else -> {
                // Names other than the two above log an error and throw NullPointerException,
                // which propagates out of startProcess.
                Log.e(this.javaClass.simpleName, "Not NextProcess")
                throw NullPointerException()
            }
        }
    }

}
