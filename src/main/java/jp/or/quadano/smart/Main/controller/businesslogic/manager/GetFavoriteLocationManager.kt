/*
 * Fetches favorite locations through GetFavoriteLocationBusinessLogic and passes the outcome to
 * the constructor's callback. start() enters startProcess at the GET_FAVORITE_LOCATION step.
 * startProcess is also the StartManager entry point, and its USER_TOKEN_REFRESH step sends a
 * refresh-token request built from string resources and the stored refresh token. That step
 * repeats the same fetch only when the refresh succeeds. A failed or timed-out refresh reaches the
 * callback as a result built with null arguments.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.GetFavoriteLocationBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.GetFavoriteLocationRequest
import jp.or.quadano.smart.Main.model.api.GetFavoriteLocationResult
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest

class GetFavoriteLocationManager(val context : Context, val preferences: SharedPreferences, val request : GetFavoriteLocationRequest, val callback: (ConnectionHelper.Companion.Result<GetFavoriteLocationResult>) -> Unit) : StartManager {
    /**
     * Public entry point: it always begins at the fetch step, never at the refresh step.
     */
    fun start() {
        startProcess(Constants.ProcessName.GET_FAVORITE_LOCATION, null)
    }

    /**
     * backProcess is only written to the debug log. Every business-logic start below gets null in
     * its place.
     */
    override fun startProcess(processName: Constants.ProcessName, backProcess: Constants.ProcessName?) {
        LogUtils.d("processName: $processName" + "backProcess: $backProcess")
        // Created on every call, before the branch. The retry after a refresh therefore uses this
        // same instance and the same request. The manager hands itself over as the StartManager.
        val businessLogic = GetFavoriteLocationBusinessLogic(this, request)
        when (processName) {
            Constants.ProcessName.GET_FAVORITE_LOCATION -> {
                LogUtils.d("ProcessName.GET_FAVORITE_LOCATION")

                businessLogic.start(context, preferences, Constants.ProcessName.GET_FAVORITE_LOCATION, null, callback)
            }
            Constants.ProcessName.USER_TOKEN_REFRESH -> {
                LogUtils.d("ProcessName.USER_TOKEN_REFRESH")
                val refreshTokenRequest = RefreshTokenRequest()
                refreshTokenRequest.grant_type = Constants.TokenType.TOKEN_REFRESH.value
                refreshTokenRequest.client_id = context.getString(R.string.client_id)
                // If no refresh token is stored, the empty default is used, so the request is
                // still sent with an empty token.
                refreshTokenRequest.refresh_token = preferences.getString(Constants.PreferencesCode.REFRESH_TOKEN.value, "").toString()
                val refreshTokenBusinessLogic = RefreshTokenBusinessLogic(this, refreshTokenRequest, context.getString(R.string.client_id), context.getString(R.string.client_secret))
                refreshTokenBusinessLogic.start(context) { result ->
                    when (result.status) {
                        // On success the original fetch runs again with the same callback, so the
                        // caller gets the fetch's result rather than the refresh's. Any status
                        // other than the three listed leaves the callback uncalled.
                        ConnectionHelper.Companion.Result.Status.SUCCESS -> businessLogic.start(context, preferences, Constants.ProcessName.GET_FAVORITE_LOCATION, null, callback)
                        ConnectionHelper.Companion.Result.Status.FAILED -> callback(ConnectionHelper.Companion.Result.failed(null, null))
                        ConnectionHelper.Companion.Result.Status.TIMEOUT -> callback(ConnectionHelper.Companion.Result.timeout(null, null))
                        else -> {
                        }
                    }
                }
            }
            else -> {
                // Any process name other than the two handled ends here: it is logged as an error,
                // then a NullPointerException is thrown to the caller.
                Log.e(this::class.java.simpleName, "Not NextProcess")
                throw NullPointerException()
            }
        }
    }
}
