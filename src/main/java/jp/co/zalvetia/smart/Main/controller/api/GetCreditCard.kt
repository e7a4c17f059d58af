/*
 * Fetches credit card data by POSTing a JSON request to the server off the main thread and passing
 * the parsed GetCreditCardResult, or an error status, to the constructor callback. start does the
 * serialization and launches execute in a coroutine. execute sends the request and translates the
 * connection status into one of three Result kinds.
 */
package jp.co.zalvetia.smart.Main.controller.api

import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.model.api.GetCreditCardRequest
import jp.or.quadano.smart.Main.model.api.GetCreditCardResult
import jp.or.quadano.smart.Main.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GetCreditCard(
        private val callback: (Result<GetCreditCardResult>) -> Unit
        ) {
    fun start(context: Context, request: GetCreditCardRequest, token: String) {
        LogUtils.d("start: ")

        CoroutineScope(Dispatchers.Default).launch {
            // Exceptions thrown while serializing or sending are captured by runCatching and never
            // reach the callback.
            runCatching {
                val json = ObjectMapper().registerModule(KotlinModule()).writeValueAsString(request)
                execute(context, json, token)
                }
            }
    }

    private fun execute(context: Context, json: String, token: String) {
        LogUtils.d("JSON: $json")

        // The endpoint path is appended directly to the BASE_URL resource, so that value needs a
        // trailing slash.
        val url = "${context.getString(R.string.BASE_URL)}api/v1/GetCreditCard"

        val result =
                ConnectionHelper.openPostConnection(url, "application/json", json.toByteArray(), token)
        when (result.status) {
            Result.Status.SUCCESS -> {
                val response = try {
                            // The cast to ByteArray? and the Jackson parse can both throw. Either
                            // case falls into the catch, which reports a failure with no response
                            // code.
                            ObjectMapper().registerModule(KotlinModule()).readValue(result.data as ByteArray?, GetCreditCardResult::class.java)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        callback(Result.failed(null, null))
                        return
                    }
                callback(Result.success(response, result.responseCode))
                }
            Result.Status.FAILED -> {
                // The HTTP code from the connection is kept here, but no body is passed on.
                callback(Result.failed(null, result.responseCode))
                }
            Result.Status.TIMEOUT -> {
                callback(Result.timeout(null, null))
                }
            else -> {
                }
        }
    }
}
