/*
 * Runs the questionnaire-status update request and, when asked to, refreshes the user token and
 * then retries the same update. start() always enters the update branch. The refresh branch runs
 * only when startProcess is called with USER_TOKEN_REFRESH. This manager is handed to both
 * business logic classes as their StartManager. Results reach the caller through the callback
 * given at construction, and a refresh failure is reported as if the update itself had failed.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.UpdateQuestionnaireStatusBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest
import jp.or.quadano.smart.Main.model.api.UpdateQuestionnaireStatusRequest
import jp.or.quadano.smart.Main.model.api.UpdateQuestionnaireStatusResult

class UpdateQuestionnaireStatusManager(
    val context: Context,
    val preferences: SharedPreferences,
    val request: UpdateQuestionnaireStatusRequest,
    val callback: (result: ConnectionHelper.Companion.Result<UpdateQuestionnaireStatusResult>) -> Unit
) :
    StartManager {
    fun start() {
        startProcess(Constants.ProcessName.UPDATE_QUESTIONNAIRE_STATUS, null)
    }

    override fun startProcess(processName: Constants.ProcessName, backProcess: Constants.ProcessName?) {
        LogUtils.d("processName: ${processName}backProcess: $backProcess")
        // A new instance is built on each startProcess call. In the refresh branch, this same
        // instance is started again once the refresh succeeds.
        val businessLogic = UpdateQuestionnaireStatusBusinessLogic(this, request)
        when (processName) {
            Constants.ProcessName.UPDATE_QUESTIONNAIRE_STATUS -> {
                LogUtils.d("ProcessName.UPDATE_QUESTIONNAIRE_STATUS")
                // The process name passed on is fixed, whatever backProcess held.
                businessLogic.start(context, preferences, Constants.ProcessName.UPDATE_QUESTIONNAIRE_STATUS, null, callback)
            }
            Constants.ProcessName.USER_TOKEN_REFRESH -> {
                LogUtils.d("ProcessName.USER_TOKEN_REFRESH")
                val refreshTokenRequest = RefreshTokenRequest()
                refreshTokenRequest.grant_type = Constants.TokenType.TOKEN_REFRESH.value
                refreshTokenRequest.client_id = context.getString(R.string.client_id)
                // Reads the stored refresh token. When no entry exists, the empty default is sent.
                refreshTokenRequest.refresh_token = preferences.getString(Constants.PreferencesCode.REFRESH_TOKEN.value, "").toString()
                // The client id goes into the request and is also passed separately, together with
                // the client secret.
                RefreshTokenBusinessLogic(
                    this,
                    refreshTokenRequest,
                    context.getString(R.string.client_id),
                    context.getString(R.string.client_secret)
                ).start(context) {
                    when (it.status) {
                        ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                            // After a successful refresh, the update is retried with the original
                            // request and the caller's callback. The refresh result itself is
                            // never handed on.
                            businessLogic.start(context, preferences, Constants.ProcessName.UPDATE_QUESTIONNAIRE_STATUS, null, callback)
                        }
                        ConnectionHelper.Companion.Result.Status.FAILED -> {
                            // The caller receives a failed update result with no data, so it
                            // cannot tell that the refresh step was the cause.
                            callback(ConnectionHelper.Companion.Result.failed(null, null))
                        }
                        ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                            // A refresh timeout likewise reaches the caller as an update timeout
                            // with null data.
                            callback(ConnectionHelper.Companion.Result.timeout(null, null))
                        }
                    }
                }
            }
            else -> {
                Log.e(javaClass.simpleName, "Not NextProcess")
                throw NullPointerException()
            }
        }
    }
}
