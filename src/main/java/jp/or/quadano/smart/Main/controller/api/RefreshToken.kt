/*
 * Exchanges a caller-built form body at the OAuth/Token endpoint for a RefreshTokenResult and
 * hands the outcome to the public callback. Unlike the api/v1 calls, the body is not serialized
 * from a model: it is sent as-is as form-urlencoded. The JSON response is decoded with Jackson on
 * a Dispatchers.Default thread.
 */
package jp.or.quadano.smart.Main.controller.api

import android.content.Context

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.model.api.RefreshTokenResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RefreshToken(
        val callback: (ConnectionHelper.Companion.Result<RefreshTokenResult>) -> Unit
) {
    /**
     * body must already be URL-encoded, since it is converted to UTF-8 bytes and sent unchanged.
     */
    fun start(context: Context, body: String, tokenRequest: String) {
        LogUtils.d("start: ")
        // execute is not wrapped in runCatching here, so an exception it throws escapes the
        // launched coroutine instead of being silently dropped.
        CoroutineScope(Dispatchers.Default).launch {
            execute(context, body, tokenRequest)
        }
    }

    private fun execute(context: Context, json: String, token: String = "") {
        LogUtils.d("JSON: $json")
        val connectionResult = ConnectionHelper.openPostConnection(
                context.getString(R.string.BASE_URL) + "OAuth/Token",
                "application/x-www-form-urlencoded; charset=UTF-8",
                json.toByteArray(Charsets.UTF_8),
                token
        )
        when(connectionResult.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                val result = try {
                    // Only the response is JSON; a body that fails to decode becomes failed with
                    // no response code.
                    ObjectMapper().registerModule(KotlinModule()).readValue(connectionResult.data as ByteArray, RefreshTokenResult::class.java)
                }catch (e: Exception){
                    e.printStackTrace()
                    callback(ConnectionHelper.Companion.Result.failed(null, null))
                    return
                }
                callback(ConnectionHelper.Companion.Result.success(result, connectionResult.responseCode))
            }
            ConnectionHelper.Companion.Result.Status.FAILED -> {
                callback(ConnectionHelper.Companion.Result.failed(null, connectionResult.responseCode))
            }
            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                callback(ConnectionHelper.Companion.Result.timeout(null, null))
            }
        }
    }
}
