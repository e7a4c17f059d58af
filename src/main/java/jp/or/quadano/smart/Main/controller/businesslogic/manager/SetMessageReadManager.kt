/*
 * Marks a message as read through SetMessageReadBusinessLogic and hands the outcome to the
 * caller's callback. start() enters startProcess with SET_MESSAGE_READ. startProcess is the
 * StartManager entry point and also accepts USER_TOKEN_REFRESH: a token refresh runs first and, on
 * success, the same request is sent again with the same callback. A failed or timed-out refresh
 * reaches the callback as a result built from nulls, and any other process name throws.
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
import jp.or.quadano.smart.Main.controller.businesslogic.SetMessageReadBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest
import jp.or.quadano.smart.Main.model.api.SetMessageReadRequest
import jp.or.quadano.smart.Main.model.api.SetMessageReadResult

class SetMessageReadManager(
    val context: Context,
    val preferences: SharedPreferences,
    val request: SetMessageReadRequest,
    val callback: (ConnectionHelper.Companion.Result<SetMessageReadResult>) -> Unit
) : StartManager {

    fun start() {
        startProcess(ProcessName.SET_MESSAGE_READ, null)
    }

    /**
     * A new business-logic object is built on each call and given this manager as its
     * StartManager. backProcess is only logged and never chooses the branch.
     */
    override fun startProcess(processName: ProcessName, backProcess: ProcessName?) {

        LogUtils.d("processName: $processName" + "backProcess: $backProcess")

        var setMessageReadBusinessLogic = SetMessageReadBusinessLogic(this, request)

        when (processName) {
            ProcessName.SET_MESSAGE_READ -> {
                LogUtils.d("ProcessName.SET_MESSAGE_READ")
                setMessageReadBusinessLogic.start(
                    context, preferences, ProcessName.SET_MESSAGE_READ, null, callback
                )
            }

            ProcessName.USER_TOKEN_REFRESH -> {
                LogUtils.d("ProcessName.USER_TOKEN_REFRESH")
                // トークンのリフレッシュ
                var refreshTokenRequest = RefreshTokenRequest()
                refreshTokenRequest.apply {
                    grant_type = TokenType.TOKEN_REFRESH.value
                    client_id = context.getString(R.string.client_id)
                    // A missing refresh token falls back to the "" default and is sent as an empty
                    // string.
                    refresh_token =
                        preferences.getString(PreferencesCode.REFRESH_TOKEN.value, "").toString()
                }
                var refreshTokenBusinessLogic = RefreshTokenBusinessLogic(
                    this, refreshTokenRequest,
                    context.getString(R.string.client_id), context.getString(R.string.client_secret)
                )
                // On SUCCESS the retry uses the request and callback from the constructor, so the
                // retried call reports to the same callback as the first attempt.
                refreshTokenBusinessLogic.start(context) { result ->
                    when (result.status) {
                        ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                            // 処理をリトライ
                            setMessageReadBusinessLogic.start(
                                context, preferences, ProcessName.SET_MESSAGE_READ, null, callback
                            )
                        }
                        // Neither failure branch retries, and the callback gets a result whose two
                        // arguments are null.
                        ConnectionHelper.Companion.Result.Status.FAILED -> {
                            callback(ConnectionHelper.Companion.Result.failed(null, null))
                        }
                        ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                            callback(ConnectionHelper.Companion.Result.timeout(null, null))
                        }
                    }
                }
            }
            else -> {
                Log.e(this.javaClass.simpleName, "Not NextProcess")
                // Reached for any process name other than the two handled above.
                throw NullPointerException()
            }
        }
    }
}
