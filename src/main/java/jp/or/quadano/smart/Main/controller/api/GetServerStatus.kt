/*
 * Asks the server for its status and passes the result to the callback supplied at construction.
 * start serializes the request with a Kotlin-aware Jackson mapper on a Dispatchers.Default
 * coroutine. execute posts the JSON and the token to the GetServerStatus endpoint. It converts the
 * connection result into a Result of GetServerStatusResult, with data only when the status is
 * SUCCESS and the body parses.
 */
package jp.or.quadano.smart.Main.controller.api

import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.openPostConnection
import jp.or.quadano.smart.Main.model.api.GetServerStatusRequest
import jp.or.quadano.smart.Main.model.api.GetServerStatusResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GetServerStatus(private val callback: (result: Result<GetServerStatusResult>) -> Unit) {

    fun start(context: Context, request: GetServerStatusRequest, token: String) {
        LogUtils.d("start: ")

        CoroutineScope(Dispatchers.Default).launch {
            // If anything in this block throws, the exception is kept in an unused Result, so the
            // callback may never fire.
            kotlin.runCatching {
                val objectMapper = ObjectMapper().registerModule(KotlinModule())
                val postJson = objectMapper.writeValueAsString(request)
                execute(context, postJson, token)
            }
        }
    }


    private fun execute(context: Context, json: String, token: String) {
        LogUtils.d("JSON: ${json}")

        val response = openPostConnection(context.getString(R.string.BASE_URL) + "api/v1/GetServerStatus", "application/json", json.toByteArray(), token)

        // Every branch ends in exactly one callback invocation; the parse-error path returns early
        // so success is not also reported.
        when(response.status) {
            Result.Status.SUCCESS -> {
                val data = try {
                    val objectMapper = ObjectMapper().registerModule(KotlinModule())
                    objectMapper.readValue(response.data as ByteArray, GetServerStatusResult::class.java)
                }
                catch (e: Exception){
                    e.printStackTrace()
                    callback(Result.failed(null ,null))
                    return
                }
                callback(Result.success(data, response.responseCode))
            }

            Result.Status.FAILED -> {
                callback(Result.failed(null ,response.responseCode))
            }

            Result.Status.TIMEOUT -> {
                // Both arguments are null here, because a timeout has no response body or code to
                // report.
                callback(Result.timeout(null ,null))
            }
        }
    }
}
