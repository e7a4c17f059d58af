/*
 * Sends an UnregisterUserRequest through UnregisterUser, using a bearer token built from shared
 * preferences, and forwards the Result to the caller. The one exception is HTTP 401: instead of
 * calling back, it asks StartManager to start USER_TOKEN_REFRESH with the given backProcess. The
 * same token and 401 handling appear in the other business logic classes in this package.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences

import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.api.UnregisterUser
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.UnregisterUserRequest
import jp.or.quadano.smart.Main.model.api.UnregisterUserResult

/**
 * Holds the StartManager used for the token-refresh handoff and the request that is sent on each
 * start call.
 */
class UnregisterUserBusinessLogic(private val manager: StartManager, private var request: UnregisterUserRequest) {

    // TODO UserTokenのロジックはここ以外でもあるので何とか共通化したい

    fun start(
        context: Context,
        preferences: SharedPreferences,
        nextProcess: Constants.ProcessName,
        backProcess: Constants.ProcessName?,
        callback: (Result<UnregisterUserResult>) -> Unit
    ) {
        LogUtils.d()

        //ここでtokenを用意します
        val token = Constants.RequestHeaderPrefix.BEARER.value + preferences.getString(Constants.PreferencesCode.USER_TOKEN.value, "")

        // The trailing lambda is passed to UnregisterUser to receive its Result; start then sends
        // the request with the token.
        UnregisterUser {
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
