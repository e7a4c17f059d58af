/*
 * Builds a token request from the client_id and client_secret string resources and runs
 * GetAccessTokenBusinessLogic with it, handing the caller's callback straight through so the
 * caller receives the raw result. GET_ACCESS_TOKEN is the only process name it handles.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.Constants.TokenType
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.GetAccessTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.AccessTokenRequest

class GetAccessTokenManager(val context: Context, val preferences: SharedPreferences, val callback: (ConnectionHelper.Companion.Result<*>) -> Unit): StartManager{
    /**
     * 処理を開始する
     *
     * @param processName 処理名
     * @param backProcess 戻る処理名
     */
    override fun startProcess(processName: ProcessName, backProcess: ProcessName?) {
        LogUtils.d("processName: $processName" + "backProcess: $backProcess")
        when(processName) {
            //アクセストークン取得処理
            ProcessName.GET_ACCESS_TOKEN -> {
                val request = AccessTokenRequest().apply {
                    grant_type = TokenType.TOKEN.value
                    client_id = context.getString(R.string.client_id)
                    client_secret = context.getString(R.string.client_secret)
                }
                // Passes this manager as the StartManager, together with the preferences, to the
                // business logic.
                GetAccessTokenBusinessLogic(this, request).apply {
                    start(context, preferences, ProcessName.GET_ACCESS_TOKEN, null, callback)
                }
            }
            else -> {
                Log.e(javaClass.simpleName, "Not NextProcess")
                TODO("Invalid NextProcess")
            }
        }
    }
}
