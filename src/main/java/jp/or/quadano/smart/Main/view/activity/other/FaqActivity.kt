package jp.or.quadano.smart.Main.view.activity.other

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener

/**
 * よくある質問
 */
class FaqActivity : BaseActivity() {
    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        setTabHeader(getString(R.string.title_faq), getString(R.string.btn_backToOther), null)

        webView = findViewById(R.id.web_view)
        webView.webViewClient = WebViewClient()
        webView.settings.useWideViewPort = true
        webView.settings.builtInZoomControls = true
        webView.settings.javaScriptEnabled = true
        webView.settings.setSupportZoom(true)
        // 拡大率のボタンを表示しない
        webView.settings.displayZoomControls = false
        webView.setInitialScale(1)
        // 環境のstringsのurlを開く
        webView.loadUrl(getString(R.string.qesAndAnsUrl))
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
