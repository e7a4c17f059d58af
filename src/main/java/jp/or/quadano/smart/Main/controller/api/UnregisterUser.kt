/*
 * Sends an unregister request to the server and reports the outcome through the callback given to
 * the constructor. start turns the request into JSON inside a Dispatchers.Default coroutine, then
 * execute posts it with the token and maps the connection status onto a Result for the callback.
 * The callback runs on that background thread, not on the caller's thread.
 */
package jp.or.quadano.smart.Main.controller.api

import android.content.Context

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils.Companion.d
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.openPostConnection
import jp.or.quadano.smart.Main.model.api.UnregisterUserRequest
import jp.or.quadano.smart.Main.model.api.UnregisterUserResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UnregisterUser(
    private val callback: ((result: Result<UnregisterUserResult>) -> Unit)
) {
    fun start(context: Context, request: UnregisterUserRequest, token: String) {
        d("start: ")

        // Each call creates its own scope, so the work is not cancelled along with any caller and
        // several calls can run at once.
        CoroutineScope(Dispatchers.Default).launch {
            // Errors thrown while serializing or sending are dropped
            runCatching {
                val mapper = ObjectMapper()
                // KotlinModule is registered before writing so Jackson can work with the Kotlin
                // request class.
                mapper.registerModule(KotlinModule())
                val json = mapper.writeValueAsString(request)
                execute(context, json, token)
            }
        }
    }

    private fun execute(context: Context, json: String, token: String) {
        d("JSON: $json")
        val result = openPostConnection(
            context.getString(R.string.BASE_URL) + "api/v1/UnregisterUser",
            "application/json",
            json.toByteArray(),
            token
        )

        when (result.status) {
            Result.Status.SUCCESS -> {
                val data = try {
                    val mapper = ObjectMapper()
                    mapper.registerModule(KotlinModule())
                    mapper.readValue(
                        result.data as ByteArray,
                        UnregisterUserResult::class.java
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A reply that cannot be parsed, including data that is not a ByteArray, is
                    // reported as failed with no response code even though the call succeeded; the
                    // return stops the success callback from also running.
                    callback(Result.failed(null, null))
                    return
                }
                callback(Result.success(data, result.responseCode))

            }
            Result.Status.FAILED -> callback(Result.failed(null, result.responseCode))
            Result.Status.TIMEOUT -> callback(Result.timeout(null, null))
        }
    }
}
