/*
 * Registers a credit card through AddCreditCardBusinessLogic and sends the outcome to the
 * callback. start() enters startProcess at the ADD_CREDIT_CARD step, which runs the registration
 * directly. The USER_TOKEN_REFRESH step first runs RefreshTokenBusinessLogic and repeats the
 * registration only after the refresh succeeds. Both paths end in the same callback.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.AddCreditCardBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.AddCreditCardRequest
import jp.or.quadano.smart.Main.model.api.AddCreditCardResult
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest

/**
 * クレジットカード登録
 *
 * @property callback リザルト
 */
class AddCreditCardManager(
    val context: Context,
    val preferences: SharedPreferences,
    val request: AddCreditCardRequest,
    val callback: (result: ConnectionHelper.Companion.Result<AddCreditCardResult>) -> Unit
) : StartManager {

    /**
     * Callers begin here, always at the card-registration step with no preceding process.
     */
    fun start() {
        this.startProcess(Constants.ProcessName.ADD_CREDIT_CARD, null)
    }

    /**
     * processName: 次の処理
     */
    override fun startProcess(
        processName: Constants.ProcessName,
        backProcess: Constants.ProcessName?
    ) {
        LogUtils.d("processName: ${processName}" + "backProcess: ${backProcess}")

        // Captured so that both business logic objects receive this manager as their StartManager.
        val startManager = this
        // ビジネスロジック
        val businessLogic = AddCreditCardBusinessLogic(
            startManager, request
        )

        // A new business logic is built on every call, before the branch. The refresh path
        // therefore reruns it with the card request held in the property. The token request
        // declared below only shadows that name inside its block.
        if (processName == Constants.ProcessName.ADD_CREDIT_CARD) {
            LogUtils.d("ProcessName.ADD_CREDIT_CARD")
            businessLogic.start(context, preferences, Constants.ProcessName.ADD_CREDIT_CARD, callback)
        } else if (processName == Constants.ProcessName.USER_TOKEN_REFRESH) {
            LogUtils.d("ProcessName.USER_TOKEN_REFRESH")
            // ユーザートークンリフレッシュ
            val request = RefreshTokenRequest().apply {
                this.grant_type = Constants.TokenType.TOKEN_REFRESH.value
                this.client_id = context.getString(R.string.client_id)
                // Reads the saved refresh token, or an empty string when none is stored.
                this.refresh_token = preferences.getString(
                    Constants.PreferencesCode.REFRESH_TOKEN.value, "").toString()
            }
            RefreshTokenBusinessLogic(
                startManager,
                request,
                context.getString(R.string.client_id),
                context.getString(R.string.client_secret)
            ).start(context) {
                // Only SUCCESS repeats the card registration. FAILED and TIMEOUT become results
                // with null contents. Any other status leaves the callback uncalled.
                when (it.status) {
                    Result.Status.SUCCESS -> {
                        businessLogic.start(
                            context, preferences,
                            Constants.ProcessName.ADD_CREDIT_CARD, callback
                        )
                    }
                    Result.Status.FAILED -> callback(Result.failed(null, null))
                    Result.Status.TIMEOUT -> callback(Result.timeout(null, null))
                    else -> {}
                }
            }
        } else {
            // Any other process name is logged and then throws NullPointerException instead of
            // reaching the callback.
            Log.e(this::class.java.simpleName, "Not NextProcess")
            throw NullPointerException()
        }
    }
}
