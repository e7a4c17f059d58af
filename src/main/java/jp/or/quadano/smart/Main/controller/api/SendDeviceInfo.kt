/*
 * Sends device information to the server as a JSON POST and returns the outcome as a typed Result
 * through the constructor's callback. start serializes the request on a Default-dispatcher
 * coroutine and calls execute. execute posts the JSON with the token and then branches on the
 * connection status. The callback therefore runs off the main thread.
 */
package jp.or.quadano.smart.Main.controller.api

import android.content.Context

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.model.api.SendDeviceInfoRequest
import jp.or.quadano.smart.Main.model.api.SendDeviceInfoResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SendDeviceInfo(private val callback: (result: ConnectionHelper.Companion.Result<SendDeviceInfoResult>) -> Unit) {

    @OptIn(ExperimentalStdlibApi::class)
    fun start(context: Context, request: SendDeviceInfoRequest, token: String) {
        LogUtils.d("start: ")
        // runCatching hides every exception here, including one thrown inside the callback, so the
        // callback may never be called.
        CoroutineScope(Dispatchers.Default).launch {
            runCatching {
                val json = ObjectMapper().registerModule(KotlinModule()).writeValueAsString(request)
                execute(context, json, token)
            }
        }
    }

    private fun execute(context: Context, json: String, token: String) {
        LogUtils.d("JSON: $json")

        // BASE_URL is used as a prefix with no separator, so it must end in a slash.
        val result = ConnectionHelper.openPostConnection(
            context.getString(R.string.BASE_URL) + "api/v1/SendDeviceInfo",
            "application/json",
            json.encodeToByteArray(),
            token
        )

        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                val out: ConnectionHelper.Companion.Result<SendDeviceInfoResult> = try {
                    // Only on a transport success is the body parsed. If parsing throws, the
                    // result becomes a failure with both data and response code null.
                    val responseResult: SendDeviceInfoResult = ObjectMapper().registerModule(
                        KotlinModule()
                    ).readValue(
                        result.data,
                        SendDeviceInfoResult::class.java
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
                // The response code is passed through so the caller can tell server errors apart,
                // but the body is dropped.
                callback(
                    ConnectionHelper.Companion.Result.failed(
                        null,
                        result.responseCode
                    )
                )
            }

            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                // A timeout reports neither data nor a response code.
                callback(ConnectionHelper.Companion.Result.timeout(null, null))
            }
        }
    }
}
