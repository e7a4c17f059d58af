/*
 * Fetches order history from the server off the main thread and reports the outcome through the
 * constructor's callback. start turns the request into JSON with Jackson inside a coroutine on
 * Dispatchers.Default. execute then posts that JSON with the token via ConnectionHelper, decodes a
 * successful body into GetOrderHistoryResult and wraps it in a Result. The callback is invoked on
 * the background thread, so UI work needs its own switch.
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
import jp.or.quadano.smart.Main.model.api.GetOrderHistoryRequest
import jp.or.quadano.smart.Main.model.api.GetOrderHistoryResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GetOrderHistory(private val callback: (result: Result<GetOrderHistoryResult>) -> Unit) {
    fun start(context: Context, request: GetOrderHistoryRequest, token: String) {
        LogUtils.d("start: ")
        // Each call launches in a fresh, unowned scope; no handle is kept to cancel it.
        CoroutineScope(Dispatchers.Default).launch {
            // Exceptions from serialization or the network call are swallowed here, and the
            // callback then never fires.
            runCatching {
                val json = ObjectMapper().registerModule(KotlinModule()).writeValueAsString(request)
                execute(context, json, token)
            }
        }

    }

    private fun execute(context: Context, json:String, token: String) {
        LogUtils.d("JSON: $json")
        // The endpoint is BASE_URL plus the path, with no separator added between them.
        val result = ConnectionHelper.openPostConnection(context.getString(R.string.BASE_URL) + "api/v1/GetOrderHistory", "application/json", json.toByteArray(), token)
        when(result.status) {
            Status.SUCCESS -> {
                val out: Result<GetOrderHistoryResult> = try {
                    val data = ObjectMapper().registerModule(KotlinModule())
                        .readValue(result.data, GetOrderHistoryResult::class.java)
                    Result.success(data, result.responseCode)
                } catch (e:Exception) {
                    e.printStackTrace()
                    // A decode error yields failed with a null code, which callers cannot tell
                    // apart by code from a missing response.
                    Result.failed(null, null)
                }
                this.callback(out)
            }
            Status.FAILED -> {
                val out = Result.failed(null, result.responseCode)
                this.callback(out)
            }
            Status.TIMEOUT -> {
                // A timeout carries neither data nor a response code.
                val out = Result.timeout(null, null)
                this.callback(out)
            }
        }
    }
}
