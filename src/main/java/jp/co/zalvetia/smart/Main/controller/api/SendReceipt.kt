/*
 * Sends receipt data to the server and reports the decoded reply through the constructor's
 * callback. start serializes the request with Jackson inside a new Dispatchers.Default coroutine
 * and calls execute. execute posts the UTF-8 JSON with the token through ConnectionHelper and
 * turns the status into a Result. A parse failure on a successful call is reported as failed with
 * no response code.
 */
package jp.co.zalvetia.smart.Main.controller.api

import android.content.Context

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.model.api.SendReceiptRequest
import jp.or.quadano.smart.Main.model.api.SendReceiptResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each outcome reaches the callback at most once per start, always from a background thread.
 */
class SendReceipt(private val callback: (Result<SendReceiptResult>) -> Unit) {

    fun start(context: Context, request: SendReceiptRequest, token: String) {
        LogUtils.d("start: ")
        CoroutineScope(Dispatchers.Default).launch {

            // An exception here is caught and dropped without invoking the callback.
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

        val url = context.getString(R.string.BASE_URL) + "api/v1/SendReceipt"
        val contentType = "application/json"
        val byteJSON = JSON.toByteArray(Charsets.UTF_8)

        val result = ConnectionHelper.openPostConnection(url, contentType, byteJSON, token)
        // Any status besides SUCCESS, FAILED and TIMEOUT finishes without calling back.
        when (result.status) {
            Result.Status.SUCCESS -> {
                val response = try {
                    val byteResponse = result.data as ByteArray
                    val m = ObjectMapper()
                    m.registerModule(KotlinModule())
                    m.readValue(byteResponse, SendReceiptResult::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback(Result.failed(null, null))
                    return
                }
                callback(Result.success(response, result.responseCode))
            }

            Result.Status.FAILED -> callback(Result.failed(null, result.responseCode))

            // Timeouts carry neither a body nor a response code.
            Result.Status.TIMEOUT -> callback(Result.timeout(null, null))

            else -> {}
        }
    }
}
