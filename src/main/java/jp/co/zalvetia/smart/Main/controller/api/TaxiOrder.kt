/*
 * Places a taxi order with the server. start serializes TaxiOrderRequest to JSON on a
 * Dispatchers.Default coroutine, and execute posts it with the token through ConnectionHelper.
 * execute then converts the reply into TaxiOrderResult or a failure or timeout result for the
 * callback. The callback runs off the main thread, so UI work needs its own thread switch.
 */
package jp.co.zalvetia.smart.Main.controller.api

import android.content.Context

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.model.api.TaxiOrderRequest
import jp.or.quadano.smart.Main.model.api.TaxiOrderResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * API TaxiOrder.
 */
class TaxiOrder(private val callback: (Result<TaxiOrderResult>) -> Unit) {

    /**
     * Does not block. The order is sent later in a coroutine whose scope the caller does not hold
     * and cannot cancel.
     */
    fun start(context: Context, request: TaxiOrderRequest, token: String) {
        LogUtils.d("start: ")

        CoroutineScope(Dispatchers.Default).launch {
            // Any exception here is captured by runCatching and thrown away, so neither failed nor
            // timeout reaches the callback.
            runCatching {
                val json = ObjectMapper().registerModule(KotlinModule()).writeValueAsString(request)
                execute(context, json, token)
            }
        }
    }

    private fun execute(context: Context, json: String, token: String) {
        LogUtils.d("JSON: $json")

        // The URL is BASE_URL plus "api/v1/TaxiOrder" with no slash added, so the base must end
        // with one.
        val result: Result<ByteArray> = ConnectionHelper.openPostConnection(
            "${context.getString(R.string.BASE_URL)}" + "api/v1/TaxiOrder",
            "application/json",
            json.toByteArray(),
            token
        )

        when (result.status) {
            Result.Status.SUCCESS -> {
                val responseObject = try {
                    ObjectMapper()
                            .registerModule(KotlinModule())
                            .readValue(result.data, TaxiOrderResult::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Decoding errors become failed with null data and null code. The return stops
                    // success from being sent afterwards.
                    callback(Result.failed(null,null))
                    return
                }
                callback(Result.success(responseObject , result.responseCode))
            }
            Result.Status.TIMEOUT -> callback(Result.timeout(null,null))
            // Statuses other than SUCCESS, TIMEOUT and FAILED are ignored and produce no callback.
            Result.Status.FAILED -> callback(Result.failed(null,result.responseCode))
            else -> {}
        }
    }
}
