/*
 * Sends an order update request through UpdateOrderBusinessLogic and reports the outcome through
 * the constructor's callback. start() begins with UPDATE_ORDER. The business logic is handed this
 * manager as a StartManager, so it can call back into startProcess with USER_TOKEN_REFRESH. That
 * branch runs RefreshTokenBusinessLogic and, after a successful refresh, resends the same request.
 * A failed or timed-out refresh is passed to the same callback the update attempts use.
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
import jp.or.quadano.smart.Main.controller.businesslogic.UpdateOrderBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest
import jp.or.quadano.smart.Main.model.api.UpdateOrderRequest
import jp.or.quadano.smart.Main.model.api.UpdateOrderResult

class UpdateOrderManager(
    val context: Context,
    val preferences: SharedPreferences,
    val request: UpdateOrderRequest,
    val callback: (ConnectionHelper.Companion.Result<UpdateOrderResult>) -> Unit
) : StartManager {
    /**
     * Public entry point. backProcess is null here and is used only in the log line.
     */
    fun start() {
        this.startProcess(ProcessName.UPDATE_ORDER, null)
    }

    override fun startProcess(processName: ProcessName, backProcess: ProcessName?) {
        LogUtils.d("processName: $processName" + "backProcess: $backProcess")
        // Created anew on every startProcess call. The retry below reuses this instance, which
        // holds the same request.
        val updateOrderBusinessLogic = UpdateOrderBusinessLogic(this, this.request)
        when (processName) {
            ProcessName.UPDATE_ORDER -> {
                LogUtils.d("ProcessName.UPDATE_ORDER")
                updateOrderBusinessLogic.start(
                    context,
                    preferences,
                    ProcessName.UPDATE_ORDER,
                    null,
                    callback
                )
            }

            // Token refresh branch. It combines the refresh grant type, the client_id resource and
            // the refresh token saved in preferences into one request.
            ProcessName.USER_TOKEN_REFRESH -> {
                LogUtils.d("ProcessName.USER_TOKEN_REFRESH")
                val refreshTokenRequest = RefreshTokenRequest()
                refreshTokenRequest.grant_type = TokenType.TOKEN_REFRESH.value
                refreshTokenRequest.client_id = context.getString(R.string.client_id)
                // Falls back to the default value when preferences hold no refresh token.
                refreshTokenRequest.refresh_token =
                    preferences.getString(PreferencesCode.REFRESH_TOKEN.value, "").toString()
                // The client id is read twice: once into the request and once as a constructor
                // argument, together with the client secret resource.
                val refreshTokenBusinessLogic = RefreshTokenBusinessLogic(
                    this,
                    refreshTokenRequest,
                    context.getString(R.string.client_id),
                    context.getString(R.string.client_secret)
                )
                refreshTokenBusinessLogic.start(context, callback = {
                    when (it.status) {
                        // After a successful refresh the order update runs once more, directly on
                        // the business logic, with ProcessName.UPDATE_ORDER and a null
                        // backProcess.
                        ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                            // トークンの更新ができたら再送信
                            updateOrderBusinessLogic.start(
                                context,
                                preferences,
                                ProcessName.UPDATE_ORDER,
                                null,
                                callback
                            )
                        }

                        // Refresh failure becomes a failed result with null arguments; the order
                        // update is not retried.
                        ConnectionHelper.Companion.Result.Status.FAILED -> {
                            callback(ConnectionHelper.Companion.Result.failed(null, null))
                        }

                        // Refresh timeout becomes a timeout result with null arguments. Statuses
                        // other than these three leave the callback uncalled.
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
                // Unhandled process names are logged and then raise an exception, so the caller's
                // callback is not reached.
                throw NullPointerException()
            }
        }

    }
}
