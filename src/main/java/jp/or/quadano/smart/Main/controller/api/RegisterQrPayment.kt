/*
 * Registers a QR payment by POSTing the serialized request with a token and returning a typed
 * Result through the constructor's callback. start serializes the request with Jackson on a
 * background coroutine and hands the JSON to execute. execute picks one of three outcomes from the
 * connection status: success with the parsed body, failure, or timeout. The callback is invoked
 * off the main thread.
 */
package jp.or.quadano.smart.Main.controller.api

import android.content.Context

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.model.api.RegisterQrPaymentRequest
import jp.or.quadano.smart.Main.model.api.RegisterQrPaymentResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RegisterQrPayment(private val callback: (result: ConnectionHelper.Companion.Result<RegisterQrPaymentResult>) -> Unit) {

    @OptIn(ExperimentalStdlibApi::class)
    fun start(context: Context, request: RegisterQrPaymentRequest, token: String) {
        LogUtils.d("start: ")
        // Each call starts its own coroutine in a fresh scope that no caller holds, so concurrent
        // calls run independently and nothing cancels them. Exceptions are discarded by
        // runCatching, leaving the callback uncalled.
        CoroutineScope(Dispatchers.Default).launch {
            runCatching {
                val json = ObjectMapper().registerModule(KotlinModule()).writeValueAsString(request)
                execute(context, json, token)
            }
        }
    }

    private fun execute(context: Context, json: String, token: String) {
        LogUtils.d("JSON: $json")

        // BASE_URL must carry the trailing slash, because the path is concatenated directly.
        val result = ConnectionHelper.openPostConnection(
            context.getString(R.string.BASE_URL) + "api/v1/RegisterQrPayment",
            "application/json",
            json.encodeToByteArray(),
            token
        )

        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                val out: ConnectionHelper.Companion.Result<RegisterQrPaymentResult> = try {
                    val responseResult: RegisterQrPaymentResult = ObjectMapper().registerModule(
                        KotlinModule()
                    ).readValue(
                        result.data,
                        RegisterQrPaymentResult::class.java
                    )

                        ConnectionHelper.Companion.Result.success(
                            responseResult,
                            result.responseCode
                        )
                } catch (e: Exception) {
                    e.printStackTrace()
                    ConnectionHelper.Companion.Result.failed(null, null)
                }
                callback(out)
            }

            ConnectionHelper.Companion.Result.Status.FAILED -> {
                // A failed request keeps the server's response code for the caller but carries no
                // data.
                callback(
                    ConnectionHelper.Companion.Result.failed(
                        null,
                        result.responseCode
                    )
                )
            }

            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                // A timeout carries neither data nor a response code.
                callback(ConnectionHelper.Companion.Result.timeout(null, null))
            }
        }
    }
}
