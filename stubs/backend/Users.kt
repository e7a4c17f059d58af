// Stand-in for the app's own taxi-company backend: installs and app keys, master data, notices, phone
// registration with SMS codes, users, preferences and favourites.
package stubs.backend

import java.util.Base64

object Users {
    // ---- installs, master, notices ----

    fun getAppKey(c: Call): Any {
        // a key the app already holds (also one left by an older app version) stays its key
        val key = c.req.s("appKey").orEmpty().ifEmpty { c.st.hex(16) }
        c.st.installs.getOrPut(key) { Install(key) }
        return ok(mapOf("appKey" to key))
    }

    /** Null (HTTP 400) for an unknown app key. */
    fun sendDeviceInfo(c: Call): Any? {
        val inst = c.st.installs[c.req.s("appKey")] ?: return null
        inst.location = c.req.pt("currentPoint")
        inst.appVersion = c.req.s("appVersion")
        return ok(mapOf("requiredMinAppVersion" to c.st.requiredMinAppVersion))
    }

    fun setFcmToken(c: Call): Any {
        val inst = c.st.installs[c.req.s("appKey")] ?: return fail("F00092")
        inst.fcmToken = c.req.s("fcmToken")
        return ok()
    }

    fun getAppMaster(c: Call): Any = ok(mapOf(
        "termsUpdatedDate" to c.st.termsUpdatedDate,
        "feeSetting" to mapOf("pickupCharge" to c.st.pickupCharge, "reservationFee" to c.st.reservationFee, "additionalFare" to c.st.additionalFare),
        "messageMasterList" to c.st.templates.map {
            mapOf("userTemplateMessageId" to it.id, "displayOrder" to it.order, "messageText" to it.ja, "messageTextEn" to it.en)
        }))

    fun getNotifications(c: Call): Any = ok(mapOf("notifications" to c.st.notices.sortedBy { it.displayOrder }.map {
        mapOf("notificationId" to it.id, "title" to it.title, "message" to it.message, "optionButtonText" to it.optionButtonText,
            "optionButtonUrl" to it.optionButtonUrl, "hasBannerImage" to (it.banner != null), "bannerImage" to null,
            "bannerUrl" to it.bannerUrl, "displayOrder" to it.displayOrder, "frequencyType" to it.frequencyType)
    }))

    fun getBannerImage(c: Call): Any {
        val n = c.st.notices.firstOrNull { it.id == c.req.i("notificationId") && it.banner != null } ?: return fail("G00010")
        return ok(mapOf("bannerImage" to Base64.getEncoder().encodeToString(n.banner)))
    }

    // ---- phone number and SMS ----

    /** Sends a new 4-digit code to [phone]; false when the number cannot receive SMS (not a mobile number). */
    private fun sendSms(st: State, u: User, phone: String): Boolean {
        if (!Regex("0[789]0\\d{8}").matches(phone)) return false
        val code = st.digits(4)
        u.smsCode = code
        u.smsExpires = System.currentTimeMillis() + st.smsMillis
        val text = "認証コード:$code\nこのコードをアプリに入力してください。"
        st.sms.add(Sms(phone, code, text))
        Backend.log("SMS to $phone: $text")
        return true
    }

    fun registerPhoneNumber(c: Call): Any {
        val phone = c.req.s("phoneNumber")?.takeIf { it.isNotEmpty() } ?: return fail("F00091")
        val skip = c.req.b("skipAuthentication") == true
        if (!skip && !Regex("0[789]0\\d{8}").matches(phone)) return fail("G00028")
        // the same number again (a new install) gets the same user with a new temporary password
        val u = c.st.users.values.firstOrNull { it.phone == phone }
            ?: User(generateSequence { c.st.digits(10) }.first { it !in c.st.users }, "").also { c.st.users[it.id] = it }
        u.password = c.st.alnum(12)
        u.failures = 0
        u.phone = phone
        u.phoneOk = skip
        u.languageCode = c.req.s("languageCode") ?: u.languageCode
        if (!skip) sendSms(c.st, u, phone)
        return ok(mapOf("userId" to u.id, "userPassword" to u.password))
    }

    fun authPhoneNumber(c: Call): Any {
        val u = c.me
        val result = when {
            u.smsCode == null || u.smsExpires < System.currentTimeMillis() -> 2
            u.smsCode != c.req.s("authenticationCode") -> 1
            else -> 0
        }
        if (result == 0) { u.phoneOk = true; u.smsCode = null }
        return ok(mapOf("resultCode" to result))
    }

    fun updatePhoneNumber(c: Call): Any {
        val phone = c.req.s("phoneNumber")?.takeIf { it.isNotEmpty() } ?: return fail("F00091")
        if (!sendSms(c.st, c.me, phone)) return fail("G00028")
        c.me.phone = phone
        c.me.phoneOk = false
        return ok()
    }

    // ---- users ----

    private fun mail(st: State, to: String, subject: String, body: String) {
        st.mails.add("To: $to\nSubject: $subject\n\n$body")
        Backend.log("mail to $to: $subject\n$body")
    }

    /** Takes a new e-mail address: unverified until the link in the mail is opened. False if another user has it. */
    private fun setEmail(st: State, u: User, email: String?): Boolean {
        if (email.isNullOrEmpty() || email == u.email) return true
        if (st.users.values.any { it !== u && it.email.equals(email, true) }) return false
        u.email = email
        u.emailOk = false
        u.mailToken = st.hex(16)
        mail(st, email, "メールアドレスの確認", "次のURLを開いて確認を完了してください。\nhttp://localhost:${Backend.port}/mail/verify?token=${u.mailToken}")
        return true
    }

    fun verifyMail(st: State, token: String?): Reply {
        val u = st.users.values.firstOrNull { token != null && it.mailToken == token }
            ?: return Reply(404, "<html><body>無効なURLです</body></html>".toByteArray(), "text/html; charset=UTF-8")
        u.emailOk = true
        u.mailToken = null
        return Reply(200, "<html><body>メールアドレスの確認が完了しました</body></html>".toByteArray(), "text/html; charset=UTF-8")
    }

    private fun profile(c: Call) {
        val u = c.me
        c.req.s("passengerName")?.let { u.passengerName = it }
        c.req.s("englishName")?.let { u.englishName = it }
        c.req.s("kanjiName")?.let { u.kanjiName = it }
        c.req.i("gender")?.let { u.gender = it }
        c.req.s("birthMonth")?.let { u.birthMonth = it }
        c.req.s("languageCode")?.let { u.languageCode = it }
        c.req.s("password")?.takeIf { it.isNotEmpty() }?.let { u.password = it }
    }

    fun registerUser(c: Call): Any {
        if (c.req.s("passengerName").isNullOrEmpty() && c.req.s("englishName").isNullOrEmpty()) return fail("F00091")
        if (!setEmail(c.st, c.me, c.req.s("email"))) return fail("G00011")
        profile(c)
        return ok()
    }

    fun updateUser(c: Call): Any {
        if (!setEmail(c.st, c.me, c.req.s("email"))) return fail("G00011")
        profile(c)
        return ok()
    }

    fun getUser(c: Call): Any = c.me.let {
        ok(mapOf("phoneNumber" to it.phone, "phoneNumberStatus" to it.phoneOk, "passengerName" to it.passengerName,
            "englishName" to it.englishName, "gender" to it.gender, "birthMonth" to it.birthMonth, "email" to it.email,
            "emailStatus" to it.emailOk))
    }

    /** An account with an order still running cannot be deleted (G00020). */
    fun unregisterUser(c: Call): Any {
        val id = c.me.id
        if (c.st.orders.values.any { it.userId == id && it.submitted && !it.finished }) return fail("G00020")
        c.st.users.remove(id)
        c.st.tokens.values.removeAll { it.userId == id }
        c.st.refresh.values.removeAll { it == id }
        return ok()
    }

    fun getUserPreference(c: Call): Any =
        c.me.prefs[c.req.s("key")]?.let { ok(mapOf("value" to it)) } ?: fail("G00010")

    fun setUserPreference(c: Call): Any {
        val key = c.req.s("key")?.takeIf { it.isNotEmpty() } ?: return fail("F00091")
        c.me.prefs[key] = c.req.s("value").orEmpty()
        return ok()
    }

    /** Mails a new temporary password to a known address; the answer is the same either way. */
    fun sendResetPasswordMail(c: Call): Any {
        val email = c.req.s("email")?.takeIf { it.isNotEmpty() } ?: return fail("F00091")
        c.st.users.values.firstOrNull { it.email.equals(email, true) }?.let {
            it.password = c.st.alnum(12)
            it.failures = 0
            mail(c.st, email, "パスワード再設定", "新しい仮パスワード: ${it.password}\nログイン後にパスワードを変更してください。")
        }
        return ok(mapOf("resultCode" to 0))
    }

    // ---- favourites ----

    private fun favJson(f: Fav) = mapOf("favoriteSpotId" to f.id, "displayOrder" to f.displayOrder, "name" to f.name,
        "departureAddress" to f.departureAddress, "departurePoint" to f.departurePoint.json(), "numberCars" to f.numberCars,
        "pickupLocation" to f.pickupLocation, "destinationAddress" to f.destinationAddress,
        "destinationPoint" to f.destinationPoint.json(), "carTypeCode" to f.carTypeCode)

    /** Copies the place fields of a request item onto [f]; an error code when one is missing or too long. */
    private fun fill(f: Fav, n: com.fasterxml.jackson.databind.JsonNode): String? {
        val name = n.s("name")?.takeIf { it.isNotEmpty() } ?: return "F00091"
        if (name.length > 10) return "F00092"
        f.name = name
        f.departureAddress = n.s("departureAddress")?.takeIf { it.isNotEmpty() } ?: return "F00091"
        f.departurePoint = n.pt("departurePoint") ?: return "F00091"
        f.numberCars = n.i("numberCars")?.takeIf { it > 0 } ?: 1
        f.pickupLocation = n.s("pickupLocation")
        f.destinationAddress = n.s("destinationAddress")
        f.destinationPoint = n.pt("destinationPoint")
        f.carTypeCode = n.s("carTypeCode")
        return null
    }

    fun getFavorites(c: Call): Any = ok(mapOf("locations" to c.me.favourites.sortedBy { it.displayOrder }.map(::favJson)))

    fun addFavorite(c: Call): Any {
        val f = Fav(c.st.favSeq++)
        fill(f, c.req)?.let { return fail(it) }
        f.displayOrder = (c.me.favourites.maxOfOrNull { it.displayOrder } ?: 0) + 1
        c.me.favourites.add(f)
        return ok(mapOf("locationId" to f.id))
    }

    fun updateFavorites(c: Call): Any {
        val items = c.req["locations"]?.toList().orEmpty()
        if (items.any { n -> c.me.favourites.none { it.id == n.i("favoriteSpotId") } }) return fail("G00010")
        for (n in items) {
            val f = c.me.favourites.first { it.id == n.i("favoriteSpotId") }
            fill(f, n)?.let { return fail(it) }
            n.i("displayOrder")?.let { f.displayOrder = it }
        }
        return ok()
    }

    fun deleteFavorites(c: Call): Any {
        val ids = c.req["locations"]?.map { it.asInt() }.orEmpty()
        if (!c.me.favourites.removeAll { it.id in ids }) return fail("G00010")
        return ok()
    }
}
