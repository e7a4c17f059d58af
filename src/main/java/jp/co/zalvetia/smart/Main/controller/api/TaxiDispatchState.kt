/*
 * Queries the server for the state of a taxi dispatch. start serializes the request on a
 * Dispatchers.Default coroutine and hands the JSON to execute. execute posts it with the token,
 * decodes the reply into TaxiDispatchStateResult, and reports through the callback. Only the
 * SUCCESS path carries data, and the callback fires on a background thread.
 */
package jp.co.zalvetia.smart.Main.controller.api

import android.content.Context

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.model.api.TaxiDispatchStateRequest
import jp.or.quadano.smart.Main.model.api.TaxiDispatchStateResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * API Taxi Dispatch State.
 */
class TaxiDispatchState(private val callback: (Result<TaxiDispatchStateResult>) -> Unit) {

    /**
     * Each call starts its own scope and request. Calling it twice sends two posts and may call
     * the callback twice, in no fixed order.
     */
    fun start(context: Context, request: TaxiDispatchStateRequest, token: String) {
        LogUtils.d("start: ")

        CoroutineScope(Dispatchers.Default).launch {
            // Exceptions are caught by runCatching and discarded, so a serialization error leaves
            // the callback uncalled.
            runCatching {
                val json = ObjectMapper().registerModule(KotlinModule()).writeValueAsString(request)
                execute(context, json, token)
            }
        }
    }

    private fun execute(context: Context, json: String, token: String) {
        LogUtils.d("JSON: $json")

        // This call returns only when the connection finishes. That is why it runs inside the
        // coroutine and not on the caller's thread.
        val result: Result<ByteArray> = ConnectionHelper.openPostConnection(
            "${context.getString(R.string.BASE_URL)}" + "api/v1/TaxiDispatchState",
            "application/json",
            json.toByteArray(),
            token
        )

        when (result.status) {
            Result.Status.SUCCESS -> {
                val responseObject = try {
                    ObjectMapper()
                            .registerModule(KotlinModule())
                            .readValue(result.data, TaxiDispatchStateResult::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A malformed body yields failed with both fields null, so the caller sees no
                    // HTTP code even though the post succeeded.
                    callback(Result.failed(null,null))
                    return
                }
                callback(Result.success(responseObject, result.responseCode))
            }
            Result.Status.TIMEOUT -> callback(Result.timeout(null,null))
            // A timeout carries no response code. FAILED carries the server's code. Other statuses
            // fall through without a callback.
            Result.Status.FAILED -> callback(Result.failed(null,result.responseCode))
            else -> {}
        }
    }
}
