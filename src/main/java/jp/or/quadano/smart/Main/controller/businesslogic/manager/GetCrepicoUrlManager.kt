/*
 * Obtains the Crepico screen URL using a refresh-then-retry sequence. start() goes to
 * GET_CREPICO_URL, where GetCrepicoUrlBusinessLogic receives the request and the caller's
 * callback. On USER_TOKEN_REFRESH, a refresh-token request is assembled from resources and the
 * stored refresh token. If it succeeds, the URL request is repeated; if it fails or times out, the
 * caller is told directly. Both business-logic objects get this manager as their StartManager,
 * giving them a handle to call startProcess.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.GetCrepicoUrlBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.GetCrepicoUrlRequest
import jp.or.quadano.smart.Main.model.api.GetCrepicoUrlResult
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest

/**
 * クレピコ画面URL取得
 *
 * 1. アクセストークンリフレッシュ
 * 2. クレピコ画面URL取得
 */
class GetCrepicoUrlManager(
    val context: Context,
    val preferences: SharedPreferences,
    val request: GetCrepicoUrlRequest,
    val callback: (ConnectionHelper.Companion.Result<GetCrepicoUrlResult>) -> Unit
) : StartManager {

    /**
     * The sequence begins with the URL request; a token refresh happens only if startProcess is
     * later called with USER_TOKEN_REFRESH.
     */
    fun start() {
        startProcess(Constants.ProcessName.GET_CREPICO_URL, null)
    }

    override fun startProcess(
        processName: Constants.ProcessName,
        backProcess: Constants.ProcessName?
    ) {

        LogUtils.d("processName: $processName" + "backProcess: $backProcess")

        val manager = this
        // Created on each call ahead of the branch, so the refresh branch's callback can reuse it
        // for the retry.
        val getCrepicoUrlUseCase = GetCrepicoUrlBusinessLogic(manager, request)

        when {
            // Identity check (===) against the ProcessName constant.
            processName === Constants.ProcessName.GET_CREPICO_URL -> {
                LogUtils.d("ProcessName.GET_USER_INFO")

                // The caller's callback receives the URL result directly from the business logic.
                getCrepicoUrlUseCase.start(
                    context,
                    preferences,
                    Constants.ProcessName.GET_CREPICO_URL,
                    null,
                    callback
                )
            }

            processName === Constants.ProcessName.USER_TOKEN_REFRESH -> {
                LogUtils.d("ProcessName.USER_TOKEN_REFRESH")

                // The refresh request body combines the grant type, the client id from resources,
                // and the refresh token from preferences. If no token is stored, the empty-string
                // default is sent.
                val refreshLogic = RefreshTokenBusinessLogic(manager, RefreshTokenRequest().apply {
                    grant_type = Constants.TokenType.TOKEN_REFRESH.value
                    client_id = context.getString(R.string.client_id)
                    refresh_token = preferences
                        .getString(
                            Constants.PreferencesCode.REFRESH_TOKEN.value,
                            ""
                        ).toString()
                }, context.getString(R.string.client_id),
                    context.getString(R.string.client_secret)
                )
                // The refresh completes asynchronously. This callback decides between retrying and
                // reporting to the caller.
                refreshLogic.start(
                    context
                ) { result ->
                    when (result.status) {
                        ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                            // Repeats the URL request with the same request object once the token
                            // is renewed.
                            getCrepicoUrlUseCase.start(
                                context,
                                preferences,
                                Constants.ProcessName.GET_CREPICO_URL,
                                null,
                                callback
                            )
                        }
                        ConnectionHelper.Companion.Result.Status.FAILED -> {
                            // The URL request is abandoned. The caller receives a failed result
                            // with null arguments.
                            callback(ConnectionHelper.Companion.Result.failed(null, null))
                        }

                        ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                            // Reported to the caller as a timeout rather than a failure.
                            callback(ConnectionHelper.Companion.Result.timeout(null, null))
                        }

                        else -> {
                        }
                    }
                }
            }

            else -> {
                // Process names outside these two are not part of this sequence.
                Log.e(javaClass.simpleName, "Not NextProcess")
                throw NullPointerException()
            }
        }
    }
}
