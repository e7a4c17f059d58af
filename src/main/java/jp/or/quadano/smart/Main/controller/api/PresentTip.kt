/*
 * Posts a PresentTipRequest as JSON to the PresentTip endpoint and delivers a Result wrapping
 * PresentTipResult to the callback. start only serializes the request and launches the work.
 * execute makes the blocking request on the background thread, decodes the body on SUCCESS, and
 * turns FAILED and TIMEOUT into matching Results with null data. Every Result delivered from
 * execute comes from a Dispatchers.Default worker thread.
 */
package jp.or.quadano.smart.Main.controller.api

import android.content.Context

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.model.api.PresentTipRequest
import jp.or.quadano.smart.Main.model.api.PresentTipResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PresentTip(
    private val callback: (ConnectionHelper.Companion.Result<PresentTipResult>) -> Unit
) {
    fun start(context: Context, request: PresentTipRequest, token: String){
        LogUtils.d("start: ")
        // A fresh scope per call means nothing cancels an in-flight request, and calling start
        // twice sends two requests.
        CoroutineScope(Dispatchers.Default).launch {
            runCatching {
                val json = ObjectMapper().registerModule(KotlinModule()).writeValueAsString(request)
                execute(context,json, token)
            }
        }
    }

    private fun execute(context: Context, json: String, token: String){
        LogUtils.d("JSON: $json")
        val connectionResult = ConnectionHelper.openPostConnection(context.getString(R.string.BASE_URL) + "api/v1/PresentTip", "application/json", json.toByteArray(Charsets.UTF_8), token)
        when(connectionResult.status){
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                val result = try {
                    // A decode or cast failure is reported as failed with a null response code,
                    // even though the server did answer.
                    ObjectMapper().registerModule(KotlinModule()).readValue(connectionResult.data as ByteArray, PresentTipResult::class.java)
                }catch (e: Exception){
                    e.printStackTrace()
                    callback(ConnectionHelper.Companion.Result.failed(null, null))
                    return
                }
                // Outside the try, so a throwing callback is not called again with a failure.
                callback(ConnectionHelper.Companion.Result.success(result, connectionResult.responseCode))
            }
            ConnectionHelper.Companion.Result.Status.FAILED -> {
                // Only FAILED passes the server's response code through; TIMEOUT and decode
                // failures leave it null.
                callback(ConnectionHelper.Companion.Result.failed(null, connectionResult.responseCode))
            }
            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                callback(ConnectionHelper.Companion.Result.timeout(null, null))
            }
        }
    }
}
