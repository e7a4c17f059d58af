/*
 * Requests an OAuth token from the server's OAuth/Token endpoint and passes the parsed
 * UserTokenResult, or the kind of failure, to the constructor's callback. start launches
 * getUserToken on a Dispatchers.Default coroutine, where the form body is posted and the response
 * status is mapped to a Result in the same way as the other API calls.
 */
package jp.or.quadano.smart.Main.controller.api

import android.content.Context

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils.Companion.d
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.openPostConnection
import jp.or.quadano.smart.Main.model.api.UserTokenResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserToken(private val callback: ((result: Result<UserTokenResult>) -> Unit)) {
    fun start(context: Context, body: String, tokenRequest: String) {
        d("start: ")
        // No runCatching wraps this call, so an exception raised while posting is not caught in
        // this class.
        CoroutineScope(Dispatchers.Default).launch {
            getUserToken(context, body, tokenRequest)
        }
    }


    /**
     * The json parameter holds the form-encoded body, and the "" default token is never used
     * because start always passes tokenRequest.
     */
    private fun getUserToken(context: Context, json: String, token: String = "") {
        // The form body carries credentials, so it is not logged
        d("getUserToken: ")

       // The declared UTF-8 charset matches toByteArray, which encodes in UTF-8 by default.
       val result = openPostConnection(
            context.getString(R.string.BASE_URL) + "OAuth/Token",
            "application/x-www-form-urlencoded; charset=UTF-8",
            json.toByteArray(),
            token
        )

        when (result.status) {
            Result.Status.SUCCESS -> {
                val data = try {
                    val mapper = ObjectMapper()
                    mapper.registerModule(KotlinModule())
                    mapper.readValue(
                        result.data as ByteArray,
                        UserTokenResult::class.java
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback(Result.failed(null, null))
                    return
                }
                callback(Result.success(data, result.responseCode))

            }
            Result.Status.FAILED -> callback(Result.failed(null, result.responseCode))
            Result.Status.TIMEOUT -> callback(Result.timeout(null, null))
        }

    }
}
