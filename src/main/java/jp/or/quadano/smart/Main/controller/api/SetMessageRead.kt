/*
 * Sends a SetMessageReadRequest as JSON to the SetMessageRead endpoint and delivers a typed result
 * to the callback. start does its work away from the calling thread. execute performs the POST
 * through ConnectionHelper and reads a SetMessageReadResult from the body only when the status is
 * SUCCESS. The other handled statuses become result objects with no data.
 */
package jp.or.quadano.smart.Main.controller.api

import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.model.api.SetMessageReadRequest
import jp.or.quadano.smart.Main.model.api.SetMessageReadResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SetMessageRead (private val callback : (ConnectionHelper.Companion.Result<SetMessageReadResult>) -> Unit) {
    fun start(context: Context, request: SetMessageReadRequest, token: String) {
        LogUtils.d("start: ")
        // The coroutine is launched in a new standalone scope, so nothing cancels it when the
        // caller goes away. Also, the callback is invoked on a Default-dispatcher thread.
        CoroutineScope(Dispatchers.Default).launch {
            runCatching {
                val mapper = ObjectMapper().registerModule(KotlinModule())
                val jsonData = mapper.writeValueAsString(request)
                execute(context, jsonData, token)
            }
        }
    }

    private fun execute(context: Context, jsonData: String, token: String) {
        LogUtils.d("JSON: $jsonData")
        val result = ConnectionHelper.openPostConnection("${context.getString(R.string.BASE_URL)}api/v1/SetMessageRead",
            "application/json", jsonData.toByteArray(), token)
        when(result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                // A parse error is printed and reported as failed with both fields null; the early
                // return keeps the success callback from also firing.
                val data = try {
                    val mapper = ObjectMapper().registerModule(KotlinModule())
                    mapper.readValue(result.data, SetMessageReadResult::class.java)
                }
                catch (e: Exception) {
                    e.printStackTrace()
                    callback(ConnectionHelper.Companion.Result.failed(null, null))
                    return
                }
                callback(ConnectionHelper.Companion.Result.success(data, result.responseCode))
            }
            ConnectionHelper.Companion.Result.Status.FAILED -> {
                callback(ConnectionHelper.Companion.Result.failed(null, result.responseCode))
            }
            // Timeout results have a null code even if the helper recorded one. Unlisted statuses
            // produce no callback.
            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                callback(ConnectionHelper.Companion.Result.timeout(null, null))
            }
            else -> {
                /* NOP */
            }
        }
    }
}
