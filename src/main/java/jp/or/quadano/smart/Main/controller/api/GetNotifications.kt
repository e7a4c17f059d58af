/*
 * Posts a notifications request to the server and hands the outcome to the callback given at
 * construction. start turns the request into JSON with Jackson inside a coroutine on
 * Dispatchers.Default. execute then sends that JSON with the token through openPostConnection and
 * maps the response status onto a Result. A body parsed into GetNotificationsResult is reported as
 * success; a parse error, FAILED or TIMEOUT is reported without data.
 */
package jp.or.quadano.smart.Main.controller.api

import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.openPostConnection
import jp.or.quadano.smart.Main.model.api.GetNotificationsRequest
import jp.or.quadano.smart.Main.model.api.GetNotificationsResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GetNotifications(private val callback: (result: Result<GetNotificationsResult>) -> Unit) {

    fun start(context: Context, request: GetNotificationsRequest, token: String) {
        LogUtils.d("start: ")

        // A fresh scope is made for each call and not kept, so nothing here can cancel it, and the
        // callback runs on a background thread, not the main thread.
        CoroutineScope(Dispatchers.Default).launch {
            // Any exception from serialization, the request or the callback is discarded here; if
            // the failure happens before the callback is reached, the caller gets no result at
            // all.
            kotlin.runCatching {
                val objectMapper = ObjectMapper().registerModule(KotlinModule())
                val postJson = objectMapper.writeValueAsString(request)
                execute(context, postJson, token)
            }
        }
    }


    private fun execute(context: Context, json: String, token: String) {
        LogUtils.d("JSON: ${json}")

        // The endpoint path is appended directly to the BASE_URL string resource, so that value
        // must end with a slash.
        val response = openPostConnection(context.getString(R.string.BASE_URL) + "api/v1/GetNotifications", "application/json", json.toByteArray(), token)

        when(response.status) {
            Result.Status.SUCCESS -> {
                val data = try {
                    val objectMapper = ObjectMapper().registerModule(KotlinModule())
                    objectMapper.readValue(response.data as ByteArray, GetNotificationsResult::class.java)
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
                callback(Result.timeout(null ,null))
            }
        }
    }
}
