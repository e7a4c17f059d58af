/*
 * Fetches the user's card information with a bearer header built from the stored user token. The
 * GetCreditCard lambda gives a timeout, or any HTTP code other than 401, straight to the caller's
 * callback. On 401 the StartManager starts the user-token refresh process with backProcess, and
 * the callback receives nothing for that response.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences
import jp.co.zalvetia.smart.Main.controller.api.GetCreditCard
import jp.or.quadano.smart.Main.common.Constants.PreferencesCode
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.Constants.RequestHeaderPrefix
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result.Status
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.GetCreditCardRequest
import jp.or.quadano.smart.Main.model.api.GetCreditCardResult

/**
 * カード情報取得業務ロジック
 */
class GetCreditCardBusinessLogic(private val manager: StartManager, private var request: GetCreditCardRequest) {
    /**
     * カード情報の取得を開始する
     */
    fun start(context: Context, preferences: SharedPreferences, nextProcess: ProcessName, backProcess: ProcessName?, callback: (Result<GetCreditCardResult>) -> Unit) {
        LogUtils.d()
        val keyName = PreferencesCode.USER_TOKEN.value
        // A missing user token becomes "", so the request carries only the bearer prefix.
        val userToken = preferences.getString(keyName, "")
        val bearerValue = RequestHeaderPrefix.BEARER.value + userToken
        // 通信開始
        GetCreditCard { response ->
            if (response.status == Status.TIMEOUT) {
                callback(response)
            } else {
                val responseCode = response.responseCode
                LogUtils.d("responseCode: $responseCode")
                // Only 401 triggers the user-token refresh; a 403 or 500, for example, reaches the
                // callback just as a 200 would.
                if (responseCode == 401) {
                    LogUtils.d("HTTPエラー: $responseCode")
                    // ユーザートークン再取得
                    manager.startProcess(ProcessName.USER_TOKEN_REFRESH, backProcess)
                } else {
                    LogUtils.d("HTTPResponseCode: $responseCode")
                    callback(response)
                }
            }
        }.start(context, request, bearerValue)
    }
}
