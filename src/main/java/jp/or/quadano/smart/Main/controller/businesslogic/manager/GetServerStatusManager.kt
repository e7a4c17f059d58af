/*
 * Requests the server status for the request given at construction and passes the outcome to the
 * stored callback. There is no start() here, so callers invoke startProcess with GET_SERVER_STATUS
 * themselves. That branch hands the request and this manager to GetServerStatusBusinessLogic.
 * USER_TOKEN_REFRESH renews the user token and, once that succeeds, repeats the status request
 * with the same callback, while a failed or timed-out renewal goes straight to that callback.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.GetServerStatusBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.GetServerStatusRequest
import jp.or.quadano.smart.Main.model.api.GetServerStatusResult
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest

/**
 * サーバ状態取得管理クラス。
 *
 *
 * サーバ状態取得のAPIサービスの必要性や要否の判断などを行う。
 *
 */
class GetServerStatusManager(val context: Context,
                              val preferences: SharedPreferences,
                              val request: GetServerStatusRequest,
                              val callback: (Result<GetServerStatusResult>) -> Unit): StartManager {

    /**
     * backProcess is only logged; neither branch reads it further.
     */
    override fun startProcess(processName: Constants.ProcessName, backProcess: Constants.ProcessName?) {

        LogUtils.d("processName: " + processName + "backProcess: " + backProcess)

        // Shared by both branches, so the status call retried after a refresh uses the original
        // request.
        val businessLogic = GetServerStatusBusinessLogic(this, request)

        when(processName) {
            Constants.ProcessName.GET_SERVER_STATUS -> {
                LogUtils.d("ProcessName.GET_SERVER_STATUS")
                businessLogic.start(context, preferences, Constants.ProcessName.GET_SERVER_STATUS, null, callback)
            }
            Constants.ProcessName.USER_TOKEN_REFRESH -> {
                LogUtils.d("ProcessName.USER_TOKEN_REFRESH")

                val request = RefreshTokenRequest().apply {
                    grant_type = Constants.TokenType.TOKEN_REFRESH.value
                    client_id = context.getString(R.string.client_id)
                    refresh_token = preferences.getString(Constants.PreferencesCode.REFRESH_TOKEN.value, "").toString()
                }

                val clientId = context.getString(R.string.client_id)
                val clientSecret = context.getString(R.string.client_secret)
                val refreshTokenBusinessLogic =
                    RefreshTokenBusinessLogic(this, request, clientId, clientSecret)

                // The lambda given to the refresh logic picks the next step from the renewal's
                // status.
                refreshTokenBusinessLogic.start(context) {
                    when (it.status) {
                        Result.Status.SUCCESS -> {
                            businessLogic.start(context, preferences, Constants.ProcessName.GET_SERVER_STATUS, null,
                                callback)
                        }
                        // Failure and timeout each produce a new result typed for
                        // GetServerStatusResult. Any other status ends with no callback.
                        Result.Status.FAILED -> {
                            callback(Result.failed())
                        }
                        Result.Status.TIMEOUT -> {
                            callback(Result.timeout())
                        }
                        else -> {}
                    }
                }
            }
            else -> {
                // Only GET_SERVER_STATUS and USER_TOKEN_REFRESH are handled. Anything else is
                // logged and ends in a thrown NullPointerException.
                Log.e(javaClass.simpleName, "Not NextProcess")
                throw NullPointerException()
            }
        }
    }
}
