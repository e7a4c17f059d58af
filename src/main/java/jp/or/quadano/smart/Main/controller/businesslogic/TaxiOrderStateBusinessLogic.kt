/*
 * Sends a TaxiOrderStateRequest through TaxiOrderState with a bearer token read from preferences,
 * then filters the returned Result. Timeouts and any response code other than 401 are delivered to
 * the callback. A 401 triggers the USER_TOKEN_REFRESH process through StartManager, and the
 * callback then never hears of that call.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences

import jp.co.zalvetia.smart.Main.controller.api.TaxiOrderState
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.TaxiOrderStateRequest
import jp.or.quadano.smart.Main.model.api.TaxiOrderStateResult

class TaxiOrderStateBusinessLogic(private val manager: StartManager, private var request: TaxiOrderStateRequest) {
    fun start(context: Context, preferences: SharedPreferences, nextProcess: Constants.ProcessName, backProcess: Constants.ProcessName?, callback: (Result<TaxiOrderStateResult>) -> Unit) {
        LogUtils.d()

        //ここでtokenを用意します
        val token = Constants.RequestHeaderPrefix.BEARER.value + preferences.getString(Constants.PreferencesCode.USER_TOKEN.value, "")

        TaxiOrderState {
            // タイムアウトチェック
            if (it.status == Result.Status.TIMEOUT) {
                // タイムアウトエラー
                callback(it)
            } else {
                // レスポンスコードのチェック
                val responseCode = it.responseCode
                LogUtils.d("responseCode: $responseCode")
                if(responseCode == 401) {
                    // HTTPのエラーが発生（トークン再取得へ）
                    LogUtils.d("HTTPエラー: $responseCode")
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
