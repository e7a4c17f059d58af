/*
 * Asks the server to send a password-reset mail. start turns the request into JSON with Jackson
 * inside a coroutine on Dispatchers.Default, then execute posts it with the token through
 * ConnectionHelper. execute maps the outcome onto the constructor's callback, which runs on that
 * background thread and at most once per start.
 */
package jp.co.zalvetia.smart.Main.controller.api

import android.content.Context

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.model.api.SendResetPasswordMailRequest
import jp.or.quadano.smart.Main.model.api.SendResetPasswordMailResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * API SendResetPasswordMail.
 */
class SendResetPasswordMail(private val callback: (Result<SendResetPasswordMailResult>) -> Unit) {

    /**
     * Returns at once. The work runs in a fresh CoroutineScope that has no link to the caller, so
     * the caller cannot cancel it.
     */
    fun start(context: Context, request: SendResetPasswordMailRequest, token: String) {
        LogUtils.d("start: ")

        CoroutineScope(Dispatchers.Default).launch {
            // runCatching drops any exception from serializing or from execute, and in that case
            // the callback is never called.
            runCatching {
                val json = ObjectMapper().registerModule(KotlinModule()).writeValueAsString(request)
                execute(context, json, token)
            }
        }
    }

    private fun execute(context: Context, json: String, token: String) {
        LogUtils.d("JSON: $json")

        // The path is joined to BASE_URL with no separator, so the resource has to end in a slash.
        // The body is the JSON in UTF-8.
        val result: Result<ByteArray> = ConnectionHelper.openPostConnection(
            "${
                context.getString(R.string.BASE_URL)
            }api/v1/SendResetPasswordMail",
            "application/json",
            json.toByteArray(),
            token
        )

        when (result.status) {
            Result.Status.SUCCESS -> {
                val responseObject = try {
                    ObjectMapper()
                            .registerModule(KotlinModule())
                            .readValue(result.data, SendResetPasswordMailResult::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A body that Jackson cannot read as SendResetPasswordMailResult is reported
                    // as failed, with no data and no response code.
                    callback(Result.failed(null,null))
                    return
                }
                callback(Result.success(responseObject , result.responseCode))
            }
            Result.Status.TIMEOUT -> callback(Result.timeout(null,null))
            // Statuses other than these three reach the empty else branch, and the callback is not
            // called.
            Result.Status.FAILED -> callback(Result.failed(null,result.responseCode))
            else -> {}
        }
    }
}
