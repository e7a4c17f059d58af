/*
 * Requests a calculated fee with a bearer header built from the stored user token rather than the
 * access token. The GetCalculatedFee lambda sends a timeout, or any HTTP code except 401, to the
 * caller's callback unchanged. A 401 instead asks the StartManager to run the user-token refresh
 * process with backProcess, and the callback is not called for that response.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences
import jp.co.zalvetia.smart.Main.controller.api.GetCalculatedFee
import jp.or.quadano.smart.Main.common.Constants.PreferencesCode
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.Constants.RequestHeaderPrefix
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result.Status
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.GetCalculatedFeeRequest
import jp.or.quadano.smart.Main.model.api.GetCalculatedFeeResult

/**
 * 料金計算結果の取得業務ロジック
 */
class GetCalculatedFeeBusinessLogic(private val manager: StartManager, private var request: GetCalculatedFeeRequest) {
    /**
     * 料金計算結果の取得を開始する
     */
    fun start(context: Context, preferences: SharedPreferences, nextProcess: ProcessName, backProcess: ProcessName?, callback: (Result<GetCalculatedFeeResult>) -> Unit) {
        LogUtils.d()
        val keyName = PreferencesCode.USER_TOKEN.value
        // If no user token is saved the "" default applies, so the header holds only the bearer
        // prefix.
        val userToken = preferences.getString(keyName, "")
        val bearerValue = RequestHeaderPrefix.BEARER.value + userToken
        // 通信開始
        GetCalculatedFee { response ->
            if (response.status == Status.TIMEOUT) {
                callback(response)
            } else {
                val responseCode = response.responseCode
                LogUtils.d("responseCode: $responseCode")
                // Here 401 points to the user token, so the refresh process differs from the
                // access-token one used by the master, banner and app-key lookups.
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
