/*
 * Queries the state of a nearby-vehicle driving check through AroundTrackingState, reusing the
 * constructor's request and a bearer token read from SharedPreferences. The lambda passed to
 * AroundTrackingState is the single place where results are routed. Timeouts and responses other
 * than 401 are forwarded to the callback. A 401 is redirected to StartManager's USER_TOKEN_REFRESH
 * process with backProcess, and the caller's callback never fires for that response.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences
import java.net.HttpURLConnection

import jp.co.zalvetia.smart.Main.controller.api.AroundTrackingState
import jp.or.quadano.smart.Main.common.Constants.PreferencesCode
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.Constants.RequestHeaderPrefix
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.AroundTrackingStateRequest
import jp.or.quadano.smart.Main.model.api.AroundTrackingStateResult

/**
 * 周囲の車走行確認API 状態確認ビジネスロジッククラス
 *
 * @property request リクエスト
 */
class AroundTrackingStateBusinessLogic(val manager: StartManager, private var request: AroundTrackingStateRequest) {

    /**
     * 周囲の車走行確認 状態確認処理
     *
     * @param preferences SharedPreferences
     * @param callback コールバック
     * @param context Context
     */
    fun start(context: Context, preferences: SharedPreferences, nextProcess: ProcessName, backProcess: ProcessName?, callback: (result: Result<AroundTrackingStateResult>) -> Unit) {
        LogUtils.d()

        val stateGet = AroundTrackingState {
            // Status comes before responseCode, so a timeout is handed over without any code
            // check.
            when (it.status) {
                Result.Status.TIMEOUT -> callback(it)
                else -> {
                    LogUtils.d("responseCode: ${it.responseCode}")

                    // Example: 401 leads to token refresh; 200 and 503 alike go to the callback.
                    when (it.responseCode) {
                        HttpURLConnection.HTTP_UNAUTHORIZED -> {
                            LogUtils.d("HTTPエラー: ${it.responseCode}")
                            // backProcess may be null and is passed through exactly as received.
                            manager.startProcess(ProcessName.USER_TOKEN_REFRESH, backProcess)
                        }
                        else -> {
                            LogUtils.d("HTTPResponseCode: ${it.responseCode}")
                            // The callback receives the whole Result, including status and code,
                            // for its own decision.
                            callback(it)
                        }
                    }
                }
            }
        }

        // ユーザトークン
        val userToken = RequestHeaderPrefix.BEARER.value + preferences.getString(PreferencesCode.USER_TOKEN.value, "")

        // 実行
        stateGet.start(context, request, userToken)
    }
}
