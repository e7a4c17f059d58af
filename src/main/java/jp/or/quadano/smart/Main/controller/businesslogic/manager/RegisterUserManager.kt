/*
 * Sends the user registration request, with a path that refreshes the user token and then sends
 * the registration again. start enters startProcess with REGISTER_USER. RegisterUserBusinessLogic
 * receives this manager as its StartManager, so it can come back into startProcess with
 * USER_TOKEN_REFRESH. The refresh request is filled from the stored refresh token and the client
 * id resource, and the client id and secret also go to RefreshTokenBusinessLogic. Each outcome the
 * code handles is delivered to the constructor's callback, while an unhandled process name throws.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.RegisterUserBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest
import jp.or.quadano.smart.Main.model.api.RegisterUserRequest
import jp.or.quadano.smart.Main.model.api.RegisterUserResult

/**
 * 利用者登録API管理クラス
 */
class RegisterUserManager (
    val context: Context,
    val preferences: SharedPreferences,
    val request: RegisterUserRequest,
    val callback: (result: ConnectionHelper.Companion.Result<RegisterUserResult>) -> Unit
): StartManager{

    /**
     * 処理開始メソッド
     */
    fun start() {
        this.startProcess(Constants.ProcessName.REGISTER_USER, null)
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
        // backProcess appears only in this log line and does not choose a branch.
        LogUtils.d("processName: $processName" + "backProcess: $backProcess")

        // 利用者登録Bl生成
        val logic = RegisterUserBusinessLogic(this, this.request)

        // The one logic instance built above serves the first attempt and the post-refresh retry,
        // so both send the same RegisterUserRequest.
        when(processName) {

            Constants.ProcessName.REGISTER_USER -> {
                LogUtils.d("ProcessName.REGISTER_USER")

                // 利用者登録を開始する
                logic.start(this.context, this.preferences, Constants.ProcessName.REGISTER_USER, null) {
                        // The result is handed to the caller's callback as received.
                        result: ConnectionHelper.Companion.Result<RegisterUserResult> ->
                    this.callback(result)
                }

            }

            // This branch runs when the process name is USER_TOKEN_REFRESH, a name the business
            // logic can pass back through this manager. The user is registered again only after a
            // successful refresh.
            Constants.ProcessName.USER_TOKEN_REFRESH -> {
                LogUtils.d("ProcessName.USER_TOKEN_REFRESH")

                // ユーザートークン更新リクエスト生成
                val refreshRequest = RefreshTokenRequest().also {
                    it.grant_type = Constants.TokenType.TOKEN_REFRESH.value
                    it.client_id = this.context.getString(R.string.client_id)
                    // When preferences hold no refresh token, the empty default string is placed
                    // in the request.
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
                            // After a successful refresh, registration reruns with REGISTER_USER
                            // and a null back process, matching what start passes.
                            logic.start(this.context, this.preferences, Constants.ProcessName.REGISTER_USER, null) {
                                    registerResult: ConnectionHelper.Companion.Result<RegisterUserResult> ->
                                this.callback(registerResult)
                            }
                        }

                        // 失敗の場合
                        ConnectionHelper.Companion.Result.Status.FAILED -> {
                            // On refresh failure nothing is retried, and the caller receives a
                            // failed result whose two arguments are null.
                            this.callback(
                                ConnectionHelper.Companion.Result.failed(
                                    null,
                                    null
                                )
                            )
                        }

                        // タイムアウトの場合
                        ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                            // On refresh timeout the caller receives a timeout result with null
                            // arguments, and registration is not repeated.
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
                // Process names other than REGISTER_USER and USER_TOKEN_REFRESH are logged and
                // then raise a NullPointerException.
                throw NullPointerException()
            }
        }
    }
}
