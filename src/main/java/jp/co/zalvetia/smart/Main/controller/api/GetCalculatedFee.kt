/*
 * Asks the server to calculate a fee by POSTing a JSON request in the background, then hands the
 * parsed GetCalculatedFeeResult or an error to the callback. start serializes the request inside a
 * Default-dispatcher coroutine and calls execute. execute posts to the GetCalculatedFee path and
 * chooses a success, failure or timeout Result from the connection status.
 */
package jp.co.zalvetia.smart.Main.controller.api

import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.model.api.GetCalculatedFeeRequest
import jp.or.quadano.smart.Main.model.api.GetCalculatedFeeResult
import jp.or.quadano.smart.Main.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GetCalculatedFee(
        private val callback: (Result<GetCalculatedFeeResult>) -> Unit
        ) {
    fun start(context: Context, request: GetCalculatedFeeRequest, token: String) {
        LogUtils.d("start: ")

        // Nothing holds the launched Job, and the callback is invoked from this background
        // coroutine rather than the caller's thread.
        CoroutineScope(Dispatchers.Default).launch {
            runCatching {
                val json = ObjectMapper().registerModule(KotlinModule()).writeValueAsString(request)
                execute(context, json, token)
                }
            }
    }

    private fun execute(context: Context, json: String, token: String) {
        LogUtils.d("JSON: $json")

        val url = "${context.getString(R.string.BASE_URL)}api/v1/GetCalculatedFee"

        // The token is passed through unchanged, and the JSON string is encoded with the platform
        // default charset by toByteArray.
        val result =
                ConnectionHelper.openPostConnection(url, "application/json", json.toByteArray(), token)
        when (result.status) {
            Result.Status.SUCCESS -> {
                val response = try {
                            // A body that is not a ByteArray, or that does not match
                            // GetCalculatedFeeResult, throws and ends in the catch below.
                            ObjectMapper().registerModule(KotlinModule()).readValue(result.data as ByteArray?, GetCalculatedFeeResult::class.java)
                    } catch (ex: Exception) {
                        // Catches parse errors, and the callback is then called with a failure.
                        ex.printStackTrace()
                        callback(Result.failed(null, null))
                        return
                    }
                // Only this path carries both the parsed body and the HTTP response code.
                callback(Result.success(response, result.responseCode))
                }
            Result.Status.FAILED -> {
                callback(Result.failed(null, result.responseCode))
                }
            Result.Status.TIMEOUT -> {
                // A timeout reports neither data nor a response code.
                callback(Result.timeout(null, null))
                }
            else -> {
                }
        }
    }
}
