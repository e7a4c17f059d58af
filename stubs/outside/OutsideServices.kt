/*
 * 外部サービスの代替: アプリが固定URLで呼ぶ外部ホスト (map.yahooapis.jp, maps.google.com) への
 * https 接続をこのスタンドインの HTTP サーバへ振り向け、各代替サービスをそのサーバに登録する。
 */
package stubs.outside

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.Proxy
import java.net.URL
import java.net.URLConnection
import java.net.URLDecoder
import java.net.URLStreamHandler
import stubs.backend.Backend
import stubs.backend.Place
import stubs.backend.Pt

object OutsideServices {

    /** 固定ホスト → スタンドイン上のパス接頭辞 */
    private val HOSTS = mapOf("map.yahooapis.jp" to "/yahoo", "maps.google.com" to "/google")
    private const val PORT = "stubs.outside.port"

    /**
     * 代替サービスをサーバに登録する
     * @param yahooAppId 有効な Yahoo appid (R.string.yahooMap)
     * @param googleKey 有効な Google API キー (meta-data google_maps_key_for_api)
     */
    fun register(server: HttpServer, yahooAppId: String, googleKey: String) {
        server.createContext("/yahoo/geoapi/V1/reverseGeoCoder", YahooReverseGeoCoder(yahooAppId))
        server.createContext("/google/maps/api/directions/xml", GoogleDirections(googleKey))
        server.createContext("/pages/", WebPages)
    }

    /**
     * 固定ホストへの https 接続を http://127.0.0.1:<port>/<接頭辞>/<パス> へ送る。他の URL は JDK の既定の処理のまま。
     * JVM に一度だけ組み込み、以降の呼び出しはポートだけを替える (Robolectric のクラスローダーごとに呼ばれても同じ)。
     */
    fun route(port: Int) {
        System.setProperty(PORT, port.toString())
        if (System.getProperties().putIfAbsent("$PORT.routed", "true") != null) return
        // 組み込み前に作った URL は JDK の https ハンドラを持ち、他のホストへの接続はこれを引き継ぐ
        val jdkHttps = URL("https://localhost/")
        URL.setURLStreamHandlerFactory { protocol ->
            if (protocol != "https") null else object : URLStreamHandler() {
                override fun getDefaultPort() = 443
                override fun openConnection(u: URL): URLConnection = target(u).openConnection()
                override fun openConnection(u: URL, p: Proxy): URLConnection = target(u).openConnection(p)
                private fun target(u: URL): URL = HOSTS[u.host]?.let {
                    URL("http", "127.0.0.1", System.getProperty(PORT).toInt(), it + u.file)
                } ?: URL(jdkHttps, u.toExternalForm())
            }
        }
    }
}

/** クエリ文字列を名前 → 値に分解する */
internal fun query(exchange: HttpExchange): Map<String, String> =
    exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

/** 応答を UTF-8 で返す */
internal fun send(exchange: HttpExchange, code: Int, type: String, body: String) {
    val bytes = body.toByteArray(Charsets.UTF_8)
    exchange.responseHeaders.set("Content-Type", "$type; charset=UTF-8")
    exchange.sendResponseHeaders(code, bytes.size.toLong())
    exchange.responseBody.use { it.write(bytes) }
}

/** バックエンドの代替が持つ地点のうち 10 km 以内で最も近いもの (海上など住所のない地点では null) */
internal fun nearestPlace(lat: Double, lng: Double): Place? =
    Pt(lat, lng).let { p -> Backend.edit { nearestPlace(p) }.takeIf { it.pt.dist(p) <= 10_000 } }
