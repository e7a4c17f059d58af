/*
 * Loads the user's favorite locations through the GetFavoriteLocation API call. From the returned
 * result it decides whether to hand it to the caller or to start a user-token refresh. The class
 * holds only the StartManager and the request. Each start call reads the user token from
 * SharedPreferences, sends it as a bearer Authorization header and handles the response
 * asynchronously in the lambda given to GetFavoriteLocation.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences

import jp.co.zalvetia.smart.Main.controller.api.GetFavoriteLocation
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.GetFavoriteLocationRequest
import jp.or.quadano.smart.Main.model.api.GetFavoriteLocationResult

/**
 * お気に入り取得
 */
class GetFavoriteLocationBusinessLogic(
        private val manager: StartManager,
        private var request: GetFavoriteLocationRequest) {
        /**
         * Nothing is returned; the outcome arrives later through callback. The exception is a 401,
         * which hands control to manager instead.
         */
        fun start(context: Context,
                  preferences: SharedPreferences,
                  nextProcess: Constants.ProcessName,
                  backProcess: Constants.ProcessName?,
                  callback: (ConnectionHelper.Companion.Result<GetFavoriteLocationResult>) -> Unit) {
                LogUtils.d()

                // 初期化
                val authorization = Constants.RequestHeaderPrefix.BEARER.value +
                        preferences.getString(Constants.PreferencesCode.USER_TOKEN.value, "")

                // お気に入り取得

                GetFavoriteLocation { it ->
                        if (it.status == ConnectionHelper.Companion.Result.Status.TIMEOUT) {
                                // タイムアウト

                                callback(it)
                        } else {
                                // This is reached only when the status is not TIMEOUT, so
                                // responseCode is examined only for results that did not time out.
                                LogUtils.d("responseCode: " + it.responseCode.toString())
                                if (it.responseCode == 401) {
                                        // トークン期限切れ

                                        LogUtils.d("HTTPエラー: " + it.responseCode.toString())
                                         manager.startProcess(Constants.ProcessName.USER_TOKEN_REFRESH, backProcess)
                                } else {
                                        // それ以外

                                        LogUtils.d("HTTPResponseCode: " + it.responseCode.toString())
                                        callback(it)
                                }
                        }
                }.start(context, request, authorization)
        }
}
