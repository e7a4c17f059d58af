/*
 * Reports a questionnaire status change to the server, authenticating with the stored user token
 * as a bearer header. The result reaches the caller's callback on a timeout, or on any response
 * code other than 401, including a missing code. A 401 instead starts the user token refresh
 * process through the start manager and passes backProcess along. In that case the callback is
 * never called.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences

import jp.co.zalvetia.smart.Main.controller.api.UpdateQuestionnaireStatus
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.UpdateQuestionnaireStatusRequest
import jp.or.quadano.smart.Main.model.api.UpdateQuestionnaireStatusResult

/** アンケートステータス更新 BusinessLogic  */
class UpdateQuestionnaireStatusBusinessLogic(private val manager: StartManager,private var request: UpdateQuestionnaireStatusRequest) {

    fun start(
        context: Context,
        preferences: SharedPreferences,
        nextProcess: Constants.ProcessName,
        backProcess: Constants.ProcessName?,
        callback: (ConnectionHelper.Companion.Result<UpdateQuestionnaireStatusResult>) -> Unit){
        LogUtils.d()
        var token = Constants.RequestHeaderPrefix.BEARER.value + preferences.getString(Constants.PreferencesCode.USER_TOKEN.value, "")
        UpdateQuestionnaireStatus({ result ->
            // タイムアウトエラーの場合フロー終了
            if (result.status == ConnectionHelper.Companion.Result.Status.TIMEOUT){
                callback(result)
                return@UpdateQuestionnaireStatus
            }

            var responseCode = result.responseCode
            LogUtils.d("responseCode: " + responseCode)
            // For example, a 500 or a null code reaches the callback here; only a code of exactly
            // 401 takes the else branch.
            if (responseCode == null || responseCode != 401) {
                // 400番台or500番台にはリトライで対応しない（後続処理に移る）
                LogUtils.d("HTTPResponseCode: " + responseCode)
                callback(result)
            } else {
                // HTTPエラーの場合は、ユーザートークンを更新してリトライ
                LogUtils.d("HTTPエラー: " + responseCode)
                // The refresh is started in place of the callback, so the caller is not told about
                // this 401.
                manager.startProcess(Constants.ProcessName.USER_TOKEN_REFRESH, backProcess)
            }
        }).start(context, request, token)
    }
}
