/*
 * Serializes an add-credit-card request to JSON on a background coroutine, posts it with the given
 * token through ConnectionHelper, and hands the outcome to the callback given at construction.
 * start does the serializing and calls execute, which posts the JSON and turns the response status
 * into a success, failed or timeout Result. The only field is the callback, so one instance can be
 * started several times, and each call runs on its own.
 */
package jp.co.zalvetia.smart.Main.controller.api

import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.model.api.AddCreditCardRequest
import jp.or.quadano.smart.Main.model.api.AddCreditCardResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AddCreditCard(private val callback: (ConnectionHelper.Companion.Result<AddCreditCardResult>) -> Unit) {

    fun start(context: Context, request: AddCreditCardRequest, token: String){
        LogUtils.d("start: ")
        // A new scope is built on each call and not kept, and the callback later runs on a
        // Dispatchers.Default thread, so callers that touch views have to switch threads
        // themselves.
        CoroutineScope(Dispatchers.Default).launch {
            // An exception from serializing, posting or the callback itself is caught here and its
            // result dropped, so in that case the callback is never called.
            runCatching {
                val mapper = ObjectMapper().registerModule(KotlinModule())
                val json = mapper.writeValueAsString(request)
                execute(context, json, token)
            }
        }
    }

    private fun execute(context: Context, json: String, token: String){
        LogUtils.d("JSON: $json")
        val res = ConnectionHelper.openPostConnection(
            context.getString(R.string.BASE_URL) + "api/v1/AddCreditCard",
            "application/json",
            json.toByteArray(),
            token
        )
        when (res.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                val result = try {
                    val mapper = ObjectMapper().registerModule(KotlinModule())
                    mapper.readValue(res.data, AddCreditCardResult::class.java)

                } catch (e: Exception) {
                    e.printStackTrace()
                    callback(ConnectionHelper.Companion.Result.failed(null, null))
                    // Returning skips the success callback below, so a body that cannot be parsed
                    // is reported as failed with a null response code.
                    return
                }
                callback(ConnectionHelper.Companion.Result.success(result, res.responseCode))
            }
            ConnectionHelper.Companion.Result.Status.FAILED -> {
                callback(ConnectionHelper.Companion.Result.failed(null, res.responseCode))
            }
            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                callback(ConnectionHelper.Companion.Result.timeout(null, null))
            }
            else -> {}
        }
    }
}
