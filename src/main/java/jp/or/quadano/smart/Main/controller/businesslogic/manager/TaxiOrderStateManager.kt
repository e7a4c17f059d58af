/*
 * Checks the dispatch state of a taxi order, and when asked renews the user's tokens before
 * checking again. start routes to startProcess with TAXI_ORDER_STATE, which runs a
 * TaxiOrderStateBusinessLogic built from this manager and the request, and hands it the caller's
 * callback. On USER_TOKEN_REFRESH, a refresh-token request is assembled from stored preferences
 * and resources and sent first. A successful refresh reruns the same state check, while a failure
 * or timeout is reported to the callback with null arguments.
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
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.TaxiOrderStateBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest
import jp.or.quadano.smart.Main.model.api.TaxiOrderStateRequest
import jp.or.quadano.smart.Main.model.api.TaxiOrderStateResult

/**
 * 配車状態チェック
 */
class TaxiOrderStateManager(
    val context: Context,
    val preferences: SharedPreferences,
    val request: TaxiOrderStateRequest,
    val callback: (Result<TaxiOrderStateResult>) -> Unit
): StartManager {

    /**
     * Public entry: it always begins with the state check and passes no back process.
     */
    fun start() {
        startProcess(ProcessName.TAXI_ORDER_STATE, null)
    }

    /**
     * ビジネスロジックを実行
     */
    override fun startProcess(processName: ProcessName, backProcess: ProcessName?) {
        // backProcess is only written to this debug log and does not affect which branch runs.
        LogUtils.d("processName: $processName" + "backProcess: $backProcess")
        // This instance is created on every call and receives this manager as its StartManager.
        // The refresh branch reuses it for the retry.
        val businessLogic = TaxiOrderStateBusinessLogic(this, request)
        when(processName) {
            // ＜ビジネスロジック実行前の処理＞
            // 　不要

            // ＜正常系＞
            // 　配車状態チェック

            // ＜エラー系＞
            // 　ユーザ情報リフレッシュ

            // ■正常系業務処理
            // 　配車状態チェック
            ProcessName.TAXI_ORDER_STATE -> {
                LogUtils.d("ProcessName.TAXI_ORDER_STATE")
                // The normal path passes TAXI_ORDER_STATE with a null back process, so the
                // caller's callback receives the check result unchanged.
                businessLogic.start(
                    context,
                    preferences,
                    ProcessName.TAXI_ORDER_STATE,
                    null,
                    callback
                )
            }
            // ■エラー系業務処理
            // 　ユーザ情報リフレッシュ
            ProcessName.USER_TOKEN_REFRESH -> {
                LogUtils.d("ProcessName.USER_TOKEN_REFRESH")
                // 1. アクセストークン、リフレッシュトークン再発行
                val body = RefreshTokenRequest().also {
                    // 1. grant_type
                    it.grant_type = TokenType.TOKEN_REFRESH.value

                    // 2. client_id
                    it.client_id = context.getString(R.string.client_id)

                    // 3. refresh_token
                    val refreshToken = preferences.getString(REFRESH_TOKEN.value, "")
                    it.refresh_token = refreshToken.toString()
                }
                // The secret goes only to the logic constructor, not into the body. The client id
                // is supplied in both places.
                val refreshTokenLogic = RefreshTokenBusinessLogic(
                    this,
                    body,
                    clientId = context.getString(R.string.client_id),
                    clientSecret = context.getString(R.string.client_secret)
                )
                // The state check is retried from inside this callback, so it runs only after the
                // refresh has returned SUCCESS.
                refreshTokenLogic.start(context) { result ->
                    when (result.status) {
                        Result.Status.SUCCESS -> {
                            // ＜ビジネスロジック成功時の処理＞
                            // 　配車状態チェック
                            businessLogic.start(
                                context,
                                preferences,
                                ProcessName.TAXI_ORDER_STATE,
                                null,
                                callback
                            )
                        }
                        // When the refresh fails, the state-check caller receives a failed result
                        // with null arguments and no check is sent.
                        Result.Status.FAILED -> {
                            // ＜ビジネスロジック失敗時の処理＞
                            callback(Result.failed(null, null))
                        }
                        // A timeout is forwarded the same way. Any other status reaches the empty
                        // branch, which leaves the callback uncalled.
                        Result.Status.TIMEOUT -> {
                            // ＜ビジネスロジックタイムアウト時の処理＞
                            callback(Result.timeout(null, null))
                        }
                        else -> {}
                    }
                }
            }
            else -> {
                // Any process name other than the two handled above is logged as an error and then
                // throws a NullPointerException out of startProcess.
                Log.e(TaxiOrderStateManager::class.java.simpleName, "Not NextProcess")
                throw NullPointerException()
            }
        }
    }
}
