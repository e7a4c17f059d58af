/*
 * Sends the held device-info request through SendDeviceInfo, using the user token when one is
 * stored and the access token otherwise. A timeout, or any response code other than 401, is passed
 * to the caller's callback. On 401 the callback is not called. StartManager is asked to run
 * USER_TOKEN_REFRESH if a user token is stored, or GET_ACCESS_TOKEN if not, with backProcess
 * passed through. The request property is public and mutable, so a caller may replace it before
 * start.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences

import jp.or.quadano.smart.Main.common.Constants.PreferencesCode
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.Constants.RequestHeaderPrefix
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.api.SendDeviceInfo
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.SendDeviceInfoRequest
import jp.or.quadano.smart.Main.model.api.SendDeviceInfoResult

/**
 * デバイス情報送信通信クラス
 */
class SendDeviceInfoBusinessLogic @JvmOverloads constructor(
    val manager: StartManager,
    request: SendDeviceInfoRequest) {

    /** 通信時に必要なリクエスト  */
    var request: SendDeviceInfoRequest = request

    /**
     * ユーザートークンを保持しているかを確認するメソッド
     *
     * @param preferences SharedPreferences
     * @return true：ユーザートークンを保持している
     * false：ユーザートークンを保持していない
     */
    internal fun hasUserToken(preferences: SharedPreferences): Boolean {
        // Passing null as the default means any stored value, even an empty string, counts as
        // holding a token.
        return preferences.getString(PreferencesCode.USER_TOKEN.value, null) != null
    }

    /**
     * ユーザートークンorアクセストークンを取得するためのメソッド
     *
     * SharedPrefarenceにユーザートークンを保持しているかどうかによってトークンを判定する
     * @param preferences SharedPreferences
     * @return トークン
     */
    private fun getToken(preferences: SharedPreferences): String {
        // Both branches use "" as the default, so when neither token is stored the access-token
        // branch yields the bearer prefix alone.
        val token: String = if (hasUserToken(preferences)) {
            RequestHeaderPrefix.BEARER.value + preferences.getString(PreferencesCode.USER_TOKEN.value, "")
        } else {
            RequestHeaderPrefix.BEARER.value + preferences.getString(PreferencesCode.ACCESS_TOKEN.value, "")
        }
        return token
    }

    /**
     * デバイス情報送信スタートメソッド.
     *
     * @param context Context
     * @param preferences SharedPreferences
     * @param nextProcess ProcessName
     * @param backProcess ProcessName
     * @param callback 戻り値用Callback-listner
     */
    fun start(context: Context, preferences: SharedPreferences, nextProcess: ProcessName, backProcess: ProcessName?,
               callback: (ConnectionHelper.Companion.Result<SendDeviceInfoResult>) -> Unit) {
        LogUtils.d()

        //インスタンス化
        val token = getToken(preferences)
        SendDeviceInfo { result ->
            //取得したレスポンスコードが401の場合、マネージャーにトークン再取得処理の依頼をする
            if(result.status == ConnectionHelper.Companion.Result.Status.TIMEOUT) {
                callback(result)
            } else {
                val responseCode: Int? = result.responseCode
                LogUtils.d("responseCode: ${responseCode}")
                if (responseCode == 401) {
                    LogUtils.d("HTTPエラー: $responseCode")
                    // The check runs again when the response arrives rather than reusing the
                    // choice made in getToken, so it follows the preferences as they are at that
                    // moment.
                    if (hasUserToken(preferences)) {
                        // ユーザートークンが存在する場合トークンリフレッシュ処理の依頼
                        manager.startProcess(ProcessName.USER_TOKEN_REFRESH, backProcess)
                    } else {
                        // ユーザートークンが存在しない場合アクセストークン取得処理の依頼
                        manager.startProcess(ProcessName.GET_ACCESS_TOKEN, backProcess)
                    }
                } else {
                    LogUtils.d("HTTPResponseCode: $responseCode")
                    // A null code or any non-401 code, e.g. 200 or 500, reaches the callback.
                    callback(result)
                }
            }
        }.start(context, request, token)
    }
}
