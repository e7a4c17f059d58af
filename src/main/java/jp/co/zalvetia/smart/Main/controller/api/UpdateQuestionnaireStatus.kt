/*
 * Sends a questionnaire status update to the server and reports the outcome through the callback
 * given to the constructor. start turns the request into JSON on a Default-dispatcher coroutine
 * and hands it to execute, which posts it with the token and maps the connection status onto a
 * Result for the callback. The callback therefore runs on a background thread, so callers have to
 * switch to the main thread before touching views.
 */
package jp.co.zalvetia.smart.Main.controller.api

import android.content.Context

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.model.api.UpdateQuestionnaireStatusRequest
import jp.or.quadano.smart.Main.model.api.UpdateQuestionnaireStatusResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UpdateQuestionnaireStatus(private val callback: (Result<UpdateQuestionnaireStatusResult>) -> Unit) {
    fun start(context: Context, request: UpdateQuestionnaireStatusRequest, token: String) {
        LogUtils.d("start: ")
        CoroutineScope(Dispatchers.Default).launch {
            // Serialization or connection errors are swallowed here
            runCatching {
                val mapper = ObjectMapper().registerModule(KotlinModule())
                val json = mapper.writeValueAsString(request)
                execute(context, json, token)
            }
        }
    }

    private fun execute(context: Context, json: String, token: String) {
        LogUtils.d("JSON: $json")
        // The URL is the BASE_URL string resource with a relative path appended, so BASE_URL has
        // to end in a slash; the body is sent as UTF-8 bytes.
        val socketResult = ConnectionHelper.openPostConnection(context.getString(R.string.BASE_URL) + "api/v1/UpdateQuestionnaireStatus", "application/json", json.toByteArray(Charsets.UTF_8), token)
        when (socketResult.status) {
            Result.Status.SUCCESS -> {
                val result = try {
                    val mapper = ObjectMapper().registerModule(KotlinModule())
                    // A body that is not a ByteArray throws on the cast and lands in the catch
                    // like any parse error.
                    mapper.readValue(socketResult.data as ByteArray, UpdateQuestionnaireStatusResult::class.java)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    // A parse failure is reported with neither data nor response code even though
                    // the request went through, and the return skips the success callback.
                    callback(Result.failed(null, null))
                    return
                }
                callback(Result.success(result, socketResult.responseCode))
            }
            Result.Status.FAILED -> {
                // Only this branch keeps the response code for the caller.
                callback(Result.failed(null, socketResult.responseCode))
            }
            Result.Status.TIMEOUT -> {
                callback(Result.timeout(null, null))
            }
            else -> {}
        }
    }

}
