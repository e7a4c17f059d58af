/*
 * Looks up order information by car number for the request given at construction and delivers the
 * outcome to the stored callback. start() calls startProcess with GET_CAR_INFO_BY_CAR_NO, which
 * passes the request, together with this manager as StartManager, to
 * GetOrderInfoByCarNoBusinessLogic. With USER_TOKEN_REFRESH the manager renews the user token
 * first. A successful renewal repeats the car-number lookup with the same callback, while a failed
 * or timed-out renewal is reported to that callback directly.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.GetOrderInfoByCarNoBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.GetOrderInfoByCarNoRequest
import jp.or.quadano.smart.Main.model.api.GetOrderInfoByCarNoResult
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest

/**
 * 車番注文情報取得管理クラス。
 *
 *
 * 車番注文情報取得のAPIサービスの必要性や要否の判断などを行う。
 *
 */
class GetOrderInfoByCarNoManager(val context: Context,
                                  val preferences: SharedPreferences,
                                  val request: GetOrderInfoByCarNoRequest,
                                  val callback: (Result<GetOrderInfoByCarNoResult>) -> Unit): StartManager {

    /**
     * Begins with the car-number lookup itself and passes null as the back process.
     */
    fun start() {
        startProcess(Constants.ProcessName.GET_CAR_INFO_BY_CAR_NO, null)
    }

    override fun startProcess(processName: Constants.ProcessName, backProcess: Constants.ProcessName?) {

        LogUtils.d("processName: " + processName + "backProcess: " + backProcess)

        // One instance serves both branches. The refresh callback below captures it, so the retry
        // sends the same request.
        val businessLogic = GetOrderInfoByCarNoBusinessLogic(this, request)

        when(processName) {
            Constants.ProcessName.GET_CAR_INFO_BY_CAR_NO -> {
                LogUtils.d("ProcessName.GET_CAR_INFO_BY_CAR_NO")
                businessLogic.start(context, preferences, Constants.ProcessName.GET_CAR_INFO_BY_CAR_NO, null, callback)
            }
            Constants.ProcessName.USER_TOKEN_REFRESH -> {
                LogUtils.d("ProcessName.USER_TOKEN_REFRESH")

                // This local request shadows the constructor's request only inside this branch.
                // The refresh token comes from preferences at call time.
                val request = RefreshTokenRequest().apply {
                    grant_type = Constants.TokenType.TOKEN_REFRESH.value
                    client_id = context.getString(R.string.client_id)
                    refresh_token = preferences.getString(Constants.PreferencesCode.REFRESH_TOKEN.value, "").toString()
                }

                // The client id and secret also go to the refresh logic as separate arguments,
                // besides the client id already set on the request body.
                val clientId = context.getString(R.string.client_id)
                val clientSecret = context.getString(R.string.client_secret)
                val refreshTokenBusinessLogic =
                    RefreshTokenBusinessLogic(this, request, clientId, clientSecret)

                refreshTokenBusinessLogic.start(context) {
                    // Only a SUCCESS status leads to the retry. Statuses other than the three
                    // listed leave callback uncalled.
                    when (it.status) {
                        Result.Status.SUCCESS -> {
                            businessLogic.start(context, preferences, Constants.ProcessName.GET_CAR_INFO_BY_CAR_NO, null,
                                callback)
                        }
                        Result.Status.FAILED -> {
                            callback(Result.failed())
                        }
                        Result.Status.TIMEOUT -> {
                            callback(Result.timeout())
                        }
                        else -> {}
                    }
                }
            }
            else -> {
                Log.e(javaClass.simpleName, "Not NextProcess")
                // Names other than GET_CAR_INFO_BY_CAR_NO and USER_TOKEN_REFRESH reach this
                // branch, which logs and throws NullPointerException.
                throw NullPointerException()
            }
        }
    }
}
