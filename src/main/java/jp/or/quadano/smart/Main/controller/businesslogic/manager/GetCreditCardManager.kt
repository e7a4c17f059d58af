/*
 * Fetches credit card data through the same refresh-then-retry pattern as the other managers.
 * start() begins at GET_CREDIT_CARD, which hands the request and the caller's callback to
 * GetCreditCardBusinessLogic. A later call with USER_TOKEN_REFRESH builds a refresh-token request
 * from resources and stored preferences, runs it, and on success sends the card request again.
 * This manager is passed to both business-logic objects as their StartManager, so they hold a
 * reference back into startProcess. Outcomes reach the caller only through the callback, as the
 * card result or a failed or timeout result.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.GetCreditCardBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.GetCreditCardRequest
import jp.or.quadano.smart.Main.model.api.GetCreditCardResult
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest

/**
 * クレジットカード取得
 *
 * 1. アクセストークンのリフレッシュ
 * 2. クレジットカード取得
 */
class GetCreditCardManager constructor(
    val context: Context,
    val preferences: SharedPreferences,
    val request: GetCreditCardRequest,
    val callback: (ConnectionHelper.Companion.Result<GetCreditCardResult>) -> Unit
) : StartManager {

    /**
     * プロセス開始
     */
    fun start() {
        // A null backProcess marks this as the first step of the sequence.
        startProcess(Constants.ProcessName.GET_CREDIT_CARD, null)
    }

    /**
     * シーケンス
     */
    override fun startProcess(
        processName: Constants.ProcessName,
        backProcess: Constants.ProcessName?
    ) {
        LogUtils.d("processName: $processName" + "backProcess: $backProcess")

        val manager = this
        // The object is created before the branch, so both the direct path and the post-refresh
        // path use the same instance and the same request.
        val getCreditCardUseCase = GetCreditCardBusinessLogic(manager, request)

        when {
            // Matches by reference (===) against the ProcessName constant.
            processName === Constants.ProcessName.GET_CREDIT_CARD -> {
                LogUtils.d("ProcessName.GET_CREDIT_CARD")

                // Results flow directly to the caller's callback; nothing here inspects them.
                getCreditCardUseCase.start(
                    context,
                    preferences,
                    Constants.ProcessName.GET_CREDIT_CARD,
                    null,
                    callback
                )
            }

            processName === Constants.ProcessName.USER_TOKEN_REFRESH -> {
                LogUtils.d("ProcessName.USER_TOKEN_REFRESH")

                // The grant type, client id and stored refresh token make up the refresh body. The
                // client id and secret are also passed separately as constructor arguments. A
                // missing refresh-token preference falls back to the empty-string default.
                val refreshLogic = RefreshTokenBusinessLogic(manager, RefreshTokenRequest().apply {
                    grant_type = Constants.TokenType.TOKEN_REFRESH.value
                    client_id = context.getString(R.string.client_id)
                    refresh_token = preferences
                        .getString(
                            Constants.PreferencesCode.REFRESH_TOKEN.value,
                            ""
                        ).toString()
                },
                    context.getString(R.string.client_id),
                    context.getString(R.string.client_secret)
                )

                // This lambda turns the refresh outcome into either a second card request or an
                // immediate report to the caller.
                refreshLogic.start(
                    context
                ) { result ->
                    when (result.status) {
                        ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                            // After a successful refresh, the card request is sent again with
                            // unchanged parameters.
                            getCreditCardUseCase.start(
                                context,
                                preferences,
                                Constants.ProcessName.GET_CREDIT_CARD,
                                null,
                                callback
                            )
                        }

                        ConnectionHelper.Companion.Result.Status.FAILED -> {
                            // The card request is skipped. The caller gets a failed result whose
                            // two arguments are null.
                            callback(ConnectionHelper.Companion.Result.failed(null, null))
                        }

                        ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                            // A refresh timeout is passed on as a timeout result, also with null
                            // arguments.
                            callback(ConnectionHelper.Companion.Result.timeout(null, null))
                        }

                        else -> {
                        }
                    }
                }
            }

            else -> {
                // Only GET_CREDIT_CARD and USER_TOKEN_REFRESH are handled here.
                Log.e(javaClass.simpleName, "Not NextProcess")
                throw NullPointerException()
            }
        }
    }
}
