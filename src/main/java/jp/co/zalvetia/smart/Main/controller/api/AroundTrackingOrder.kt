/*
 * Posts an AroundTrackingOrderRequest as JSON to the AroundTrackingOrder endpoint from a
 * background coroutine and reports the answer through the constructor callback. start turns the
 * request into JSON with a Jackson mapper that has the Kotlin module, then calls execute on the
 * same coroutine. execute sends the bytes with the token via ConnectionHelper and maps SUCCESS,
 * FAILED and TIMEOUT to matching Results. Nothing is stored between calls.
 */
package jp.co.zalvetia.smart.Main.controller.api

import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.model.api.AroundTrackingOrderRequest
import jp.or.quadano.smart.Main.model.api.AroundTrackingOrderResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AroundTrackingOrder(private val callback: (ConnectionHelper.Companion.Result<AroundTrackingOrderResult>) -> Unit) {

    fun start(context: Context, request: AroundTrackingOrderRequest, token: String){
        LogUtils.d("start: ")
        CoroutineScope(Dispatchers.Default).launch {
            // Failures anywhere inside this block, including inside the callback, are caught and
            // dropped, so the caller gets no Result for them.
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
            context.getString(R.string.BASE_URL) + "api/v1/AroundTrackingOrder",
            "application/json",
            json.toByteArray(),
            token
        )
        when (res.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                val result = try {
                    val mapper = ObjectMapper().registerModule(KotlinModule())
                    mapper.readValue(res.data, AroundTrackingOrderResult::class.java)

                } catch (e: Exception) {
                    e.printStackTrace()
                    callback(ConnectionHelper.Companion.Result.failed(null, null))
                    // A parse failure gives a failed Result with both arguments null, which sets
                    // it apart from a server failure, where the FAILED branch passes the response
                    // code on.
                    return
                }
                callback(ConnectionHelper.Companion.Result.success(result, res.responseCode))
            }
            ConnectionHelper.Companion.Result.Status.FAILED -> {
                callback(ConnectionHelper.Companion.Result.failed(null, res.responseCode))
            }
            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                // A timeout reports no response code, since both arguments are null.
                callback(ConnectionHelper.Companion.Result.timeout(null, null))
            }
            else -> {}
        }
    }
}
