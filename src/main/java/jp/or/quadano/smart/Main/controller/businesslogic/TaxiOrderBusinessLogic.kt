/*
 * Sends a taxi order request with the user token kept in shared preferences and routes the
 * outcome. start builds a bearer header value, hands it with the request to TaxiOrder, and checks
 * the Result that TaxiOrder passes back. Timeouts and non-401 responses go to the caller's
 * callback, while a 401 hands control to StartManager's token-refresh process instead.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences

import jp.co.zalvetia.smart.Main.controller.api.TaxiOrder
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.TaxiOrderRequest
import jp.or.quadano.smart.Main.model.api.TaxiOrderResult

class TaxiOrderBusinessLogic(private val manager: StartManager, private var request: TaxiOrderRequest) {
    fun start(context: Context, preferences: SharedPreferences, nextProcess: Constants.ProcessName, backProcess: Constants.ProcessName?, callback: (Result<TaxiOrderResult>) -> Unit) {
        LogUtils.d()

        //ここでtokenを用意します
        val token = Constants.RequestHeaderPrefix.BEARER.value + preferences.getString(Constants.PreferencesCode.USER_TOKEN.value, "")

        TaxiOrder {
            // タイムアウトチェック
            if (it.status == Result.Status.TIMEOUT) {
                // タイムアウトエラー
                callback(it)
            } else {
                // レスポンスコードのチェック
                val responseCode = it.responseCode
                LogUtils.d("responseCode: $responseCode")
                // Only 401 is diverted here; every other code, for example 200 or 500, reaches the
                // callback below, so callers must judge success themselves.
                if(responseCode == 401) {
                    // HTTPのエラーが発生（トークン再取得へ）
                    LogUtils.d("HTTPエラー: $responseCode")
                    // The callback is not invoked on this path; backProcess is forwarded
                    // unchanged, null included.
                    manager.startProcess(Constants.ProcessName.USER_TOKEN_REFRESH, backProcess)
                } else {
                    // レスポンスコードは正常である
                    LogUtils.d("HTTPResponseCode: $responseCode")

                    callback(it)
                }
            }
        }.start(context, request, token)
    }
}
