// Stand-in for the app's own taxi-company backend: the state it keeps in memory (installs, users, tokens,
// orders, cards, …) and the places, service areas and taxis it starts with.
package stubs.backend

import java.security.SecureRandom
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Holds everything this backend keeps in memory. Pt gives haversine distances in metres, bearings
 * and stepping towards a point, which are used for car search, ETAs and the nearest place. The
 * model classes hold users, cards, orders with their cars, operations and messages. State owns all
 * the stores and counters and the settings tests can change, such as server status, charges,
 * search radius, and SMS and token lifetimes. Each State instance draws its own random gateway
 * key, IV and merchant ids. Card.expired compares YYMM strings: in April 2025, "2503" is before
 * "2504", so the card counts as expired.
 */
class Pt(val lat: Double, val lng: Double) {
    /** Metres to [o] (haversine). */
    fun dist(o: Pt): Double {
        val r = Math.PI / 180
        val a = sin((o.lat - lat) * r / 2).let { it * it } +
            cos(lat * r) * cos(o.lat * r) * sin((o.lng - lng) * r / 2).let { it * it }
        return 6_371_000 * 2 * atan2(sqrt(a), sqrt(1 - a))
    }
    /** Compass bearing 0..359 towards [o]. */
    fun bearing(o: Pt): Int = ((Math.toDegrees(atan2(o.lng - lng, o.lat - lat)) + 360) % 360).roundToInt() % 360
    /** The point [m] metres (at most all the way) towards [o]. */
    fun toward(o: Pt, m: Double): Pt = dist(o).let { d -> if (d <= m) o else Pt(lat + (o.lat - lat) * m / d, lng + (o.lng - lng) * m / d) }
}

class Place(val name: String, val nameEn: String, val address: String, val pt: Pt)
/** A company's service area: a circle. */
class Area(val company: String, val centre: Pt, val radius: Double)
class Car(val number: String, val company: String, val type: String, var pt: Pt,
          val subCompanyCode: String = "01", val subCompanyName: String = "本社営業所", val subCompanyNameKana: String = "ホンシャエイギョウショ") {
    /** The order the car is serving, if any. */
    var orderInfoNo: Int? = null
    /** What a QR scan of this car finds (GetOrderInfoByCarNo): 1, 2, 4 payable; 3 net-payment error; 5 restricted. */
    var qrStatus = 2
}
class Install(val appKey: String) { var fcmToken: String? = null; var location: Pt? = null; var appVersion: String? = null }
class Token(val userId: String?, var expires: Long)
class Sms(val phone: String, val code: String, val text: String)
class Template(val id: Int, val order: Int, val ja: String, val en: String)
class Notice(val id: Int, val title: String, val message: String, val frequencyType: Int = 1, val banner: ByteArray? = null,
             val optionButtonText: String? = null, val optionButtonUrl: String? = null, val bannerUrl: String? = null, val displayOrder: Int = id)

class User(val id: String, var password: String) {
    var phone: String? = null; var phoneOk = false
    var smsCode: String? = null; var smsExpires = 0L
    var passengerName: String? = null; var englishName: String? = null; var kanjiName: String? = null
    var gender: Int? = null; var birthMonth: String? = null
    var email: String? = null; var emailOk = false; var mailToken: String? = null
    var failures = 0
    var languageCode = "ja"
    val prefs = mutableMapOf<String, String>()
    val favourites = mutableListOf<Fav>()
    val cards = mutableListOf<Card>()
    var defaultPayment = 1
}

class Fav(val id: Int) {
    var displayOrder = id; var name = ""; var departureAddress = ""; var departurePoint: Pt? = null; var numberCars = 1
    var pickupLocation: String? = null; var destinationAddress: String? = null; var destinationPoint: Pt? = null; var carTypeCode: String? = null
}

class Card(val netPaymentId: String, val password: String, val brandCode: String, val last4: String, val exp: String, val updateDate: String) {
    var isDefault = false
    val brandName get() = BRANDS[brandCode]?.first ?: "その他"
    val brandShort get() = BRANDS[brandCode]?.second ?: "OTHER"
    /** YYMM before this month. */
    fun expired(): Boolean = exp.length != 4 || exp < now().let { "%02d%02d".format(it.year % 100, it.monthValue) }
    companion object {
        val BRANDS = mapOf("4" to ("VISA" to "VISA"), "34" to ("American Express" to "AMEX"), "37" to ("American Express" to "AMEX"),
            "35" to ("JCB" to "JCB")) + (51..55).associate { "$it" to ("Mastercard" to "MASTER") }
    }
}
/** A card member of the gateway (CREPiCO KaiinId). */
class Member(val kaiinId: String, val cardNo: String, val exp: String, val pass: String)

class OrderCar(val seq: Int, var car: Car?, var status: Int) { var eta: java.time.ZonedDateTime? = null }
class Msg(val id: Long, val time: java.time.ZonedDateTime, val from: Int, val text: String, val fromCar: String?, val toCar: String?) {
    /** Driver messages: read by the user. User messages: the cars that have read them. */
    var read = false
    val readBy = mutableSetOf<String>()
    val numberRead: Int? get() = if (from == 1) readBy.size else null
}
/** One TaxiOrder operation (0 new, 1 change, 2 cancel) and how far TaxiOrderState has seen it. */
class Op(val reserveDate: java.time.ZonedDateTime? = null) { var polls = 0; var error: String? = null; var done = false }

class Order(val orderInfoNo: Int, val userId: String, val appKey: String, val companyCode: String) {
    var submitted = false
    var orderNo: String? = null; var status = 1; var orderDate = now()
    var reserveCode = 0; var reserveDate: java.time.ZonedDateTime? = null
    var fixedFareCode = 0; var fixedFareType: Int? = null
    var tel = ""; var name = ""; var mail: String? = null; var languageCode: String? = "ja"
    var carTypeCode: String? = null; var driverCode: String? = null; var pickupLocation: String? = null; var memo: String? = null
    var departurePoint: Pt? = null; var departureName: String? = null; var departureAddress: String? = null
    var destinationPoint: Pt? = null; var destinationName: String? = null; var destinationAddress: String? = null
    var paymentMethod = 1; var card: Card? = null
    var fee: Int? = null; var tipAmount: Int? = null; var cancellationCharge: Int? = null; var settled: java.time.ZonedDateTime? = null
    var isPresentApplied = false; var isQuestionnaireCompleted = false; var isCruisingPayment = false
    var numberCars = 1; val cars = mutableListOf<OrderCar>()
    var deleted = false
    val ops = mutableMapOf<Int, Op>()
    var dispatchPolls = 0
    val messages = mutableListOf<Msg>()
    val finished get() = status == 5 || status == 6
}

/** A tracking run (LocationTracking when [orderInfoNo] is set, else AroundTracking at [pt]). */
class Track(val orderInfoNo: Int?, val carNumber: String?, val pt: Pt?, val type: String?, val company: String?) { var polls = 0 }

class State {
    private val rnd = SecureRandom()
    fun hex(bytes: Int) = ByteArray(bytes).also { rnd.nextBytes(it) }.joinToString("") { "%02x".format(it) }
    fun digits(n: Int) = (1..n).map { rnd.nextInt(10) }.joinToString("")
    fun alnum(n: Int) = (1..n).map { "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789"[rnd.nextInt(56)] }.joinToString("")

    /** GetServerStatus statusCode 0..7. */
    var serverStatus = 0
    var requiredMinAppVersion: String? = "1.0.0"
    var termsUpdatedDate = "2024-04-01T00:00:00.000"
    var pickupCharge: Int? = 420
    var reservationFee: Int? = 420
    var additionalFare: Int? = null
    val templates = mutableListOf(
        Template(1, 1, "了解しました", "Understood."), Template(2, 2, "乗車位置で待っています", "I am waiting at the pickup point."),
        Template(3, 3, "少し遅れます", "I will be a little late."), Template(4, 4, "ありがとうございます", "Thank you."))
    val notices = mutableListOf<Notice>()
    /** The places SearchFacilityAndAddress searches (and the addresses a reverse geocoder can give). */
    val places = PLACES.toMutableList()
    val areas = mutableListOf(Area("001001", Pt(35.681236, 139.767125), 25_000.0), Area("001001", Pt(35.772, 140.392), 5_000.0),
        Area("001002", Pt(35.681236, 139.767125), 25_000.0))
    val cars = CARS.map { (n, c, t, p) -> Car(n, c, t, Pt(p.first, p.second)) }.toMutableList()
    /** Taxis within this many metres of the pickup can be dispatched or shown around a point. */
    var radius = 3_000.0
    /** How long an SMS code stays valid. */
    var smsMillis = 5 * 60_000L
    var tokenMillis = 3_600_000L

    val installs = mutableMapOf<String, Install>()
    val users = linkedMapOf<String, User>()
    val tokens = mutableMapOf<String, Token>()
    val refresh = mutableMapOf<String, String>()
    val sms = mutableListOf<Sms>()
    val mails = mutableListOf<String>()
    val pushes = mutableListOf<String>()
    val orders = linkedMapOf<Int, Order>()
    val tracks = mutableMapOf<Int, Track>()
    var seq = 100_000
    var messageSeq = 1L
    var favSeq = 1

    // card gateway
    val aesKey = hex(32)
    val iv = hex(16)
    val cpKameitenId = "CP" + digits(6)
    val merchantAppNo = "MA" + digits(6)
    val authenticationCd = hex(8)
    val members = mutableMapOf<String, Member>()
    val tds = mutableMapOf<String, Member>()
    /** Card numbers whose 3-D Secure authentication fails. */
    val tdsDenied = mutableSetOf<String>()

    fun nearestPlace(p: Pt): Place = places.minBy { it.pt.dist(p) }
    fun inArea(company: String, p: Pt) = areas.any { it.company == company && it.centre.dist(p) <= it.radius }
    fun fcm(appKey: String) = installs[appKey]?.fcmToken
    fun push(o: Order, message: String) {
        pushes.add("${fcm(o.appKey)} $message")
        Backend.log("push to ${fcm(o.appKey)}: $message")
    }

    companion object {
        val PLACES = listOf(
            Place("東京駅", "Tokyo Station", "東京都千代田区丸の内1丁目", Pt(35.681236, 139.767125)),
            Place("銀座四丁目交差点", "Ginza 4-chome Crossing", "東京都中央区銀座4丁目", Pt(35.671665, 139.765144)),
            Place("新宿駅", "Shinjuku Station", "東京都新宿区新宿3丁目", Pt(35.690921, 139.700258)),
            Place("渋谷駅", "Shibuya Station", "東京都渋谷区道玄坂1丁目", Pt(35.658034, 139.701636)),
            Place("東京タワー", "Tokyo Tower", "東京都港区芝公園4丁目", Pt(35.658581, 139.745433)),
            Place("六本木ヒルズ", "Roppongi Hills", "東京都港区六本木6丁目", Pt(35.660464, 139.729249)),
            Place("浅草寺", "Senso-ji Temple", "東京都台東区浅草2丁目", Pt(35.714765, 139.796655)),
            Place("上野駅", "Ueno Station", "東京都台東区上野7丁目", Pt(35.713768, 139.777254)),
            Place("池袋駅", "Ikebukuro Station", "東京都豊島区南池袋1丁目", Pt(35.728926, 139.71038)),
            Place("品川駅", "Shinagawa Station", "東京都港区高輪3丁目", Pt(35.628471, 139.73876)),
            Place("羽田空港第3ターミナル", "Haneda Airport Terminal 3", "東京都大田区羽田空港2丁目", Pt(35.544547, 139.768772)),
            Place("成田空港第1ターミナル", "Narita Airport Terminal 1", "千葉県成田市三里塚", Pt(35.764052, 140.386374)),
            Place("東京ディズニーランド", "Tokyo Disneyland", "千葉県浦安市舞浜", Pt(35.632896, 139.880394)),
            Place("吉祥寺駅", "Kichijoji Station", "東京都武蔵野市吉祥寺南町1丁目", Pt(35.703119, 139.579765)),
            Place("大阪駅", "Osaka Station", "大阪府大阪市北区梅田3丁目", Pt(34.702485, 135.495951)),
            Place("世田谷区役所", "Setagaya City Office", "東京都世田谷区世田谷4丁目", Pt(35.646572, 139.653247)),
            Place("北千住駅", "Kita-Senju Station", "東京都足立区千住旭町", Pt(35.749677, 139.80486)),
            Place("東京スカイツリー", "Tokyo Skytree", "東京都墨田区押上1丁目", Pt(35.710063, 139.8107)),
            Place("横浜駅", "Yokohama Station", "神奈川県横浜市西区高島2丁目", Pt(35.465833, 139.622778)),
        )
        private data class C(val n: String, val c: String, val t: String, val p: Pair<Double, Double>)
        private val CARS = listOf(
            C("1001", "001001", "00000100", 35.6800 to 139.7660), C("1002", "001001", "00030000", 35.6830 to 139.7690),
            C("1003", "001001", "00000100", 35.6710 to 139.7640), C("1004", "001001", "00000100", 35.6915 to 139.7010),
            C("1005", "001001", "00000100", 35.6590 to 139.7025), C("1006", "001001", "00000100", 35.6290 to 139.7395),
            C("1007", "001001", "00000100", 35.5450 to 139.7700), C("1008", "001001", "00000100", 35.7130 to 139.7765),
            C("1009", "001001", "00000100", 35.7285 to 139.7110), C("1010", "001001", "00000100", 35.7645 to 140.3860),
            C("1011", "001001", "00000100", 35.6595 to 139.7400), C("1012", "001001", "00000100", 35.7140 to 139.7960),
            C("2001", "001002", "00000001", 35.7035 to 139.5800), C("2002", "001002", "00000001", 35.6815 to 139.7665),
        )
    }
}
