/*
 * Fetches user data through GetUserBusinessLogic and can first refresh the user token and then run
 * the fetch again. start() always enters with the fetch step, so the refresh branch runs only when
 * startProcess is called elsewhere with USER_TOKEN_REFRESH. Every outcome reaches the caller
 * through the constructor's callback.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants.PreferencesCode.REFRESH_TOKEN
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.Constants.TokenType
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.GetSubCompanyInfoBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.GetSubCompanyInfoRequest
import jp.or.quadano.smart.Main.model.api.GetSubCompanyInfoResult
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest

/**
 * The constructor values stay fixed, so each startProcess call, including a retry after a refresh,
 * sends the same request object.
 */
class GetSubCompanyInfoManager(
    val context: Context,
    val preferences: SharedPreferences,
    val request: GetSubCompanyInfoRequest,
    val callback: (result: ConnectionHelper.Companion.Result<GetSubCompanyInfoResult>) -> Unit
) : StartManager {

    fun start() {
        startProcess(ProcessName.GET_SUB_COMPANY_INFO, null)
    }

    /**
     * backProcess is only logged; processName alone picks the branch.
     */
    override fun startProcess(
        processName: ProcessName,
        backProcess: ProcessName?
    ) {
        LogUtils.d("processName: $processName" + "backProcess: $backProcess")

        val self = this
        val nextRequest = request

        // The logic is built before the branch so that the refresh success handler can reuse it.
        // It receives this manager as its StartManager.
        val nextLogic = GetSubCompanyInfoBusinessLogic(self, nextRequest)
        when (processName) {
            ProcessName.GET_SUB_COMPANY_INFO -> {
                LogUtils.d("ProcessName.GET_SUB_COMPANY_INFO")
                nextLogic.start(context, preferences, ProcessName.GET_SUB_COMPANY_INFO, null, callback)
            }

            ProcessName.USER_TOKEN_REFRESH -> {
                LogUtils.d("ProcessName.USER_TOKEN_REFRESH")
                val refreshTokenRequest = RefreshTokenRequest()
                refreshTokenRequest.grant_type = TokenType.TOKEN_REFRESH.value
                refreshTokenRequest.client_id = context.getString(R.string.client_id)
                // If no refresh token is stored, an empty string is used.
                refreshTokenRequest.refresh_token =
                    preferences.getString(REFRESH_TOKEN.value, "").toString()
                RefreshTokenBusinessLogic(
                    self,
                    refreshTokenRequest,
                    context.getString(R.string.client_id),
                    context.getString(R.string.client_secret)
                )
                    .start(context) { result ->
                        when (result.status) {
                            // After a successful refresh the same fetch runs again with the
                            // caller's callback, so the caller receives the fetch result instead
                            // of the refresh result.
                            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                                nextLogic.start(context, preferences, ProcessName.GET_SUB_COMPANY_INFO, null, callback)
                            }

                            // Refresh failure and timeout are passed to the caller as results of
                            // the fetch type with null arguments. For any other status the
                            // callback is never called.
                            ConnectionHelper.Companion.Result.Status.FAILED -> {
                                callback.invoke(ConnectionHelper.Companion.Result.failed<GetSubCompanyInfoResult>(null, null))
                            }

                            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                                callback.invoke(ConnectionHelper.Companion.Result.timeout<GetSubCompanyInfoResult>(null, null))
                            }

                            else -> {
                                //処理なし
                            }
                        }
                    }
            }

            else -> {
                // An unknown process name throws NullPointerException to whoever called
                // startProcess.
                Log.e(javaClass.simpleName, "Not NextProcess")
                throw NullPointerException()
            }
        }
    }
}
