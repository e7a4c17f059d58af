/*
 * Requests user data from the server and reports it to a callback supplied at construction, which
 * the class holds in a var. The request is serialized to JSON on a Dispatchers.Default coroutine,
 * then execute posts it with the token to the GetUser endpoint. The response status selects the
 * Result: parsed GetUserResult on success, and failed or timeout without data otherwise.
 */
package jp.or.quadano.smart.Main.controller.api

import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.openPostConnection
import jp.or.quadano.smart.Main.model.api.GetUserRequest
import jp.or.quadano.smart.Main.model.api.GetUserResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GetUser(private var callback: (result: Result<GetUserResult>) -> Unit) {

    fun start(context: Context, request: GetUserRequest, token: String) {
        LogUtils.d("start: ")

        // The callback is invoked from this background coroutine, so callers that update views
        // must switch to the main thread themselves.
        CoroutineScope(Dispatchers.Default).launch {
            kotlin.runCatching {
                val objectMapper = ObjectMapper().registerModule(KotlinModule())
                val postJson = objectMapper.writeValueAsString(request)
                execute(context, postJson, token)
            }
        }
    }


    private fun execute(context: Context, json: String, token: String) {
        LogUtils.d("JSON: ${json}")

        val response = openPostConnection(context.getString(R.string.BASE_URL) + "api/v1/GetUser", "application/json", json.toByteArray(), token)

        when(response.status) {
            Result.Status.SUCCESS -> {
                // A response body that fails to deserialize is reported as failed with a null code
                // rather than the HTTP code the server returned.
                val data = try {
                    val objectMapper = ObjectMapper().registerModule(KotlinModule())
                    objectMapper.readValue(response.data as ByteArray, GetUserResult::class.java)
                }
                catch (e: Exception){
                    e.printStackTrace()
                    callback(Result.failed(null ,null))
                    return
                }
                callback(Result.success(data, response.responseCode))
            }

            // Here the HTTP response code is passed on, so callers can tell server rejections
            // apart from parse errors.
            Result.Status.FAILED -> {
                callback(Result.failed(null ,response.responseCode))
            }

            Result.Status.TIMEOUT -> {
                callback(Result.timeout(null ,null))
            }
        }
    }
}
