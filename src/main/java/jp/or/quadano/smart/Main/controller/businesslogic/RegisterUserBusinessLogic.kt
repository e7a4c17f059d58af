/*
 * Registers a user: reads the token saved under USER_TOKEN, prefixes it with the bearer value, and
 * sends the stored request through ResisterUser. The lambda given to ResisterUser decides what the
 * caller sees. Timeouts and non-401 responses go to the callback as they are, while a 401 triggers
 * USER_TOKEN_REFRESH via the StartManager.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.api.ResisterUser
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.RegisterUserRequest
import jp.or.quadano.smart.Main.model.api.RegisterUserResult

/**
 * ユーザー登録BusinessLogic
 */
class RegisterUserBusinessLogic(
    private val manager: StartManager,
    private var request: RegisterUserRequest
) {
    /**
     * 実行
     */
    @Suppress("UNUSED_PARAMETER")
    fun start(
        context: Context,
        preferences: SharedPreferences,
        nextProcess: Constants.ProcessName,
        backProcess: ProcessName?,
        callback: (Result<RegisterUserResult>) -> Unit
    ) {
        LogUtils.d()

        // アクセストークンをヘッダに設定する
        val token = Constants.RequestHeaderPrefix.BEARER.value +
                preferences.getString(Constants.PreferencesCode.USER_TOKEN.value, "")

        ResisterUser { it ->
            if (it.status == Result.Status.TIMEOUT) {
                // The timeout check comes first, so a timed-out Result is returned even if it
                // carries a responseCode.
                callback(it)
                return@ResisterUser
            }

            // レスポンスコードが401の場合はトークンを再取得する
            val responseCode = it.responseCode

            LogUtils.d("responseCode: $responseCode")

            // A null code counts as non-401 and is forwarded like any other code.
            if (responseCode == null || responseCode != 401) {
                LogUtils.d("HTTPResponseCode: $responseCode")
                callback(it)
            } else {
                LogUtils.d("HTTPエラー: $responseCode")

                // The 401 Result is dropped here; only the refresh process name and backProcess
                // are passed to the manager.
                manager.startProcess(
                    Constants.ProcessName.USER_TOKEN_REFRESH,
                    backProcess
                )
            }
        }.also { instance ->
            instance.start(context, request, token)
        }
    }
}
