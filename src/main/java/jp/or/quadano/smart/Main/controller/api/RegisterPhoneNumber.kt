/*
 * Registers a phone number with the server by POSTing the request as JSON and reporting the
 * outcome through the callback given at construction. start serializes the request with Jackson on
 * a background coroutine and passes the JSON to execute. execute sends it with the token and turns
 * the connection status into a typed Result for the callback. The callback runs on a
 * Default-dispatcher thread, so a caller that updates views must switch threads itself.
 */
package jp.or.quadano.smart.Main.controller.api

import android.content.Context

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.model.api.RegisterPhoneNumberRequest
import jp.or.quadano.smart.Main.model.api.RegisterPhoneNumberResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RegisterPhoneNumber(private val callback: (result: ConnectionHelper.Companion.Result<RegisterPhoneNumberResult>) -> Unit) {

    @OptIn(ExperimentalStdlibApi::class)
    fun start(context: Context, request: RegisterPhoneNumberRequest, token: String) {
        LogUtils.d("start: ")
        // runCatching swallows anything thrown by serialization, the request or the callback
        // itself, so after such an error the callback is never called.
        CoroutineScope(Dispatchers.Default).launch {
            runCatching {
                val json = ObjectMapper().registerModule(KotlinModule()).writeValueAsString(request)
                execute(context, json, token)
            }
        }
    }

    private fun execute(context: Context, json: String, token: String) {
        LogUtils.d("JSON: $json")

        // The endpoint path is appended with no separator, so BASE_URL must end in a slash. The
        // body is the JSON encoded as UTF-8.
        val result = ConnectionHelper.openPostConnection(
            context.getString(R.string.BASE_URL) + "api/v1/RegisterPhoneNumber",
            "application/json",
            json.encodeToByteArray(),
            token
        )

        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                val out: ConnectionHelper.Companion.Result<RegisterPhoneNumberResult> = try {
                    val responseResult: RegisterPhoneNumberResult = ObjectMapper().registerModule(
                        KotlinModule()
                    ).readValue(
                        result.data,
                        RegisterPhoneNumberResult::class.java
                    )

                        ConnectionHelper.Companion.Result.success(
                            responseResult,
                            result.responseCode
                        )
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A response that cannot be parsed into RegisterPhoneNumberResult is reported
                    // as a failure with no response code, even though the transport succeeded.
                    ConnectionHelper.Companion.Result.failed(null, null)
                }
                callback(out)
            }

            ConnectionHelper.Companion.Result.Status.FAILED -> {
                callback(
                    ConnectionHelper.Companion.Result.failed(
                        null,
                        result.responseCode
                    )
                )
            }

            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                callback(ConnectionHelper.Companion.Result.timeout(null, null))
            }
        }
    }
}
