/*
 * 外部サービスの代替で使う地点一覧: Yahoo 逆ジオコーダ・タクシー検索ページが住所を求め、
 * Google Directions が距離を求めるための、東京周辺の小さな地点リストと大圏距離。
 */
package stubs.outside

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object Places {

    class Place(val name: String, val lat: Double, val lng: Double, val address: String)

    val list = listOf(
        Place("東京駅", 35.681236, 139.767125, "東京都千代田区丸の内１丁目９"),
        Place("銀座", 35.671989, 139.763965, "東京都中央区銀座４丁目６"),
        Place("新宿駅", 35.690921, 139.700258, "東京都新宿区新宿３丁目３８"),
        Place("渋谷駅", 35.658034, 139.701636, "東京都渋谷区道玄坂１丁目１"),
        Place("池袋駅", 35.728926, 139.710380, "東京都豊島区南池袋１丁目２８"),
        Place("品川駅", 35.628471, 139.738760, "東京都港区高輪３丁目２６"),
        Place("六本木", 35.662836, 139.731329, "東京都港区六本木６丁目１０"),
        Place("上野駅", 35.713768, 139.777254, "東京都台東区上野７丁目１"),
        Place("浅草", 35.711801, 139.796635, "東京都台東区浅草２丁目３"),
        Place("東京スカイツリー", 35.710063, 139.810700, "東京都墨田区押上１丁目１"),
        Place("お台場", 35.627000, 139.776000, "東京都港区台場１丁目７"),
        Place("羽田空港", 35.549393, 139.779839, "東京都大田区羽田空港３丁目３"),
        Place("世田谷区役所", 35.646572, 139.653247, "東京都世田谷区世田谷４丁目２１"),
        Place("練馬駅", 35.737893, 139.654094, "東京都練馬区練馬１丁目３"),
        Place("北千住駅", 35.749677, 139.804860, "東京都足立区千住旭町４"),
        Place("吉祥寺駅", 35.703119, 139.579765, "東京都武蔵野市吉祥寺南町１丁目１"),
        Place("立川駅", 35.698000, 139.413700, "東京都立川市曙町２丁目１"),
        Place("八王子駅", 35.655600, 139.338900, "東京都八王子市旭町１"),
        Place("舞浜駅", 35.636290, 139.883960, "千葉県浦安市舞浜１丁目"),
        Place("成田空港", 35.771987, 140.392850, "千葉県成田市古込１丁目１"),
        Place("横浜駅", 35.465833, 139.622778, "神奈川県横浜市西区高島２丁目１６"),
        Place("大阪駅", 34.702485, 135.495951, "大阪府大阪市北区梅田３丁目１")
    )

    /** 10 km 以内で最も近い地点 (なければ null: 海上など住所のない地点) */
    fun nearest(lat: Double, lng: Double): Place? =
        list.minBy { distance(lat, lng, it.lat, it.lng) }.takeIf { distance(lat, lng, it.lat, it.lng) <= 10_000 }

    /** 2 点間の大圏距離 (m) */
    fun distance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
        return 2 * 6_371_000 * asin(sqrt(a))
    }
}
