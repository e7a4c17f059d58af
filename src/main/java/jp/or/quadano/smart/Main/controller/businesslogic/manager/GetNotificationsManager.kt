/*
 * Obtains notifications through GetNotificationsBusinessLogic and forwards the outcome to the
 * constructor callback. Unlike its sibling managers, it has no start() method, so callers drive it
 * through startProcess. GET_APP_MASTER runs the notification request directly. GET_ACCESS_TOKEN
 * first obtains a client-credential access token, and USER_TOKEN_REFRESH first refreshes the user
 * token from the stored refresh token. Each of these two pre-steps runs the notification request
 * only on success; otherwise it reports failure or timeout through the callback with null
 * arguments.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.GetAccessTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.GetNotificationsBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.AccessTokenRequest
import jp.or.quadano.smart.Main.model.api.GetNotificationsRequest
import jp.or.quadano.smart.Main.model.api.GetNotificationsResult
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest

class GetNotificationsManager(val context : Context, val preferences: SharedPreferences, val request : GetNotificationsRequest, val callback: (ConnectionHelper.Companion.Result<GetNotificationsResult>) -> Unit) : StartManager {

    /**
     * The only entry point. The caller picks the first step by processName. backProcess is only
     * logged, and every start below passes null for it.
     */
    override fun startProcess(processName: Constants.ProcessName, backProcess: Constants.ProcessName?) {
        LogUtils.d("processName: $processName" + "backProcess: $backProcess")
        // Built once per call. Both token branches reuse it in their lambdas, so a retry sends the
        // same GetNotificationsRequest.
        val businessLogic = GetNotificationsBusinessLogic(this, request)
        when (processName) {
            Constants.ProcessName.GET_APP_MASTER -> {
                LogUtils.d("ProcessName.GET_APP_MASTER")
                // The notification request is tagged with the GET_APP_MASTER process name, here
                // and in both retry paths.
                businessLogic.start(context, preferences, Constants.ProcessName.GET_APP_MASTER, null, callback)
            }
            Constants.ProcessName.GET_ACCESS_TOKEN -> {
                // This step uses the TOKEN grant type with the client id and secret from
                // resources, and no user refresh token.
                val accessTokenRequest = AccessTokenRequest()
                accessTokenRequest.grant_type = Constants.TokenType.TOKEN.value
                accessTokenRequest.client_id = context.getString(R.string.client_id)
                accessTokenRequest.client_secret = context.getString(R.string.client_secret)

                val accessTokenBusinessLogic = GetAccessTokenBusinessLogic(this, accessTokenRequest)
                accessTokenBusinessLogic.start(context, preferences, Constants.ProcessName.GET_ACCESS_TOKEN, null) { result ->
                    when (result.status) {
                        // Success leads straight into the notification request. An unlisted status
                        // returns without calling the callback.
                        ConnectionHelper.Companion.Result.Status.SUCCESS -> businessLogic.start(context, preferences, Constants.ProcessName.GET_APP_MASTER, null, callback)
                        ConnectionHelper.Companion.Result.Status.FAILED -> callback(ConnectionHelper.Companion.Result.failed(null, null))
                        ConnectionHelper.Companion.Result.Status.TIMEOUT -> callback(ConnectionHelper.Companion.Result.timeout(null, null))
                        else -> {
                        }
                    }
                }
            }
            Constants.ProcessName.USER_TOKEN_REFRESH -> {
                LogUtils.d("ProcessName.USER_TOKEN_REFRESH")
                val refreshTokenRequest = RefreshTokenRequest()
                refreshTokenRequest.grant_type = Constants.TokenType.TOKEN_REFRESH.value
                refreshTokenRequest.client_id = context.getString(R.string.client_id)
                // A missing stored refresh token becomes the empty-string default.
                refreshTokenRequest.refresh_token = preferences.getString(Constants.PreferencesCode.REFRESH_TOKEN.value, "").toString()
                // The client id and secret are passed to the constructor as well as the id being
                // set on the request.
                val refreshTokenBusinessLogic = RefreshTokenBusinessLogic(this, refreshTokenRequest, context.getString(R.string.client_id), context.getString(R.string.client_secret))
                refreshTokenBusinessLogic.start(context) { result ->
                    when (result.status) {
                        // This mirrors the access-token branch: only a successful refresh re-runs
                        // the notification request, and an unlisted status produces no callback.
                        ConnectionHelper.Companion.Result.Status.SUCCESS -> businessLogic.start(context, preferences, Constants.ProcessName.GET_APP_MASTER, null, callback)
                        ConnectionHelper.Companion.Result.Status.FAILED -> callback(ConnectionHelper.Companion.Result.failed(null, null))
                        ConnectionHelper.Companion.Result.Status.TIMEOUT -> callback(ConnectionHelper.Companion.Result.timeout(null, null))
                        else -> {
                        }
                    }
                }
            }
            else -> {
                // Any other process name is logged, then a NullPointerException propagates to the
                // caller.
                Log.e(this::class.java.simpleName, "Not NextProcess")
                throw NullPointerException()
            }
        }
    }
}
