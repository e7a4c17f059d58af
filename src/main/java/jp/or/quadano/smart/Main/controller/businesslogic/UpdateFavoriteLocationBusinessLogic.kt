/*
 * Submits an UpdateFavoriteLocationRequest with the user's stored token and decides who sees the
 * outcome. start reads the token and passes it with the request to UpdateFavoriteLocation. Its
 * lambda then sorts the Result into three cases: timeout, 401, or any other code.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences

import jp.co.zalvetia.smart.Main.controller.api.UpdateFavoriteLocation
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.UpdateFavoriteLocationRequest
import jp.or.quadano.smart.Main.model.api.UpdateFavoriteLocationResult

class UpdateFavoriteLocationBusinessLogic(private val manager: StartManager, private var request: UpdateFavoriteLocationRequest) {
    fun start(
        context: Context,
        preferences: SharedPreferences,
        nextProcess: Constants.ProcessName,
        backProcess: Constants.ProcessName?,
        callback: (Result<UpdateFavoriteLocationResult>) -> Unit
    ) {
        LogUtils.d()

        // ここでtokenを用意します
        val token = Constants.RequestHeaderPrefix.BEARER.value + preferences.getString(Constants.PreferencesCode.USER_TOKEN.value, "")

        UpdateFavoriteLocation {
            // タイムアウトチェック
            if (it.status == Result.Status.TIMEOUT) {
                // タイムアウトエラー
                callback(it)
            } else {
                // レスポンスコードのチェック
                val responseCode = it.responseCode
                LogUtils.d("responseCode: $responseCode")
                // Example: a 401 leads to USER_TOKEN_REFRESH with no callback, whereas a 404 is
                // logged and passed to the callback just like a 200.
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
