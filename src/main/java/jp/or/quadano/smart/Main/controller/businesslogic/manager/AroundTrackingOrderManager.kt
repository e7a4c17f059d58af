/*
 * Sends an around-tracking order through AroundTrackingOrderBusinessLogic and passes the result to
 * the callback. start() enters startProcess at the AROUND_TRACKING_ORDER step, which sends the
 * order directly. The USER_TOKEN_REFRESH step first calls RefreshTokenBusinessLogic and resends
 * the order once the refresh reports SUCCESS. The caller's callback receives every result this
 * manager reports.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.AroundTrackingOrderBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.AroundTrackingOrderRequest
import jp.or.quadano.smart.Main.model.api.AroundTrackingOrderResult
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest

/**
 * @property callback リザルト
 */
class AroundTrackingOrderManager(
    val context: Context,
    val preferences: SharedPreferences,
    val request: AroundTrackingOrderRequest,
    val callback: (result: ConnectionHelper.Companion.Result<AroundTrackingOrderResult>) -> Unit
) : StartManager {

    /**
     * Convenience entry that always starts with the order step and no previous process.
     */
    fun start() {
        this.startProcess(Constants.ProcessName.AROUND_TRACKING_ORDER, null)
    }

    /**
     * processName: 次の処理
     */
    override fun startProcess(
        processName: Constants.ProcessName,
        backProcess: Constants.ProcessName?
    ) {
        LogUtils.d("processName: ${processName}" + "backProcess: ${backProcess}")

        // Handed to both business logic objects as their StartManager.
        val startManager = this
        // ビジネスロジック
        val businessLogic = AroundTrackingOrderBusinessLogic(
            startManager, request
        )

        // The order logic is built before branching, so it keeps the constructor's order request.
        // The refresh branch then reuses that same instance after the token call, and the local
        // refresh request only shadows the property name there.
        if (processName == Constants.ProcessName.AROUND_TRACKING_ORDER) {
            LogUtils.d("ProcessName.AROUND_TRACKING_ORDER")
            businessLogic.start(context, preferences, Constants.ProcessName.AROUND_TRACKING_ORDER, null, callback)
        } else if (processName == Constants.ProcessName.USER_TOKEN_REFRESH) {
            LogUtils.d("ProcessName.USER_TOKEN_REFRESH")
            // ユーザートークンリフレッシュ
            val request = RefreshTokenRequest().apply {
                this.grant_type = Constants.TokenType.TOKEN_REFRESH.value
                this.client_id = context.getString(R.string.client_id)
                // Falls back to an empty string when no refresh token has been saved.
                this.refresh_token = preferences.getString(
                    Constants.PreferencesCode.REFRESH_TOKEN.value, "").toString()
            }
            RefreshTokenBusinessLogic(
                startManager,
                request,
                context.getString(R.string.client_id),
                context.getString(R.string.client_secret)
            ).start(context) {
                // A successful refresh resends the order. FAILED and TIMEOUT map to failure and
                // timeout results with null contents. Any other status is ignored, so the callback
                // is not called.
                when (it.status) {
                    Result.Status.SUCCESS -> {
                        businessLogic.start(
                            context, preferences,
                            Constants.ProcessName.AROUND_TRACKING_ORDER, null, callback)
                    }
                    Result.Status.FAILED -> callback(Result.failed(null, null))
                    Result.Status.TIMEOUT -> callback(Result.timeout(null, null))
                    else -> {}
                }
            }
        } else {
            // Process names other than the two handled here are logged and raise
            // NullPointerException rather than producing a result.
            Log.e(this::class.java.simpleName, "Not NextProcess")
            throw NullPointerException()
        }
    }
}
