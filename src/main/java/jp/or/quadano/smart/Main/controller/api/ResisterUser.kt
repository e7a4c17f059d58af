/*
 * Registers a user with the server by sending the request as JSON in a POST and delivering a typed
 * Result to the callback passed to the constructor. start serializes the request with Jackson on a
 * Default-dispatcher coroutine, then execute posts it with the token. execute maps the status to
 * success with a parsed body, to failure (keeping the response code) or to timeout. The callback
 * runs on that background thread.
 */
package jp.or.quadano.smart.Main.controller.api

import android.content.Context

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.model.api.RegisterUserRequest
import jp.or.quadano.smart.Main.model.api.RegisterUserResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ResisterUser(private val callback: (result: ConnectionHelper.Companion.Result<RegisterUserResult>) -> Unit) {

    @OptIn(ExperimentalStdlibApi::class)
    fun start(context: Context, request: RegisterUserRequest, token: String) {
        LogUtils.d("start: ")
        // If serialization, the connection or the callback throws, runCatching drops the exception
        // and no result reaches the caller.
        CoroutineScope(Dispatchers.Default).launch {
            runCatching {
                val json = ObjectMapper().registerModule(KotlinModule()).writeValueAsString(request)
                execute(context, json, token)
            }
        }
    }

    private fun execute(context: Context, json: String, token: String) {
        LogUtils.d("JSON: $json")

        // The path joins BASE_URL with no slash added, and the JSON is sent as UTF-8 bytes.
        val result = ConnectionHelper.openPostConnection(
            context.getString(R.string.BASE_URL) + "api/v1/RegisterUser",
            "application/json",
            json.encodeToByteArray(),
            token
        )

        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                // A new ObjectMapper with the Kotlin module is built on each call, which lets
                // Jackson build the Kotlin result class from the response body.
                val out: ConnectionHelper.Companion.Result<RegisterUserResult> = try {
                    val responseResult: RegisterUserResult = ObjectMapper().registerModule(
                        KotlinModule()
                    ).readValue(
                        result.data,
                        RegisterUserResult::class.java
                    )

                        ConnectionHelper.Companion.Result.success(
                            responseResult,
                            result.responseCode
                        )
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A parse error turns a transport success into a failure whose response code
                    // is null.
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
