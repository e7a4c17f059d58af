/*
 * Sends an AroundTrackingStateRequest to the AroundTrackingState endpoint off the main thread and
 * passes the result to the callback held by the instance. The request goes from start, where
 * Jackson writes it as JSON, to execute, which posts the bytes with the token through
 * ConnectionHelper. The response status then picks the Result: a parsed AroundTrackingStateResult
 * with its response code, a failure or a timeout. Any other status leads to no callback.
 */
package jp.co.zalvetia.smart.Main.controller.api

import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.model.api.AroundTrackingStateRequest
import jp.or.quadano.smart.Main.model.api.AroundTrackingStateResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AroundTrackingState(private val callback: (ConnectionHelper.Companion.Result<AroundTrackingStateResult>) -> Unit) {

    fun start(context: Context, request: AroundTrackingStateRequest, token: String){
        LogUtils.d("start: ")
        // The callback runs on this Default-dispatcher coroutine, not on the main thread, and the
        // scope is not kept anywhere, so the job cannot be cancelled from outside.
        CoroutineScope(Dispatchers.Default).launch {
            // runCatching keeps exceptions from escaping the coroutine, but its result is not
            // looked at, so a thrown error means no callback.
            runCatching {
                val mapper = ObjectMapper().registerModule(KotlinModule())
                val json = mapper.writeValueAsString(request)
                execute(context, json, token)
            }
        }
    }

    private fun execute(context: Context, json: String, token: String){
        LogUtils.d("JSON: $json")
        val res = ConnectionHelper.openPostConnection(
            context.getString(R.string.BASE_URL) + "api/v1/AroundTrackingState",
            "application/json",
            json.toByteArray(),
            token
        )
        when (res.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                val result = try {
                    val mapper = ObjectMapper().registerModule(KotlinModule())
                    mapper.readValue(res.data, AroundTrackingStateResult::class.java)

                } catch (e: Exception) {
                    e.printStackTrace()
                    callback(ConnectionHelper.Companion.Result.failed(null, null))
                    // Return is needed here, because without it control would fall through to the
                    // success callback after failed had already been reported.
                    return
                }
                callback(ConnectionHelper.Companion.Result.success(result, res.responseCode))
            }
            ConnectionHelper.Companion.Result.Status.FAILED -> {
                callback(ConnectionHelper.Companion.Result.failed(null, res.responseCode))
            }
            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                callback(ConnectionHelper.Companion.Result.timeout(null, null))
            }
            else -> {}
        }
    }
}
