/*
 * Sends the user QR payment registration request and can refresh the user token first, then send
 * the registration again. start enters startProcess with REGISTER_QR_PAYMENT.
 * RegisterQrPaymentBusinessLogic is given this manager as its StartManager, so it can call
 * startProcess again with USER_TOKEN_REFRESH. That branch builds a RefreshTokenRequest from the
 * stored refresh token and the client id and secret resources. On success it reruns the same logic
 * object with the same request. Results go to the caller through the constructor's callback, and
 * an unhandled process name throws instead.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.RegisterQrPaymentBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest
import jp.or.quadano.smart.Main.model.api.RegisterQrPaymentRequest
import jp.or.quadano.smart.Main.model.api.RegisterQrPaymentResult

/**
 * 利用者QR決済登録API管理クラス
 */
class RegisterQrPaymentManager(
    val context: Context,
    val preferences: SharedPreferences,
    val request: RegisterQrPaymentRequest,
    val callback: (result: ConnectionHelper.Companion.Result<RegisterQrPaymentResult>) -> Unit
): StartManager{

    /**
     * 処理開始メソッド
     */
    fun start() {
        // 利用者QR決済登録処理を開始する
        this.startProcess(Constants.ProcessName.REGISTER_QR_PAYMENT, null)
    }

    /**
     * 次処理開始メソッド
     * @param processName Constants.ProcessName 処理判定
     * @param backProcess Constants.ProcessName?操作判定
     */
    override fun startProcess(
        processName: Constants.ProcessName,
        backProcess: Constants.ProcessName?
    ) {
        // backProcess is only logged here; no branch of this method reads it.
        LogUtils.d("processName: $processName" + "backProcess: $backProcess")

        // 利用者QR決済登録Bl生成
        val logic = RegisterQrPaymentBusinessLogic(this, this.request)

        // Both branches share the logic object built above, so the retry after a refresh sends
        // exactly the request given to the constructor.
        when(processName) {

            Constants.ProcessName.REGISTER_QR_PAYMENT -> {
                LogUtils.d("ProcessName.REGISTER_QR_PAYMENT")

                // 利用者QR決済登録を開始する
                logic.start(this.context, this.preferences, Constants.ProcessName.REGISTER_QR_PAYMENT, null) {
                    // The registration result is forwarded to the caller's callback unchanged.
                    result: ConnectionHelper.Companion.Result<RegisterQrPaymentResult> ->
                    this.callback(result)
                }
            }

            // This branch is reached when startProcess is called with USER_TOKEN_REFRESH, for
            // example through the business logic holding this manager. Registration is retried
            // only after the refresh reports SUCCESS.
            Constants.ProcessName.USER_TOKEN_REFRESH -> {
                LogUtils.d("ProcessName.USER_TOKEN_REFRESH")

                // ユーザートークン更新リクエスト生成
                val refreshRequest = RefreshTokenRequest().also {
                    it.grant_type = Constants.TokenType.TOKEN_REFRESH.value
                    it.client_id = this.context.getString(R.string.client_id)
                    // If no refresh token is stored in preferences, the empty default is what gets
                    // sent.
                    it.refresh_token = this.preferences.getString(
                        Constants.PreferencesCode.REFRESH_TOKEN.value, ""
                    ).toString()
                }

                // ユーザートークン更新Bl生成
                val refreshLogic = RefreshTokenBusinessLogic(
                    this,
                    refreshRequest,
                    this.context.getString(R.string.client_id),
                    this.context.getString(R.string.client_secret)
                )

                // ユーザートークン更新を開始する
                refreshLogic.start(this.context) { result ->
                    when(result.status) {
                        // 成功の場合
                        ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                            // The retry uses the same arguments that start produces:
                            // REGISTER_QR_PAYMENT with a null back process.
                            logic.start(this.context, this.preferences, Constants.ProcessName.REGISTER_QR_PAYMENT, null) {
                                    registerResult: ConnectionHelper.Companion.Result<RegisterQrPaymentResult> ->
                                this.callback(registerResult)
                            }
                        }

                        // 失敗の場合
                        ConnectionHelper.Companion.Result.Status.FAILED -> {
                            // A failed refresh ends the flow without retrying registration. The
                            // caller gets a failed result with both arguments null, so no refresh
                            // details reach it.
                            this.callback(
                                ConnectionHelper.Companion.Result.failed(
                                    null,
                                    null
                                )
                            )
                        }

                        // タイムアウトの場合
                        ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                            // A refresh timeout is passed on as a timeout result with null
                            // arguments, again without retrying.
                            this.callback(
                                ConnectionHelper.Companion.Result.timeout(
                                    null,
                                    null
                                )
                            )
                        }
                    }
                }
            }

            // エラーを表示
            else -> {
                Log.e(javaClass.simpleName, "Not NextProcess")
                // Any other process name is logged and then raises a NullPointerException, so
                // callers may pass only REGISTER_QR_PAYMENT or USER_TOKEN_REFRESH.
                throw NullPointerException()
            }
        }
    }
}
