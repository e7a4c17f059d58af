/*
 * 外部サービスの代替: Yahoo! リバースジオコーダ API (https://map.yahooapis.jp/geoapi/V1/reverseGeoCoder)。
 * lat / lon から 10 km 以内で最も近い地点 (バックエンドの代替が持つ地点一覧) の住所を <Address> に入れた XML を返す。appid が違えば 403 のエラー XML。
 */
package stubs.outside

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler

class YahooReverseGeoCoder(private val appId: String) : HttpHandler {

    override fun handle(exchange: HttpExchange) {
        val params = query(exchange)
        if (params["appid"] != appId) return error(exchange, 403, "Your Request was Forbidden")
        val lat = params["lat"]?.toDoubleOrNull()
        val lon = params["lon"]?.toDoubleOrNull()
        if (lat == null || lon == null) return error(exchange, 400, "Bad Request")

        // Addresses come only from the backend stub's places within 10 km, and a farther point
        // gives no Feature, while the real service resolves the given point from its own address
        // data.
        val place = nearestPlace(lat, lon)
        val count = if (place == null) 0 else 1
        val feature = place?.let {
            "<Feature><Property><Country><Code>JP</Code><Name>日本</Name></Country>" +
                    "<Address>${it.address}</Address></Property>" +
                    "<Geometry><Type>point</Type><Coordinates>$lon,$lat</Coordinates></Geometry></Feature>"
        } ?: ""
        send(exchange, 200, "application/xml", """<?xml version="1.0" encoding="UTF-8"?>
<YDF xmlns="http://olp.yahooapis.jp/ydf/1.0" totalResultsReturned="$count">
<ResultInfo><Count>$count</Count><Total>$count</Total><Start>1</Start><Status>200</Status><Description>指定の地点の住所情報を取得する機能を提供します。</Description></ResultInfo>
$feature
</YDF>
""")
    }

    private fun error(exchange: HttpExchange, code: Int, message: String) =
        send(exchange, code, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n<Message>$message</Message>\n</Error>\n")
}
