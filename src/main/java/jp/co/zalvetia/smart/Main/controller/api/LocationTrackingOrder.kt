/*
 * Sends a location-tracking order request and returns the server's reply through a callback,
 * without blocking the caller. start serializes the request with Jackson inside a coroutine on
 * Dispatchers.Default. execute then posts the JSON with the token through ConnectionHelper and
 * branches on the connection status, decoding a LocationTrackingOrderResult only on success. Every
 * branch of the status check ends in exactly one callback invocation, delivered on the background
 * thread.
 */
package jp.co.zalvetia.smart.Main.controller.api

import android.content.Context

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result.Status
import jp.or.quadano.smart.Main.model.api.LocationTrackingOrderRequest
import jp.or.quadano.smart.Main.model.api.LocationTrackingOrderResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LocationTrackingOrder(private val callback: (result: Result<LocationTrackingOrderResult>) -> Unit) {
    fun start(context: Context, request: LocationTrackingOrderRequest, token: String) {
        LogUtils.d("start: ")
        // The launch uses a throwaway scope, so the request is not tied to any lifecycle here.
        CoroutineScope(Dispatchers.Default).launch {
            // Failures thrown before or during execute are silently consumed, so the callback may
            // not run at all.
            runCatching {
                val json = ObjectMapper().registerModule(KotlinModule()).writeValueAsString(request)
                execute(context, json, token)
            }
        }

    }

    private fun execute(context: Context, json:String, token: String) {
        LogUtils.d("JSON: $json")
        // The full URL is the BASE_URL resource with the path joined directly, so the resource
        // needs a trailing slash.
        val result = ConnectionHelper.openPostConnection(context.getString(R.string.BASE_URL) + "api/v1/LocationTrackingOrder", "application/json", json.toByteArray(), token)
        when(result.status) {
            Status.SUCCESS -> {
                val out: Result<LocationTrackingOrderResult> = try {
                    val data = ObjectMapper().registerModule(KotlinModule())
                        .readValue(result.data, LocationTrackingOrderResult::class.java)
                    Result.success(data, result.responseCode)
                } catch (e:Exception) {
                    e.printStackTrace()
                    // A parse exception is printed and mapped to failed with null data and a null
                    // code.
                    Result.failed(null, null)
                }
                this.callback(out)
            }
            Status.FAILED -> {
                val out = Result.failed(null, result.responseCode)
                this.callback(out)
            }
            Status.TIMEOUT -> {
                // The timeout result has no response code, since no response arrived.
                val out = Result.timeout(null, null)
                this.callback(out)
            }
        }
    }
}
