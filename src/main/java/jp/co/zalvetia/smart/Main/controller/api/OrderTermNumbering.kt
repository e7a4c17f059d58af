/*
 * Requests order-term numbering from the server and delivers the decoded reply through a callback.
 * A call to start launches a fresh coroutine on Dispatchers.Default, which serializes the request
 * to JSON and hands it to execute. execute posts that JSON with the token through ConnectionHelper
 * and maps the status onto a Result. The scope is not tied to any lifecycle, so nothing cancels a
 * running call.
 */
package jp.co.zalvetia.smart.Main.controller.api

import android.content.Context

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.model.api.OrderTermNumberingRequest
import jp.or.quadano.smart.Main.model.api.OrderTermNumberingResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The callback is invoked on a background thread, at most once per start.
 */
class OrderTermNumbering(private val callback: (Result<OrderTermNumberingResult>) -> Unit) {

    fun start(context: Context, request: OrderTermNumberingRequest, token: String) {
        LogUtils.d("start: ")
        CoroutineScope(Dispatchers.Default).launch {

            kotlin.runCatching {
                val  mapper = ObjectMapper()
                mapper.registerModule(KotlinModule())
                val JSON = mapper.writeValueAsString(request)
                execute(context, JSON, token)
            }
        }
    }

    private fun execute(context: Context, JSON: String, token:String) {
        LogUtils.d("JSON: $JSON")

        val url = context.getString(R.string.BASE_URL) + "api/v1/OrderTermNumbering"
        val contentType = "application/json"
        val byteJSON = JSON.toByteArray(Charsets.UTF_8)

        val result = ConnectionHelper.openPostConnection(url, contentType, byteJSON, token)
        // Only SUCCESS, FAILED and TIMEOUT invoke the callback; any other status returns silently.
        when (result.status) {
            Result.Status.SUCCESS -> {
                val response = try {
                    // Cast or parse failures become failed with a null code, unlike the
                    // server-side FAILED branch below, which keeps the code.
                    val byteResponse = result.data as ByteArray
                    val m = ObjectMapper()
                    m.registerModule(KotlinModule())
                    m.readValue(byteResponse, OrderTermNumberingResult::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback(Result.failed(null, null))
                    return
                }
                callback(Result.success(response, result.responseCode))
            }

            Result.Status.FAILED -> callback(Result.failed(null, result.responseCode))

            Result.Status.TIMEOUT -> callback(Result.timeout(null, null))

            else -> {}
        }
    }
}
