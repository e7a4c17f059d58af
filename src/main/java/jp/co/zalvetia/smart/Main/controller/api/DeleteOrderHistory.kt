/*
 * Sends a delete-order-history request as a JSON POST on a background coroutine and reports the
 * outcome to the constructor callback. start converts the request to JSON and launches the work.
 * execute posts it with the token, parses a successful body into DeleteOrderHistoryResult and
 * wraps every handled outcome in a Result.
 */
package jp.co.zalvetia.smart.Main.controller.api

import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.model.api.DeleteOrderHistoryRequest
import jp.or.quadano.smart.Main.model.api.DeleteOrderHistoryResult
import jp.or.quadano.smart.Main.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeleteOrderHistory(
    private val callback: (Result<DeleteOrderHistoryResult>) -> Unit) {
    fun start(context: Context, request: DeleteOrderHistoryRequest, token: String) {
        LogUtils.d("start: ")

        CoroutineScope(Dispatchers.Default).launch {
            runCatching {
                // A new ObjectMapper with KotlinModule is built on each call. The module lets
                // Jackson use Kotlin constructors and default values.
                val json = ObjectMapper().registerModule(KotlinModule()).writeValueAsString(request)
                execute(context, json, token)
            }
        }
    }

    private fun execute(context: Context, json: String, token: String) {
        LogUtils.d("JSON: $json")

        val url = "${context.getString(R.string.BASE_URL)}api/v1/DeleteOrderHistory"

        val result =
            ConnectionHelper.openPostConnection(url, "application/json", json.toByteArray(), token)
        // Statuses other than SUCCESS, FAILED and TIMEOUT fall into the empty else, so no callback
        // is made for them.
        when (result.status) {
            Result.Status.SUCCESS -> {
                val response = try {
                        // If data is not a ByteArray, the cast throws ClassCastException, which
                        // the catch below turns into a failure.
                        ObjectMapper().registerModule(KotlinModule()).readValue(result.data as ByteArray?, DeleteOrderHistoryResult::class.java)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    // Both arguments are null here, so unlike the FAILED branch the receiver gets
                    // no response code.
                    callback(Result.failed(null, null))
                    return
                }
                callback(Result.success(response, result.responseCode))
            }
            Result.Status.FAILED -> {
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
