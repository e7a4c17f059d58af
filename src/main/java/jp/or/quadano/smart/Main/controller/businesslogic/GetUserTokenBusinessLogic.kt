/*
 * Obtains a user token by calling UserToken with an authorization value made of the Basic prefix
 * and Base64 of "clientId:clientSecret". For example, id "a" and secret "b" give "a:b", which
 * encodes to "YTpi". NO_WRAP keeps the encoded text on one line. The reply comes back through a
 * lambda. A timeout or any code but 401 goes to the callback. A 401 hands control to the start
 * manager, and the callback is not called for that reply.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64

import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.api.UserToken
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.model.api.UserTokenRequest
import jp.or.quadano.smart.Main.model.api.UserTokenResult

/**
 * ユーザートークン取得ビジネスロジッククラス.
 */
class GetUserTokenBusinessLogic(val manager: StartManager,
                                private var request: UserTokenRequest,
                                private var clientId: String,
                                private var clientSecret: String) {
    /**
     * ビジネスロジック呼び出し メソッド.
     */
    fun start(context: Context, preferences: SharedPreferences, nextProcess: Constants.ProcessName,
              backProcess: Constants.ProcessName?,
              callback: (ConnectionHelper.Companion.Result<UserTokenResult>) -> Unit) {

        // ヘッダーの作成
        val authorization = Constants.RequestHeaderPrefix.BASIC.value +
                Base64.encodeToString((clientId + ":" + clientSecret).toByteArray(Charsets.UTF_8),
                        Base64.NO_WRAP)
        // Utils turns the request object into a header and encodes it, and UserToken.start
        // receives the result next to the authorization value.
        val requestHeader = Utils.encodeOfString(Utils.createHeader(request))

        UserToken { result: ConnectionHelper.Companion.Result<UserTokenResult> ->
            LogUtils.dCommunicationContent("response", result)
            // Timeouts go back to the caller before the response code is read, so they never start
            // an access-token fetch.
            if (result.status == ConnectionHelper.Companion.Result.Status.TIMEOUT) {
                callback(result)
            } else {
                val responseCode = result.responseCode
                LogUtils.d("responseCode: $responseCode")
                when (responseCode) {
                /**
                 * 401の場合はアクセストークンの取得からやり直す
                 */
                    401 -> {
                        // HTTPエラー
                        LogUtils.d("HTTPエラー: $responseCode")
                        // The manager restarts at GET_ACCESS_TOKEN and receives backProcess.
                        manager.startProcess(Constants.ProcessName.GET_ACCESS_TOKEN, backProcess)
                    }
                    else -> {
                        LogUtils.d("HTTPResponseCode: $responseCode")
                        // Successes and non-401 errors all land here unfiltered, so the caller
                        // must check responseCode.
                        callback(result)
                    }
                }
            }
        }.start(context, requestHeader, authorization)
    }
}
