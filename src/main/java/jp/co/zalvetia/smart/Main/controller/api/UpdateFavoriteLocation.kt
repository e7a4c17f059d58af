/*
 * Posts an update to a favorite location as JSON and reports the decoded server reply through the
 * constructor's callback. Work moves from start, which serializes the request on a background
 * coroutine, to execute, which sends the body. execute then turns the status from ConnectionHelper
 * into one result for the call.
 */
package jp.co.zalvetia.smart.Main.controller.api

import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.model.api.UpdateFavoriteLocationRequest
import jp.or.quadano.smart.Main.model.api.UpdateFavoriteLocationResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UpdateFavoriteLocation(private val callback: (result: ConnectionHelper.Companion.Result<UpdateFavoriteLocationResult>) -> Unit) {

    fun start(context: Context, request: UpdateFavoriteLocationRequest, token: String) {
        LogUtils.d("start: ")
        CoroutineScope(Dispatchers.Default).launch {
            runCatching {
                val objectMapper = ObjectMapper().registerModule(KotlinModule())
                val json = objectMapper.writeValueAsString(request)
                execute(context, json, token)
            }
        }
    }

    private fun execute(context: Context, json: String, token: String) {
        LogUtils.d("JSON: $json")
        // The path is appended directly to the BASE_URL string resource, so that value must end
        // with a slash for the endpoint to be joined correctly.
        val urlString = context.getString(R.string.BASE_URL) + "api/v1/UpdateFavoriteLocation"
        val result = ConnectionHelper.openPostConnection(urlString, "application/json", json.toByteArray(Charsets.UTF_8), token)
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                val decodeResult = try {
                    val objectMapper = ObjectMapper().registerModule(KotlinModule())
                    val data = result.data as ByteArray
                    objectMapper.readValue(data, UpdateFavoriteLocationResult::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A decode failure drops the HTTP code even though the server answered, so the
                    // caller sees a failed result with both fields null.
                    callback.invoke(ConnectionHelper.Companion.Result.failed(errorMessage = null, responseCode = null))
                    // Leaving execute here keeps the success callback below from also running, so
                    // the callback is not made twice for one response.
                    return
                }
                callback.invoke(ConnectionHelper.Companion.Result.success(decodeResult, result.responseCode))
            }
            ConnectionHelper.Companion.Result.Status.FAILED -> {
                callback.invoke(ConnectionHelper.Companion.Result.failed(errorMessage = null, responseCode = result.responseCode))
            }
            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                // Timeouts carry no response code, unlike the plain failed branch above.
                callback.invoke(ConnectionHelper.Companion.Result.timeout(errorMessage = null, responseCode = null))
            }
        }
    }

}
