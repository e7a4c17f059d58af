/*
 * Runs a taxi order request, and on request renews the user's tokens first and then retries the
 * order. start enters startProcess with TAXI_ORDER, which builds a TaxiOrderBusinessLogic around
 * this manager and the request and starts it with the caller's callback. The USER_TOKEN_REFRESH
 * branch first sends a refresh-token request built from preferences and string resources. It
 * starts the same order logic again only on SUCCESS, and reports FAILED or TIMEOUT to the callback
 * with null arguments.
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
import jp.or.quadano.smart.Main.controller.businesslogic.TaxiOrderBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest
import jp.or.quadano.smart.Main.model.api.TaxiOrderRequest
import jp.or.quadano.smart.Main.model.api.TaxiOrderResult

/**
 * タクシーオーダー
 */
class TaxiOrderManager(
    val context: Context,
    val preferences: SharedPreferences,
    val request: TaxiOrderRequest,
    val callback: (Result<TaxiOrderResult>) -> Unit
): StartManager {

    /**
     * Entry point for callers: it starts at the order step with no previous process.
     */
    fun start() {
        startProcess(ProcessName.TAXI_ORDER, null)
    }

    /**
     * ビジネスロジックを実行
     */
    override fun startProcess(processName: ProcessName, backProcess: ProcessName?) {
        // backProcess is used nowhere else in this method, only in this debug line.
        LogUtils.d("processName: $processName" + "backProcess: $backProcess")
        // A new logic object is made on every call and is given this manager as its StartManager.
        // Both branches below use this one instance.
        val businessLogic = TaxiOrderBusinessLogic(this, request)
        when(processName) {
            // ■正常系業務処理
            // 　タクシーオーダー
            ProcessName.TAXI_ORDER -> {
                LogUtils.d("ProcessName.TAXI_ORDER")
                // The order is started with TAXI_ORDER and a null back process, and the caller's
                // callback gets its result directly.
                businessLogic.start(
                    context,
                    preferences,
                    ProcessName.TAXI_ORDER,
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
                // Client id and secret are read from string resources here. The client id is read
                // again, separately from the copy already placed in the body.
                val refreshTokenLogic = RefreshTokenBusinessLogic(
                    this,
                    body,
                    clientId = context.getString(R.string.client_id),
                    clientSecret = context.getString(R.string.client_secret)
                )
                // The order is retried only inside this callback, so on this branch it cannot
                // start until the refresh has reported a status.
                refreshTokenLogic.start(context) { result ->
                    when (result.status) {
                        Result.Status.SUCCESS -> {
                            // ＜ビジネスロジック成功時の処理＞
                            // 　タクシーオーダー
                            businessLogic.start(
                                context,
                                preferences,
                                ProcessName.TAXI_ORDER,
                                null,
                                callback
                            )
                        }
                        // A failed refresh ends the order as failed with null arguments, and no
                        // order call is made.
                        Result.Status.FAILED -> {
                            // ＜ビジネスロジック失敗時の処理＞
                            callback(Result.failed(null, null))
                        }
                        // A timed-out refresh is passed on as a timeout. Any status other than
                        // these three falls to the empty branch, and then the callback is never
                        // called.
                        Result.Status.TIMEOUT -> {
                            // ＜ビジネスロジックタイムアウト時の処理＞
                            callback(Result.timeout(null, null))
                        }
                        else -> {}
                    }
                }
            }
            else -> {
                // Only TAXI_ORDER and USER_TOKEN_REFRESH are handled. Any other process name is
                // logged and then throws a NullPointerException to whoever called startProcess.
                Log.e(TaxiOrderManager::class.java.simpleName, "Not NextProcess")
                throw NullPointerException()
            }
        }
    }
}
