/*
 * Deletes a registered credit card through DeleteCreditCardBusinessLogic and supports a retry path
 * that renews the user token first. start begins the chain with DELETE_CREDIT_CARD. A later
 * startProcess call with USER_TOKEN_REFRESH sends a refresh request built from resource strings
 * and the stored refresh token. When that refresh succeeds, it repeats the deletion with the same
 * request object. The caller's callback receives the deletion result, or a failed or timeout
 * result if the refresh does not succeed.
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
import jp.or.quadano.smart.Main.controller.businesslogic.DeleteCreditCardBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.DeleteCreditCardRequest
import jp.or.quadano.smart.Main.model.api.DeleteCreditCardResult
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest

class DeleteCreditCardManager(
    val context: Context,
    val preferences: SharedPreferences,
    val request: DeleteCreditCardRequest,
    val callback: (Result<DeleteCreditCardResult>) -> Unit
) : StartManager {

    /**
     * Same as calling startProcess(DELETE_CREDIT_CARD, null).
     */
    fun start() {
        startProcess(ProcessName.DELETE_CREDIT_CARD, null)
    }

    override fun startProcess(processName: ProcessName, backProcess: ProcessName?) {
        LogUtils.d("processName: " + processName + "backProcess: " + backProcess)

        // Shared by both branches. In the refresh branch it is captured by the lambda and only
        // started after the refresh reports success.
        val deleteCreditCardLogic: DeleteCreditCardBusinessLogic? =
            DeleteCreditCardBusinessLogic(this, this.request)

        if (processName == ProcessName.DELETE_CREDIT_CARD) {

            LogUtils.d("ProcessName.DELETE_CREDIT_CARD")
            // The fourth argument, backProcess, is passed as null here and in the retry below.
            deleteCreditCardLogic?.start(
                context, preferences, ProcessName.DELETE_CREDIT_CARD, null, callback)

        } else if (processName == ProcessName.USER_TOKEN_REFRESH) {

            LogUtils.d("ProcessName.USER_TOKEN_REFRESH")

            // grant_type comes from TokenType.TOKEN_REFRESH. A missing stored refresh token
            // becomes the empty-string default from getString.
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

            // Example: startProcess(USER_TOKEN_REFRESH, null) followed by a TIMEOUT refresh calls
            // the callback once with Result.timeout(null, null), and deleteCreditCardLogic is
            // never started. A SUCCESS refresh instead leads to deleteCreditCardLogic.start with
            // DELETE_CREDIT_CARD.
            refreshLogic?.start(context) {
                when (it.status) {
                    Result.Status.SUCCESS -> {
                        deleteCreditCardLogic?.start(
                            context,
                            preferences,
                            ProcessName.DELETE_CREDIT_CARD,
                            null,
                            callback)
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
            // Reached for every process name other than DELETE_CREDIT_CARD and USER_TOKEN_REFRESH;
            // the exception propagates out of startProcess, and the callback is not called.
            Log.e(javaClass.simpleName, "Not NextProcess")
            throw NullPointerException()
        }
    }
}
