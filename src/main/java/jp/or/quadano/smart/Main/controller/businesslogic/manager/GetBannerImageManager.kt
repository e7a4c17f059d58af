/*
 * Loads banner image data through GetBannerImageBusinessLogic, optionally preceded by getting an
 * access token or refreshing the user token. start() runs the banner fetch directly. startProcess
 * dispatches on the process name, and each business logic object is constructed with this manager.
 * After a successful token step, the same request and callback are reused for the banner fetch.
 * Token failures or timeouts are reported to that callback as failed or timeout results.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.GetAccessTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.GetBannerImageBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.AccessTokenRequest
import jp.or.quadano.smart.Main.model.api.GetBannerImageRequest
import jp.or.quadano.smart.Main.model.api.GetBannerImageResult
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest

class GetBannerImageManager(
    val context: Context,
    val preferences: SharedPreferences,
    val request: GetBannerImageRequest,
    val callback: (ConnectionHelper.Companion.Result<GetBannerImageResult>) -> Unit
) : StartManager {
    /**
     * Shortcut for the plain banner fetch with no previous process. The token branches are reached
     * only by calling startProcess with their names.
     */
    fun start() {
        startProcess(Constants.ProcessName.GET_BANNER_IMAGE, null)
    }

    override fun startProcess(processName: Constants.ProcessName, backProcess: Constants.ProcessName?) {
        LogUtils.d("processName: ${processName}" + "backProcess: ${backProcess}")
        // Created before the branch test so both token paths can retry the banner fetch with the
        // caller's request after success.
        val mBusinessLogic = GetBannerImageBusinessLogic(this, request)
        if (processName == Constants.ProcessName.GET_BANNER_IMAGE) {
            LogUtils.d("ProcessName.GET_BANNER_IMAGE")
            mBusinessLogic.start(context, preferences, Constants.ProcessName.GET_BANNER_IMAGE, null, callback)
        } else if (processName == Constants.ProcessName.GET_ACCESS_TOKEN) {
            // トークン取得をリクエスト
            val request = AccessTokenRequest()
            // Plain token grant, with client id and secret taken from string resources rather than
            // from the banner request.
            request.grant_type = Constants.TokenType.TOKEN.value
            request.client_id = context.getString(R.string.client_id)
            request.client_secret = context.getString(R.string.client_secret)
            GetAccessTokenBusinessLogic(this, request).start(
                context, preferences, Constants.ProcessName.GET_ACCESS_TOKEN, null
            ) { accessTokenResult ->
                when(accessTokenResult.status) {
                    // Success retries the banner fetch. Statuses other than success, failed or
                    // timeout match the empty else branch, which leaves the callback uncalled.
                    ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                        mBusinessLogic.start(context, preferences, Constants.ProcessName.GET_BANNER_IMAGE, null, callback)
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
            // A refresh token missing from preferences becomes an empty string in the request,
            // because of the empty default.
            request.refresh_token = preferences.getString(Constants.PreferencesCode.REFRESH_TOKEN.value, "").toString()
            // The client secret goes to the constructor, while only the client id is set on the
            // request. The refresh call itself takes just the context and the result lambda.
            RefreshTokenBusinessLogic(
                this,
                request,
                context.getString(R.string.client_id),
                context.getString(R.string.client_secret)
            ).start(context) { refreshTokenResult ->
                when(refreshTokenResult.status) {
                    ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                        // Same retry as the access token path: the original banner request and
                        // callback are reused once the refresh succeeds.
                        mBusinessLogic.start(context, preferences, Constants.ProcessName.GET_BANNER_IMAGE, null, callback)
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
            // Unhandled process names throw after logging, so the caller gets an exception instead
            // of a callback result.
            throw NullPointerException()
        }
    }
}
