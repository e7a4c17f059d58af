/*
 * Sends a tip request with a bearer token taken from the preferences and passes the Result to the
 * caller's callback. start builds the header value, creates a PresentTip whose lambda filters the
 * outcome, and then starts it with the stored request. On HTTP 401 the StartManager runs
 * USER_TOKEN_REFRESH instead of the callback being called.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.api.PresentTip
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.PresentTipRequest
import jp.or.quadano.smart.Main.model.api.PresentTipResult

/**
 * 投げ銭関連BusinessLogic
 */
class PresentTipBusinessLogic(
    private val manager: StartManager,
    private var request: PresentTipRequest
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
        callback: (Result<PresentTipResult>) -> Unit
    ) {
        LogUtils.d()

        // アクセストークンをヘッダに設定する
        val token = Constants.RequestHeaderPrefix.BEARER.value +
                preferences.getString(Constants.PreferencesCode.USER_TOKEN.value, "")

        PresentTip { it ->
            if (it.status == Result.Status.TIMEOUT) {
                // A timeout is forwarded before the response code is read, so it reaches the
                // callback whatever that code holds.
                callback(it)
                return@PresentTip
            }

            // レスポンスコードが401の場合はトークンを再取得する
            val responseCode = it.responseCode

            LogUtils.d("responseCode: $responseCode")

            // Every code except 401 is forwarded, null included: 200, 500 or a missing code all
            // reach the callback unchanged.
            if (responseCode == null || responseCode != 401) {
                LogUtils.d("HTTPResponseCode: $responseCode")
                callback(it)
            } else {
                LogUtils.d("HTTPエラー: $responseCode")

                // On 401 the caller's callback is not called at all, and backProcess is passed on
                // unchanged.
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
