/*
 * Sends a request to make a stored credit card the default one and routes the server's answer.
 * start builds the Authorization value from the stored user token, gives a response handler to the
 * SetDefaultCreditCard API object, then sends the held request. The handler passes timeouts and
 * every non-401 response to the caller's callback. A 401 starts the user-token refresh process
 * instead.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences

import jp.co.zalvetia.smart.Main.controller.api.SetDefaultCreditCard
import jp.or.quadano.smart.Main.common.Constants.PreferencesCode
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.Constants.RequestHeaderPrefix
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.SetDefaultCreditCardRequest
import jp.or.quadano.smart.Main.model.api.SetDefaultCreditCardResult
import java.net.HttpURLConnection

/**
 * デフォルトのクレジットカードを設定します。
 * トークンエラーの場合はユーザートークンの更新プロセスを開始します。
 */
class SetDefaultCreditCardBusinessLogic (
        internal val manager: StartManager,
        private var request: SetDefaultCreditCardRequest

) {

    /**
     * The header value is the BEARER prefix followed by the stored user token; when USER_TOKEN is
     * absent, the "" default leaves only the prefix. The response handler goes into the API
     * object's constructor, so it is in place before the request is sent at the end of this
     * method.
     */
    fun start(context: Context, preferences: SharedPreferences, nextProcess: ProcessName, backProcess: ProcessName?,
                      callback: (ConnectionHelper.Companion.Result<SetDefaultCreditCardResult>) -> Unit) {
        LogUtils.d()

        // プリファレンスよりトークンを取り出す。
        val userToken = RequestHeaderPrefix.BEARER.value + preferences.getString(PreferencesCode.USER_TOKEN.value, "")

        //デフォルトクレジットカード設定をサーバへリクエストする。
        val setDefaultCreditCard = SetDefaultCreditCard() { setDefaultCreditCardResult ->

            //HTTP Timeoutの場合
            if(setDefaultCreditCardResult.status == ConnectionHelper.Companion.Result.Status.TIMEOUT) {
                callback(setDefaultCreditCardResult)//HTTP Timeoutをそのまま返す
                return@SetDefaultCreditCard//早期リターン
            }

            //HTTPレスポンスコードを取り出して条件分岐する。
            val responseCode = setDefaultCreditCardResult.responseCode
            LogUtils.d("responseCode: " + responseCode)

            // Only 401 is treated specially; any other code, success or error alike, reaches the
            // caller unchanged.
            when (responseCode) {
                HttpURLConnection.HTTP_UNAUTHORIZED-> {//(トークンエラー)
                    LogUtils.d("HTTPエラー: " + responseCode)
                    // The callback is not called on this path, so the caller gets no result for
                    // this request. backProcess, possibly null, is handed on to the refresh
                    // process.
                    manager.startProcess(ProcessName.USER_TOKEN_REFRESH, backProcess)
                }
                else -> {//(トークンエラー以外)

                    LogUtils.d("HTTPResponseCode: " + responseCode)
                    callback(setDefaultCreditCardResult)
                }
            }
        }
        //リクエストをサーバーに送信する。
        setDefaultCreditCard.start(context, this.request, userToken)
    }
}
