/*
 * Sends the held search request through SearchFacilityAndAddress with a bearer header built from
 * the stored user token, then routes the result by status and response code. A timeout, or any
 * response code other than 401, is passed to the caller's callback. A 401 instead asks
 * StartManager to run USER_TOKEN_REFRESH with backProcess, and the callback is then not called.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.content.Context
import android.content.SharedPreferences

import jp.co.zalvetia.smart.Main.controller.api.SearchFacilityAndAddress
import jp.or.quadano.smart.Main.common.Constants.PreferencesCode
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.Constants.RequestHeaderPrefix
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.SearchFacilityAndAddressRequest
import jp.or.quadano.smart.Main.model.api.SearchFacilityAndAddressResult

/**
 * 顧客＆住所検索クラス
 */
class SearchFacilityAndAddressBusinessLogic @JvmOverloads constructor(private val manager: StartManager, private var request: SearchFacilityAndAddressRequest) {

    /**
     * 顧客＆住所検索スタートメゾット
     *
     * @param context Context
     * @param preferences SharedPreferences
     * @param nextProcess ProcessName
     * @param backProcess ProcessName
     * @param callback Callback-listner
     */
    fun start(context: Context, preferences: SharedPreferences, nextProcess: ProcessName, backProcess: ProcessName?,
              callback: (ConnectionHelper.Companion.Result<SearchFacilityAndAddressResult>) -> Unit) {
        // If no user token is stored, getString returns the default "", so the header is the
        // bearer prefix alone.
        LogUtils.d()

        // ユーザートークンを取得
        val token = RequestHeaderPrefix.BEARER.value + preferences.getString(PreferencesCode.USER_TOKEN.value, "")

        // SearchFacilityAndAddressインスタンス化
       SearchFacilityAndAddress { result ->
           //取得したレスポンスコードが401の場合、マネージャーにトークンリフレッシュ処理の依頼をする
           if (result.status == ConnectionHelper.Companion.Result.Status.TIMEOUT) {
               // A timeout goes to the callback as is, and its response code is neither read nor
               // logged.
               callback(result)
           }else{
               val responseCode: Int? = result.responseCode
               LogUtils.d("responseCode: ${responseCode}")
               // Only exactly 401 triggers the refresh. A null code or any other code, such as
               // 500, reaches the callback below.
               if (responseCode == 401) {
                   LogUtils.d("HTTPエラー: $responseCode")
                   manager.startProcess(ProcessName.USER_TOKEN_REFRESH, backProcess)
               } else {
                   LogUtils.d("HTTPResponseCode: $responseCode")
                   callback(result)
               }
           }
       }.start(context, request, token)
    }
}
