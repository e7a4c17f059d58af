/*
 * Sends a phone number update authenticated with the stored user token as a bearer header, and
 * routes the outcome. Timeouts and every response other than 401 go to the caller's callback. A
 * 401 instead hands control to the user token refresh process through the start manager. The
 * callback and the refresh are exclusive, so for a 401 the caller gets nothing back from this
 * call.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences

import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.api.UpdatePhoneNumber
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.UpdatePhoneNumberRequest
import jp.or.quadano.smart.Main.model.api.UpdatePhoneNumberResult

class UpdatePhoneNumberBusinessLogic(
    private val manager: StartManager,
    private var request: UpdatePhoneNumberRequest) {
    fun start(
        context: Context,
        preferences: SharedPreferences,
        nextProcess: Constants.ProcessName,
        backProcess: Constants.ProcessName?,
        callback: (ConnectionHelper.Companion.Result<UpdatePhoneNumberResult>)->Unit
    ){
        LogUtils.d()
        // If no token is stored, the empty default is used, so the header holds only the bearer
        // prefix.
        var token = Constants.RequestHeaderPrefix.BEARER.value + preferences.getString(Constants.PreferencesCode.USER_TOKEN.value, "")
        UpdatePhoneNumber ({ result ->
            // タイムアウトエラーの場合フロー終了
            if (result.status == ConnectionHelper.Companion.Result.Status.TIMEOUT){
                callback(result)
                return@UpdatePhoneNumber
            }

            val responseCode = result.responseCode
            LogUtils.d("responseCode: " + responseCode)
            if (responseCode == null || responseCode != 401) {
                // 400番台or500番台にはリトライで対応しない（後続処理に移る）
                LogUtils.d("HTTPResponseCode: " + responseCode)
                callback(result)
            } else {
                // HTTPエラーの場合は、ユーザートークンを更新してリトライ
                LogUtils.d("HTTPエラー: " + responseCode)
                // backProcess, which may be null, is handed on unchanged to the refresh process;
                // the callback is not invoked on this path.
                manager.startProcess(Constants.ProcessName.USER_TOKEN_REFRESH, backProcess)
            }
        }).start(context, request, token)

    }
}
