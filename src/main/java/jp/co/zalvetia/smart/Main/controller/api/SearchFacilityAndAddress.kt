/*
 * Sends a facility-and-address search request to the server and returns the decoded result through
 * the constructor's callback. The work runs off the main thread: start builds the JSON body with
 * Jackson in a Dispatchers.Default coroutine. execute then posts it with the token via
 * ConnectionHelper and translates SUCCESS, FAILED and TIMEOUT into matching Result values. Callers
 * must move the callback onto the UI thread themselves.
 */
package jp.co.zalvetia.smart.Main.controller.api

import android.content.Context

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.model.api.SearchFacilityAndAddressRequest
import jp.or.quadano.smart.Main.model.api.SearchFacilityAndAddressResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SearchFacilityAndAddress(private val callback: (Result<SearchFacilityAndAddressResult>) -> Unit) {

    fun start(context: Context, request: SearchFacilityAndAddressRequest, token: String) {
        LogUtils.d("start: ")
        CoroutineScope(Dispatchers.Default).launch {

            // runCatching keeps any thrown exception, including the callback's, from escaping the
            // coroutine, but no callback reports it either.
            kotlin.runCatching {
                val  mapper = ObjectMapper()
                mapper.registerModule(KotlinModule())
                val JSON = mapper.writeValueAsString(request)
                execute(context, JSON, token)
            }
        }
    }

    private fun execute(context: Context, JSON: String, token:String) {
        LogUtils.d("JSON: $JSON")

        // The path is appended directly to BASE_URL, so BASE_URL needs a trailing slash.
        val url = context.getString(R.string.BASE_URL) + "api/v1/SearchFacilityAndAddress"
        val contentType = "application/json"
        val byteJSON = JSON.toByteArray(Charsets.UTF_8)

        val result = ConnectionHelper.openPostConnection(url, contentType, byteJSON, token)
        when (result.status) {
            Result.Status.SUCCESS -> {
                val response = try {
                    val byteResponse = result.data as ByteArray
                    val m = ObjectMapper()
                    m.registerModule(KotlinModule())
                    // KotlinModule lets Jackson build the Kotlin result class through its
                    // constructor.
                    m.readValue(byteResponse, SearchFacilityAndAddressResult::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback(Result.failed(null, null))
                    return
                }
                callback(Result.success(response, result.responseCode))
            }

            // The server's response code is passed on here, with no body.
            Result.Status.FAILED -> callback(Result.failed(null, result.responseCode))

            Result.Status.TIMEOUT -> callback(Result.timeout(null, null))

            else -> {}
        }
    }
}
