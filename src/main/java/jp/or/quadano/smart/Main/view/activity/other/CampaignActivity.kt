/*
 * Shows the campaign page named by a string resource in a WebView, with zoom allowed but the zoom
 * buttons hidden. onCreate sets up and loads the view. It then calls settingWebViewClient, which
 * installs the client that hides the view while each page loads and hands links to PDF or XLS
 * files to another app. The back key steps back through the page history before it closes the
 * screen.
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

class CampaignActivity : BaseActivity() {

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ﾌﾞﾗｳｻﾞ表示
        setContentView(R.layout.activity_web_view)
        setTabHeader(getString(R.string.title_campaign), getString(R.string.btn_backToOther), null)
        // The layout must contain R.id.web_view, because every later step uses this lateinit
        // field, including the back callback and the client.
        webView = findViewById(R.id.web_view)

        /////////////////////////////////////////////////
        // 表示設定

        // WebViewの設定を適用する
        webView.also{ it ->

            // HTML表示させる
            it.webViewClient = WebViewClient()
            // 大きい画面いっぱいに表示
            it.settings.useWideViewPort = true
            // 画面ズームアウトボタン
            it.settings.setBuiltInZoomControls(true)
            // JavaScriptを有効にする
            it.settings.setJavaScriptEnabled(true)
            // ズームを許可する
            it.settings.setSupportZoom(true)
        }

        // This reaches a private WebSettings field by reflection. If the field is absent or cannot
        // be set, the catch hides the zoom buttons through the public setter instead.
        try {
            // +ボタン・-ボタンを表示させないようにする
            val mfield: java.lang.reflect.Field = webView.settings.javaClass.getDeclaredField("mBuiltInZoomControls")
            mfield.isAccessible = true
            mfield.set(webView.settings, false)
        } catch (ex: Exception) {
            // 例外発生の場合、ズームコントロールを無効にする
            ex.printStackTrace()
            webView.settings.displayZoomControls = false
        }

        // 初期表示倍率を設定
        webView.setInitialScale(1)

        /////////////////////////////////////////////////
        // リソース読み込み

        webView.loadUrl(getString(R.string.CampaignUrl))

        webView.clearCache(true)

        // The load started above reports its events on the main thread only after onCreate
        // returns, so they reach the client set here, not the plain one set earlier.
        settingWebViewClient()

        // The header button closes the screen at once, while the back key below first steps back
        // through the page history.
        leftButton.setOnSingleClickListener {
            finish()
        }
        // 本来のバックキーの分岐
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // canGoBack is true only if this WebView has an earlier page in its own history,
                // so the first page always closes the screen.
                if (webView.canGoBack()) {
                    // 戻れる場合：戻る
                    webView.goBack();
                } else {
                    // 戻れない場合：画面を閉じる
                    this@CampaignActivity.finish()
                }
            }
        })
    }

    private fun settingWebViewClient() {
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The second assignment wins, so each new page starts hidden and stays GONE until
                // onPageFinished shows it again.
                webView.visibility = View.VISIBLE
                webView.visibility = View.GONE
            }
            // Returning true stops the WebView from loading the link, and false lets it load in
            // place. A null request or URL takes the false path.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                if (request?.url != null) {
                    val url = request.url.toString()
                    LogUtils.d(url)
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(request.url.toString()))
                    if (url.endsWith("pdf") || url.endsWith("xls")) {
                        // PDFなどは別アプリ起動
                        startActivity(intent)
                        return true
                    }
                }
                return false
            }
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                webView.visibility = View.GONE
                webView.visibility = View.VISIBLE
            }
        }
    }

}
