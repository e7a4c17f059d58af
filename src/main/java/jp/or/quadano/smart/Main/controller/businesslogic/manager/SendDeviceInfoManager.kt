/*
 * Runs the device-information upload as a small step machine keyed by ProcessName. start() enters
 * with SEND_DEVICE_INFO. startProcess either sends the request or first obtains a token and then
 * sends again. The token can be a client-credential token or a refreshed user token. This manager
 * is handed to every business logic it builds as their StartManager. Results reach the caller only
 * through the callback given at construction: either the send's own result, or a failed or timeout
 * Result from the token step.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants.PreferencesCode
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.Constants.TokenType
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.GetAccessTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.SendDeviceInfoBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.AccessTokenRequest
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest
import jp.or.quadano.smart.Main.model.api.SendDeviceInfoRequest
import jp.or.quadano.smart.Main.model.api.SendDeviceInfoResult

/**
 * デバイス情報送信処理マネージャークラス
 */
class SendDeviceInfoManager(val context: Context,
                            val preferences: SharedPreferences,
                            val request: SendDeviceInfoRequest,
                            val callback: (Result<SendDeviceInfoResult>) -> Unit) : StartManager {
    /**
     * デバイス情報送信処理を開始する
     */
    fun start() {
        // Entry point; backProcess is null because no earlier step led here.
        this.startProcess(ProcessName.SEND_DEVICE_INFO, null)
    }

    /**
     * processName picks the step to run; backProcess is only logged in this method and never
     * changes the branch taken.
     */
    override fun startProcess(processName: ProcessName, backProcess: ProcessName?) {
        LogUtils.d("processName: $processName" + "backProcess: $backProcess")
        // A fresh business logic is built on every call. In the token branches, the send started
        // after a successful token call is this instance, holding the same request and callback.
        val businessLogic = SendDeviceInfoBusinessLogic(this, this.request)

        when (processName) {
            ProcessName.SEND_DEVICE_INFO -> {
                LogUtils.d("ProcessName.GET_AIRPORT_TRANSFER_FARE")
                businessLogic.start(this.context, this.preferences, ProcessName.SEND_DEVICE_INFO, null, this.callback)
            }
            // Builds a token request with the TOKEN grant type and the client id and secret from
            // string resources. On SUCCESS it sends the device information again. On FAILED or
            // TIMEOUT it reports with a null result and null response code, so the send is not
            // attempted.
            ProcessName.GET_ACCESS_TOKEN -> {
                val getAccessTokenRequest = AccessTokenRequest()
                getAccessTokenRequest.grant_type = TokenType.TOKEN.value
                getAccessTokenRequest.client_id = this.context.getString(R.string.client_id)
                getAccessTokenRequest.client_secret = this.context.getString(R.string.client_secret)
                val getAccessTokenBusinessLogic = GetAccessTokenBusinessLogic(this, getAccessTokenRequest)
                getAccessTokenBusinessLogic.start(this.context, this.preferences,
                        ProcessName.GET_ACCESS_TOKEN, null) {
                    when (it.status) {
                        Result.Status.SUCCESS -> {
                            businessLogic.start(this.context, this.preferences, ProcessName.SEND_DEVICE_INFO, null, this.callback)
                        }
                        Result.Status.FAILED -> {
                            this.callback(Result.failed(null, null))
                        }
                        Result.Status.TIMEOUT -> {
                            this.callback(Result.timeout(null, null))
                        }
                    }
                }
            }
            // The refresh token is read from preferences, with an empty string as the default when
            // the key is missing. On SUCCESS the send is started again with the original callback.
            ProcessName.USER_TOKEN_REFRESH -> {
                LogUtils.d("ProcessName.USER_TOKEN_REFRESH")
                val refreshTokenRequest = RefreshTokenRequest()
                refreshTokenRequest.grant_type = TokenType.TOKEN_REFRESH.value
                refreshTokenRequest.client_id = this.context.getString(R.string.client_id)
                refreshTokenRequest.refresh_token = this.preferences.getString(PreferencesCode.REFRESH_TOKEN.value, "").toString()
                // Client id and secret are passed to the refresh logic separately, besides the
                // client id already set on the request.
                val refreshTokenBusinessLogic = RefreshTokenBusinessLogic(this, refreshTokenRequest,
                        this.context.getString(R.string.client_id), this.context.getString(R.string.client_secret))
                refreshTokenBusinessLogic.start(this.context) {
                    when (it.status) {
                        Result.Status.SUCCESS -> {
                            businessLogic.start(this.context, this.preferences, ProcessName.SEND_DEVICE_INFO, null, this.callback)
                        }
                        Result.Status.FAILED -> {
                            // This failure path forwards the refresh call's response code. The
                            // GET_ACCESS_TOKEN failure path passes null instead.
                            this.callback(Result.failed(null, it.responseCode))
                        }
                        Result.Status.TIMEOUT -> {
                            this.callback(Result.timeout(null, null))
                        }
                    }
                }
            }
            else -> {
                // Only the three process names above are handled here; any other is logged and the
                // callback is not called from this branch.
                Log.e(javaClass.simpleName, "Not NextProcess")
                null!!
            }
        }
    }

}
