/*
 * Tells the server which stored credit card to make the default. Serialization happens in start
 * and the POST in execute, both on a Dispatchers.Default coroutine. The caller gets the result
 * only through the callback given to the constructor, on that background thread. A failed or
 * timed-out call gives the callback no data.
 */
package jp.co.zalvetia.smart.Main.controller.api

import android.content.Context

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.model.api.SetDefaultCreditCardRequest
import jp.or.quadano.smart.Main.model.api.SetDefaultCreditCardResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * API SetDefaultCreditCard.
 */
class SetDefaultCreditCard(private val callback: (Result<SetDefaultCreditCardResult>) -> Unit) {

    /**
     * The call must come with the context, because execute reads BASE_URL from its resources. The
     * token goes to ConnectionHelper unchanged.
     */
    fun start(context: Context, request: SetDefaultCreditCardRequest, token: String) {
        LogUtils.d("start: ")

        CoroutineScope(Dispatchers.Default).launch {
            // If writeValueAsString or execute throws, runCatching swallows the exception and
            // nothing reaches the callback.
            runCatching {
                val json = ObjectMapper().registerModule(KotlinModule()).writeValueAsString(request)
                execute(context, json, token)
            }
        }
    }

    private fun execute(context: Context, json: String, token: String) {
        LogUtils.d("JSON: $json")

        // With a base ending in "/", the URL becomes that base followed by
        // "api/v1/SetDefaultCreditCard".
        val result: Result<ByteArray> = ConnectionHelper.openPostConnection(
            "${context.getString(R.string.BASE_URL)}" + "api/v1/SetDefaultCreditCard",
            "application/json",
            json.toByteArray(),
            token
        )

        when (result.status) {
            Result.Status.SUCCESS -> {
                val responseObject = try {
                    ObjectMapper()
                            .registerModule(KotlinModule())
                            .readValue(result.data, SetDefaultCreditCardResult::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A parse error on a successful response is reported the same way as a
                    // failure, but with a null response code.
                    callback(Result.failed(null,null))
                    return
                }
                callback(Result.success(responseObject , result.responseCode))
            }
            Result.Status.TIMEOUT -> callback(Result.timeout(null,null))
            // On FAILED, the HTTP code is passed on so the caller can tell the cases apart. Any
            // other status produces no callback.
            Result.Status.FAILED -> callback(Result.failed(null,result.responseCode))
            else -> {}
        }
    }
}
