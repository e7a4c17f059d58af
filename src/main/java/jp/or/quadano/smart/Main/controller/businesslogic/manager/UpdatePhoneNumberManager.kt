/*
 * Changes a user's phone number through UpdatePhoneNumberBusinessLogic and reports the outcome
 * through the constructor's callback. There is no start() wrapper, so callers must invoke
 * startProcess with UPDATE_PHONE_NUMBER themselves. The business logic receives this manager as a
 * StartManager and can re-enter startProcess with USER_TOKEN_REFRESH. That branch refreshes the
 * token and, on success, resends the same request. The single callback is shared by both update
 * attempts and by the refresh failure and timeout paths.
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
import jp.or.quadano.smart.Main.controller.businesslogic.UpdatePhoneNumberBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest
import jp.or.quadano.smart.Main.model.api.UpdatePhoneNumberRequest
import jp.or.quadano.smart.Main.model.api.UpdatePhoneNumberResult

/**
 * 電話番号変更
 */
class UpdatePhoneNumberManager(
    val context: Context,
    val preferences: SharedPreferences,
    val request: UpdatePhoneNumberRequest,
    val callback: (ConnectionHelper.Companion.Result<UpdatePhoneNumberResult>) -> Unit
) : StartManager {
    /**
     * backProcess is only logged. Which branch runs depends solely on processName.
     */
    override fun startProcess(processName: ProcessName, backProcess: ProcessName?) {
        LogUtils.d("processName: $processName" + "backProcess: $backProcess")
        // A new instance per call. It is shared between the first attempt and the post-refresh
        // retry inside this call.
        val updatePhoneNumberBusinessLogic = UpdatePhoneNumberBusinessLogic(this, this.request)
        when (processName) {
            ProcessName.UPDATE_PHONE_NUMBER -> {
                LogUtils.d("ProcessName.UPDATE_PHONE_NUMBER")
                updatePhoneNumberBusinessLogic.start(
                    context,
                    preferences,
                    ProcessName.UPDATE_PHONE_NUMBER,
                    null,
                    callback
                )
            }

            // Entered for a token refresh. The request uses the refresh grant type, the client_id
            // resource and the refresh token stored in preferences.
            ProcessName.USER_TOKEN_REFRESH -> {
                LogUtils.d("ProcessName.USER_TOKEN_REFRESH")
                val refreshTokenRequest = RefreshTokenRequest()
                refreshTokenRequest.grant_type = TokenType.TOKEN_REFRESH.value
                refreshTokenRequest.client_id = context.getString(R.string.client_id)
                // If nothing is stored under the refresh-token key, getString yields the given
                // default.
                refreshTokenRequest.refresh_token =
                    preferences.getString(PreferencesCode.REFRESH_TOKEN.value, "").toString()
                // Client id and client secret come from string resources and are passed with the
                // request.
                val refreshTokenBusinessLogic = RefreshTokenBusinessLogic(
                    this,
                    refreshTokenRequest,
                    context.getString(R.string.client_id),
                    context.getString(R.string.client_secret)
                )
                refreshTokenBusinessLogic.start(context, callback = {
                    when (it.status) {
                        // A successful refresh triggers one resend of the unchanged phone number
                        // request, directly on the business logic, bypassing startProcess.
                        ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                            // トークンの更新ができたら再送信
                            updatePhoneNumberBusinessLogic.start(
                                context,
                                preferences,
                                ProcessName.UPDATE_PHONE_NUMBER,
                                null,
                                callback
                            )
                        }

                        // A failed refresh is reported as a failed result with null arguments, and
                        // the phone number update is not resent.
                        ConnectionHelper.Companion.Result.Status.FAILED -> {
                            callback(ConnectionHelper.Companion.Result.failed(null, null))
                        }

                        // A refresh timeout maps to a timeout result with null arguments. Any
                        // other status leaves the callback uncalled.
                        ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                            callback(ConnectionHelper.Companion.Result.timeout(null, null))
                        }

                        else -> {}
                    }
                })
            }

            else -> {
                // 想定外のプロセス名
                Log.e(this::class.java.simpleName, "Not NextProcess")
                // Any other process name is logged and ends in an exception rather than a
                // callback.
                throw NullPointerException()
            }
        }
    }
}
