/*
 * Fetches app master data through GetAppMasterBusinessLogic, optionally after first getting an
 * access token or refreshing the user token. startProcess is the single entry point and dispatches
 * on the process name. Each business logic object is built with this manager as its StartManager.
 * Every path that reaches the master fetch passes it the caller's callback. Token failures and
 * timeouts go to that same callback as failed or timeout results.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.GetAccessTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.GetAppMasterBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.AccessTokenRequest
import jp.or.quadano.smart.Main.model.api.GetAppMasterRequest
import jp.or.quadano.smart.Main.model.api.GetAppMasterResult
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest

/**
 * Holds the context, preferences, request and result callback that every branch of startProcess
 * shares. No work starts until startProcess is called, because this class has no start() shortcut.
 */
class GetAppMasterManager(
    val context: Context,
    val preferences: SharedPreferences,
    val request: GetAppMasterRequest,
    val callback: (ConnectionHelper.Companion.Result<GetAppMasterResult>) -> Unit
) : StartManager {

    override fun startProcess(processName: Constants.ProcessName, backProcess: Constants.ProcessName?) {
        LogUtils.d("processName: ${processName}" + "backProcess: ${backProcess}")
        // Built once, before the branch test, so both token paths can retry the master fetch with
        // the caller's request and callback after a successful token step.
        val mBusinessLogic = GetAppMasterBusinessLogic(this, request)
        if (processName == Constants.ProcessName.GET_APP_MASTER) {
            LogUtils.d("ProcessName.GET_APP_MASTER")
            mBusinessLogic.start(context, preferences, Constants.ProcessName.GET_APP_MASTER, null, callback)
        } else if (processName == Constants.ProcessName.GET_ACCESS_TOKEN) {
            // トークン取得をリクエスト
            val request = AccessTokenRequest()
            // Uses the plain token grant, not the refresh grant. Client id and secret are read
            // from string resources.
            request.grant_type = Constants.TokenType.TOKEN.value
            request.client_id = context.getString(R.string.client_id)
            request.client_secret = context.getString(R.string.client_secret)
            GetAccessTokenBusinessLogic(this, request).start(
                context, preferences, Constants.ProcessName.GET_ACCESS_TOKEN, null
            ) { accessTokenResult ->
                when(accessTokenResult.status) {
                    // Only success retries the master fetch. Any status other than success, failed
                    // or timeout falls to the empty else branch, and the callback is never
                    // invoked.
                    ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                        mBusinessLogic.start(context, preferences, Constants.ProcessName.GET_APP_MASTER, null, callback)
                    }
                    ConnectionHelper.Companion.Result.Status.FAILED -> {
                        callback(ConnectionHelper.Companion.Result.failed())
                    }
                    ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                        callback(ConnectionHelper.Companion.Result.timeout())
                    }
                    else -> {}
                }
            }
        } else if (processName == Constants.ProcessName.USER_TOKEN_REFRESH) {
            LogUtils.d("ProcessName.USER_TOKEN_REFRESH")
            val request = RefreshTokenRequest()
            request.grant_type = Constants.TokenType.TOKEN_REFRESH.value
            request.client_id = context.getString(R.string.client_id)
            // The refresh token is read from preferences with an empty-string default, so a
            // missing key sends an empty token instead of stopping here.
            request.refresh_token = preferences.getString(Constants.PreferencesCode.REFRESH_TOKEN.value, "").toString()
            // Unlike the access token path, the client secret goes to the constructor while only
            // the client id is set on the request.
            RefreshTokenBusinessLogic(
                this,
                request,
                context.getString(R.string.client_id),
                context.getString(R.string.client_secret)
            ).start(context) { refreshTokenResult ->
                when(refreshTokenResult.status) {
                    ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                        mBusinessLogic.start(context, preferences, Constants.ProcessName.GET_APP_MASTER, null, callback)
                    }
                    ConnectionHelper.Companion.Result.Status.FAILED -> {
                        callback(ConnectionHelper.Companion.Result.failed())
                    }
                    ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                        callback(ConnectionHelper.Companion.Result.timeout())
                    }
                    else -> {}
                }
            }
        } else {
            Log.e(this.javaClass.simpleName, "Not NextProcess")
            // Any process name other than the three handled ones is logged and rejected with an
            // exception, so no callback result is delivered.
            throw NullPointerException()
        }
    }
}
