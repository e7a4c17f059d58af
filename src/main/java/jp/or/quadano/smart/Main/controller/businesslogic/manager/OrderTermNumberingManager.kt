/*
 * Runs the order term numbering request through OrderTermNumberingBusinessLogic and reports the
 * outcome to the callback given at construction. start() enters startProcess with
 * ORDER_TERM_NUMBERING. The business logic is handed this manager as its StartManager. The
 * USER_TOKEN_REFRESH branch refreshes the user token, then reruns the same request with the same
 * callback.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.OrderTermNumberingBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.OrderTermNumberingRequest
import jp.or.quadano.smart.Main.model.api.OrderTermNumberingResult
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest

/**
 * 契約書番号取得リクエスト
 */
class OrderTermNumberingManager(val context: Context,
                                val preferences: SharedPreferences,
                                val request: OrderTermNumberingRequest,
                                val callback: (result: ConnectionHelper.Companion.Result<OrderTermNumberingResult>) -> Unit) : StartManager {

    fun start() {
        // 処理の発端をここに記述する
        startProcess(Constants.ProcessName.ORDER_TERM_NUMBERING, null)
    }

    /**
     * backProcess is only logged; both branches start the business logic with a null previous
     * process.
     */
    override fun startProcess(processName: Constants.ProcessName, backProcess: Constants.ProcessName?) {
        LogUtils.d( "processName: $processName" + "backProcess: $backProcess")
        // One instance is built per call and reused by the refresh branch, so the rerun sends the
        // original request.
        val businessLogic = OrderTermNumberingBusinessLogic(this, request)

        if (processName == Constants.ProcessName.ORDER_TERM_NUMBERING) {
            LogUtils.d( "ProcessName.ORDER_TERM_NUMBERING")
            businessLogic.start(context, preferences, Constants.ProcessName.ORDER_TERM_NUMBERING, null, callback)
        } else if (processName == Constants.ProcessName.USER_TOKEN_REFRESH) {
            LogUtils.d( "ProcessName.USER_TOKEN_REFRESH")
            // refreshトークン更新のリクエストを作成する
            val refreshTokenRequest = RefreshTokenRequest()
            // The refresh request pairs the token-refresh grant type and the client id with the
            // refresh token kept in preferences.
            refreshTokenRequest.grant_type = Constants.TokenType.TOKEN_REFRESH.value
            refreshTokenRequest.client_id = context.getString(R.string.client_id)
            refreshTokenRequest.refresh_token = preferences.getString(Constants.PreferencesCode.REFRESH_TOKEN.value, "").toString()
            RefreshTokenBusinessLogic(this, refreshTokenRequest, context.getString(R.string.client_id), context.getString(R.string.client_secret)).start(context) {
                when (it.status) {
                    // Only a successful refresh leads to the numbering request being sent again.
                    ConnectionHelper.Companion.Result.Status.SUCCESS -> businessLogic.start(context, preferences, Constants.ProcessName.ORDER_TERM_NUMBERING, null, callback)
                    // Failure and timeout reach the caller with null arguments, without the
                    // refresh error details.
                    ConnectionHelper.Companion.Result.Status.FAILED -> callback(ConnectionHelper.Companion.Result.failed(null, null))
                    ConnectionHelper.Companion.Result.Status.TIMEOUT -> callback(ConnectionHelper.Companion.Result.timeout(null, null))
                }
            }
        } else {
            Log.e(this::class.java.simpleName, "Not NextProcess")
            // Any other process name is logged and ends in a thrown NullPointerException.
            throw NullPointerException()
        }
    }
}
