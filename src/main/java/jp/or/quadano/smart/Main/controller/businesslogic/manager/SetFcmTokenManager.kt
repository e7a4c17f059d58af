/*
 * Registers an FCM token with the server and passes the outcome to the callback given at
 * construction. It follows the same three routes as the reset-mail manager: a direct SET_FCM_TOKEN
 * request, a client access-token fetch first, or a user-token refresh first. In the token routes,
 * only SUCCESS leads to the registration request. FAILED and TIMEOUT are turned into empty failed
 * or timeout results of the FCM result type, and any other process name throws. This class has no
 * start() helper, so callers must call startProcess with one of the handled names.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.GetAccessTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.SetFcmTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.AccessTokenRequest
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest
import jp.or.quadano.smart.Main.model.api.SetFcmTokenRequest
import jp.or.quadano.smart.Main.model.api.SetFcmTokenResult

/**
 * The context supplies the client id and secret, and the preferences supply the stored refresh
 * token; both are also passed on to every business logic started here.
 */
class SetFcmTokenManager (val context: Context, val preferences: SharedPreferences, val request: SetFcmTokenRequest, val callback: (ConnectionHelper.Companion.Result<SetFcmTokenResult>) -> Unit): StartManager {

    /**
     * backProcess appears only in the log line below.
     */
    override fun startProcess(processName: Constants.ProcessName, backProcess: Constants.ProcessName?) {
        LogUtils.d("processName: " + processName + "backProcess: " + backProcess)
        // Created once per call and shared by all three branches, so each path sends the same
        // request object.
        val businessLogic = SetFcmTokenBusinessLogic(this, this.request)

        when (processName) {
            Constants.ProcessName.SET_FCM_TOKEN -> {
                LogUtils.d("ProcessName.SET_FCM_TOKEN")

                // The direct path, with no token step before registration.
                businessLogic.start(context, preferences, Constants.ProcessName.SET_FCM_TOKEN, null, callback)
            }

            Constants.ProcessName.GET_ACCESS_TOKEN -> {
                // Obtain an access token first, then register the FCM token
                val accessTokenRequest = AccessTokenRequest()
                // The grant type is TokenType.TOKEN and the client id and secret come from
                // resources, so this request does not depend on anything in the preferences.
                accessTokenRequest.grant_type = Constants.TokenType.TOKEN.value
                accessTokenRequest.client_id = context.getString(R.string.client_id)
                accessTokenRequest.client_secret = context.getString(R.string.client_secret)

                // This manager is handed in as the StartManager; the lambda decides whether
                // registration goes ahead.
                GetAccessTokenBusinessLogic(
                    this,
                    accessTokenRequest
                ).start(context, preferences, Constants.ProcessName.GET_ACCESS_TOKEN, null) { result ->
                    when (result.status) {
                        ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                            // Only after a successful token response does the FCM registration
                            // run, reusing the caller's callback.
                            businessLogic.start(context, preferences, Constants.ProcessName.SET_FCM_TOKEN, null, callback)
                        }
                        ConnectionHelper.Companion.Result.Status.FAILED -> {
                            // The access-token result is not passed on; the caller receives a
                            // failed result with both arguments null.
                            callback(ConnectionHelper.Companion.Result.failed<SetFcmTokenResult>(null,null))
                        }
                        ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                            // A timeout in the token fetch surfaces to the caller as a timeout of
                            // the whole registration.
                            callback(ConnectionHelper.Companion.Result.timeout<SetFcmTokenResult>(null,null))
                        }
                    }
                }
            }

            Constants.ProcessName.USER_TOKEN_REFRESH -> {
                LogUtils.d("ProcessName.USER_TOKEN_REFRESH")

                // Refresh the user token, then retry the request
                val refreshTokenRequest = RefreshTokenRequest()
                refreshTokenRequest.grant_type = Constants.TokenType.TOKEN_REFRESH.value
                refreshTokenRequest.client_id = context.getString(R.string.client_id)
                // Taken from SharedPreferences under REFRESH_TOKEN, with an empty string as the
                // default when absent.
                refreshTokenRequest.refresh_token = preferences.getString(Constants.PreferencesCode.REFRESH_TOKEN.value,"").toString()

                // Separate reads of the same resources, passed as constructor arguments rather
                // than taken from the request.
                val clientId = context.getString(R.string.client_id)
                val clientSecret = context.getString(R.string.client_secret)
                RefreshTokenBusinessLogic(
                    this,
                    refreshTokenRequest,
                    clientId,
                    clientSecret
                ).start(context) { result ->
                    when (result.status) {
                        ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                            // A successful refresh triggers one retry of the registration through
                            // the shared business logic instance.
                            businessLogic.start(context, preferences, Constants.ProcessName.SET_FCM_TOKEN, null, callback)
                        }
                        ConnectionHelper.Companion.Result.Status.FAILED -> {
                            // The caller sees an empty failed result rather than the refresh
                            // call's own result.
                            callback(ConnectionHelper.Companion.Result.failed<SetFcmTokenResult>(null,null))
                        }
                        ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                            // A refresh timeout is reported as a registration timeout with no
                            // payload.
                            callback(ConnectionHelper.Companion.Result.timeout<SetFcmTokenResult>(null,null))
                        }
                    }
                }
            }

            else -> {
                Log.e(javaClass.simpleName, "Not NextProcess")
                // Reached for any name other than SET_FCM_TOKEN, GET_ACCESS_TOKEN and
                // USER_TOKEN_REFRESH; it logs first, then throws.
                throw (NullPointerException())
            }
        }
    }

}
