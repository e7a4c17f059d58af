/*
 * Sends a member registration request to the URL given at construction, with no authorization
 * header, and hands the string result to the callback. No response code leads to another process.
 * A timeout or any other reply handed to the lambda is forwarded to the callback.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context

import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.crepico.MemAdd
import jp.or.quadano.smart.Main.model.crepico.MemAddRequest

/**
 * 会員登録ビジネスロジッククラス.
 */
class MemAddBusinessLogic(private var request: MemAddRequest,
                          private var url: String) {
    /**
     * ビジネスロジック呼び出し メソッド.
     */
    fun start(context: Context, callback: (ConnectionHelper.Companion.Result<String>) -> Unit) {

        LogUtils.d()

        MemAdd { result: ConnectionHelper.Companion.Result<String> ->
            if (result.status == ConnectionHelper.Companion.Result.Status.TIMEOUT) {
                callback(result)
            } else {
                val responseCode = result.responseCode
                LogUtils.d("responseCode: $responseCode")
                // This when has only an else branch, so 2xx, 4xx and 5xx codes are logged and
                // forwarded alike.
                when (responseCode) {
                    else -> {
                        // HTTPレスポンスコード
                        LogUtils.d("HTTPResponseCode: $responseCode")
                        // The caller gets the raw result and must judge success from responseCode
                        // itself.
                        callback(result)
                    }
                }
            }
        }.start(context, request, url)
    }
}
