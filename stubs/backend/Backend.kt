// Stand-in for the app's own taxi-company backend (OAuth/Token, every api/v1 request and the card gateway),
// which cannot be had here: an HTTP server on localhost that keeps its state in memory.
package stubs.backend

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.Executors

/** A reply: HTTP status, body and content type. */
class Reply(val code: Int, val body: ByteArray, val type: String = "application/json; charset=UTF-8")

/** One api/v1 request: its inner object, the caller's user (user-token endpoints) and the state. */
class Call(val req: JsonNode, val user: User?, val st: State) {
    val me: User get() = user!!
}

object Backend {
    internal val mapper = ObjectMapper()
    internal val lock = Any()
    /** The running server; other stand-ins may add their own contexts to it. */
    var server: HttpServer? = null; private set
    @Volatile var port = 0; private set
    @Volatile internal var clientId = ""
    @Volatile internal var clientSecret = ""
    @Volatile var state = State(); private set

    /** Starts the server on localhost:[port] once per JVM; later calls only take the credentials. */
    @JvmStatic fun start(port: Int, clientId: String, clientSecret: String) = synchronized(lock) {
        this.clientId = clientId
        this.clientSecret = clientSecret
        if (server != null) return@synchronized
        this.port = port
        val s = HttpServer.create(InetSocketAddress("localhost", port), 50)
        s.executor = Executors.newCachedThreadPool { r -> Thread(r, "backend").apply { isDaemon = true } }
        s.createContext("/") { handle(it) }
        // started from a daemon thread so that its dispatcher thread is a daemon too
        Thread { s.start() }.apply { isDaemon = true; start(); join() }
        server = s
        log("listening on http://localhost:$port/")
    }

    /** Back to a fresh state (no installs, users, orders; seeded places, areas and cars). */
    @JvmStatic fun reset() = synchronized(lock) { state = State() }

    /** Runs [block] on the state under the server's lock (seed data, server status, …). */
    fun <T> edit(block: State.() -> T): T = synchronized(lock) { state.block() }

    /** The latest SMS text (for [phone] if given), as the phone would receive it. */
    @JvmStatic @JvmOverloads fun lastSms(phone: String? = null): String? =
        edit { sms.lastOrNull { phone == null || it.phone == phone }?.text }

    /** The 4-digit code of the latest SMS (for [phone] if given). */
    @JvmStatic @JvmOverloads fun lastSmsCode(phone: String? = null): String? =
        edit { sms.lastOrNull { phone == null || it.phone == phone }?.code }

    /** Makes every pending SMS code expired. */
    @JvmStatic fun expireSms() = edit { users.values.forEach { it.smsExpires = 0 } }

    /** Makes every issued bearer token (access and user tokens) expired: the next call gets 401. */
    @JvmStatic fun expireTokens() = edit { tokens.values.forEach { it.expires = 0 } }

    @JvmStatic fun setServerStatus(code: Int) = edit { serverStatus = code }

    /** The latest e-mail sent (verification, password reset, receipt). */
    @JvmStatic fun lastMail(): String? = edit { mails.lastOrNull() }

    /** The FCM data messages sent so far ("fcmToken message"). */
    @JvmStatic fun pushes(): List<String> = edit { pushes.toList() }

    @JvmStatic @JvmOverloads fun addCar(number: String, lat: Double, lng: Double, type: String = "00000100", company: String = "001001") =
        edit { cars.removeAll { it.number == number }; cars.add(Car(number, company, type, Pt(lat, lng))) }

    /** The taxi side moves an order on: reserved → dispatched → arrived → ride finished (fee settled). */
    @JvmStatic fun advanceRide(orderInfoNo: Int) = edit { Orders.advance(this, orders[orderInfoNo]!!) }

    /** A driver of the order (car [carIndex], 1-based) sends [text]; it also reads what the user sent. */
    @JvmStatic @JvmOverloads fun driverSays(orderInfoNo: Int, text: String, carIndex: Int = 1) =
        edit { Orders.driverSays(this, orders[orderInfoNo]!!, text, carIndex) }

    internal fun log(s: String) = println("[backend] $s")

    private fun handle(ex: HttpExchange) {
        val reply = try {
            // a doubled slash ("//api/v1/…") parses as an authority: put it back into the path
            val u = ex.requestURI
            val path = ((if (u.scheme == null && u.rawAuthority != null) "/" + u.rawAuthority else "") + u.path).replace(Regex("/+"), "/")
            val body = ex.requestBody.readBytes()
            val auth = ex.requestHeaders.getFirst("Authorization")
            synchronized(lock) { route(ex.requestMethod, path, ex.requestURI.rawQuery, body, auth) }
        } catch (e: Exception) {
            e.printStackTrace()
            Reply(500, "{}".toByteArray())
        }
        ex.responseHeaders.add("Content-Type", reply.type)
        ex.sendResponseHeaders(reply.code, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        ex.responseBody.use { it.write(reply.body) }
    }

    private fun route(method: String, path: String, query: String?, body: ByteArray, auth: String?): Reply {
        val st = state
        return when {
            path == "/OAuth/Token" && method == "POST" -> Auth.token(st, form(String(body)), auth)
            path.startsWith("/crepico/") -> Cards.gateway(st, path.removePrefix("/crepico/"), body, query)
            path == "/mail/verify" -> Users.verifyMail(st, form(query ?: "")["token"])
            method == "POST" -> api(st, path, body, auth)
            else -> Reply(404, ByteArray(0))
        }
    }

    private fun api(st: State, path: String, body: ByteArray, auth: String?): Reply {
        val root = runCatching { mapper.readTree(body) }.getOrNull()
        if (root == null || !root.isObject || root.size() != 1) return Reply(500, "{}".toByteArray())
        val key = root.fieldNames().next()
        val ep = ENDPOINTS[key] ?: return Reply(404, ByteArray(0))
        // the app-key request is known by its wrapper key alone; every other path must name its key
        if (key != "getAppKey" && path != "/api/v1/" + key.replaceFirstChar { it.uppercase() }) return Reply(404, ByteArray(0))
        val token = Auth.bearer(st, auth) ?: return Reply(401, ByteArray(0))
        val user = token.userId?.let { st.users[it] }
        when (ep.first) {
            'U' -> if (user == null) return Reply(401, ByteArray(0))
            'A' -> if (token.userId != null) return Reply(401, ByteArray(0))
        }
        val req = root[key]
        log(key + (user?.let { " user " + it.id } ?: ""))
        val res = ep.second(Call(req, user, st)) ?: return Reply(400, ByteArray(0))
        return Reply(200, mapper.writeValueAsBytes(res))
    }

    /** Token kind per wrapper key: U user token, A access token, E either; and the handler. */
    private val ENDPOINTS: Map<String, Pair<Char, (Call) -> Any?>> = mapOf(
        "getAppKey" to ('A' to Users::getAppKey),
        "sendDeviceInfo" to ('E' to Users::sendDeviceInfo),
        "setFcmToken" to ('E' to Users::setFcmToken),
        "getAppMaster" to ('A' to Users::getAppMaster),
        "getNotifications" to ('A' to Users::getNotifications),
        "getBannerImage" to ('A' to Users::getBannerImage),
        "getServerStatus" to ('U' to { c: Call -> ok(mapOf("statusCode" to c.st.serverStatus)) }),
        "purgeRefreshToken" to ('U' to Auth::purge),
        "registerPhoneNumber" to ('A' to Users::registerPhoneNumber),
        "authPhoneNumber" to ('U' to Users::authPhoneNumber),
        "updatePhoneNumber" to ('U' to Users::updatePhoneNumber),
        "registerUser" to ('U' to Users::registerUser),
        "getUser" to ('U' to Users::getUser),
        "updateUser" to ('U' to Users::updateUser),
        "unregisterUser" to ('U' to Users::unregisterUser),
        "getUserPreference" to ('U' to Users::getUserPreference),
        "setUserPreference" to ('U' to Users::setUserPreference),
        "sendResetPasswordMail" to ('E' to Users::sendResetPasswordMail),
        "orderTermNumbering" to ('U' to Orders::termNumbering),
        "taxiOrder" to ('U' to Orders::taxiOrder),
        "taxiOrderState" to ('U' to Orders::taxiOrderState),
        "taxiDispatchState" to ('U' to Orders::taxiDispatchState),
        "getOrderHistory" to ('U' to Orders::history),
        "deleteOrderHistory" to ('U' to Orders::deleteHistory),
        "updateOrder" to ('U' to Orders::updateOrder),
        "locationTrackingOrder" to ('U' to Tracking::locationOrder),
        "locationTrackingState" to ('U' to Tracking::locationState),
        "aroundTrackingOrder" to ('U' to Tracking::aroundOrder),
        "aroundTrackingState" to ('U' to Tracking::aroundState),
        "getCalculatedFee" to ('U' to Tracking::calculatedFee),
        "searchFacilityAndAddress" to ('U' to Tracking::search),
        "getSubCompanyInfo" to ('U' to Tracking::subCompany),
        "updateQuestionnaireStatus" to ('U' to Orders::questionnaire),
        "presentTip" to ('U' to Orders::presentTip),
        "sendReceipt" to ('U' to Orders::sendReceipt),
        "getMessages" to ('U' to Orders::getMessages),
        "sendMessage" to ('U' to Orders::sendMessage),
        "setMessageRead" to ('U' to Orders::setMessageRead),
        "getOrderInfoByCarNo" to ('U' to Orders::orderInfoByCarNo),
        "registerQrPayment" to ('U' to Orders::registerQrPayment),
        "getFavoriteLocation" to ('U' to Users::getFavorites),
        "addFavoriteLocation" to ('U' to Users::addFavorite),
        "updateFavoriteLocation" to ('U' to Users::updateFavorites),
        "deleteFavoriteLocation" to ('U' to Users::deleteFavorites),
        "getCrepicoUrl" to ('U' to Cards::crepicoUrl),
        "addCreditCard" to ('U' to Cards::addCard),
        "getCreditCard" to ('U' to Cards::getCards),
        "setDefaultCreditCard" to ('U' to Cards::setDefault),
        "deleteCreditCard" to ('U' to Cards::deleteCard),
    )
}

// ---- envelope -------------------------------------------------------------------------------------

internal fun ok(response: Any? = null): Map<String, Any?> =
    linkedMapOf("success" to true, "errorCode" to null, "errorMessage" to null, "errorTitle" to null, "response" to response)

internal fun fail(code: String): Map<String, Any?> =
    linkedMapOf("success" to false, "errorCode" to code, "errorMessage" to (MESSAGES[code] ?: code), "errorTitle" to "エラー", "response" to null)

private val MESSAGES = mapOf(
    "E00099" to "エラーが発生しました", "F00091" to "項目が不足しています", "F00092" to "項目に誤りがあります",
    "G00010" to "該当データがありません", "G00011" to "このメールアドレスは既に使われています",
    "G00020" to "進行中の注文があるため削除できません", "G00028" to "この番号にはSMSを送信できません",
    "G00034" to "予約変更の受付時間を過ぎています", "G00036" to "この状態ではキャンセルできません",
    "G00037" to "キャンセル可能時間を過ぎています", "G00043" to "クレジットカードが無効です",
    "G00044" to "クレジットカードの有効期限が切れています", "G00045" to "クレジットカードが登録されていません",
    "G00052" to "予約時間に間に合いません", "G00053" to "周辺に指定車種の車両がありません",
    "G00071" to "追跡期間が終了しました", "G00072" to "ドライバーが配車を受け付けていません",
    "G00081" to "検索範囲外です", "G00082" to "近くにタクシーがありません", "G00091" to "現在配車を受け付けていません",
    "G00098" to "予約可能時間外です", "G00101" to "現在メッセージを送信できません",
    "G00202" to "支払い方法を変更できません", "G00301" to "チップは送信済みです",
)

// ---- JSON, form and time helpers -------------------------------------------------------------------

internal fun JsonNode.s(k: String): String? = get(k)?.takeUnless { it.isNull }?.asText()
internal fun JsonNode.i(k: String): Int? = get(k)?.takeUnless { it.isNull }?.let { if (it.isNumber) it.asInt() else it.asText().toIntOrNull() }
internal fun JsonNode.d(k: String): Double? = get(k)?.takeUnless { it.isNull }?.let { if (it.isNumber) it.asDouble() else it.asText().toDoubleOrNull() }
internal fun JsonNode.b(k: String): Boolean? = (get(k) ?: get(k.removePrefix("is").replaceFirstChar { it.lowercase() }))
    ?.takeUnless { it.isNull }?.asBoolean()
/** `{"location":{"lat","lng"}}` → point; null when absent. */
internal fun JsonNode.pt(k: String): Pt? = get(k)?.get("location")?.let { l -> Pt(l.d("lat") ?: return null, l.d("lng") ?: return null) }
internal fun Pt?.json(): Any? = this?.let { mapOf("location" to mapOf("lat" to lat, "lng" to lng)) }

internal fun form(s: String): Map<String, String> = s.split('&').filter { '=' in it }.associate {
    val (k, v) = it.split('=', limit = 2)
    java.net.URLDecoder.decode(k, "UTF-8") to java.net.URLDecoder.decode(v, "UTF-8")
}

/** The zone of the JVM the app runs in: the app sends local times without an offset. */
internal val ZONE: ZoneId get() = ZoneId.systemDefault()
private val ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxxx")
internal fun now(): ZonedDateTime = ZonedDateTime.now(ZONE)
internal fun iso(t: ZonedDateTime?): String? = t?.withZoneSameInstant(ZONE)?.format(ISO)
/** The app's dates: with an offset, or local Japan time without one. */
internal fun parseTime(s: String?): ZonedDateTime? = if (s.isNullOrBlank()) null else
    runCatching { OffsetDateTime.parse(s).atZoneSameInstant(ZONE) }.getOrNull()
        ?: runCatching { LocalDateTime.parse(s).atZone(ZONE) }.getOrNull()
