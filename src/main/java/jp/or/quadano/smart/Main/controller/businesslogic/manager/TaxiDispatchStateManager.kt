/*
 * Queries the taxi dispatch state through TaxiDispatchStateBusinessLogic and returns the result to
 * the caller's callback. start() opens with TAXI_DISPATCH_STATE. startProcess, required by
 * StartManager, also takes USER_TOKEN_REFRESH, which refreshes the token using the client
 * credentials and the stored refresh token. On success it repeats the dispatch-state query with
 * the original request and callback. A failed or timed-out refresh becomes a matching result with
 * null arguments, and unknown process names throw.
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
import jp.or.quadano.smart.Main.controller.businesslogic.TaxiDispatchStateBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest
import jp.or.quadano.smart.Main.model.api.TaxiDispatchStateRequest
import jp.or.quadano.smart.Main.model.api.TaxiDispatchStateResult

class TaxiDispatchStateManager(
    val context: Context,
    val preferences: SharedPreferences,
    val request: TaxiDispatchStateRequest,
    val callback: (ConnectionHelper.Companion.Result<TaxiDispatchStateResult>) -> Unit
) : StartManager {

    fun start() {
        startProcess(ProcessName.TAXI_DISPATCH_STATE, null)
    }

    override fun startProcess(processName: ProcessName, backProcess: ProcessName?) {

        // backProcess appears only in this log line, and branch selection depends on processName
        // alone.
        LogUtils.d("processName: $processName" + "backProcess: $backProcess")

        var taxiDispatchStateBusinessLogic = TaxiDispatchStateBusinessLogic(this, request)

        when (processName) {
            ProcessName.TAXI_DISPATCH_STATE -> {
                LogUtils.d("ProcessName.TAXI_DISPATCH_STATE")
                taxiDispatchStateBusinessLogic.start(
                    context, preferences, ProcessName.TAXI_DISPATCH_STATE, null, callback
                )
            }

            ProcessName.USER_TOKEN_REFRESH -> {
                LogUtils.d("ProcessName.USER_TOKEN_REFRESH")
                // トークンのリフレッシュ
                var refreshTokenRequest = RefreshTokenRequest()
                // The refresh token comes from preferences, and "" is sent when the key is absent.
                refreshTokenRequest.apply {
                    grant_type = TokenType.TOKEN_REFRESH.value
                    client_id = context.getString(R.string.client_id)
                    refresh_token =
                        preferences.getString(PreferencesCode.REFRESH_TOKEN.value, "").toString()
                }
                var refreshTokenBusinessLogic = RefreshTokenBusinessLogic(
                    this, refreshTokenRequest,
                    context.getString(R.string.client_id), context.getString(R.string.client_secret)
                )
                refreshTokenBusinessLogic.start(context) { result ->
                    when (result.status) {
                        // The retry calls start on the instance built at the top of this call,
                        // passing TAXI_DISPATCH_STATE, null and the callback, the same arguments
                        // the first attempt uses.
                        ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                            // 処理をリトライ
                            taxiDispatchStateBusinessLogic.start(
                                context, preferences,
                                ProcessName.TAXI_DISPATCH_STATE, null, callback
                            )
                        }
                        ConnectionHelper.Companion.Result.Status.FAILED -> {
                            callback(ConnectionHelper.Companion.Result.failed(null, null))
                        }
                        // A timeout is reported as a timeout result, kept separate from the FAILED
                        // case, and is not retried either.
                        ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                            callback(ConnectionHelper.Companion.Result.timeout(null, null))
                        }
                    }
                }
            }
            else -> {
                Log.e(this.javaClass.simpleName, "Not NextProcess")
                // Thrown for process names this manager does not handle, after the error is
                // logged.
                throw NullPointerException()
            }
        }
    }
}
