/*
 * Fetches a driving route between two coordinates from the directions web service as XML on a
 * background coroutine, and reports the outcome through the constructor's callback. start creates
 * a fresh scope on the Default dispatcher and launches execute. execute builds the query, performs
 * a GET through ConnectionHelper, and maps its status to a failed, timeout or success result. On
 * success the body is parsed into a DirectionsResult, and an empty body gives a result with
 * isSuccess false rather than a failure. The callback runs on that background thread, not on the
 * caller's.
 */
package jp.or.quadano.smart.Main.controller.googlemapapi

import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.model.googlemapapi.DirectionsRequest
import jp.or.quadano.smart.Main.model.googlemapapi.DirectionsResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * Google Direction API の処理
 *
 * 引数のリクエストで、ルートの詳細を取得する リクエストを行う。
 *
 */
class Directions(private val callback: (ConnectionHelper.Companion.Result<DirectionsResult>) -> Unit) {

    private val GOOGLE_MAP_API_URL = "https://maps.google.com/maps/api/directions/xml"
    /**
     * Reassigned on each start call, and execute's finally block uses whatever scope the field
     * holds then, so start must run before execute.
     */
    private lateinit var scope: CoroutineScope

    /**
     * Returns at once; the result arrives later through callback.
     */
    fun start(request: DirectionsRequest) {
        LogUtils.d()
        scope = CoroutineScope(Dispatchers.Default)
        scope.launch {
            execute(request)
        }
    }

    private fun execute(request: DirectionsRequest) {

        LogUtils.d()

        var result: String?
        var out: ConnectionHelper.Companion.Result<DirectionsResult>? = null
        try {
            val url: StringBuilder = StringBuilder()
            url.append(GOOGLE_MAP_API_URL);
            // Coordinates go in as their plain string form, for example 35.68,139.76, without URL
            // encoding.
            url.append("?origin=${request.originLat},${request.originLng}") // 出発地
            url.append("&destination=${request.destinationLat},${request.destinationLng}") // 目的地
            url.append("&sensor=true&mode=driving&language=ja")
            // useToll false adds avoid=tolls; true leaves toll roads allowed.
            if (!request.useToll) {
                url.append("&avoid=tolls") // 有料道路を避けるルート
            }
            url.append("&key=${request.key}") // APIキー

            // Only the base address is logged, so the key and coordinates are kept out of the log.
            LogUtils.d("URL:${GOOGLE_MAP_API_URL}?...")

            val response = ConnectionHelper.openGetConnection(url.toString())
            when (response.status) {
                ConnectionHelper.Companion.Result.Status.FAILED -> callback(ConnectionHelper.Companion.Result.failed())
                ConnectionHelper.Companion.Result.Status.TIMEOUT -> callback(
                    ConnectionHelper.Companion.Result.timeout(
                        responseCode = response.responseCode
                    )
                )
                ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                    // A null body is treated the same as an empty one.
                    result = response.data ?: ""
                    //レスポンス(xml)の解析
                    val resultObject = DirectionsResult()
                    if (result.length > 0) {
                        resultObject.parse(result)
                    } else {
                        // An empty body still produces a SUCCESS status with isSuccess false, so
                        // callers must check both.
                        resultObject.isSuccess = false
                    }
                    out =
                        ConnectionHelper.Companion.Result.success(
                            data = resultObject,
                            responseCode = response.responseCode
                        )
                }
                else -> {
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.d(e.toString())
            // Any exception lands here, including one thrown by the callback in the FAILED or
            // TIMEOUT branch, so the callback can then run a second time with failed().
            callback(ConnectionHelper.Companion.Result.failed())
        } finally {
            // The launched job is itself a child of scope, so it is cancelled too; execute does
            // not suspend, so the code after this still runs and the callback is still delivered.
            scope.coroutineContext.cancelChildren()
        }
        out?.let { callback(it) }
    }
}
