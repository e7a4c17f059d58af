/*
 * Runs the fee lookup as a two-step sequence. start() enters startProcess with GET_CALCULATED_FEE,
 * which passes the request and the caller's callback to GetCalculatedFeeBusinessLogic. The same
 * method also handles USER_TOKEN_REFRESH: it refreshes the access token using the stored refresh
 * token, and on success re-runs the fee lookup. Both business-logic objects receive this manager
 * as their StartManager, which gives them a way back into startProcess. The caller's callback
 * receives either the fee result or a failed or timeout result built here.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.GetCalculatedFeeBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.GetCalculatedFeeRequest
import jp.or.quadano.smart.Main.model.api.GetCalculatedFeeResult
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest

/**
 * 乗車料金取得の通信シーケンス
 *
 * 1. アクセストークンリフレッシュ
 * 2. 乗車料金取得
 */
class GetCalculatedFeeManager(
    val context: Context,
    val preferences: SharedPreferences,
    val request: GetCalculatedFeeRequest,
    val callback: (ConnectionHelper.Companion.Result<GetCalculatedFeeResult>) -> Unit
) : StartManager {

    /**
     * Entry point. The sequence starts with the fee request itself, not with a token refresh.
     */
    fun start() {
        startProcess(Constants.ProcessName.GET_CALCULATED_FEE, null)
    }

    override fun startProcess(
        processName: Constants.ProcessName,
        backProcess: Constants.ProcessName?
    ) {
        LogUtils.d("processName: $processName" + "backProcess: $backProcess")

        val manager = this

        // A new business-logic object is built on every startProcess call, before the branch. This
        // lets the refresh branch's success callback reuse it, retrying with the same request
        // object.
        val getCalculatedUseCase = GetCalculatedFeeBusinessLogic(manager, request)

        when {
            // The comparison uses identity (===), so it matches only this exact ProcessName
            // instance.
            processName === Constants.ProcessName.GET_CALCULATED_FEE -> {
                LogUtils.d("ProcessName.GET_CALCULATED_FEE")

                // The caller's callback is handed straight through, so the fee result reaches the
                // caller without passing through this manager.
                getCalculatedUseCase.start(
                    context,
                    preferences,
                    Constants.ProcessName.GET_CALCULATED_FEE,
                    null,
                    callback
                )
            }

            processName === Constants.ProcessName.USER_TOKEN_REFRESH -> {
                LogUtils.d("ProcessName.USER_TOKEN_REFRESH")

                // The refresh grant takes the client id from resources and the refresh token from
                // preferences. If the preference is absent, getString returns the empty-string
                // default and the refresh is attempted anyway.
                val refreshLogic = RefreshTokenBusinessLogic(manager, RefreshTokenRequest().apply {
                    grant_type = Constants.TokenType.TOKEN_REFRESH.value
                    client_id = context.getString(R.string.client_id)
                    refresh_token = preferences
                        .getString(
                            Constants.PreferencesCode.REFRESH_TOKEN.value,
                            ""
                        ).toString()
                }, context.getString(R.string.client_id),
                    context.getString(R.string.client_secret))

                // The refresh runs asynchronously through this callback. Only its outcome decides
                // whether the fee request is sent again.
                refreshLogic.start(
                    context
                ) { result ->
                    when (result.status) {
                        ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                            // Retries the fee lookup once the token has been refreshed, with the
                            // same arguments as the first attempt.
                            getCalculatedUseCase.start(
                                context,
                                preferences,
                                Constants.ProcessName.GET_CALCULATED_FEE,
                                null,
                                callback
                            )
                        }

                        ConnectionHelper.Companion.Result.Status.FAILED -> {
                            // The fee request is not retried after a failed refresh. The caller
                            // gets a failed result with both arguments null.
                            callback(ConnectionHelper.Companion.Result.failed(null, null))
                        }

                        ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                            // Same as a failure, but reported as a timeout so the caller can tell
                            // the two apart.
                            callback(ConnectionHelper.Companion.Result.timeout(null, null))
                        }

                        else -> {
                        }
                    }
                }
            }

            else -> {
                // No other process name belongs to this sequence.
                Log.e(javaClass.simpleName, "Not NextProcess")
                throw NullPointerException()
            }
        }
    }
}
