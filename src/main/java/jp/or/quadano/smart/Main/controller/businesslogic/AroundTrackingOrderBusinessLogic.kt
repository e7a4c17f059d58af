/*
 * Posts a request asking for a check on nearby vehicles' driving through AroundTrackingOrder,
 * using the request given to the constructor and a bearer user token taken from SharedPreferences.
 * The handler lambda is built before the call runs. On completion it sorts the result three ways.
 * A timeout goes straight to the callback. HTTP 401 starts a user-token refresh via StartManager
 * with backProcess. Any other code is passed to the callback untouched.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences
import java.net.HttpURLConnection

import jp.co.zalvetia.smart.Main.controller.api.AroundTrackingOrder
import jp.or.quadano.smart.Main.common.Constants.PreferencesCode
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.Constants.RequestHeaderPrefix
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.AroundTrackingOrderRequest
import jp.or.quadano.smart.Main.model.api.AroundTrackingOrderResult

/**
 * 周囲の車走行確認API 依頼ビジネスロジッククラス
 *
 * @property request リクエスト
 */
class AroundTrackingOrderBusinessLogic(val manager: StartManager, private var request: AroundTrackingOrderRequest) {

    /**
     * 周囲の車走行確認処理
     *
     * @param preferences SharedPreferences
     * @param nextProcess ProcessName
     * @param backProcess ProcessName
     * @param callback コールバック
     * @param context Context
     */
    fun start(context: Context, preferences: SharedPreferences, nextProcess: ProcessName, backProcess: ProcessName?, callback: (result: Result<AroundTrackingOrderResult>) -> Unit) {
        LogUtils.d()

        val orderPost = AroundTrackingOrder {
            // The timeout case is tested first because a timed-out result is returned without
            // consulting its response code.
            when (it.status) {
                Result.Status.TIMEOUT -> callback(it)
                else -> {
                    LogUtils.d("responseCode: ${it.responseCode}")
                    // Example: responseCode 401 matches HTTP_UNAUTHORIZED and the callback is
                    // skipped; 404 falls to the else branch and reaches the callback.
                    when (it.responseCode) {
                        HttpURLConnection.HTTP_UNAUTHORIZED -> {
                            LogUtils.d("HTTPエラー: ${it.responseCode}")
                            // No retry happens here; the 401 result goes no further than the
                            // manager call.
                            manager.startProcess(ProcessName.USER_TOKEN_REFRESH, backProcess)
                        }
                        else -> {
                            LogUtils.d("HTTPResponseCode: ${it.responseCode}")
                            // Both success and non-401 errors arrive here, so interpreting the
                            // code is left to the callback.
                            callback(it)
                        }
                    }
                }
            }
        }

        // ユーザトークン
        val userToken = RequestHeaderPrefix.BEARER.value + preferences.getString(PreferencesCode.USER_TOKEN.value, "")

        // 実行
        orderPost.start(context, request, userToken)
    }
}
