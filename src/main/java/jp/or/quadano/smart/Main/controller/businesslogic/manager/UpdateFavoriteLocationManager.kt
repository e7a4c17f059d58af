/*
 * Sends an order update through UpdateOrderBusinessLogic and reports the outcome through the
 * caller's callback. start() enters startProcess with UPDATE_ORDER. The business logic is given
 * this manager as its StartManager, so it can route control back into startProcess with
 * USER_TOKEN_REFRESH. That branch refreshes the token with RefreshTokenBusinessLogic and, on
 * success, sends the same UpdateOrderRequest again. The one callback from the constructor is
 * passed to every update attempt and also receives refresh failures or timeouts.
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
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.UpdateFavoriteLocationBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest
import jp.or.quadano.smart.Main.model.api.UpdateFavoriteLocationRequest
import jp.or.quadano.smart.Main.model.api.UpdateFavoriteLocationResult

/**
 * ユーザーお気に入り地点の更新
 */
class UpdateFavoriteLocationManager(
    val context: Context,
    val preferences: SharedPreferences,
    val request: UpdateFavoriteLocationRequest,
    val callback: (ConnectionHelper.Companion.Result<UpdateFavoriteLocationResult>) -> Unit
) : StartManager {
    /**
     * Caller entry point. It passes null as backProcess, which startProcess only writes to the
     * log.
     */
    fun start() {
        this.startProcess(ProcessName.UPDATE_FAVORITE_LOCATION, null)
    }

    override fun startProcess(processName: ProcessName, backProcess: ProcessName?) {
        LogUtils.d("processName: $processName" + "backProcess: $backProcess")
        // A fresh instance is built on every startProcess call. The first attempt and the retry
        // after a refresh within one call share it, but separate calls do not.
        val updateFavoriteLocationBusinessLogic =
            UpdateFavoriteLocationBusinessLogic(this, this.request)
        when (processName) {
            ProcessName.UPDATE_FAVORITE_LOCATION -> {
                LogUtils.d("ProcessName.UPDATE_FAVORITE_LOCATION")
                updateFavoriteLocationBusinessLogic.start(
                    context,
                    preferences,
                    ProcessName.UPDATE_FAVORITE_LOCATION,
                    null,
                    callback
                )
            }

            // Reached when a step asks for a token refresh. The refresh request is built from the
            // refresh grant type, the client_id string resource and the refresh token stored in
            // preferences.
            ProcessName.USER_TOKEN_REFRESH -> {
                LogUtils.d("ProcessName.USER_TOKEN_REFRESH")
                val refreshTokenRequest = RefreshTokenRequest()
                refreshTokenRequest.grant_type = TokenType.TOKEN_REFRESH.value
                refreshTokenRequest.client_id = context.getString(R.string.client_id)
                // getString returns the supplied default when no refresh token has been stored
                // under this key.
                refreshTokenRequest.refresh_token =
                    preferences.getString(PreferencesCode.REFRESH_TOKEN.value, "").toString()
                // Client id and secret are both read from string resources and passed along with
                // the request.
                val refreshTokenBusinessLogic = RefreshTokenBusinessLogic(
                    this,
                    refreshTokenRequest,
                    context.getString(R.string.client_id),
                    context.getString(R.string.client_secret)
                )
                refreshTokenBusinessLogic.start(context, callback = {
                    when (it.status) {
                        // The retry calls the business logic directly rather than going back
                        // through startProcess. It resends the unchanged original request with the
                        // original callback.
                        ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                            // トークンの更新ができたら再送信
                            updateFavoriteLocationBusinessLogic.start(
                                context,
                                preferences,
                                ProcessName.UPDATE_FAVORITE_LOCATION,
                                null,
                                callback
                            )
                        }

                        // A refresh failure is reported as a failed result with both arguments
                        // null, and no update is attempted.
                        ConnectionHelper.Companion.Result.Status.FAILED -> {
                            callback(ConnectionHelper.Companion.Result.failed(null, null))
                        }

                        // A refresh timeout is reported as a timeout result with both arguments
                        // null. Any other status falls through to the empty branch and the
                        // callback is not invoked.
                        ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                            callback(ConnectionHelper.Companion.Result.timeout(null, null))
                        }

                        else -> {}
                    }

                })
            }

            else -> {
                // 想定外のプロセス名
                Log.e(this::class.java.simpleName, "Not NextProcess")
                // Any process name other than the two handled here is logged and ends the call
                // with an exception instead of a callback.
                throw NullPointerException()
            }
        }
    }
}
