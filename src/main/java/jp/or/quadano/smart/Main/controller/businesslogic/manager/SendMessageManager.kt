/*
 * Sends a message through SendMessageBusinessLogic and can retry it once a user token has been
 * refreshed. start() enters with SEND_MESSAGE. startProcess runs the send directly for
 * SEND_MESSAGE; for USER_TOKEN_REFRESH it first refreshes the token from the stored refresh token.
 * This manager is passed to the business logic objects as their StartManager. Outcomes go back
 * through the single callback supplied at construction.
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
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.SendMessageBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest
import jp.or.quadano.smart.Main.model.api.SendMessageRequest
import jp.or.quadano.smart.Main.model.api.SendMessageResult

class SendMessageManager(val context: Context, val preferences: SharedPreferences,
                         val request: SendMessageRequest, val callback: (Result<SendMessageResult>) -> Unit) : StartManager {

    /**
     * メッセージ送信処理を開始する
     */
    fun start() {
        this.startProcess(ProcessName.SEND_MESSAGE, null)
    }

    override fun startProcess(processName: ProcessName, backProcess: ProcessName?) {
        LogUtils.d("processName: $processName" + "backProcess: $backProcess")

        // Created on every startProcess call. The refresh branch reuses this same instance after a
        // successful refresh, so the resent message uses the unchanged request.
        val sendMessageBusinessLogic = SendMessageBusinessLogic(this, this.request)
        when (processName) {
            ProcessName.SEND_MESSAGE -> {
                LogUtils.d("ProcessName.SEND_MESSAGE")

                sendMessageBusinessLogic.start(this.context, this.preferences, ProcessName.SEND_MESSAGE,
                        null, this.callback)
            }
            // Unlike the device-information manager, there is no GET_ACCESS_TOKEN step here; only
            // a refresh of the user token is handled.
            ProcessName.USER_TOKEN_REFRESH -> {
                LogUtils.d("ProcessName.USER_TOKEN_REFRESH")
                //更新トークン取得リクエスト
                val refreshTokenRequest = RefreshTokenRequest()

                refreshTokenRequest.grant_type = TokenType.TOKEN_REFRESH.value
                refreshTokenRequest.client_id = this.context.getString(R.string.client_id)
                // A missing REFRESH_TOKEN preference yields an empty string, which is still sent
                // in the refresh request.
                refreshTokenRequest.refresh_token = this.preferences.getString(PreferencesCode.REFRESH_TOKEN.value, "").toString()

                val refreshTokenBusinessLogic = RefreshTokenBusinessLogic(this, refreshTokenRequest,
                        this.context.getString(R.string.client_id), this.context.getString(R.string.client_secret))
                // Status SUCCESS restarts the message send with the original callback. FAILED and
                // TIMEOUT end the flow without sending.
                refreshTokenBusinessLogic.start(this.context) {
                    when (it.status) {
                        Result.Status.SUCCESS -> {
                            sendMessageBusinessLogic.start(this.context, this.preferences, ProcessName.SEND_MESSAGE,
                                    null, this.callback)
                        }
                        Result.Status.FAILED -> {
                            // The refresh response code is not forwarded; the caller gets a failed
                            // Result with both fields null.
                            this.callback(Result.failed(null, null))
                        }
                        Result.Status.TIMEOUT -> {
                            this.callback(Result.timeout(null, null))
                        }
                    }
                }
            }
            else -> {
                // Only SEND_MESSAGE and USER_TOKEN_REFRESH are handled; any other name is logged
                // and never reaches the callback from here.
                Log.e(javaClass.simpleName, "Not NextProcess")
                null!!
            }
        }
    }

}
