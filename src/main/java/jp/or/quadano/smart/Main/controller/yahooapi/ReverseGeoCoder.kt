/*
 * Looks up an address for a latitude/longitude by calling the Yahoo reverse geocoding web API from
 * a coroutine on the Default dispatcher. start makes a new scope and launches execute. execute
 * fetches the response, takes the text between the <Address> tags, and calls itself again on an
 * empty address, a failure, a timeout or an exception. The result goes to callback on that
 * background thread. Any other status ends without calling callback.
 */
package jp.or.quadano.smart.Main.controller.yahooapi

import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.model.yahooapi.ReverseGeoCoderRequest
import jp.or.quadano.smart.Main.model.yahooapi.ReverseGeoCoderResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class ReverseGeoCoder(private val callback: (Result<ReverseGeoCoderResult>) -> Unit) {

    /**
     * execute's finally block reads this, so execute must only run after start has assigned it;
     * each start replaces the scope.
     */
    private lateinit var scope: CoroutineScope

    private val YAHOO_API_URL = "https://map.yahooapis.jp/geoapi/V1/reverseGeoCoder"

    fun start(request: ReverseGeoCoderRequest) {
        LogUtils.d()
        scope = CoroutineScope(Dispatchers.Default)
        scope.launch {
            execute(request)
        }
    }

    private fun execute(request: ReverseGeoCoderRequest, retryCount: Int = 0) {
        LogUtils.d()

        try {
            val yahooURL = "$YAHOO_API_URL?lat=${request.lat}&lon=${request.lng}&appid=${request.apiId}"
            // Only the base URL is logged, so the coordinates and appid in the query do not appear
            // in the log.
            LogUtils.d("URL:$YAHOO_API_URL?...")

            val result = ConnectionHelper.openGetConnection(yahooURL)
            when (result.status) {
                Result.Status.SUCCESS -> {
                    val data = result.data?: ""

                    var address = ""
                    if (data.isNotEmpty()) {
                        // Example: "<Address>Tokyo</Address>" gives begin 0, then 9 after skipping
                        // the tag, end 14, so the substring is "Tokyo". With several Address
                        // elements, the text runs from the first open tag to the last close tag,
                        // inner tags included.
                        var begin = data.indexOf("<Address>")
                        val end = data.lastIndexOf("</Address>")
                        if (end != -1 &&  begin != -1) {
                            begin += "<Address>".length
                            address = data.substring(begin, end)
                        }
                    }

                    // retryCount goes from 0 to 5, so there are at most six requests. After that,
                    // an empty address is reported as a success.
                    if (address == "" && retryCount < 5) {
                        execute(request, retryCount + 1)
                        return
                    }

                    val reverseGeoCoderResult = ReverseGeoCoderResult()
                    reverseGeoCoderResult.address = address
                    callback(Result.success(reverseGeoCoderResult, result.responseCode))
                }
                Result.Status.FAILED -> {
                    if (retryCount < 5) {
                        execute(request, retryCount + 1)
                    } else {
                        // Retries are exhausted; data and response code are both null.
                        callback(Result.failed(null, null))
                    }
                }
                Result.Status.TIMEOUT -> {
                    if (retryCount < 5) {
                        execute(request, retryCount + 1)
                    } else {
                        callback(Result.timeout(null, result.responseCode))
                    }
                }
                else -> {

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.d(e.toString())
            if (retryCount < 5) {
                execute(request, retryCount + 1)
            } else {
                callback(Result.failed(null, null))
            }
        } finally {
            // This runs as each nested call returns. It cancels the coroutine that start launched,
            // but execute has no suspension point, so the work already running is not interrupted.
            scope.coroutineContext.cancelChildren()
        }
    }
}
