/*
 * Tells the server that a notice has been opened and routes the answer back. start prefixes the
 * stored user token with BEARER, gives a response handler to the SetMessageRead API object, then
 * sends the held request. Timeouts and every response other than 401 go to the caller's callback.
 * A 401 starts the user-token refresh process and the callback is not called.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences

import jp.or.quadano.smart.Main.common.Constants.PreferencesCode
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.Constants.RequestHeaderPrefix
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.api.SetMessageRead
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.SetMessageReadRequest
import jp.or.quadano.smart.Main.model.api.SetMessageReadResult
import java.net.HttpURLConnection

/**
 * お知らせの開封済み設定APIのリクエストを送信します。
 * トークンエラーの場合はユーザートークンの更新プロセスを開始します。
 */
class SetMessageReadBusinessLogic (
        internal val manager: StartManager,
        private var request: SetMessageReadRequest
) {

    /**
     * Only the user token is used. When USER_TOKEN is absent, the "" default makes the header the
     * bare BEARER prefix, and a 401 then leads to a user-token refresh rather than an access-token
     * fetch.
     */
    fun start(context: Context, preferences: SharedPreferences, nextProcess: ProcessName, backProcess: ProcessName?,
                      callback: (ConnectionHelper.Companion.Result<SetMessageReadResult>) -> Unit) {
        LogUtils.d()

        // プリファレンスよりトークンを取り出す。
        val userToken = RequestHeaderPrefix.BEARER.value + preferences.getString(PreferencesCode.USER_TOKEN.value, "")

        // お知らせの開封済み設定APIのリクエストを送信する。
        val setMessageRead = SetMessageRead() { setMessageReadResult ->

            //HTTP Timeoutの場合
            if(setMessageReadResult.status == ConnectionHelper.Companion.Result.Status.TIMEOUT) {
                callback(setMessageReadResult)//HTTP Timeoutをそのまま返す
                return@SetMessageRead//早期リターン
            }

            //HTTPレスポンスコードを取り出して条件分岐する。
            val responseCode = setMessageReadResult.responseCode
            LogUtils.d("responseCode: " + responseCode)

            when (responseCode) {
                HttpURLConnection.HTTP_UNAUTHORIZED-> {//(トークンエラー)
                    LogUtils.d("HTTPエラー: " + responseCode)
                    manager.startProcess(ProcessName.USER_TOKEN_REFRESH, backProcess)
                }
                else -> {//(トークンエラー以外)

                    LogUtils.d("HTTPResponseCode: " + responseCode)
                    // The result object is passed on as received, so the caller must check its
                    // status and code itself.
                    callback(setMessageReadResult)
                }
            }
        }
        // リクエストをサーバーに送信する。
        setMessageRead.start(context, this.request, userToken)
    }
}
