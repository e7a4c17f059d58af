/*
 * Turns a delete-favourite-location request into JSON and POSTs it to the server on a background
 * coroutine. The parsed reply or a failure goes back through the callback given to the
 * constructor. start only serializes and hands off. execute builds the URL, sends the body with
 * the token, and maps the connection status onto a Result.
 */
package jp.co.zalvetia.smart.Main.controller.api

import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.model.api.DeleteFavoriteLocationRequest
import jp.or.quadano.smart.Main.model.api.DeleteFavoriteLocationResult
import jp.or.quadano.smart.Main.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeleteFavoriteLocation(
    private val callback: (Result<DeleteFavoriteLocationResult>) -> Unit) {
    fun start(context: Context, request: DeleteFavoriteLocationRequest, token: String) {
        LogUtils.d("start: ")

        // A fresh scope on Dispatchers.Default is made per call, so execute and the callback both
        // run on a background thread rather than the main thread.
        CoroutineScope(Dispatchers.Default).launch {
            // Any exception from serialization or from execute stays inside runCatching and its
            // result is ignored, so such a failure triggers no callback.
            runCatching {
                val json = ObjectMapper().registerModule(KotlinModule()).writeValueAsString(request)
                execute(context, json, token)
            }
        }
    }

    private fun execute(context: Context, json: String, token: String) {
        LogUtils.d("JSON: $json")

        // The BASE_URL resource is joined with no separator, so it must end with a slash for the
        // path to be well formed.
        val url = "${context.getString(R.string.BASE_URL)}api/v1/DeleteFavoriteLocation"

        val result =
            ConnectionHelper.openPostConnection(url, "application/json", json.toByteArray(), token)
        when (result.status) {
            Result.Status.SUCCESS -> {
                val response = try {
                        ObjectMapper().registerModule(KotlinModule()).readValue(result.data as ByteArray?, DeleteFavoriteLocationResult::class.java)
                } catch (ex: Exception) {
                    // Reached on a parse error. The HTTP code is dropped here.
                    ex.printStackTrace()
                    callback(Result.failed(null, null))
                    return
                }
                callback(Result.success(response, result.responseCode))
            }
            Result.Status.FAILED -> {
                callback(Result.failed(null, result.responseCode))
            }
            Result.Status.TIMEOUT -> {
                callback(Result.timeout(null, null))
            }
            else -> {
            }
        }
    }
}
