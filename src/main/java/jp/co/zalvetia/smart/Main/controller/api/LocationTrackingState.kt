/*
 * Posts a location-tracking request to the server and passes the parsed reply to the constructor's
 * callback. start serializes the request with Jackson inside a coroutine on Dispatchers.Default,
 * then execute sends it with the token via ConnectionHelper and turns the returned status into a
 * Result. The callback therefore runs on that background thread, not the main one.
 */
package jp.co.zalvetia.smart.Main.controller.api

import android.content.Context

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.model.api.LocationTrackingStateRequest
import jp.or.quadano.smart.Main.model.api.LocationTrackingStateResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

//位置情報送信
class LocationTrackingState(private val callback: (Result<LocationTrackingStateResult>) -> Unit) {

    fun start(context: Context, request: LocationTrackingStateRequest, token: String) {
        LogUtils.d("start: ")
        CoroutineScope(Dispatchers.Default).launch {

            // Any exception in here, including one thrown by the callback, is swallowed, so the
            // caller then receives no callback at all.
            kotlin.runCatching {
                val  mapper = ObjectMapper()
                mapper.registerModule(KotlinModule())
                val JSON = mapper.writeValueAsString(request)
                execute(context, JSON, token)
            }
        }
    }

    private fun execute(context: Context, JSON: String, token:String) {
        LogUtils.d("JSON: $JSON")

        // The path is joined by plain concatenation, so the BASE_URL resource must end with a
        // slash.
        val url = context.getString(R.string.BASE_URL) + "api/v1/LocationTrackingState"
        val contentType = "application/json"
        val byteJSON = JSON.toByteArray(Charsets.UTF_8)

        val result = ConnectionHelper.openPostConnection(url, contentType, byteJSON, token)
        when (result.status) {
            Result.Status.SUCCESS -> {
                val response = try {
                    // A body that is not a ByteArray or fails to parse is reported as failed with
                    // a null code, even though the HTTP call succeeded.
                    val byteResponse = result.data as ByteArray
                    val m = ObjectMapper()
                    m.registerModule(KotlinModule())
                    m.readValue(byteResponse, LocationTrackingStateResult::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback(Result.failed(null, null))
                    return
                }
                callback(Result.success(response, result.responseCode))
            }

            Result.Status.FAILED -> callback(Result.failed(null, result.responseCode))

            Result.Status.TIMEOUT -> callback(Result.timeout(null, null))

            else -> {}
        }
    }
}
