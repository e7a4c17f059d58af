/*
 * Sends a taxi order state request to the server and hands the decoded reply back through the
 * callback given to the constructor. start turns the request into JSON on a background coroutine
 * and passes it to execute. execute posts the JSON with the token and maps the connection status
 * onto a success, failed or timeout result.
 */
package jp.co.zalvetia.smart.Main.controller.api

import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.model.api.TaxiOrderStateRequest
import jp.or.quadano.smart.Main.model.api.TaxiOrderStateResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TaxiOrderState(private val callback: (result: ConnectionHelper.Companion.Result<TaxiOrderStateResult>) -> Unit) {

    fun start(context: Context, request: TaxiOrderStateRequest, token: String) {
        LogUtils.d("start: ")
        // A new scope on the Default dispatcher is not tied to any screen, so the callback runs on
        // a background thread and must switch threads before it touches views.
        CoroutineScope(Dispatchers.Default).launch {
            // Any exception in this block is swallowed, whether it comes from serialization, the
            // post or the callback itself, and then no callback is made.
            runCatching {
                val objectMapper = ObjectMapper().registerModule(KotlinModule())
                val json = objectMapper.writeValueAsString(request)
                execute(context, json, token)
            }
        }
    }

    private fun execute(context: Context, json: String, token: String) {
        LogUtils.d("JSON: $json")
        val urlString = context.getString(R.string.BASE_URL) + "api/v1/TaxiOrderState"
        val result = ConnectionHelper.openPostConnection(urlString, "application/json", json.toByteArray(Charsets.UTF_8), token)
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                val decodeResult = try {
                    val objectMapper = ObjectMapper().registerModule(KotlinModule())
                    // A null or non-byte-array payload throws here and is reported as failed, the
                    // same as unreadable JSON.
                    val data = result.data as ByteArray
                    objectMapper.readValue(data, TaxiOrderStateResult::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback.invoke(ConnectionHelper.Companion.Result.failed(errorMessage = null, responseCode = null))
                    return
                }
                callback.invoke(ConnectionHelper.Companion.Result.success(decodeResult, result.responseCode))
            }
            ConnectionHelper.Companion.Result.Status.FAILED -> {
                callback.invoke(ConnectionHelper.Companion.Result.failed(errorMessage = null, responseCode = result.responseCode))
            }
            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                callback.invoke(ConnectionHelper.Companion.Result.timeout(errorMessage = null, responseCode = null))
            }
        }
    }

}
