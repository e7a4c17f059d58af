/*
 * Shows a fixed web page of notes inside a WebView, with zoom turned on but the on-screen zoom
 * buttons hidden. The page is hidden while each load runs and shown again once it finishes. Links
 * whose URL ends in pdf or xls go to an external viewer instead of the WebView. Back first steps
 * through the WebView's history and closes the screen only when there is none, while the header's
 * left button always closes it.
 */
package jp.or.quadano.smart.Main.view.activity.other

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener

class VPointNotesActivity : BaseActivity() {
    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        setTabHeader(getString(R.string.title_v_point_notes), getString(R.string.btn_backToOther), null)

        webView = findViewById(R.id.web_view)

        val settings = webView.settings
        settings.useWideViewPort = true
        settings.builtInZoomControls = true
        settings.javaScriptEnabled = true
        settings.setSupportZoom(true)
        try {
            // Writes the private field directly so the public setting above stays on while the
            // field reads false; if the field can't be reached, only the on-screen zoom
            // buttons are hidden and pinch zoom stays on.
            val m = settings.javaClass.getDeclaredField("mBuiltInZoomControls")
            m.isAccessible = true
            m[settings] = false
        } catch (e: Exception) {
            e.printStackTrace()
            settings.displayZoomControls = false
        }
        // A scale of 1 percent is below what WebView allows, so the page opens at the smallest
        // permitted zoom and the wide viewport shows fully zoomed out.
        webView.setInitialScale(1)

        webView.loadUrl(getString(R.string.VPointNotesUrl))
        webView.clearCache(true)

        settingWebViewClient()

        leftButton.setOnSingleClickListener {
            finish()
        }

        // The system back gesture walks back through pages the user opened in the WebView, while
        // the header button above skips that history and closes at once.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (webView.canGoBack()) {
                    webView.goBack()
                } else {
                    finish()
                }
            }
        })
    }

    private fun settingWebViewClient() {
        webView.webViewClient = object : WebViewClient() {
            // Setting VISIBLE and then GONE leaves the WebView hidden for the whole load, so a
            // half-drawn page is not shown.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                webView.visibility = View.VISIBLE
                webView.visibility = View.GONE
            }

            // Returning true stops the WebView from loading the URL, and returning false lets it
            // load the link itself; a null request or URL falls through to false.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                if (request != null) {
                    if (request.url != null) {
                        val url = request.url.toString()
                        LogUtils.d(url)
                        // 取得したURLが拡張子xlsかpdfなら外部アプリで開く
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(request.url.toString()))
                        if (url.endsWith("pdf") || url.endsWith("xls")) {
                            startActivity(intent)
                            return true
                        }
                    }
                }
                return false
            }

            // Runs after onPageStarted for the same load; ending on VISIBLE reveals the page only
            // once it has finished.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                webView.visibility = View.GONE
                webView.visibility = View.VISIBLE
            }
        }
    }
}
