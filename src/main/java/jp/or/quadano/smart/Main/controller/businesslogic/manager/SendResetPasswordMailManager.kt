/*
 * Sends the reset-password mail and reports the outcome through the callback given at
 * construction. A token step can come first: a client access-token fetch or a user-token refresh.
 * Each startProcess call builds a fresh SendResetPasswordMailBusinessLogic around the stored
 * request. The token branches start their own business logic and go on to the mail request only on
 * SUCCESS, passing the caller's callback along. FAILED and TIMEOUT become empty failed or timeout
 * results for the caller.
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
import jp.or.quadano.smart.Main.controller.businesslogic.SendResetPasswordMailBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.AccessTokenRequest
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest
import jp.or.quadano.smart.Main.model.api.SendResetPasswordMailRequest
import jp.or.quadano.smart.Main.model.api.SendResetPasswordMailResult

/**
 * Sends the reset-password mail, first fetching a client access token when started with
 * GET_ACCESS_TOKEN, or refreshing the user token first on USER_TOKEN_REFRESH. Any other name
 * throws.
 */
class SendResetPasswordMailManager (val context: Context, val preferences: SharedPreferences, val request: SendResetPasswordMailRequest, val callback: (ConnectionHelper.Companion.Result<SendResetPasswordMailResult>) -> Unit): StartManager {
    /**
     * backProcess is only written to the log; no branch reads it.
     */
    override fun startProcess(processName: Constants.ProcessName, backProcess: Constants.ProcessName?) {
        LogUtils.d("processName: " + processName + "backProcess: " + backProcess)
        // Built before the switch so the direct branch and both token callbacks send the same
        // request object; a second startProcess call creates a new instance.
        val businessLogic = SendResetPasswordMailBusinessLogic(this, this.request)

        when (processName) {
            Constants.ProcessName.GET_ACCESS_TOKEN -> {
                // Obtain an access token first, then send the mail
                val accessTokenRequest = AccessTokenRequest()
                // The grant type is TokenType.TOKEN, and the client id and secret come from string
                // resources, so they are the same for every user.
                accessTokenRequest.apply {
                    grant_type = Constants.TokenType.TOKEN.value
                    client_id = context.getString(R.string.client_id)
                    client_secret = context.getString(R.string.client_secret)
                }

                // This manager is passed in as the StartManager, and the token result arrives in
                // the trailing lambda.
                GetAccessTokenBusinessLogic(
                    this,
                    accessTokenRequest
                ).start(context, preferences, Constants.ProcessName.GET_ACCESS_TOKEN, null) { result ->
                    when (result.status) {
                        ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                            // Only a successful token response leads on to the mail request, which
                            // receives the caller's callback unchanged.
                            businessLogic.start(context, preferences, Constants.ProcessName.SEND_RESET_PASSWORD_MAIL, null, callback)
                        }
                        ConnectionHelper.Companion.Result.Status.FAILED -> {
                            // The token call's own result is not forwarded: the caller gets a
                            // failed mail result with both arguments null.
                            callback(ConnectionHelper.Companion.Result.failed<SendResetPasswordMailResult>(null,null))
                        }
                        ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                            // A timeout in the token step is reported as a timeout of the whole
                            // operation, again with no payload.
                            callback(ConnectionHelper.Companion.Result.timeout<SendResetPasswordMailResult>(null,null))
                        }
                    }
                }
            }

            Constants.ProcessName.SEND_RESET_PASSWORD_MAIL -> {
                LogUtils.d("ProcessName.SEND_RESET_PASSWORD_MAIL")

                // No token step runs here; the mail request is started at once.
                businessLogic.start(context, preferences, Constants.ProcessName.SEND_RESET_PASSWORD_MAIL, null, callback)
            }

            Constants.ProcessName.USER_TOKEN_REFRESH -> {
                LogUtils.d("ProcessName.USER_TOKEN_REFRESH")

                // Refresh the user token, then retry the request
                val refreshTokenRequest = RefreshTokenRequest()
                refreshTokenRequest.grant_type = Constants.TokenType.TOKEN_REFRESH.value
                refreshTokenRequest.client_id = context.getString(R.string.client_id)
                // Read from SharedPreferences under the REFRESH_TOKEN key, falling back to an
                // empty string when the key is absent.
                refreshTokenRequest.refresh_token = preferences.getString(Constants.PreferencesCode.REFRESH_TOKEN.value,"").toString()

                // Unlike GetAccessTokenBusinessLogic, this takes the client id and secret as
                // constructor arguments and is started with only the context.
                RefreshTokenBusinessLogic(
                    this,
                    refreshTokenRequest,
                    context.getString(R.string.client_id),
                    context.getString(R.string.client_secret)
                ).start(context) { result ->
                    when (result.status) {
                        ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                            // Same continuation as the access-token branch, so a successful
                            // refresh leads to one mail attempt from this branch.
                            businessLogic.start(context, preferences, Constants.ProcessName.SEND_RESET_PASSWORD_MAIL, null, callback)
                        }
                        ConnectionHelper.Companion.Result.Status.FAILED -> {
                            callback(ConnectionHelper.Companion.Result.failed<SendResetPasswordMailResult>(null,null))
                        }
                        ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                            callback(ConnectionHelper.Companion.Result.timeout<SendResetPasswordMailResult>(null,null))
                        }
                    }
                }
            }

            else -> {
                Log.e(javaClass.simpleName, "Not NextProcess")
                // Reached for any other process name, so callers must pass one of the handled
                // names.
                throw (NullPointerException())
            }
        }
    }

}
