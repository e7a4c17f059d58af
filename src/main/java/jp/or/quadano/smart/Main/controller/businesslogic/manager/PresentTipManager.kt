/*
 * Sends the present tip request through PresentTipBusinessLogic and passes the outcome to the
 * callback supplied at construction. start() opens with PRESENT_TIP, and the business logic
 * receives this manager as its StartManager. The USER_TOKEN_REFRESH branch refreshes the user
 * token and then repeats the same request with the same callback.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.PresentTipBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.PresentTipRequest
import jp.or.quadano.smart.Main.model.api.PresentTipResult
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest

/**
 * 特典申請画面リクエスト
 */
class PresentTipManager(val context: Context,
                        val preferences: SharedPreferences,
                        val request: PresentTipRequest,
                        val callback: (result: ConnectionHelper.Companion.Result<PresentTipResult>) -> Unit): StartManager {

    fun start() {
        // 処理の発端をここに記述する
        startProcess(Constants.ProcessName.PRESENT_TIP, null)
    }

    /**
     * Dispatches on processName alone; backProcess appears only in the log line.
     */
    override fun startProcess(processName: Constants.ProcessName, backProcess: Constants.ProcessName?) {
        LogUtils.d( "processName: $processName" + "backProcess: $backProcess")
        // Built before the branch so that a successful refresh can rerun this exact instance and
        // its request.
        val businessLogic = PresentTipBusinessLogic(this, request)
        if (processName == Constants.ProcessName.PRESENT_TIP) {
            LogUtils.d( "ProcessName.PRESENT_TIP")
            businessLogic.start(context, preferences, Constants.ProcessName.PRESENT_TIP, null, callback)
        } else if (processName == Constants.ProcessName.USER_TOKEN_REFRESH) {
            LogUtils.d( "ProcessName.USER_TOKEN_REFRESH")
            // refreshトークン更新のリクエストを作成する
            val refreshTokenRequest = RefreshTokenRequest()
            refreshTokenRequest.grant_type = Constants.TokenType.TOKEN_REFRESH.value
            refreshTokenRequest.client_id = context.getString(R.string.client_id)
            // Reads the stored refresh token, falling back to the given default when none is
            // saved.
            refreshTokenRequest.refresh_token = preferences.getString(Constants.PreferencesCode.REFRESH_TOKEN.value, "").toString()
            // The refresh logic also takes the client id and secret from resources, and its status
            // picks the next step.
            RefreshTokenBusinessLogic(this, refreshTokenRequest, context.getString(R.string.client_id), context.getString(R.string.client_secret)).start(context) {
                when (it.status) {
                    ConnectionHelper.Companion.Result.Status.SUCCESS -> businessLogic.start(context, preferences, Constants.ProcessName.PRESENT_TIP, null, callback)
                    // On failure or timeout the caller gets a new result with null arguments
                    // instead of the refresh result.
                    ConnectionHelper.Companion.Result.Status.FAILED -> callback(ConnectionHelper.Companion.Result.failed(null, null))
                    ConnectionHelper.Companion.Result.Status.TIMEOUT -> callback(ConnectionHelper.Companion.Result.timeout(null, null))
                }
            }
        } else {
            Log.e(this::class.java.simpleName, "Not NextProcess")
            // Unhandled process names are logged as errors and raise NullPointerException.
            throw NullPointerException()
        }
    }
}
