/*
 * Sends a GetAppMaster request to the server and hands the outcome to the callback supplied at
 * construction. start converts the request to JSON with Jackson inside a coroutine on
 * Dispatchers.Default. execute then posts that JSON through ConnectionHelper and maps the
 * connection status onto a typed Result. As a result, the callback is invoked on a background
 * thread and not on the caller's thread.
 */
package jp.or.quadano.smart.Main.controller.api

import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.model.api.GetAppMasterRequest
import jp.or.quadano.smart.Main.model.api.GetAppMasterResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GetAppMaster (private var callback: (result: Result<GetAppMasterResult>) -> Unit) {

    fun start(context: Context, request: GetAppMasterRequest, token: String) {
        LogUtils.d("start: ")
        CoroutineScope(Dispatchers.Default).launch {
            runCatching {
                val json = ObjectMapper().registerModule(KotlinModule()).writeValueAsString(request)
                execute(context, json, token)
            }
        }
    }

    private fun execute(context: Context, json: String, token: String) {
        LogUtils.d("JSON: $json")
        // The endpoint is the BASE_URL string resource with the path appended directly, so
        // BASE_URL needs a trailing slash for the two to join.
        val result = ConnectionHelper.openPostConnection(
            context.getString(R.string.BASE_URL) + "api/v1/GetAppMaster",
            "application/json",
            json.toByteArray(),
            token
        )

        when (result.status) {
            Result.Status.SUCCESS -> {
                // If the body fails to deserialize, the caller receives a failed Result with no
                // response code even though the request itself completed.
                val response = try {
                        ObjectMapper().registerModule(KotlinModule()).readValue(result.data as ByteArray, GetAppMasterResult::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback(Result.failed(null, null))
                    return
                }
                callback(Result.success(response, result.responseCode))
            }
            Result.Status.FAILED -> {
                callback(Result.failed(null, result.responseCode))
            }
            Result.Status.TIMEOUT -> {
                // A timeout carries neither data nor a response code.
                callback(Result.timeout(null, null))
            }
        }
    }

}
