/*
 * Submits a phone-number authentication request. start serializes the AuthPhoneNumberRequest to
 * JSON with Jackson on a background coroutine, and execute posts it with the caller's token to
 * api/v1/AuthPhoneNumber under BASE_URL. The JSON reply is read into AuthPhoneNumberResult. The
 * status of the post chooses the ConnectionHelper Result given to the constructor's callback, and
 * that callback is called on the Dispatchers.Default thread rather than the main thread.
 */
package jp.or.quadano.smart.Main.controller.api

import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.model.api.AuthPhoneNumberRequest
import jp.or.quadano.smart.Main.model.api.AuthPhoneNumberResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AuthPhoneNumber(private val callback: (ConnectionHelper.Companion.Result<AuthPhoneNumberResult>) -> Unit) {

    fun start(context: Context, request: AuthPhoneNumberRequest, token: String) {
        LogUtils.d("start: ")
        CoroutineScope(Dispatchers.Default).launch {
            // Any exception thrown while building the JSON or inside execute is caught and
            // discarded here, so in that case callback never runs.
            runCatching {
                val mapper = ObjectMapper()
                    .registerModule(KotlinModule())
                val json = mapper.writeValueAsString(request)
                execute(context, json, token)
            }
        }
    }

    private fun execute(context: Context, json: String, token: String) {
        // The full request body goes to the debug log.
        LogUtils.d("JSON: $json")
        val url = context.getString(R.string.BASE_URL) + "api/v1/AuthPhoneNumber"
        val post = json.toByteArray()
        val connectionResult = ConnectionHelper.openPostConnection(
            url,
            "application/json",
            post,
            token
        )
        when(connectionResult.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                // The success callback is after this try, so an exception it throws is not caught
                // and callback does not run again with a failure
                val out: ConnectionHelper.Companion.Result<AuthPhoneNumberResult> = try {
                    val mapper = ObjectMapper()
                        .registerModule(KotlinModule())
                    // The !! throws inside the try when the body is null, so a success status
                    // without data becomes failed(null, null), as does a body that cannot be
                    // mapped; neither keeps the response code.
                    val result: AuthPhoneNumberResult = mapper.readValue(connectionResult.data!!, AuthPhoneNumberResult::class.java)
                        ConnectionHelper.Companion.Result.success(
                            result,
                            connectionResult.responseCode
                        )
                } catch (e: Exception) {
                    e.printStackTrace()
                    ConnectionHelper.Companion.Result.failed(null, null)
                }
                callback(out)
            }
            // FAILED passes on the server's response code with no data; TIMEOUT passes neither.
            ConnectionHelper.Companion.Result.Status.FAILED -> callback(
                ConnectionHelper.Companion.Result.failed(
                    null,
                    connectionResult.responseCode
                )
            )
            ConnectionHelper.Companion.Result.Status.TIMEOUT -> callback(
                ConnectionHelper.Companion.Result.timeout(
                    null,
                    null
                )
            )
        }
    }
}
