/*
 * Adds a frequently visited location by running AddFavoriteLocation with a request fixed at
 * construction and a bearer token built from SharedPreferences. The lambda passed to
 * AddFavoriteLocation decides where each result goes. Timeouts and every non-401 response are
 * delivered to the caller's callback. A 401 triggers StartManager's user-token refresh and leaves
 * the callback uncalled, so callers cannot rely on always hearing back.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences
import java.net.HttpURLConnection

import jp.or.quadano.smart.Main.common.Constants.PreferencesCode
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.Constants.RequestHeaderPrefix
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.api.AddFavoriteLocation
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.AddFavoriteLocationRequest
import jp.or.quadano.smart.Main.model.api.AddFavoriteLocationResult

/**
 * よく行く場所追加ビジネスロジッククラス
 *
 * @property request リクエスト
 */
class AddFavoriteLocationBusinessLogic(val manager: StartManager, private var request: AddFavoriteLocationRequest) {

    /**
     * よく行く場所追加処理
     *
     * @param preferences SharedPreferences
     * @param callback コールバック
     * @param context Context
     */
    fun start(context: Context, preferences: SharedPreferences, nextProcess: ProcessName, backProcess: ProcessName?, callback: (result: Result<AddFavoriteLocationResult>) -> Unit) {
        LogUtils.d()

        val add = AddFavoriteLocation {
            // A TIMEOUT status is delivered at once, without looking at responseCode.
            when (it.status) {
                Result.Status.TIMEOUT -> callback(it)
                else -> {
                    LogUtils.d("responseCode: ${it.responseCode}")

                    // Only 401 is intercepted; other error codes such as 400 or 500 still reach
                    // the caller for handling.
                    when (it.responseCode) {
                        HttpURLConnection.HTTP_UNAUTHORIZED -> {
                            LogUtils.d("HTTPエラー: ${it.responseCode}")
                            // On this path the result object is dropped and control passes to the
                            // manager together with backProcess.
                            manager.startProcess(ProcessName.USER_TOKEN_REFRESH, backProcess)
                        }
                        else -> {
                            LogUtils.d("HTTPResponseCode: ${it.responseCode}")
                            // Success and non-401 failures share this branch, so the callback must
                            // inspect the result itself.
                            callback(it)
                        }
                    }
                }
            }
        }

        // ユーザトークン
        val userToken = RequestHeaderPrefix.BEARER.value + preferences.getString(PreferencesCode.USER_TOKEN.value, "")

        // 実行
        add.start(context, request, userToken)
    }
}
