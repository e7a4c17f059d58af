/*
 * Sends a delete-credit-card request as JSON over POST on a background coroutine and reports the
 * outcome through the callback passed in at construction. start serializes the request and calls
 * execute. execute posts to the DeleteCreditCard path under BASE_URL with the token, then parses a
 * successful body into DeleteCreditCardResult. No state is shared between calls apart from the
 * callback.
 */
package jp.co.zalvetia.smart.Main.controller.api

import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.model.api.DeleteCreditCardRequest
import jp.or.quadano.smart.Main.model.api.DeleteCreditCardResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeleteCreditCard(private val callback: (ConnectionHelper.Companion.Result<DeleteCreditCardResult>) -> Unit) {

    fun start(context: Context, request: DeleteCreditCardRequest, token: String){
        LogUtils.d("start: ")
        CoroutineScope(Dispatchers.Default).launch {
            // If serializing or the call inside throws, the exception is caught here and dropped,
            // and no Result reaches the callback.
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
            context.getString(R.string.BASE_URL) + "api/v1/DeleteCreditCard",
            "application/json",
            json.toByteArray(),
            token
        )
        // Each handled status calls the callback exactly once: SUCCESS gives the parsed result or
        // a failure, FAILED keeps the response code, and TIMEOUT gives null for both arguments.
        when (res.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                val result = try {
                    val mapper = ObjectMapper().registerModule(KotlinModule())
                    mapper.readValue(res.data, DeleteCreditCardResult::class.java)

                } catch (e: Exception) {
                    e.printStackTrace()
                    callback(ConnectionHelper.Companion.Result.failed(null, null))
                    // A body that cannot be mapped to DeleteCreditCardResult is reported as
                    // failed, with null for both arguments, and the early return stops the success
                    // callback.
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
