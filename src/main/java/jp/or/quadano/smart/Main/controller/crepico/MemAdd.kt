/*
 * Sends a member registration request as JSON by POST and reports the outcome through the callback
 * given to the constructor. start serializes the request with Jackson inside a Dispatchers.Default
 * coroutine. It then calls execute in that same coroutine, which posts the JSON and maps the
 * connection status to a success, failed or timeout result. The callback therefore runs on a
 * background thread, not on the caller's thread.
 */
package jp.or.quadano.smart.Main.controller.crepico

import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.model.crepico.MemAddRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * クレピコ会員登録
 */
class MemAdd(private var callback: (result: ConnectionHelper.Companion.Result<String>) -> Unit) {

    /**
     * 処理を開始
     */
    fun start(context: Context, request: MemAddRequest, url: String) {
        LogUtils.d("start: ")
        CoroutineScope(Dispatchers.Default).launch {
            // An exception from serialization or from execute is held by runCatching and not
            // rethrown; in that case a failed result is passed to the callback.
            runCatching {
                // KotlinModule is registered so that Jackson handles Kotlin classes such as
                // MemAddRequest.
                val mapper = ObjectMapper()
                    .registerModule(KotlinModule())
                val json = mapper.writeValueAsString(request)
                execute(context, json, url)
            }.onFailure { e ->
                e.printStackTrace()
                callback.invoke(
                    ConnectionHelper.Companion.Result.failed(null, null)
                )
            }
        }
    }

    /**
     * 通信を実行し、結果をコールバックへ渡す
     */
    private fun execute(context: Context, json: String, url: String) {
        LogUtils.d("JSON: $json URL: $url")

        // The endpoint name is appended directly to url, so url must already end with whatever
        // separator the path needs.
        val response = ConnectionHelper.openPostConnection(
            "${url}TdsMemAdd",
            "application/json",
            json.toByteArray(),
            ""
        )

        when(response.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                try {
                    // A missing body becomes an empty string, and Kotlin's String(ByteArray)
                    // decodes the bytes as UTF-8.
                    val res = String(response.data ?: byteArrayOf())
                    callback.invoke(
                        ConnectionHelper.Companion.Result.success(res, response.responseCode)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback.invoke(
                        ConnectionHelper.Companion.Result.failed(null, null)
                    )
                }
            }
            // A failure keeps the HTTP response code for the caller, while the timeout branch
            // below passes no code.
            ConnectionHelper.Companion.Result.Status.FAILED -> {
                callback.invoke(
                    ConnectionHelper.Companion.Result.failed(null, response.responseCode)
                )
            }
            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                callback.invoke(ConnectionHelper.Companion.Result.timeout(null, null))
            }
        }
    }
}
