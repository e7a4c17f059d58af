/*
 * Asks the server for the current state of a taxi dispatch and routes the answer. start reads the
 * stored user token, attaches a response handler to the TaxiDispatchState API object and sends the
 * held request with the BEARER-prefixed token. Timed-out results and any non-401 response go
 * straight to the callback. A 401 starts the user-token refresh process and leaves the callback
 * uncalled.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences

import jp.co.zalvetia.smart.Main.controller.api.TaxiDispatchState
import jp.or.quadano.smart.Main.common.Constants.PreferencesCode
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.Constants.RequestHeaderPrefix
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.TaxiDispatchStateRequest
import jp.or.quadano.smart.Main.model.api.TaxiDispatchStateResult
import java.net.HttpURLConnection

/**
 * タクシー配車状況取得APIのリクエストを送信します。
 * トークンエラーの場合はユーザートークンの更新プロセスを開始します。
 */
class TaxiDispatchStateBusinessLogic (
        internal val manager: StartManager,
        private var request: TaxiDispatchStateRequest
) {

    /**
     * Each call reads the token afresh from preferences and creates a new API object, so a token
     * stored between calls is picked up by the next call.
     */
    fun start(context: Context, preferences: SharedPreferences, nextProcess: ProcessName, backProcess: ProcessName?,
                      callback: (Result<TaxiDispatchStateResult>) -> Unit) {
        LogUtils.d()

        // プリファレンスよりトークンを取り出す。
        val userToken = RequestHeaderPrefix.BEARER.value + preferences.getString(PreferencesCode.USER_TOKEN.value, "")

        //タクシー配車状況取得APIのリクエストを送信します。
        val taxiDispatchState = TaxiDispatchState() { taxiDispatchStateResult ->

            //HTTP Timeoutの場合
            if(taxiDispatchStateResult.status == Result.Status.TIMEOUT) {
                callback(taxiDispatchStateResult)//HTTP Timeoutをそのまま返す
                return@TaxiDispatchState//早期リターン
            }

            //HTTPレスポンスコードを取り出して条件分岐する。
            val responseCode = taxiDispatchStateResult.responseCode
            LogUtils.d("responseCode: " + responseCode)

            // A 401 is the only code handled here. A 200 or any other error code, such as 500,
            // falls to the else branch and goes to the caller.
            when (responseCode) {
                HttpURLConnection.HTTP_UNAUTHORIZED-> {//(トークンエラー)
                    LogUtils.d("HTTPエラー: " + responseCode)
                    manager.startProcess(ProcessName.USER_TOKEN_REFRESH, backProcess)
                }
                else -> {//(トークンエラー以外)

                    LogUtils.d("HTTPResponseCode: " + responseCode)
                    callback(taxiDispatchStateResult)
                }
            }
        }
        // リクエストをサーバーに送信する。
        taxiDispatchState.start(context, this.request, userToken)
    }
}
