/*
 * Sends a lookup by car number to the server and delivers the decoded GetOrderInfoByCarNoResult,
 * or a failure or timeout Result, through the constructor's callback. The request object is
 * serialized to JSON on a Dispatchers.Default coroutine and passed with the token to execute.
 * execute posts it and branches on the response status. Only a SUCCESS response whose body parses
 * carries data.
 */
package jp.or.quadano.smart.Main.controller.api

import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.openPostConnection
import jp.or.quadano.smart.Main.model.api.GetOrderInfoByCarNoRequest
import jp.or.quadano.smart.Main.model.api.GetOrderInfoByCarNoResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GetOrderInfoByCarNo(private val callback: (result: Result<GetOrderInfoByCarNoResult>) -> Unit) {

    fun start(context: Context, request: GetOrderInfoByCarNoRequest, token: String) {
        LogUtils.d("start: ")

        CoroutineScope(Dispatchers.Default).launch {
            // A throw anywhere inside this block, including inside the callback, is caught and
            // dropped without being logged.
            kotlin.runCatching {
                val objectMapper = ObjectMapper().registerModule(KotlinModule())
                val postJson = objectMapper.writeValueAsString(request)
                execute(context, postJson, token)
            }
        }
    }


    private fun execute(context: Context, json: String, token: String) {
        LogUtils.d("JSON: ${json}")

        val response = openPostConnection(context.getString(R.string.BASE_URL) + "api/v1/GetOrderInfoByCarNo", "application/json", json.toByteArray(), token)

        when(response.status) {
            Result.Status.SUCCESS -> {
                // A body that cannot be mapped onto GetOrderInfoByCarNoResult is reported as
                // failed with a null response code. That sets it apart from a server FAILED, which
                // carries the HTTP code.
                val data = try {
                    val objectMapper = ObjectMapper().registerModule(KotlinModule())
                    objectMapper.readValue(response.data as ByteArray, GetOrderInfoByCarNoResult::class.java)
                }
                catch (e: Exception){
                    e.printStackTrace()
                    callback(Result.failed(null ,null))
                    return
                }
                callback(Result.success(data, response.responseCode))
            }

            Result.Status.FAILED -> {
                callback(Result.failed(null ,response.responseCode))
            }

            // A timeout carries neither data nor a response code.
            Result.Status.TIMEOUT -> {
                callback(Result.timeout(null ,null))
            }
        }
    }
}
