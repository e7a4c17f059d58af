/*
 * Sends a credit-card addition request through AddCreditCard, authorised with a bearer prefix plus
 * the user token stored in SharedPreferences. The response handler is built first and runs only
 * when the request completes. A timeout, or any response code other than 401, reaches the caller's
 * callback unchanged. A 401 instead hands control to StartManager for a user-token refresh, and
 * the callback is not invoked.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences
import java.net.HttpURLConnection

import jp.co.zalvetia.smart.Main.controller.api.AddCreditCard
import jp.or.quadano.smart.Main.common.Constants.PreferencesCode
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.Constants.RequestHeaderPrefix
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.AddCreditCardRequest
import jp.or.quadano.smart.Main.model.api.AddCreditCardResult

/**
 * クレジットカード追加ビジネスロジッククラス
 *
 * @property request リクエスト
 */
class AddCreditCardBusinessLogic(val manager: StartManager, private var request: AddCreditCardRequest) {

    /**
     * クレジットカード追加処理
     *
     * @param preferences SharedPreferences
     * @param callback コールバック
     * @param context Context
     */
    fun start(context: Context, preferences: SharedPreferences, backProcess: ProcessName?, callback: (result: Result<AddCreditCardResult>) -> Unit) {
        LogUtils.d()

        val add = AddCreditCard {
            // Status is checked before the response code, so a timed-out result skips the code
            // check entirely.
            when (it.status) {
                Result.Status.TIMEOUT -> callback(it)
                else -> {
                    LogUtils.d("responseCode: ${it.responseCode}")

                    // Example: a 401 goes to token refresh, while a 200 or a 500 both fall to the
                    // else branch and are returned as they are.
                    when (it.responseCode) {
                        HttpURLConnection.HTTP_UNAUTHORIZED -> {
                            LogUtils.d("HTTPエラー: ${it.responseCode}")
                            // backProcess, which may be null, is forwarded unchanged to the
                            // refresh process.
                            manager.startProcess(ProcessName.USER_TOKEN_REFRESH, backProcess)
                        }
                        else -> {
                            LogUtils.d("HTTPResponseCode: ${it.responseCode}")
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
