/*
 * Sends the held receipt request through SendReceipt with a bearer header built from the stored
 * user token. The result is routed in one of two ways. A timeout or any response code other than
 * 401 is handed to the caller's callback. A 401 makes StartManager run USER_TOKEN_REFRESH with
 * backProcess instead, and the callback is not called.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences

import jp.co.zalvetia.smart.Main.controller.api.SendReceipt
import jp.or.quadano.smart.Main.common.Constants.PreferencesCode
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.Constants.RequestHeaderPrefix
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.SendReceiptRequest
import jp.or.quadano.smart.Main.model.api.SendReceiptResult

/**
 * 受領書送信APIクラス
 */
class SendReceiptBusinessLogic @JvmOverloads constructor(private val manager: StartManager, private var request: SendReceiptRequest) {
    /**
     * 受領書送信スタートメソッド
     * @param context Context
     * @param preferences SharedPreferences
     * @param nextProcess ProcessName
     * @param backProcess ProcessName
     * @param callback Callback-listner
     */
    fun start(context: Context, preferences: SharedPreferences, nextProcess: ProcessName, backProcess: ProcessName?,
              callback: (ConnectionHelper.Companion.Result<SendReceiptResult>) -> Unit) {
        // The token is read once per start call, so a token stored later is only used when start
        // runs again.
        LogUtils.d()
        // ユーザートークンを取得
        val token = RequestHeaderPrefix.BEARER.value + preferences.getString(PreferencesCode.USER_TOKEN.value, "")

        //インスタンス化
        SendReceipt { result ->
            //取得したレスポンスコードが401の場合、マネージャーにトークンリフレッシュ処理の依頼をする
            if (result.status == ConnectionHelper.Companion.Result.Status.TIMEOUT) {
                // A timeout is passed on without its response code being read or logged.
                callback(result)
            } else {
                val responseCode: Int? = result.responseCode
                LogUtils.d("responseCode: ${responseCode}")
                if (responseCode == 401) {
                    LogUtils.d("HTTPエラー: $responseCode")
                    // backProcess, which may be null, is given to the manager as received.
                    manager.startProcess(ProcessName.USER_TOKEN_REFRESH, backProcess)
                } else {
                    LogUtils.d("HTTPResponseCode: $responseCode")
                    callback(result)
                }
            }
        }.start(context, request, token)
    }
}
