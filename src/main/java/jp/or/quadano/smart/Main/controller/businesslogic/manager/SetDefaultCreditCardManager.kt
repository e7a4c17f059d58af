/*
 * Sets the user's default credit card and passes the outcome to the callback given at
 * construction. start() runs the request directly, with no token step. startProcess with
 * USER_TOKEN_REFRESH refreshes the user token first and continues only on SUCCESS, turning FAILED
 * and TIMEOUT into empty results. This manager has no access-token branch, so GET_ACCESS_TOKEN
 * falls into the throwing else branch.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.SetDefaultCreditCardBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest
import jp.or.quadano.smart.Main.model.api.SetDefaultCreditCardRequest
import jp.or.quadano.smart.Main.model.api.SetDefaultCreditCardResult

/**
 * Every branch reads its context, preferences, request and callback from these constructor
 * properties.
 */
class SetDefaultCreditCardManager (val context: Context, val preferences: SharedPreferences, val request: SetDefaultCreditCardRequest, val callback: (ConnectionHelper.Companion.Result<SetDefaultCreditCardResult>) -> Unit): StartManager {

    /**
     * The usual entry point. A token refresh is reached only by calling startProcess with
     * USER_TOKEN_REFRESH.
     */
    fun start() {
        startProcess(Constants.ProcessName.SET_DEFAULT_CREDIT_CARD,null)
    }

    override fun startProcess(processName: Constants.ProcessName, backProcess: Constants.ProcessName?) {
        // backProcess is logged but never used to pick a branch.
        LogUtils.d("processName: " + processName + "backProcess: " + backProcess)
        // A new instance on each call, wrapping the same request; the refresh callback below uses
        // this instance for its retry.
        val businessLogic = SetDefaultCreditCardBusinessLogic(this, this.request)

        when (processName) {
            Constants.ProcessName.SET_DEFAULT_CREDIT_CARD -> {
                LogUtils.d("ProcessName.SET_DEFAULT_CREDIT_CARD")

                businessLogic.start(context, preferences, Constants.ProcessName.SET_DEFAULT_CREDIT_CARD, null, callback)
            }

            Constants.ProcessName.USER_TOKEN_REFRESH -> {
                LogUtils.d("ProcessName.USER_TOKEN_REFRESH")

                // Refresh the user token, then retry the request
                val refreshTokenRequest = RefreshTokenRequest()
                refreshTokenRequest.grant_type = Constants.TokenType.TOKEN_REFRESH.value
                refreshTokenRequest.client_id = context.getString(R.string.client_id)
                // Stored refresh token, with an empty string as the default when none is saved.
                refreshTokenRequest.refresh_token = preferences.getString(Constants.PreferencesCode.REFRESH_TOKEN.value,"").toString()

                // The client id is read again for the constructor, alongside the copy already set
                // on the request.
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
                            // After a successful refresh the card update is started once more,
                            // with the caller's callback.
                            businessLogic.start(context, preferences, Constants.ProcessName.SET_DEFAULT_CREDIT_CARD, null, callback)
                        }
                        ConnectionHelper.Companion.Result.Status.FAILED -> {
                            // The refresh result is dropped; the caller sees a failed result whose
                            // two arguments are null.
                            callback(ConnectionHelper.Companion.Result.failed<SetDefaultCreditCardResult>(null,null))
                        }
                        ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                            // A refresh timeout is reported to the caller as a timeout of the card
                            // update.
                            callback(ConnectionHelper.Companion.Result.timeout<SetDefaultCreditCardResult>(null,null))
                        }
                    }
                }
            }

            else -> {
                Log.e(javaClass.simpleName, "Not NextProcess")
                // Any name other than the two handled above, including GET_ACCESS_TOKEN, logs and
                // then throws NullPointerException.
                throw (NullPointerException())
            }
        }
    }

}
