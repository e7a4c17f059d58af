/*
 * Posts a favorite-location request to the server in the background and hands the outcome to a
 * caller-supplied callback. start serializes the request to JSON with Jackson on a
 * Default-dispatcher coroutine, then execute sends it with the token through ConnectionHelper and
 * maps the connection status to a Result. The callback runs on that background thread, not the
 * main thread. Each call is independent, and nothing is shared between calls.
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
import jp.or.quadano.smart.Main.model.api.GetFavoriteLocationRequest
import jp.or.quadano.smart.Main.model.api.GetFavoriteLocationResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GetFavoriteLocation(private val callback: (result: Result<GetFavoriteLocationResult>) -> Unit) {
    fun start(context: Context, request: GetFavoriteLocationRequest, token: String) {
        LogUtils.d("start: ")
        // A new scope is made on every call, so nothing in this class cancels the request once
        // launched.
        CoroutineScope(Dispatchers.Default).launch {
            // If serializing or the connection throws, runCatching drops the exception and the
            // callback is never invoked.
            runCatching {
                val json = ObjectMapper().registerModule(KotlinModule()).writeValueAsString(request)
                execute(context, json, token)
            }
        }

    }

    private fun execute(context: Context, json:String, token: String) {
        LogUtils.d("JSON: $json")
        // The path is appended straight to the BASE_URL resource, so that resource must end with a
        // slash. The body is the JSON encoded as UTF-8.
        val result = ConnectionHelper.openPostConnection(context.getString(R.string.BASE_URL) + "api/v1/GetFavoriteLocation", "application/json", json.toByteArray(), token)
        when(result.status) {
            Status.SUCCESS -> {
                val out: Result<GetFavoriteLocationResult> = try {
                    val data = ObjectMapper().registerModule(KotlinModule())
                        .readValue(result.data, GetFavoriteLocationResult::class.java)
                    Result.success(data, result.responseCode)
                } catch (e:Exception) {
                    e.printStackTrace()
                    // A body that won't map onto GetFavoriteLocationResult is reported as failed
                    // with a null response code.
                    Result.failed(null, null)
                }
                this.callback(out)
            }
            Status.FAILED -> {
                // Unlike a parse failure, a FAILED status keeps the server's response code for the
                // caller.
                val out = Result.failed(null, result.responseCode)
                this.callback(out)
            }
            Status.TIMEOUT -> {
                val out = Result.timeout(null, null)
                this.callback(out)
            }
        }
    }
}
