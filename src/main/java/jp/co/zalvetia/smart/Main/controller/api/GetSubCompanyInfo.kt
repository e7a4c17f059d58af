/*
 * Requests sub-company information from the server asynchronously and passes the result to a
 * callback. start builds the JSON body with Jackson on a Default-dispatcher coroutine. execute
 * then posts the body with the bearer-style token argument through ConnectionHelper and converts
 * SUCCESS, FAILED or TIMEOUT into a matching Result. Deserialization into GetSubCompanyInfoResult
 * happens only on SUCCESS. The callback is called from the worker thread.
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
import jp.or.quadano.smart.Main.model.api.GetSubCompanyInfoRequest
import jp.or.quadano.smart.Main.model.api.GetSubCompanyInfoResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GetSubCompanyInfo(private val callback: (result: Result<GetSubCompanyInfoResult>) -> Unit) {
    fun start(context: Context, request: GetSubCompanyInfoRequest, token: String) {
        LogUtils.d("start: ")
        // A scope is created per call and not retained, so the job outlives whatever started it.
        CoroutineScope(Dispatchers.Default).launch {
            // Any throw from writeValueAsString or execute is caught and discarded, leaving the
            // callback uncalled.
            runCatching {
                val json = ObjectMapper().registerModule(KotlinModule()).writeValueAsString(request)
                execute(context, json, token)
            }
        }

    }

    private fun execute(context: Context, json:String, token: String) {
        LogUtils.d("JSON: $json")
        // The request bytes are the JSON in UTF-8, posted as application/json to BASE_URL followed
        // by the path.
        val result = ConnectionHelper.openPostConnection(context.getString(R.string.BASE_URL) + "api/v1/GetSubCompanyInfo", "application/json", json.toByteArray(), token)
        when(result.status) {
            Status.SUCCESS -> {
                val out: Result<GetSubCompanyInfoResult> = try {
                    val data = ObjectMapper().registerModule(KotlinModule())
                        .readValue(result.data, GetSubCompanyInfoResult::class.java)
                    Result.success(data, result.responseCode)
                } catch (e:Exception) {
                    e.printStackTrace()
                    // If the body doesn't parse, the outcome becomes failed with no response code,
                    // even though the HTTP call itself succeeded.
                    Result.failed(null, null)
                }
                this.callback(out)
            }
            Status.FAILED -> {
                // For FAILED, only the response code is passed on; the body is dropped.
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
