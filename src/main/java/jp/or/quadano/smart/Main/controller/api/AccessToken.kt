/*
 * Fetches an access token. start moves the work onto a background coroutine, and execute posts the
 * caller's ready-made request string to the OAuth/Token path under BASE_URL. The JSON reply is
 * then read into AccessTokenResult. The status of the post decides which ConnectionHelper Result
 * is handed to the constructor's callback, and that callback runs on a Dispatchers.Default thread
 * rather than the main thread.
 */
package jp.or.quadano.smart.Main.controller.api

import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.model.api.AccessTokenResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AccessToken(private val callback: (ConnectionHelper.Companion.Result<AccessTokenResult>) -> Unit) {

    /**
     * tokenRequest is sent unchanged as a form-encoded body, so the caller must already have
     * encoded it as name=value pairs. Unlike the other requests here, it is not serialized with
     * Jackson, and execute is not wrapped in runCatching, so an exception from execute leaves the
     * coroutine.
     */
    fun start(context: Context, tokenRequest: String) {
        LogUtils.d("start: ")
        // A new scope is made for each call and is not kept, so this request cannot be cancelled
        // from here.
        CoroutineScope(Dispatchers.Default).launch {
            execute(context, tokenRequest)
        }
    }

    /**
     * start never passes token, so this post always uses the default.
     */
    private fun execute(context: Context, json: String, token: String = "") {
        // The token request carries credentials, so its content is not logged
        LogUtils.d("execute: ")
        val url = context.getString(R.string.BASE_URL) + "OAuth/Token"
        val post = json.toByteArray()
        val connectionResult = ConnectionHelper.openPostConnection(
            url,
            "application/x-www-form-urlencoded; charset=UTF-8",
            post,
            token
        )
        when(connectionResult.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                // A null body makes the !! throw inside the try, so it ends as failed(null, null),
                // the same as a body Jackson cannot map; in both cases the response code is lost.
                val out: ConnectionHelper.Companion.Result<AccessTokenResult> = try {
                    val mapper = ObjectMapper()
                        .registerModule(KotlinModule())
                    val result: AccessTokenResult = mapper.readValue(connectionResult.data!!, AccessTokenResult::class.java)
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
            // On FAILED only the response code is passed on; TIMEOUT carries neither data nor
            // code.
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
