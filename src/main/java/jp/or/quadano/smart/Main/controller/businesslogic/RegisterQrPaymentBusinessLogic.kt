/*
 * Registers a QR payment by sending the stored request with a bearer token from the preferences,
 * then filters the Result before it reaches the caller. Timeouts and every response code but 401
 * go to the callback. A 401 instead starts USER_TOKEN_REFRESH through the StartManager, with
 * backProcess passed along.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.api.RegisterQrPayment
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.RegisterQrPaymentRequest
import jp.or.quadano.smart.Main.model.api.RegisterQrPaymentResult

/**
 * QRコード課金を登録するロジック
 */
class RegisterQrPaymentBusinessLogic(
    private val manager: StartManager,
    private var request: RegisterQrPaymentRequest
) {
    /**
     * 実行
     */
    @Suppress("UNUSED_PARAMETER")
    fun start(
        context: Context,
        preferences: SharedPreferences,
        nextProcess: ProcessName,
        backProcess: ProcessName?,
        callback: (Result<RegisterQrPaymentResult>) -> Unit
    ) {
        LogUtils.d()

        // アクセストークンをヘッダに設定する
        val token = Constants.RequestHeaderPrefix.BEARER.value +
                preferences.getString(Constants.PreferencesCode.USER_TOKEN.value, "")

        // The lambda is supplied when RegisterQrPayment is built, and the request goes out
        // afterwards in the also block via start(context, request, token).
        RegisterQrPayment { it ->
            if (it.status == Result.Status.TIMEOUT) {
                callback(it)
                return@RegisterQrPayment
            }

            // レスポンスコードが401の場合はトークンが切れているので取り直す
            val responseCode = it.responseCode

            LogUtils.d("responseCode: $responseCode")

            // For example, code 409 or null takes this branch and is forwarded; only exactly 401
            // falls to the else branch.
            if (responseCode == null || responseCode != 401) {
                LogUtils.d("HTTPResponseCode: $responseCode")
                callback(it)
            } else {
                LogUtils.d("HTTPエラー: $responseCode")

                // No result is delivered to the callback on this path, so the caller's lambda is
                // not invoked for a 401.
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
