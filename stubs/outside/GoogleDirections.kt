/*
 * 外部サービスの代替: Google Directions API の XML 出力 (https://maps.google.com/maps/api/directions/xml)。
 * origin / destination の大圏距離に道路係数を掛けた距離、平均速度からの所要時間、経路のエンコード済みポリラインを返す。
 */
package stubs.outside

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import kotlin.math.roundToInt
import stubs.backend.Pt

class GoogleDirections(private val key: String) : HttpHandler {

    override fun handle(exchange: HttpExchange) {
        val params = query(exchange)
        if (params["key"] != key) return status(exchange, "REQUEST_DENIED", "<error_message>The provided API key is invalid.</error_message>")
        // Only "lat,lng" coordinate pairs are accepted here, and an address or place name gives
        // INVALID_REQUEST, whereas the real Directions API geocodes such text.
        val origin = latLng(params["origin"])
        val destination = latLng(params["destination"])
        if (origin == null || destination == null) return status(exchange, "INVALID_REQUEST")
        // 道路で結べるのは本州・北海道・四国・九州の範囲だけとする (海外・離島・海上は経路なし)
        if (!onLand(origin) || !onLand(destination)) return status(exchange, "ZERO_RESULTS")

        // 有料道路を使うと近く速い: 道路係数と平均速度 (km/h)
        val (factor, speed) = if (params["avoid"] == "tolls") 1.3 to 20.0 else 1.2 to 30.0
        // Distance is the straight-line Pt.dist value scaled by a fixed factor, and the route is
        // always a single three-point path, unlike the real service, which follows actual roads.
        val distance = (Pt(origin.first, origin.second).dist(Pt(destination.first, destination.second)) * factor).roundToInt()
        val duration = (distance / (speed / 3.6)).roundToInt()
        // 南北に進んでから東西に進む経路
        val points = polyline(listOf(origin, destination.first to origin.second, destination))
        status(exchange, "OK", """<route>
  <leg>
   <duration><value>$duration</value><text>${(duration + 59) / 60}分</text></duration>
   <distance><value>$distance</value><text>${"%.1f".format(distance / 1000.0)} km</text></distance>
   <start_location><lat>${origin.first}</lat><lng>${origin.second}</lng></start_location>
   <end_location><lat>${destination.first}</lat><lng>${destination.second}</lng></end_location>
  </leg>
  <overview_polyline><points>$points</points></overview_polyline>
 </route>""")
    }

    private fun status(exchange: HttpExchange, status: String, body: String = "") =
        send(exchange, 200, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse>\n <status>$status</status>\n $body\n</DirectionsResponse>\n")

    private fun latLng(value: String?): Pair<Double, Double>? {
        val parts = value?.split(',')?.mapNotNull { it.trim().toDoubleOrNull() } ?: return null
        return if (parts.size == 2) parts[0] to parts[1] else null
    }

    private fun onLand(p: Pair<Double, Double>) = p.first in 30.0..46.0 && p.second in 128.0..146.0

    /** エンコード済みポリライン (1e5 倍の整数の差分を 5 ビットずつ、63 を足した文字に) */
    private fun polyline(points: List<Pair<Double, Double>>): String {
        val sb = StringBuilder()
        var last = 0 to 0
        for ((lat, lng) in points) {
            val p = (lat * 1e5).roundToInt() to (lng * 1e5).roundToInt()
            for (delta in listOf(p.first - last.first, p.second - last.second)) {
                var n = if (delta < 0) (delta shl 1).inv() else delta shl 1
                while (n >= 0x20) {
                    sb.append(((0x20 or (n and 0x1f)) + 63).toChar())
                    n = n shr 5
                }
                sb.append((n + 63).toChar())
            }
            last = p
        }
        return sb.toString()
    }
}
