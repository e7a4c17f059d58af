/*
 * Registers a phone number by sending the stored request through RegisterPhoneNumber with a bearer
 * header. Unlike the other registration logic here, the token is read from the ACCESS_TOKEN
 * preference, and a 401 makes the StartManager run GET_ACCESS_TOKEN rather than
 * USER_TOKEN_REFRESH. Timeouts and all other response codes are passed to the callback as
 * received.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.api.RegisterPhoneNumber
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.RegisterPhoneNumberRequest
import jp.or.quadano.smart.Main.model.api.RegisterPhoneNumberResult

/**
 * 電話番号登録BusinessLogic
 */
class ResisterPhoneNumberBusinessLogic(
    private val manager: StartManager,
    private var request: RegisterPhoneNumberRequest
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
        callback: (Result<RegisterPhoneNumberResult>) -> Unit
    ) {
        LogUtils.d()

        // アクセストークンをヘッダに設定する
        val token = Constants.RequestHeaderPrefix.BEARER.value +
                preferences.getString(Constants.PreferencesCode.ACCESS_TOKEN.value, "")

        // start(context, request, token) is called in the also block right after this handler is
        // attached.
        RegisterPhoneNumber { it ->
            if (it.status == Result.Status.TIMEOUT) {
                callback(it)
                return@RegisterPhoneNumber
            }

            // レスポンスコードが401の場合はアクセストークンを再取得する
            val responseCode = it.responseCode

            LogUtils.d("responseCode: $responseCode")

            // For instance, 200 or 400 is forwarded, as is a Result with no code; only 401 goes to
            // the else branch.
            if (responseCode == null || responseCode != 401) {
                LogUtils.d("HTTPResponseCode: $responseCode")
                callback(it)
            } else {
                LogUtils.d("HTTPエラー: $responseCode")

                // The callback is not invoked on 401, and backProcess is passed through to the
                // manager unchanged.
                manager.startProcess(
                    Constants.ProcessName.GET_ACCESS_TOKEN,
                    backProcess
                )
            }
        }.also { instance ->
            instance.start(context, request, token)
        }
    }
}
