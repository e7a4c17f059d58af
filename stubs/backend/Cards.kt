// Stand-in for the app's own taxi-company backend and its card gateway (CREPiCO): GetCrepicoUrl, the
// gateway's TdsMemAdd and 3-D Secure result page, and the user's cards and default payment.
package stubs.backend

import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Keeps the user's payment cards and imitates the card gateway in memory. crepicoUrl hands out the
 * State's merchant ids and hex AES key and IV. TdsMemAdd checks those ids, decrypts the card
 * number and password with that key, checks the number (14 to 16 digits, Luhn), the YYMM expiry
 * and the security code, then keeps a pending Member under a random transaction id and returns a
 * form that posts itself to TdsResult. TdsResult removes that pending entry and either refuses it
 * (numbers in tdsDenied) or stores it as a Member under a new KaiinId. addCard accepts the card
 * only when the password, last four digits and expiry match that Member.
 */
object Cards {
    // ---- api/v1 ----

    fun crepicoUrl(c: Call): Any = c.st.let {
        ok(mapOf("url" to "http://localhost:${Backend.port}/crepico/", "cpKameitenId" to it.cpKameitenId, "merchantAppNo" to it.merchantAppNo,
            "authenticationCd" to it.authenticationCd, "aesKey" to it.aesKey, "initializationVector" to it.iv))
    }

    private fun cardJson(k: Card) = mapOf("netPaymentId" to k.netPaymentId, "cardBrandName" to k.brandName,
        "cardBrandShortName" to k.brandShort, "cardNoLast4Digits" to k.last4, "cardExp" to k.exp, "isDefault" to k.isDefault,
        "updateDate" to k.updateDate)

    fun getCards(c: Call): Any = ok(mapOf("defaultPaymentMethod" to c.me.defaultPayment, "creditCards" to c.me.cards.map(::cardJson)))

    /** Joins a card the gateway has registered (KaiinId) to the user's cards. */
    fun addCard(c: Call): Any {
        val r = c.req
        val m = c.st.members[r.s("netPaymentId")] ?: return fail("G00043")
        if (r.s("netPaymentPassword") != m.pass || r.s("cardNoLast4Digits") != m.cardNo.takeLast(4) || r.s("cardExp") != m.exp) return fail("G00043")
        val card = Card(m.kaiinId, m.pass, r.s("cardBrandCode").orEmpty(), m.cardNo.takeLast(4), m.exp, iso(now())!!)
        if (card.expired()) return fail("G00044")
        c.me.cards.removeAll { it.netPaymentId == m.kaiinId }
        c.me.cards.add(card)
        return ok(emptyMap<String, Any>())
    }

    fun setDefault(c: Call): Any {
        val u = c.me
        when (c.req.i("defaultPaymentMethod")) {
            1 -> u.cards.forEach { it.isDefault = false }
            2 -> {
                val card = u.cards.firstOrNull { it.netPaymentId == c.req.s("netPaymentId") } ?: return fail("G00045")
                u.cards.forEach { it.isDefault = it === card }
            }
            else -> return fail("F00092")
        }
        u.defaultPayment = c.req.i("defaultPaymentMethod")!!
        return ok(mapOf("defaultPaymentMethod" to u.defaultPayment.toString(), "creditCards" to u.cards.map(::cardJson)))
    }

    fun deleteCard(c: Call): Any {
        val u = c.me
        val card = u.cards.firstOrNull { it.netPaymentId == c.req.s("netPaymentId") } ?: return fail("G00045")
        u.cards.remove(card)
        if (card.isDefault) u.defaultPayment = 1
        return ok()
    }

    // ---- the gateway ----

    private fun html(s: String) = Reply(200, "<html><head><meta charset=\"UTF-8\"></head><body>$s</body></html>".toByteArray(), "text/html; charset=UTF-8")

    /** `CREPiCOResult=<base64 JSON>` as the app's pattern reads it. */
    private fun result(fields: Map<String, Any?>): Reply {
        val t = now()
        val all = linkedMapOf<String, Any?>("TransactionId" to Backend.state.hex(8), "TransactionDate" to "%04d%02d%02d".format(t.year, t.monthValue, t.dayOfMonth),
            "TransactionTime" to "%02d%02d%02d".format(t.hour, t.minute, t.second)) + fields
        Backend.log("card gateway: $all")
        return html("CREPiCOResult=" + Base64.getEncoder().encodeToString(Backend.mapper.writeValueAsBytes(all)))
    }

    /** AES/CBC/PKCS5 with the hex key and IV handed out by GetCrepicoUrl; null if it does not decrypt. */
    private fun decrypt(st: State, b64: String?): String? = runCatching {
        fun hex(s: String) = s.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(hex(st.aesKey), "AES"), IvParameterSpec(hex(st.iv)))
        String(cipher.doFinal(Base64.getDecoder().decode(b64!!)), Charsets.UTF_8)
    }.getOrNull()

    private fun luhn(n: String) = n.reversed().mapIndexed { i, ch -> (ch - '0').let { d -> if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d } }.sum() % 10 == 0

    fun gateway(st: State, name: String, body: ByteArray, query: String?): Reply = when (name) {
        "TdsMemAdd" -> memAdd(st, body)
        "TdsResult" -> tdsResult(st, (form(query ?: "") + form(String(body)))["TransactionId"])
        else -> Reply(404, ByteArray(0))
    }

    /** Checks the merchant, decrypts the card and password, checks the card, then answers with the 3-D Secure page. */
    private fun memAdd(st: State, body: ByteArray): Reply {
        val n = runCatching { Backend.mapper.readTree(body) }.getOrNull() ?: return result(mapOf("ResponseCd" to "E01"))
        if (n.s("CpKameitenId") != st.cpKameitenId || n.s("MerchantAppNo") != st.merchantAppNo || n.s("AuthenticationCd") != st.authenticationCd)
            return result(mapOf("ResponseCd" to "E02"))
        val cardNo = decrypt(st, n.s("CardNo"))
        val pass = decrypt(st, n.s("KaiinPass"))
        if (cardNo == null || pass == null) return result(mapOf("ResponseCd" to "E03"))
        val exp = n.s("CardExp").orEmpty()
        val yymm = now().let { "%02d%02d".format(it.year % 100, it.monthValue) }
        // card errors: the third character of the code is G
        val error = when {
            !Regex("\\d{14,16}").matches(cardNo) || !luhn(cardNo) -> "C1G"
            !Regex("\\d\\d(0[1-9]|1[0-2])").matches(exp) || exp < yymm -> "C2G"
            !Regex("\\d{3,4}").matches(n.s("SecCd").orEmpty()) -> "C3G"
            else -> null
        }
        if (error != null) return result(mapOf("ResponseCd" to error))
        val tx = st.hex(12)
        st.tds[tx] = Member("", cardNo, exp, n.s("KaiinPass")!!)
        return html("""<h3>本人認証</h3><p>カード番号 ****${cardNo.takeLast(4)} の本人認証を行います。</p>
<form id="tds" method="post" action="http://localhost:${Backend.port}/crepico/TdsResult">
<input type="hidden" name="TransactionId" value="$tx"><input type="submit" value="認証する"></form>
<script>document.getElementById('tds').submit();</script>""")
    }

    /** The page the 3-D Secure step ends on: a new member (KaiinId) on success. */
    private fun tdsResult(st: State, tx: String?): Reply {
        val m = st.tds.remove(tx) ?: return result(mapOf("SecureResultCode" to "9", "ResponseCd" to "E04"))
        if (m.cardNo in st.tdsDenied) return result(mapOf("SecureResultCode" to "1", "ResponseCd" to "N1G", "KaiinId" to ""))
        val id = "K" + st.digits(12)
        st.members[id] = Member(id, m.cardNo, m.exp, m.pass)
        return result(mapOf("NewKaiinPass" to null, "ResponseCd" to "OK", "KaiinId" to id, "CompanyCd" to "C001",
            "CompanyNm" to "テストカード会社", "McSecCd" to "", "SecureResultCode" to "0"))
    }
}
