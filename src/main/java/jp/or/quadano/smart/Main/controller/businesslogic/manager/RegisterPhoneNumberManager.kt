/*
 * Registers a phone number through ResisterPhoneNumberBusinessLogic and reports the outcome to the
 * callback given at construction. Callers enter through startProcess with REGISTER_PHONE_NUMBER,
 * and the business logic is handed this manager as its StartManager. The GET_ACCESS_TOKEN branch
 * fetches a new access token, then resends the same request with the same callback.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.GetAccessTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.ResisterPhoneNumberBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.AccessTokenRequest
import jp.or.quadano.smart.Main.model.api.RegisterPhoneNumberRequest
import jp.or.quadano.smart.Main.model.api.RegisterPhoneNumberResult

/**
 * 電話番号登録リクエスト
 */
class RegisterPhoneNumberManager(val context: Context,
                                 val preferences: SharedPreferences,
                                 val request: RegisterPhoneNumberRequest,
                                 val callback: (result: ConnectionHelper.Companion.Result<RegisterPhoneNumberResult>) -> Unit) : StartManager {

    override fun startProcess(processName: Constants.ProcessName, backProcess: Constants.ProcessName?) {
        LogUtils.d("processName: $processName" + "backProcess: $backProcess")
        // Created before branching, so the token branch reuses it and resends the original
        // request.
        val businessLogic = ResisterPhoneNumberBusinessLogic(this, request)
        if (processName == Constants.ProcessName.REGISTER_PHONE_NUMBER) {
            LogUtils.d("ProcessName.REGISTER_PHONE_NUMBER")
            businessLogic.start(context, preferences, Constants.ProcessName.REGISTER_PHONE_NUMBER, null, callback)
        } else if (processName == Constants.ProcessName.GET_ACCESS_TOKEN) {
            // アクセストークン取得のリクエストを生成する
            val accessTokenRequest = AccessTokenRequest()
            // This token request sends the TOKEN grant type with the client id and secret from
            // resources, and no stored token.
            accessTokenRequest.grant_type = Constants.TokenType.TOKEN.value
            accessTokenRequest.client_id = context.getString(R.string.client_id)
            accessTokenRequest.client_secret = context.getString(R.string.client_secret)
            // GetAccessTokenBusinessLogic gets preferences and the GET_ACCESS_TOKEN process name,
            // and its status decides what follows.
            GetAccessTokenBusinessLogic(this, accessTokenRequest).start(context, preferences, Constants.ProcessName.GET_ACCESS_TOKEN, null) {
                when (it.status) {
                    ConnectionHelper.Companion.Result.Status.SUCCESS -> businessLogic.start(context, preferences, Constants.ProcessName.REGISTER_PHONE_NUMBER, null, callback)
                    // Failure and timeout are passed on with null arguments, dropping the token
                    // call's own details.
                    ConnectionHelper.Companion.Result.Status.FAILED -> callback(ConnectionHelper.Companion.Result.failed(null, null))
                    ConnectionHelper.Companion.Result.Status.TIMEOUT -> callback(ConnectionHelper.Companion.Result.timeout(null, null))
                }
            }
        } else {
            Log.e(this::class.java.simpleName, "Not NextProcess")
            // Any other process name is logged and ends in NullPointerException.
            throw NullPointerException()
        }
    }
}
