/*
 * Fetches the app key for a given request with GetAppKeyBusinessLogic, and can first obtain an
 * access token. GET_APP_KEY starts the app-key request directly. GET_ACCESS_TOKEN requests a token
 * and, once that succeeds, runs the same app-key logic. The token result itself never reaches the
 * caller; the callback receives the app-key result, or a failed or timeout result built with null
 * fields.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.Constants.TokenType
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.GetAccessTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.GetAppKeyBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.AccessTokenRequest
import jp.or.quadano.smart.Main.model.api.GetAppkeyRequest
import jp.or.quadano.smart.Main.model.api.GetAppkeyResult

class GetAppKeyManager(val context: Context, val preferences: SharedPreferences, val request: GetAppkeyRequest, val callback: (ConnectionHelper.Companion.Result<GetAppkeyResult>) -> Unit): StartManager {
    /**
     * 処理を開始する
     *
     * @param processName 処理名
     * @param backProcess 戻る処理名
     */
    override fun startProcess(processName: ProcessName, backProcess: ProcessName?) {
        LogUtils.d("processName: $processName" + "backProcess: $backProcess")

        // Created before the branch so that both paths reuse one logic object built from the
        // constructor's request.
        val logic = GetAppKeyBusinessLogic(this, this.request)
        when(processName) {
            ProcessName.GET_APP_KEY -> {
                LogUtils.d("ProcessName.GET_AIRPORT_TRANSFER_FARE")
                logic.start(context, preferences, ProcessName.GET_APP_KEY, null, callback)
            }
            ProcessName.GET_ACCESS_TOKEN -> {
                val request = AccessTokenRequest().apply {
                    grant_type = TokenType.TOKEN.value
                    client_id = context.getString(R.string.client_id)
                    client_secret = context.getString(R.string.client_secret)
                }
                GetAccessTokenBusinessLogic(this, request).apply {
                    // This inner callback handles the token result; on SUCCESS, the app-key result
                    // goes to the caller's callback.
                    start(context, preferences, ProcessName.GET_ACCESS_TOKEN, null) {
                        when(it.status) {
                            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                                logic.start(context, preferences, ProcessName.GET_APP_KEY, null, callback)
                            }
                            ConnectionHelper.Companion.Result.Status.FAILED -> {
                                // Token failures and timeouts become a Result with null fields,
                                // typed for GetAppkeyResult.
                                callback(ConnectionHelper.Companion.Result.failed(null, null))
                            }
                            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                                callback(ConnectionHelper.Companion.Result.timeout(null, null))
                            }
                            else -> {}
                        }
                    }
                }
            }
            else -> {
                Log.e(javaClass.simpleName, "Not NextProcess")
                TODO("Invalid NextProcess")
            }
        }
    }
}
