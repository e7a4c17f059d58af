// Stand-in for the app's own taxi-company backend: OAuth/Token (client_credentials, password and
// refresh_token grants), bearer token checks and PurgeRefreshToken.
package stubs.backend

import java.util.Base64

object Auth {
    /** Consecutive failed logins after which an account is locked (HTTP 403). */
    const val MAX_FAILURES = 5

    fun token(st: State, f: Map<String, String>, auth: String?): Reply {
        val basicOk = auth == "Basic " + Base64.getEncoder().encodeToString("${Backend.clientId}:${Backend.clientSecret}".toByteArray())
        return when (f["grant_type"]) {
            "client_credentials" ->
                if (f["client_id"] == Backend.clientId && f["client_secret"] == Backend.clientSecret) issue(st, null)
                else error(401, "invalid_client")
            "password" -> {
                if (!basicOk) return error(401, "invalid_client")
                val name = f["username"].orEmpty()
                val u = st.users[name] ?: st.users.values.firstOrNull { it.email != null && it.email.equals(name, true) }
                    ?: return error(400, "invalid_grant")
                when {
                    u.failures >= MAX_FAILURES -> error(403, "account_locked")
                    u.password != f["password"] -> { u.failures++; error(400, "invalid_grant") }
                    else -> { u.failures = 0; issue(st, u.id) }
                }
            }
            "refresh_token" -> {
                if (!basicOk || f["client_id"] != Backend.clientId) return error(401, "invalid_client")
                val uid = st.refresh[f["refresh_token"]]?.takeIf { it in st.users } ?: return error(400, "invalid_grant")
                issue(st, uid)
            }
            else -> error(400, "unsupported_grant_type")
        }
    }

    private fun issue(st: State, userId: String?): Reply {
        val access = st.hex(24)
        st.tokens[access] = Token(userId, System.currentTimeMillis() + st.tokenMillis)
        val body = linkedMapOf<String, Any>("access_token" to access, "token_type" to "bearer", "expires_in" to st.tokenMillis / 1000)
        if (userId != null) body["refresh_token"] = st.hex(24).also { st.refresh[it] = userId }
        Backend.log("token issued${userId?.let { " to user $it" } ?: ""}")
        return Reply(200, Backend.mapper.writeValueAsBytes(body))
    }

    private fun error(code: Int, e: String) = Reply(code, Backend.mapper.writeValueAsBytes(mapOf("error" to e)))

    /** The live token of a `Bearer` header; null (→ 401) when absent, unknown or expired. */
    fun bearer(st: State, auth: String?): Token? {
        if (auth == null || !auth.startsWith("Bearer ")) return null
        return st.tokens[auth.removePrefix("Bearer ")]?.takeIf { it.expires > System.currentTimeMillis() }
    }

    /** PurgeRefreshToken: the old refresh token of this user stops working. */
    fun purge(c: Call): Any {
        val rt = c.req.s("refreshToken") ?: return fail("F00091")
        if (c.st.refresh[rt] != c.me.id) return fail("G00010")
        c.st.refresh.remove(rt)
        return ok()
    }
}
