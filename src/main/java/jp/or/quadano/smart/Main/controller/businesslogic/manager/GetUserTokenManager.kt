/*
 * Fetches a user token, with an optional access-token step first, and reports the outcome only
 * through the callback given to the constructor. The caller picks the entry step by calling
 * startProcess. GET_USER_TOKEN runs GetUserTokenBusinessLogic directly. GET_ACCESS_TOKEN first
 * runs GetAccessTokenBusinessLogic, and if that succeeds it runs the same user-token logic. Both
 * business logics receive this manager as their StartManager, along with the shared context and
 * preferences.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.Constants.TokenType
import jp.or.quadano.smart.Main.common.LogUtils.Companion.d
import jp.or.quadano.smart.Main.controller.businesslogic.GetAccessTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.GetUserTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.AccessTokenRequest
import jp.or.quadano.smart.Main.model.api.UserTokenRequest
import jp.or.quadano.smart.Main.model.api.UserTokenResult

/**
 * This class has no start() shortcut, so callers must call startProcess with one of the two
 * handled process names; backProcess is only logged.
 */
class GetUserTokenManager(val context: Context,
                          val preferences: SharedPreferences,
                          val request: UserTokenRequest,
                          val callback: (ConnectionHelper.Companion.Result<UserTokenResult>) -> Unit): StartManager {

    override fun startProcess(processName: ProcessName, backProcess: ProcessName?) {
        d("processName: " + processName + "backProcess: " + backProcess)
        // The user-token logic is built once, before the branch, with the client id and secret
        // read from string resources. Both branches then reuse this one instance and its request.
        val logic = GetUserTokenBusinessLogic(this, request, context.getString(R.string.client_id), context.getString(R.string.client_secret))
        when(processName) {
            ProcessName.GET_USER_TOKEN -> {
                d("ProcessName.GET_USER_TOKEN")
                logic.start(context, preferences, ProcessName.GET_USER_TOKEN, null, callback)
            }
            ProcessName.GET_ACCESS_TOKEN -> {
                // Obtain an access token first, then request the user token
                val getAccessTokenRequest = AccessTokenRequest()
                // The access-token request carries the TOKEN grant type together with the same
                // client credentials that the user-token logic gets.
                getAccessTokenRequest.grant_type = TokenType.TOKEN.value
                getAccessTokenRequest.client_id = context.getString(R.string.client_id)
                getAccessTokenRequest.client_secret = context.getString(R.string.client_secret)
                // The access-token result is used only to choose the next step. Its payload is
                // never passed on to the callback.
                GetAccessTokenBusinessLogic(this, getAccessTokenRequest).start(context, preferences, ProcessName.GET_ACCESS_TOKEN, null) { getAccessTokenResult ->
                    when (getAccessTokenResult.status) {
                        ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                            // The user-token logic starts only after the access-token call has
                            // finished.
                            logic.start(context, preferences, ProcessName.GET_USER_TOKEN, null, callback)
                        }
                        ConnectionHelper.Companion.Result.Status.FAILED -> {
                            // A failed access-token call shows up to the caller as a failed
                            // user-token result, with both arguments null. A TIMEOUT is forwarded
                            // the same way, and any other status leaves the callback uncalled.
                            callback(ConnectionHelper.Companion.Result.failed(null, null))
                        }
                        ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                            callback(ConnectionHelper.Companion.Result.timeout(null, null))
                        }
                        else -> {
                        }
                    }
                }
            }
            else -> {
                // Any other process name is logged and then ends in a thrown NullPointerException,
                // so the callback is never reached.
                Log.e(javaClass.simpleName, "Not NextProcess")
                throw NullPointerException()
            }
        }
    }
}
