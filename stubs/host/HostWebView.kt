/*
 * WebView のページ読み込みの代替: Robolectric の ShadowWebView は loadUrl を記録するだけで、ページを取得せず
 * WebViewClient も呼ばず、JavaScript も実行しない。loadUrl / loadData のページを HTTP で取得して表示し
 * (https の固定ホストはハーネスの振り向けに従う)、onPageStarted / onPageFinished を呼ぶ。ページからの移動
 * (リンク、リダイレクト、meta refresh、読み込み時に送信されるフォーム) では先に shouldOverrideUrlLoading に尋ねる。
 * JavaScript はアプリが使う分だけ評価する: ページの HTML を返す式と、addJavascriptInterface したオブジェクトの
 * 呼び出し (端末と同じく JavaBridge スレッドで)。利用者の操作は HostStandIns.submitForm / clickLink。
 */
package stubs.host

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebView
import java.lang.reflect.InvocationTargetException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView

internal fun standIn(webView: WebView): ShadowStandInWebView = Shadow.extract(webView)

@Implements(WebView::class)
class ShadowStandInWebView : ShadowWebView() {

    @RealObject
    private lateinit var view: WebView

    /** 表示中のページの HTML */
    var page: String? = null
        private set
    private var pageUrl = "about:blank"
    private val back = ArrayDeque<Pair<String, String>>()
    private val handler = Handler(Looper.getMainLooper())

    @Implementation
    override fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>?) {
        if (url.startsWith("javascript:")) {
            handler.post { evaluate(url.removePrefix("javascript:")) }
            return
        }
        super.loadUrl(url, additionalHttpHeaders)
        handler.post { open(url, null, false, additionalHttpHeaders.orEmpty()) }
    }

    @Implementation
    override fun loadData(data: String, mimeType: String?, encoding: String?) {
        super.loadData(data, mimeType, encoding)
        // Data that is not base64 is shown as given, whereas WebView decodes its %xx escapes.
        val html = if (encoding == "base64") String(Base64.decode(data, Base64.DEFAULT)) else data
        handler.post { show("data:$mimeType,$data", html) }
    }

    @Implementation
    override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
        super.evaluateJavascript(script, resultCallback)
        // Only a page-HTML expression, a literal or an addJavascriptInterface call can be
        // evaluated. Any other script throws UnsupportedOperationException on the main thread
        // instead of running.
        handler.post { evaluate(script).let { resultCallback?.onReceiveValue(it) } }
    }

    /** 前のページへ戻り、もう一度表示する (端末のページキャッシュと同じく取得し直さない) */
    @Implementation
    override fun goBack() {
        if (!canGoBack()) return
        super.goBack()
        back.removeLast()
        val (url, html) = back.last()
        handler.post { show(url, html, false) }
    }

    /** 利用者が index 番目のフォームを送信する: 入力欄の今の値 (fields で上書き) を action へ method で送る */
    fun submitForm(fields: Map<String, String>, index: Int) {
        val form = Regex("<form\\b([^>]*)>(.*?)</form>", FLAGS).findAll(page.orEmpty()).elementAt(index)
        val values = LinkedHashMap<String, String>()
        Regex("<(input|select|textarea)\\b([^>]*)>(?:(.*?)</\\1>)?", FLAGS).findAll(form.groupValues[2]).forEach {
            val a = attributes(it.groupValues[2])
            val type = a["type"]?.lowercase()
            val name = a["name"] ?: return@forEach
            when {
                it.groupValues[1].equals("textarea", true) -> values[name] = unescape(it.groupValues[3])
                it.groupValues[1].equals("select", true) -> Regex("<option\\b([^>]*)>([^<]*)", FLAGS).findAll(it.groupValues[3])
                    .map { o -> attributes(o.groupValues[1]) to o.groupValues[2] }
                    .let { options -> options.firstOrNull { (o, _) -> "selected" in o } ?: options.firstOrNull() }
                    ?.let { (o, label) -> values[name] = o["value"] ?: unescape(label.trim()) }
                type in listOf("submit", "button", "reset", "image") -> {}
                (type == "checkbox" || type == "radio") && "checked" !in a -> {}
                else -> values[name] = a["value"].orEmpty()
            }
        }
        values.putAll(fields)
        val body = values.entries.joinToString("&") { URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8") }
        val attrs = attributes(form.groupValues[1])
        val action = resolve(attrs["action"] ?: pageUrl)
        if (attrs["method"].equals("post", true)) navigate(action, body) else navigate(action.substringBefore('?') + "?" + body, null)
    }

    /** 利用者が文字列 text を含むリンク (表示文字列か href) を押す */
    fun clickLink(text: String) {
        val link = Regex("<a\\b([^>]*)>(.*?)</a>", FLAGS).findAll(page.orEmpty()).map { attributes(it.groupValues[1])["href"] to it.groupValues[2] }
            .first { (href, label) -> href != null && (text in label.replace(Regex("<[^>]*>"), "") || text in href) }
        navigate(resolve(link.first!!), null)
    }

    private fun navigate(url: String, form: String?) = handler.post { open(url, form, true, emptyMap()) }

    /** url を取得して表示する。取得できなければ空のページ (エラーページ) になる */
    private fun open(url: String, form: String?, fromPage: Boolean, headers: Map<String, String>) {
        var target = url
        var body = form
        var redirect = false
        var html = ""
        try {
            while (true) {
                if ((fromPage || redirect) && body == null && webViewClient?.shouldOverrideUrlLoading(view, request(target, redirect)) == true) return
                val c = URL(ascii(target)).openConnection() as HttpURLConnection
                c.instanceFollowRedirects = false
                headers.forEach { (k, v) -> c.setRequestProperty(k, v) }
                if (body != null) {
                    c.requestMethod = "POST"
                    c.doOutput = true
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                    c.outputStream.use { it.write(body!!.toByteArray()) }
                }
                val location = c.getHeaderField("Location")
                if (c.responseCode in 300..399 && location != null) {
                    target = URL(URL(target), location).toString()
                    // Every redirect continues as a GET without the body, including 307 and 308,
                    // which WebView repeats with the original method and body.
                    body = null
                    redirect = true
                    continue
                }
                val charset = c.contentType?.substringAfter("charset=", "")?.trim().takeUnless { it.isNullOrEmpty() } ?: "UTF-8"
                html = (if (c.responseCode >= 400) c.errorStream else c.inputStream)?.use { String(it.readBytes(), charset(charset)) }.orEmpty()
                break
            }
        } catch (e: Exception) {
            // A failed fetch shows an empty page and still reports onPageStarted and
            // onPageFinished. onReceivedError and onReceivedHttpError are never called, unlike
            // WebView.
            html = ""
        }
        show(target, html)
    }

    /**
     * ページを表示し、ページ読み込みのコールバックを呼ぶ。新しいページ (forward) は履歴に積み、
     * meta refresh か読み込み時に送信されるフォームがあれば続けて移動する
     */
    private fun show(url: String, html: String, forward: Boolean = true) {
        page = html
        pageUrl = url
        if (forward) {
            pushEntryToHistory(url)
            back.addLast(url to html)
        }
        webViewClient?.onPageStarted(view, url, null)
        webViewClient?.onPageFinished(view, url)
        if (!forward) return
        // The refresh delay is ignored and navigation starts at once, whereas WebView waits the
        // given number of seconds.
        Regex("<meta[^>]+http-equiv=[\"']?refresh[^>]*content=[\"']?\\d+\\s*;\\s*url=([^\"'>]+)", FLAGS).find(html)?.let {
            navigate(resolve(it.groupValues[1]), null)
        } ?: run {
            // Scripts in the page never run. A page containing .submit() only gets its first form
            // submitted, whichever form the script targets.
            if (view.settings.javaScriptEnabled && Regex("\\.submit\\(\\)").containsMatchIn(html)) submitForm(emptyMap(), 0)
        }
    }

    /** アプリが使う JavaScript を評価し、結果を JSON で返す */
    private fun evaluate(script: String): String {
        if (!view.settings.javaScriptEnabled) return "null"
        val body = script.trim().removeSuffix(";").trim()
        Regex("^\\(function\\s*\\(\\)\\s*\\{\\s*return\\s+(.+?);?\\s*\\}\\s*\\)\\s*\\(\\s*\\)$", FLAGS).find(body)?.let {
            return json(value(it.groupValues[1]))
        }
        Regex("^(?:window\\.)?(\\w+)\\.(\\w+)\\((.*)\\)$", FLAGS).find(body)?.let {
            val (name, method, args) = it.destructured
            return json(getJavascriptInterface(name)?.let { target -> callBridge(target, method, split(args).map(::value)) })
        }
        return json(value(body))
    }

    /** 式の値: ページの HTML、数値、文字列 */
    private fun value(expression: String): Any? {
        val e = expression.trim()
        return when {
            e == "document.documentElement.outerHTML" -> page
            Regex("document\\.getElementsByTagName\\(['\"]html['\"]\\)\\[0]\\.innerHTML").matches(e) ->
                page?.let { Regex("<html[^>]*>(.*)</html>", FLAGS).find(it)?.groupValues?.get(1) ?: it }
            Regex("-?\\d+(\\.\\d+)?").matches(e) -> e.toDouble()
            e.length >= 2 && e[0] in "'\"" && e.last() == e[0] -> e.substring(1, e.length - 1)
            e == "null" || e == "undefined" -> null
            else -> throw UnsupportedOperationException("JavaScript: $e")
        }
    }

    /** @JavascriptInterface のメソッドを JavaBridge スレッドで呼ぶ。例外は端末と同じくアプリを落とす */
    private fun callBridge(target: Any, method: String, args: List<Any?>): Any? {
        val m = target.javaClass.methods.first {
            it.name == method && it.parameterCount == args.size && it.isAnnotationPresent(JavascriptInterface::class.java)
        }
        val params = m.parameterTypes.zip(args).map { (type, v) ->
            when (type) {
                Int::class.java, Int::class.javaObjectType -> (v as Double?)?.toInt()
                Long::class.java, Long::class.javaObjectType -> (v as Double?)?.toLong()
                String::class.java -> v?.let { if (it is Double && it % 1 == 0.0) it.toLong().toString() else it.toString() }
                else -> v
            }
        }
        var result: Any? = null
        var error: Throwable? = null
        Thread({
            try {
                result = m.invoke(target, *params.toTypedArray())
            } catch (e: InvocationTargetException) {
                error = e.targetException
            }
        }, "JavaBridge").apply { start(); join() }
        error?.let { throw it }
        return result
    }

    private fun json(v: Any?): String = when (v) {
        null -> "null"
        is String -> JSONObject.quote(v)
        is Double -> if (v % 1 == 0.0) v.toLong().toString() else v.toString()
        else -> JSONObject.quote(v.toString())
    }

    /** 引数の並びを最上位のカンマで分ける */
    private fun split(args: String): List<String> {
        val out = mutableListOf<String>()
        var depth = 0
        var quote: Char? = null
        var start = 0
        args.forEachIndexed { i, c ->
            if (quote != null) {
                if (c == quote && args[i - 1] != '\\') quote = null
            } else if (c == '\'' || c == '"') {
                quote = c
            } else if (c == '(' || c == '[') {
                depth++
            } else if (c == ')' || c == ']') {
                depth--
            } else if (c == ',' && depth == 0) {
                out += args.substring(start, i)
                start = i + 1
            }
        }
        if (args.isNotBlank()) out += args.substring(start)
        return out
    }

    private fun attributes(tag: String): Map<String, String> =
        Regex("([\\w-]+)(?:\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+)))?").findAll(tag).associate {
            it.groupValues[1].lowercase() to unescape(it.groupValues[2] + it.groupValues[3] + it.groupValues[4])
        }

    private fun unescape(s: String) =
        s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&")

    /** 端末の WebView と同じく、URL の ASCII 以外の文字と空白を UTF-8 でパーセントエンコードする */
    private fun ascii(url: String) = url.toByteArray().joinToString("") { b ->
        if (b < 0 || b == ' '.code.toByte()) "%%%02X".format(b.toInt() and 0xFF) else b.toInt().toChar().toString()
    }

    private fun resolve(url: String): String = try {
        URL(URL(pageUrl), url).toString()
    } catch (e: Exception) {
        url
    }

    private fun request(url: String, redirect: Boolean) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = redirect
        // Meta refresh navigations also report a gesture here, although no user action started
        // them in WebView.
        override fun hasGesture() = !redirect
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    private companion object {
        val FLAGS = setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)
    }
}
