/*
 * Asks the server to purge a refresh token by posting a PurgeRefreshTokenRequest as JSON, then
 * reports the decoded PurgeRefreshTokenResult through the callback. Serialization and the HTTP
 * call both run inside one coroutine on Dispatchers.Default. execute turns each ConnectionHelper
 * status into one callback invocation.
 */
package jp.or.quadano.smart.Main.controller.api

import android.content.Context

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.model.api.PurgeRefreshTokenRequest
import jp.or.quadano.smart.Main.model.api.PurgeRefreshTokenResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PurgeRefreshToken(
    private val callback: (ConnectionHelper.Companion.Result<PurgeRefreshTokenResult>) -> Unit
) {
    fun start(context: Context, request: PurgeRefreshTokenRequest, token: String){
        LogUtils.d("start: ")
        CoroutineScope(Dispatchers.Default).launch {
            // Any exception here, including one thrown by the callback itself, is caught and
            // dropped with no further callback.
            runCatching {
                val json = ObjectMapper().registerModule(KotlinModule()).writeValueAsString(request)
                execute(context,json, token)
            }
        }
    }

    private fun execute(context: Context, json: String, token: String){
        LogUtils.d("JSON: $json")
        val connectionResult = ConnectionHelper.openPostConnection(context.getString(R.string.BASE_URL) + "api/v1/PurgeRefreshToken", "application/json", json.toByteArray(Charsets.UTF_8), token)
        when(connectionResult.status){
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                val result = try {
                    // Deserializing requires data to be the raw response bytes; a null or
                    // non-ByteArray value throws and is handled by the catch below.
                    ObjectMapper().registerModule(KotlinModule()).readValue(connectionResult.data as ByteArray, PurgeRefreshTokenResult::class.java)
                }catch (e: Exception){
                    e.printStackTrace()
                    callback(ConnectionHelper.Companion.Result.failed(null, null))
                    // return skips the success callback, so the caller sees only the failure.
                    return
                }
                callback(ConnectionHelper.Companion.Result.success(result, connectionResult.responseCode))
            }
            ConnectionHelper.Companion.Result.Status.FAILED -> {
                callback(ConnectionHelper.Companion.Result.failed(null, connectionResult.responseCode))
            }
            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                // Timeouts carry neither data nor a response code.
                callback(ConnectionHelper.Companion.Result.timeout(null, null))
            }
        }
    }
}
