/*
 * Sends a favorite location to the server. start turns the AddFavoriteLocationRequest into JSON
 * with Jackson on a background coroutine, and execute posts that JSON with the caller's token to
 * api/v1/AddFavoriteLocation under BASE_URL. The reply is read into AddFavoriteLocationResult. The
 * status of the post picks which ConnectionHelper Result reaches the constructor's callback, which
 * runs on a Dispatchers.Default thread, so UI work in it must switch threads itself.
 */
package jp.or.quadano.smart.Main.controller.api

import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.model.api.AddFavoriteLocationRequest
import jp.or.quadano.smart.Main.model.api.AddFavoriteLocationResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AddFavoriteLocation(private val callback: (ConnectionHelper.Companion.Result<AddFavoriteLocationResult>) -> Unit) {

    fun start(context: Context, request: AddFavoriteLocationRequest, token: String) {
        LogUtils.d("start: ")
        CoroutineScope(Dispatchers.Default).launch {
            // runCatching catches and drops any exception from serializing the request or from
            // execute, so in that case the coroutine ends without calling callback.
            runCatching {
                // A new ObjectMapper is built here and another in execute; none is shared between
                // calls.
                val mapper = ObjectMapper()
                    .registerModule(KotlinModule())
                val json = mapper.writeValueAsString(request)
                execute(context, json, token)
            }
        }
    }

    private fun execute(context: Context, json: String, token: String) {
        LogUtils.d("JSON: $json")
        val url = context.getString(R.string.BASE_URL) + "api/v1/AddFavoriteLocation"
        val post = json.toByteArray()
        val connectionResult = ConnectionHelper.openPostConnection(
            url,
            "application/json",
            post,
            token
        )
        when(connectionResult.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                // callback runs after this try, so if it throws on success it is not called a
                // second time with a failure
                val out: ConnectionHelper.Companion.Result<AddFavoriteLocationResult> = try {
                    val mapper = ObjectMapper()
                        .registerModule(KotlinModule())
                    // If data is null, the !! throws inside the try, so the outcome is
                    // failed(null, null), the same as a reply that does not map to
                    // AddFavoriteLocationResult; the response code is not kept on either path.
                    val result: AddFavoriteLocationResult = mapper.readValue(connectionResult.data!!, AddFavoriteLocationResult::class.java)

                        ConnectionHelper.Companion.Result.success(
                            result,
                            connectionResult.responseCode)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ConnectionHelper.Companion.Result.failed(null, null)
                }
                callback(out)
            }
            // A server failure keeps its response code with no data, while a timeout below keeps
            // neither.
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
