/*
 * Deletes a user's registration, with a path that renews tokens first and then repeats the
 * deletion. The no-argument startProcess overload enters the two-argument startProcess with
 * UNREGISTER_USER, which starts an UnregisterUserBusinessLogic over this manager and the request
 * and passes it the caller's callback. The USER_TOKEN_REFRESH branch builds a refresh-token
 * request from preferences and string resources and sends it. Only a SUCCESS status leads to the
 * deletion being started again, while FAILED and TIMEOUT reach the callback with null arguments.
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
import jp.or.quadano.smart.Main.controller.businesslogic.UnregisterUserBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest
import jp.or.quadano.smart.Main.model.api.UnregisterUserRequest
import jp.or.quadano.smart.Main.model.api.UnregisterUserResult

/**
 * ユーザ登録削除
 */
class UnregisterUserManager(
    val context: Context,
    val preferences: SharedPreferences,
    val request: UnregisterUserRequest,
    val callback: (Result<UnregisterUserResult>) -> Unit
): StartManager {

    /**
     * This overload has no parameters and always starts at the deletion step with no previous
     * process; Kotlin picks it over the StartManager override by argument count.
     */
    fun startProcess(){
        startProcess(ProcessName.UNREGISTER_USER, null)
    }

    /**
     * ビジネスロジックを実行
     */
    override fun startProcess(processName: ProcessName, backProcess: ProcessName?) {
        // backProcess appears only in this log line.
        LogUtils.d("processName: $processName" + "backProcess: $backProcess")
        // One logic instance is built per call and given this manager as its StartManager. Both
        // the direct deletion and the retry after a refresh use it.
        val businessLogic = UnregisterUserBusinessLogic(this, request)
        when(processName) {
            // ＜ビジネスロジック実行前の処理＞
            // 　不要

            // ＜正常系＞
            // 　ユーザ登録削除

            // ＜エラー系＞
            // 　ユーザ情報リフレッシュ

            // ■正常系業務処理
            // 　ユーザ登録削除
            ProcessName.UNREGISTER_USER -> {
                LogUtils.d("REGISTER_USER.UNREGISTER_USER")
                // The deletion runs with UNREGISTER_USER and a null back process, and its result
                // goes straight to the caller's callback.
                businessLogic.start(
                    context,
                    preferences,
                    ProcessName.UNREGISTER_USER,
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
                // The client secret is read from resources and goes only to the constructor. The
                // client id is passed here as well as in the body.
                val refreshTokenLogic = RefreshTokenBusinessLogic(
                    this,
                    body,
                    clientId = context.getString(R.string.client_id),
                    clientSecret = context.getString(R.string.client_secret)
                )
                // The deletion is started again only from within this callback, so on this branch
                // it waits for the refresh outcome.
                refreshTokenLogic.start(context) { result ->
                    when (result.status) {
                        Result.Status.SUCCESS -> {
                            // ＜ビジネスロジック成功時の処理＞
                            // ユーザ登録削除
                            businessLogic.start(
                                context,
                                preferences,
                                ProcessName.UNREGISTER_USER,
                                null,
                                callback
                            )
                        }
                        // When the refresh fails, the caller receives a failed result with null
                        // arguments instead of a deletion result.
                        Result.Status.FAILED -> {
                            // ＜ビジネスロジック失敗時の処理＞
                            callback(Result.failed(null, null))
                        }
                        // A timeout is forwarded as a timeout. Any other status hits the empty
                        // branch, so the caller's callback does not run.
                        Result.Status.TIMEOUT -> {
                            // ＜ビジネスロジックタイムアウト時の処理＞
                            callback(Result.timeout(null, null))
                        }
                        else -> {}
                    }
                }
            }
            else -> {
                // Names other than UNREGISTER_USER and USER_TOKEN_REFRESH are logged as errors,
                // and then a NullPointerException is thrown.
                Log.e(UnregisterUserManager::class.java.simpleName, "Not NextProcess")
                throw NullPointerException()
            }
        }
    }
}
