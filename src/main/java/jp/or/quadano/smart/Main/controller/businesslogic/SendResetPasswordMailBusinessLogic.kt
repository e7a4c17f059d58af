package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences

import jp.co.zalvetia.smart.Main.controller.api.SendResetPasswordMail
import jp.or.quadano.smart.Main.common.Constants.PreferencesCode
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.Constants.RequestHeaderPrefix
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.SendResetPasswordMailRequest
import jp.or.quadano.smart.Main.model.api.SendResetPasswordMailResult

/**
 * パスワードをリセットするためのメールを送信するAPIクラス
 */
class SendResetPasswordMailBusinessLogic @JvmOverloads constructor(private val manager: StartManager, private var request: SendResetPasswordMailRequest) {

    /**
     * ユーザートークンを保持しているかのチェックを行う
     *
     * @return true : 保持している、false : 保持していない
     */
    private fun hasUserToken(preferences: SharedPreferences): Boolean {
        // Only a missing key counts as no token. A stored empty string returns true and is then
        // sent in place of the access token.
        val token = preferences.getString(PreferencesCode.USER_TOKEN.value, null)
        return token != null
    }

    /**
     * トークンを取得するメソッド
     *
     * ユーザートークンを保持しているかの確認して、結果にそったトークンを返す
     *
     * @return type String トークン
     */
    private fun getToken(preferences: SharedPreferences): String {
        // The user token is used whenever it is stored, and the access token only when it is not.
        // A missing key gives "", so only the BEARER prefix is sent.
        val token = if (hasUserToken(preferences)) {
            RequestHeaderPrefix.BEARER.value + preferences.getString(PreferencesCode.USER_TOKEN.value, "")
        } else {
            RequestHeaderPrefix.BEARER.value + preferences.getString(PreferencesCode.ACCESS_TOKEN.value, "")
        }
        return token
    }

    /**
     * パスワードリセットメール送信通信処理のスタートメソッド
     *
     * @param context Context
     * @param preferences SharedPreferences
     * @param nextProcess ProcessName
     * @param backProcess ProcessName
     * @param callback コールバックリスナ
     */
    fun start(context: Context, preferences: SharedPreferences, nextProcess: ProcessName, backProcess: ProcessName?,
               callback: (ConnectionHelper.Companion.Result<SendResetPasswordMailResult>) -> Unit) {
        LogUtils.d()
        val token = getToken(preferences)
        //インスタンス化
        SendResetPasswordMail { result ->
            //取得したレスポンスコードが401の場合、マネージャーにトークンリフレッシュ処理の依頼をする
            if(result.status == ConnectionHelper.Companion.Result.Status.TIMEOUT) {
                // A timeout goes straight to the caller without checking the response code, so no
                // refresh is started.
                callback(result)
            } else {
                val responseCode: Int? = result.responseCode
                LogUtils.d("responseCode: ${responseCode}")
                // On 401 the token that getToken sent is renewed: the user token when one is
                // stored, else the access token. The callback is not called in that case. Any
                // other code, null included, reaches the callback.
                if (responseCode == 401) {
                    LogUtils.d("HTTPエラー: $responseCode")
                    if (hasUserToken(preferences)) {
                        // トークンリフレッシュ処理の依頼
                        manager.startProcess(ProcessName.USER_TOKEN_REFRESH, backProcess)
                    } else {
                        // ユーザートークンが存在しない場合アクセストークン取得処理の依頼
                        manager.startProcess(ProcessName.GET_ACCESS_TOKEN, backProcess)
                    }
                } else {
                    LogUtils.d("HTTPResponseCode: $responseCode")
                    callback(result)
                }
            }
        }.start(context, request, token)
    }
}
