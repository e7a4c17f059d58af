/*
 * Submits an order update to the server and delivers the decoded reply to the callback passed in
 * at construction. start serializes the request with Jackson's Kotlin module off the main thread
 * and hands the JSON to execute. execute posts the JSON with the token and then reports success,
 * failure or timeout.
 */
package jp.co.zalvetia.smart.Main.controller.api

import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.model.api.UpdateOrderRequest
import jp.or.quadano.smart.Main.model.api.UpdateOrderResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds no state besides the callback, so one instance can be started more than once, and each
 * start runs its own independent request.
 */
class UpdateOrder(private val callback: (result: ConnectionHelper.Companion.Result<UpdateOrderResult>) -> Unit) {

    fun start(context: Context, request: UpdateOrderRequest, token: String) {
        LogUtils.d("start: ")
        CoroutineScope(Dispatchers.Default).launch {
            runCatching {
                // A fresh mapper is built on each call; registering KotlinModule lets Jackson
                // handle Kotlin classes, such as those without default constructors.
                val objectMapper = ObjectMapper().registerModule(KotlinModule())
                val json = objectMapper.writeValueAsString(request)
                execute(context, json, token)
            }
        }
    }

    private fun execute(context: Context, json: String, token: String) {
        LogUtils.d("JSON: $json")
        val urlString = context.getString(R.string.BASE_URL) + "api/v1/UpdateOrder"
        val result = ConnectionHelper.openPostConnection(urlString, "application/json", json.toByteArray(Charsets.UTF_8), token)
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                val decodeResult = try {
                    val objectMapper = ObjectMapper().registerModule(KotlinModule())
                    val data = result.data as ByteArray
                    // On success the body is read straight into UpdateOrderResult, and any
                    // exception from the cast or from Jackson falls into the catch below.
                    objectMapper.readValue(data, UpdateOrderResult::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback.invoke(ConnectionHelper.Companion.Result.failed(errorMessage = null, responseCode = null))
                    return
                }
                callback.invoke(ConnectionHelper.Companion.Result.success(decodeResult, result.responseCode))
            }
            ConnectionHelper.Companion.Result.Status.FAILED -> {
                // A failed status passes the response code through unchanged, while decode errors
                // and timeouts report null.
                callback.invoke(ConnectionHelper.Companion.Result.failed(errorMessage = null, responseCode = result.responseCode))
            }
            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                callback.invoke(ConnectionHelper.Companion.Result.timeout(errorMessage = null, responseCode = null))
            }
        }
    }

}
