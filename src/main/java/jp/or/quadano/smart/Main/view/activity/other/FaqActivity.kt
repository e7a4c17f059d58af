/*
 * Shows one web page in a zoomable WebView under a header. Subclasses change only headerTitle and
 * pageUrl, which onCreate calls after super.onCreate, so getString already works there. The back
 * key walks back through followed pages and closes the screen when none are left. The header's
 * left button closes it at once.
 */
package jp.or.quadano.smart.Main.view.activity.other

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener

/**
 * よくある質問（ホームページ・お問い合わせも同じ形のWeb画面で、見出しとURLだけが違う）
 */
open class FaqActivity : BaseActivity() {
    private lateinit var webView: WebView

    /** 見出し */
    protected open fun headerTitle() = getString(R.string.title_faq)

    /** 開くURL（環境のstrings） */
    protected open fun pageUrl() = getString(R.string.qesAndAnsUrl)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        setTabHeader(headerTitle(), getString(R.string.btn_backToOther), null)

        webView = findViewById(R.id.web_view)
        webView.webViewClient = WebViewClient()
        webView.settings.useWideViewPort = true
        webView.settings.builtInZoomControls = true
        webView.settings.javaScriptEnabled = true
        webView.settings.setSupportZoom(true)
        // 拡大率のボタンを表示しない
        webView.settings.displayZoomControls = false
        // Together with the wide viewport, an initial scale of 1 percent asks for the page zoomed
        // out as far as the WebView allows.
        webView.setInitialScale(1)
        webView.loadUrl(pageUrl())
        webView.clearCache(true)

        leftButton.setOnSingleClickListener {
            finish()
        }
        // 戻るキーでWebViewの履歴を戻り、履歴がなければ画面を閉じる
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (webView.canGoBack()) webView.goBack() else finish()
            }
        })
    }
}
