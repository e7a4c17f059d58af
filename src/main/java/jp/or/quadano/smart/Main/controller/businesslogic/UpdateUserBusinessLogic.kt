/*
 * Sends a user update request carrying the stored user token as a bearer header, and decides where
 * its result goes. Timeouts and all codes except 401 are returned through the callback. A 401
 * starts the token refresh process with backProcess and leaves the callback uncalled.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences

import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.api.UpdateUser
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.UpdateUserRequest
import jp.or.quadano.smart.Main.model.api.UpdateUserResult

class UpdateUserBusinessLogic(private val manager: StartManager, private var request: UpdateUserRequest) {

    fun start(
        context: Context,
        preferences: SharedPreferences,
        nextProcess: Constants.ProcessName,
        backProcess: Constants.ProcessName?,
        callback: (ConnectionHelper.Companion.Result<UpdateUserResult>)->Unit){
        LogUtils.d()
        // The header value is read from preferences on every call, so a token saved by a refresh
        // is picked up on the next start.
        var token = Constants.RequestHeaderPrefix.BEARER.value + preferences.getString(Constants.PreferencesCode.USER_TOKEN.value, "")
        UpdateUser({ result ->
            // タイムアウトエラーの場合フロー終了
            if (result.status == ConnectionHelper.Companion.Result.Status.TIMEOUT){
                callback(result)
                return@UpdateUser
            }

            var responseCode = result.responseCode
            LogUtils.d("responseCode: " + responseCode)
            // A null code counts as "not 401", so a response without a code is still passed to the
            // callback.
            if (responseCode == null || responseCode != 401) {
                // 400番台or500番台にはリトライで対応しない（後続処理に移る）
                LogUtils.d("HTTPResponseCode: " + responseCode)
                callback(result)
            } else {
                // HTTPエラーの場合は、ユーザートークンを更新してリトライ
                LogUtils.d("HTTPエラー: " + responseCode)
                // No result is passed back to the caller for a 401; only the refresh process is
                // started.
                manager.startProcess(Constants.ProcessName.USER_TOKEN_REFRESH, backProcess)
            }
        }).start(context, request, token)
    }
}
