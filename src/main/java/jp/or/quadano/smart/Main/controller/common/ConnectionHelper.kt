/*
 * Sends one blocking HTTP request per call and turns the outcome into a Result rather than
 * throwing exceptions. openPostConnection and openGetConnection only set up the request. Both go
 * through open, which creates the HttpURLConnection, applies the shared timeout, runs that setup,
 * reads the status, and reads the body only for 2xx. It then disconnects. GET bodies come back
 * decoded from UTF-8, while POST bodies stay raw bytes.
 */
package jp.or.quadano.smart.Main.controller.common

import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL

/**
 * HTTP通信を行うクラス
 */
class ConnectionHelper {
    companion object {
        /**
         * 通信結果
         * @param status 通信結果のステータス
         * @param data 受信したデータ
         * @param responseCode HTTPレスポンスコード
         */
        class Result<out T>(val status: Status, val data: T?, val responseCode: Int?, val errorMessage: String?) {
            /**
             * TIMEOUT is kept apart from FAILED so callers can tell a SocketTimeoutException from
             * other errors and from non-2xx answers.
             */
            enum class Status { SUCCESS, FAILED, TIMEOUT }

            companion object {
                fun <T> success(data: T?, responseCode: Int? = null): Result<T> =
                    Result(Status.SUCCESS, data, responseCode, null)

                fun failed(errorMessage: String? = null, responseCode: Int? = null): Result<Nothing> =
                    Result(Status.FAILED, null, responseCode, errorMessage)

                /**
                 * Both failed overloads erase to the same JVM signature, and the JvmName gives
                 * this one a distinct name. The untyped overload returns Result<Nothing>, which
                 * out variance lets stand for any Result<T>.
                 */
                @JvmName("failedTyped")
                fun <T> failed(errorMessage: String?, responseCode: Int?): Result<T> =
                    Result(Status.FAILED, null, responseCode, errorMessage)

                fun timeout(errorMessage: String? = null, responseCode: Int? = null): Result<Nothing> =
                    Result(Status.TIMEOUT, null, responseCode, errorMessage)

                @JvmName("timeoutTyped")
                fun <T> timeout(errorMessage: String?, responseCode: Int?): Result<T> =
                    Result(Status.TIMEOUT, null, responseCode, errorMessage)
            }
        }

        /**
         * POSTで送信する
         * @param token Authorizationヘッダの値（空のときは送らない）
         */
        fun openPostConnection(url: String, contentType: String, body: ByteArray, token: String): Result<ByteArray> =
            open(url) { connection ->
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", contentType)
                if (token.isNotEmpty()) connection.setRequestProperty("Authorization", token)
                // The body is written and the stream closed here, before open asks for
                // responseCode.
                connection.outputStream.use { it.write(body) }
            }

        /**
         * GETで受信する
         */
        fun openGetConnection(url: String): Result<String> =
            open(url) { connection -> connection.requestMethod = "GET" }.let {
                // Only the data is converted. Null data from a failure or timeout stays null, and
                // status, code and message pass through unchanged.
                Result(it.status, it.data?.toString(Charsets.UTF_8), it.responseCode, it.errorMessage)
            }

        private fun open(url: String, send: (HttpURLConnection) -> Unit): Result<ByteArray> {
            var connection: HttpURLConnection? = null
            return try {
                connection = URL(url).openConnection() as HttpURLConnection
                connection.connectTimeout = Constants.API_TIMEOUT_MS
                connection.readTimeout = Constants.API_TIMEOUT_MS
                send(connection)
                // Reading responseCode completes the request. A 404 gives failed with code 404 and
                // no message, and its error body is never read.
                val code = connection.responseCode
                if (code in 200..299) {
                    Result.success(connection.inputStream.use { it.readBytes() }, code)
                } else {
                    Result.failed(null, code)
                }
            } catch (e: SocketTimeoutException) {
                // This catch must stay before the general Exception one, which would otherwise
                // take timeouts too. No response code is known here.
                LogUtils.e("timeout: $url")
                Result.timeout(e.message)
            } catch (e: Exception) {
                LogUtils.e("failed: $url ${e.message}")
                Result.failed(e.message)
            } finally {
                // connection stays null when URL parsing or openConnection threw, so the safe call
                // skips disconnect.
                connection?.disconnect()
            }
        }
    }
}
