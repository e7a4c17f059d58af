/*
 * Adds a favourite location through AddFavoriteLocationBusinessLogic and passes the outcome to the
 * callback. No start() wrapper is declared, so callers enter through startProcess with
 * ADD_FAVORITE_LOCATION. The USER_TOKEN_REFRESH step runs RefreshTokenBusinessLogic first and
 * repeats the location request only if that refresh succeeds.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.AddFavoriteLocationBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.AddFavoriteLocationRequest
import jp.or.quadano.smart.Main.model.api.AddFavoriteLocationResult
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest

/**
 * 登録地追加
 *
 * @property callback リザルト
 */
class AddFavoriteLocationManager(
    val context: Context,
    val preferences: SharedPreferences,
    val request: AddFavoriteLocationRequest,
    val callback: (result: ConnectionHelper.Companion.Result<AddFavoriteLocationResult>) -> Unit
) : StartManager {

    /**
     * processName: 次の処理
     */
    override fun startProcess(
        processName: Constants.ProcessName,
        backProcess: Constants.ProcessName?
    ) {
        LogUtils.d("processName: ${processName}" + "backProcess: ${backProcess}")

        // This manager is passed on as the StartManager of both the location logic and the token
        // refresh logic.
        val startManager = this
        // ビジネスロジック
        val businessLogic = AddFavoriteLocationBusinessLogic(
            startManager, request
        )

        // The business logic is created on every call, before this check, and holds the location
        // request from the constructor. The refresh request below is a separate local value that
        // shadows the property name only within its block.
        if (processName == Constants.ProcessName.ADD_FAVORITE_LOCATION) {
            LogUtils.d("ProcessName.ADD_FAVORITE_LOCATION")
            businessLogic.start(context, preferences, Constants.ProcessName.ADD_FAVORITE_LOCATION, null, callback)
        } else if (processName == Constants.ProcessName.USER_TOKEN_REFRESH) {
            LogUtils.d("ProcessName.USER_TOKEN_REFRESH")
            // ユーザートークンリフレッシュ
            val request = RefreshTokenRequest().apply {
                this.grant_type = Constants.TokenType.TOKEN_REFRESH.value
                this.client_id = context.getString(R.string.client_id)
                // Uses the stored refresh token, or an empty string when the preference is
                // missing.
                this.refresh_token = preferences.getString(
                    Constants.PreferencesCode.REFRESH_TOKEN.value, "").toString()
            }
            RefreshTokenBusinessLogic(
                startManager,
                request,
                context.getString(R.string.client_id),
                context.getString(R.string.client_secret)
            ).start(context) {
                // SUCCESS starts the location request with the same arguments as the direct
                // branch. FAILED and TIMEOUT report results with null contents. Other statuses
                // produce no callback at all.
                when (it.status) {
                    Result.Status.SUCCESS -> {
                        businessLogic.start(
                            context, preferences,
                            Constants.ProcessName.ADD_FAVORITE_LOCATION, null, callback)
                    }
                    Result.Status.FAILED -> callback(Result.failed(null, null))
                    Result.Status.TIMEOUT -> callback(Result.timeout(null, null))
                    else -> {}
                }
            }
        } else {
            // Unknown process names are logged and throw NullPointerException, so the callback is
            // never invoked for them.
            Log.e(this::class.java.simpleName, "Not NextProcess")
            throw NullPointerException()
        }
    }
}
