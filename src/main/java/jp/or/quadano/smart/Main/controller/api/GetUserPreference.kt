/*
 * Sends a GetUserPreferenceRequest to the server and hands the decoded GetUserPreferenceResult
 * back through the constructor callback. start serializes the request with Jackson inside a
 * background coroutine. execute then posts it with the token through ConnectionHelper and maps the
 * connection status to a success, failed or timeout Result. The callback runs on a
 * Dispatchers.Default thread, so callers must switch to the main thread before touching views.
 */
package jp.or.quadano.smart.Main.controller.api

import android.content.Context

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.model.api.GetUserPreferenceRequest
import jp.or.quadano.smart.Main.model.api.GetUserPreferenceResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GetUserPreference(
        private val callback: (ConnectionHelper.Companion.Result<GetUserPreferenceResult>) -> Unit
) {
    fun start(context: Context, request: GetUserPreferenceRequest, token: String){
        LogUtils.d("start: ")
        // Each call creates its own scope, so the request is not cancelled with any caller
        // lifecycle, and start returns before the request finishes.
        CoroutineScope(Dispatchers.Default).launch {
            // runCatching discards its result, so an exception from serialization or from execute
            // ends the coroutine without any callback.
            runCatching {
                val json = ObjectMapper().registerModule(KotlinModule()).writeValueAsString(request)
                execute(context,json, token)
            }
        }
    }

    private fun execute(context: Context, json: String, token: String){
        LogUtils.d("JSON: $json")
        // The path is appended directly to the BASE_URL string resource, so that resource must end
        // with a slash.
        val connectionResult = ConnectionHelper.openPostConnection(context.getString(R.string.BASE_URL) + "api/v1/GetUserPreference", "application/json", json.toByteArray(Charsets.UTF_8), token)
        when(connectionResult.status){
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                val result = try {
                    // The cast sits inside the try, so null or non-ByteArray data is reported as a
                    // failure, the same as malformed JSON.
                    ObjectMapper().registerModule(KotlinModule()).readValue(connectionResult.data as ByteArray, GetUserPreferenceResult::class.java)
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
