/*
 * Runs the around-tracking-state request for a caller and, when asked, first renews the user token
 * and then sends that request again. A caller builds the manager with a context, preferences, the
 * request and a result callback, then calls start, which enters startProcess with
 * AROUND_TRACKING_STATE. startProcess picks a branch by process name. The direct branch hands the
 * request and callback to AroundTrackingStateBusinessLogic. The USER_TOKEN_REFRESH branch runs
 * RefreshTokenBusinessLogic and starts the same tracking logic only after a successful refresh.
 * The manager passes itself as the StartManager to both logic objects.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants.PreferencesCode
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.Constants.TokenType
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.AroundTrackingStateBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.AroundTrackingStateRequest
import jp.or.quadano.smart.Main.model.api.AroundTrackingStateResult
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest

class AroundTrackingStateManager(
    val context: Context,
    val preferences: SharedPreferences,
    val request: AroundTrackingStateRequest,
    val callback: (Result<AroundTrackingStateResult>) -> Unit
) : StartManager {

    /**
     * Entry point for callers; backProcess is null because this is the first step of the chain.
     */
    fun start() {
        startProcess(ProcessName.AROUND_TRACKING_STATE, null)
    }

    override fun startProcess(processName: ProcessName, backProcess: ProcessName?) {
        LogUtils.d("processName: " + processName + "backProcess: " + backProcess)

        // Built before the branch so that the refresh branch can reuse this same instance, with
        // the same request, once the token is renewed.
        val arroundTrackingLogic: AroundTrackingStateBusinessLogic? =
            AroundTrackingStateBusinessLogic(this, this.request)

        if (processName == ProcessName.AROUND_TRACKING_STATE) {

            LogUtils.d("ProcessName.AROUND_TRACKING_STATE")

            arroundTrackingLogic?.start(
                context, preferences, ProcessName.AROUND_TRACKING_STATE, null, callback)

        } else if (processName == ProcessName.USER_TOKEN_REFRESH) {

            LogUtils.d("ProcessName.USER_TOKEN_REFRESH")

            // The refresh request carries the stored refresh token; if that preference is absent,
            // getString returns the empty-string default and that is what gets sent.
            val refreshTokenRequest = RefreshTokenRequest()
            refreshTokenRequest.grant_type = TokenType.TOKEN_REFRESH.value
            refreshTokenRequest.client_id = context.getString(R.string.client_id)
            refreshTokenRequest.refresh_token =
                preferences.getString(PreferencesCode.REFRESH_TOKEN.value, "").toString()

            val refreshLogic: RefreshTokenBusinessLogic? =
                RefreshTokenBusinessLogic(
                    this,
                    refreshTokenRequest,
                    context.getString(R.string.client_id),
                    context.getString(R.string.client_secret)
                )

            // Maps each refresh status onto the caller's callback. On SUCCESS the tracking call is
            // rerun with backProcess null, so the caller's result comes from that rerun. FAILED
            // and TIMEOUT end the chain with a result built from two nulls.
            refreshLogic?.start(context) {
                when (it.status) {
                    Result.Status.SUCCESS -> {
                        arroundTrackingLogic?.start(
                            context,
                            preferences,
                            ProcessName.AROUND_TRACKING_STATE,
                            null,
                            callback
                        )
                    }
                    Result.Status.FAILED -> {
                        callback(Result.failed(null, null))
                    }
                    Result.Status.TIMEOUT -> {
                        callback(Result.timeout(null, null))
                    }
                }
            }
        } else {
            // Any other process name, for example DELETE_CREDIT_CARD, ends here: an error is
            // logged and a NullPointerException is thrown to whoever called startProcess.
            Log.e(javaClass.simpleName, "Not NextProcess")
            throw NullPointerException()
        }
    }
}
