/*
 * Requests an app key. start converts the GetAppkeyRequest to JSON with Jackson on a background
 * coroutine, and execute posts it with the caller's token to a path under BASE_URL. The reply is
 * read into GetAppkeyResult. Which ConnectionHelper Result reaches the constructor's callback
 * depends on the status of the post, and the callback runs on a Dispatchers.Default thread, so
 * callers that update views must move to the main thread themselves.
 */
package jp.or.quadano.smart.Main.controller.api

import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.model.api.GetAppkeyRequest
import jp.or.quadano.smart.Main.model.api.GetAppkeyResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GetAppKey(private val callback: (ConnectionHelper.Companion.Result<GetAppkeyResult>) -> Unit) {

    fun start(context: Context, request: GetAppkeyRequest, token: String) {
        LogUtils.d("start: ")
        // Each call makes its own scope and does not keep it, so the request cannot be cancelled
        // from here.
        CoroutineScope(Dispatchers.Default).launch {
            // If serialization or execute throws, runCatching swallows the exception, and the
            // coroutine finishes with no callback.
            runCatching {
                val mapper = ObjectMapper()
                    .registerModule(KotlinModule())
                val json = mapper.writeValueAsString(request)
                execute(context, json, token)
            }
        }
    }

    private fun execute(context: Context, json: String, token: String) {
        LogUtils.d("JSON: $json")
        val url = context.getString(R.string.BASE_URL) + "apt/u5/ZuwPtgPuw"
        val post = json.toByteArray()
        val connectionResult = ConnectionHelper.openPostConnection(
            url,
            "application/json",
            post,
            token
        )
        when(connectionResult.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                // Because callback is called after this try, a throw from it on success does not
                // lead to a second callback with a failure
                val out: ConnectionHelper.Companion.Result<GetAppkeyResult> = try {
                    val mapper = ObjectMapper()
                        .registerModule(KotlinModule())
                    // A null body trips the !! inside the try and so yields failed(null, null),
                    // the same result as a body Jackson cannot read; the response code is dropped
                    // either way.
                    val result: GetAppkeyResult = mapper.readValue(connectionResult.data!!, GetAppkeyResult::class.java)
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
            // FAILED keeps the response code for the caller, while TIMEOUT carries neither data
            // nor code.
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
