/*
 * Shows the privacy policy page in a WebView that allows pinch zoom, keeps the built-in zoom
 * buttons off screen and runs JavaScript. A WebViewClient hides the view while a page loads and
 * shows it again when loading ends. Links ending in pdf or xls are handed to an external app. The
 * back key steps back through WebView history before closing the screen, while the header button
 * closes it at once.
 */
package jp.or.quadano.smart.Main.view.activity.other

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import java.lang.reflect.Field
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener

class PrivacyPolicyActivity : BaseActivity() {
    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // タイトルバーを非表示にする
        window.requestFeature(Window.FEATURE_NO_TITLE)
        
        // ビューの描画
        setContentView(R.layout.activity_web_view)

        // タイトルを設定
        setTabHeader(getString(R.string.title_privacy_policy), getString(R.string.btn_backToOther), null)
        webView = findViewById(R.id.web_view)

        // ワイドビューポートを有効にする
        webView.settings.useWideViewPort = true

        // ズームを有効にする
        webView.settings.builtInZoomControls = true

        // JavaScriptを有効にする
        webView.settings.javaScriptEnabled = true

        // Together with builtInZoomControls, this allows pinch zoom in the page.
        webView.settings.setSupportZoom(true)

        // 組み込みのズームコントロールを非表示にする
        try {
            // Writes the private field after zoom was enabled above. On failure, the public setter
            // hides the on-screen zoom buttons instead.
            val field: Field = webView.settings.javaClass.getDeclaredField("mBuiltInZoomControls")
            field.isAccessible = true
            field.set(webView.settings, false)
        }
        catch (e: Exception) {
            e.printStackTrace()
            webView.settings.displayZoomControls = false
        }

        // 初期表示の拡大率を設定
        webView.setInitialScale(1)
        webView.loadUrl(getString(R.string.PrivacyPolicyURL))

        // The cache is cleared after the load has been requested.
        webView.clearCache(true)

        // setting WebViewClient
        settingWebViewClient()

        // Closes the screen at once and ignores WebView history, unlike the back key.
        leftButton.setOnSingleClickListener {
            finish()
        }

        // 戻るキーでWebViewの履歴を戻り、履歴がなければ画面を閉じる
        this.onBackPressedDispatcher.addCallback(
           object : OnBackPressedCallback(true) {
              override fun handleOnBackPressed() {
                 // Goes back one page per key press; the screen closes only when no history is
                 // left.
                 if (webView.canGoBack()) {
                    webView.goBack()
                 }
                 else{
                    finish()
                 }
              }
           })
    }

    /**
     * WebViewClientを設定
     */
    private fun settingWebViewClient() {
        // Replaces any earlier client, so the URL rule and visibility changes below apply to every
        // navigation in this WebView.
        webView.setWebViewClient(object: WebViewClient() {
            // GONE is set last, so the WebView stays hidden while the page loads.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                webView!!.visibility = View.VISIBLE
                webView!!.visibility = View.GONE
            }

            // Returning true stops the WebView from loading the URL; returning false lets it load
            // in place.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                if (request != null && request!!.getUrl() != null) {
                    val uriStr = request!!.getUrl().toString()
                    LogUtils.d(uriStr)

                    // The intent is built for every URL but is started only when the suffix check
                    // below matches.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(request!!.getUrl().toString()))
                    // PDF・XLSのリンクは外部アプリで開く
                    if (uriStr.endsWith("pdf") || uriStr.endsWith("xls")) {
                        startActivity(intent)
                        return true
                    }
                }
                return false
            }

            // VISIBLE is set last, so the finished page is shown.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                webView!!.visibility = View.GONE
                webView!!.visibility = View.VISIBLE
            }
        }
        )
    }

}
