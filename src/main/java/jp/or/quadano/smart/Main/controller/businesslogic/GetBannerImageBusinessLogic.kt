/*
 * Fetches banner information with a bearer header built from the stored access token and decides
 * where the reply goes. The full response is logged first. A timeout or any non-401 code is passed
 * unchanged to the caller's callback. A 401 hands control to the StartManager, which is asked to
 * run the access-token process with backProcess, and the callback is not invoked for that
 * response.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences
import jp.or.quadano.smart.Main.common.Constants.PreferencesCode
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.Constants.RequestHeaderPrefix
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.api.GetBannerImage
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result.Status
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.GetBannerImageRequest
import jp.or.quadano.smart.Main.model.api.GetBannerImageResult

/**
 * バナー情報の取得業務ロジック
 */
class GetBannerImageBusinessLogic(private val manager: StartManager, private val request: GetBannerImageRequest) {

    /**
     * バナー情報の取得を開始する
     */
    fun start(context: Context, preferences: SharedPreferences, nextProcess: ProcessName, backProcess: ProcessName?, callback: (Result<GetBannerImageResult>) -> Unit) {
        LogUtils.d()
        val keyName = PreferencesCode.ACCESS_TOKEN.value
        // A missing preference falls back to "", leaving the header as the bearer prefix alone.
        val accessToken = preferences.getString(keyName, "")
        val bearerValue = RequestHeaderPrefix.BEARER.value + accessToken
        // 通信開始
        GetBannerImage { response ->
            LogUtils.dCommunicationContent("response",response)
            // Timeouts are returned before responseCode is examined, so the caller must check
            // status itself.
            if (response.status == Status.TIMEOUT) {
                callback(response)
            } else {
                val responseCode = response.responseCode
                LogUtils.d("responseCode: $responseCode")
                // Any code but 401 is left for the caller to judge; this branch swaps the callback
                // for a token refetch.
                if (responseCode == 401) {
                    LogUtils.d("HTTPエラー: $responseCode")
                    // アクセストークン再取得
                    manager.startProcess(ProcessName.GET_ACCESS_TOKEN, backProcess)
                } else {
                    LogUtils.d("HTTPResponseCode: $responseCode")
                    callback(response)
                }
            }
        }.start(context, request, bearerValue)
    }
}
