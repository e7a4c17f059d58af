/*
 * Shows the page at the manualUrl string resource in a WebView with zoom and JavaScript turned on.
 * onCreate sets up the WebView, starts the load, and then installs the client from
 * settingWebViewClient. That client hides the view while a page loads and sends URLs ending in pdf
 * or xls to an external ACTION_VIEW app. System back walks the WebView history and closes the
 * screen only when no earlier page is left, but the header's left button always closes at once.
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

import java.lang.reflect.Field

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener

/**
 * MN01_取扱説明書
 */
class ManualActivity : BaseActivity() {
    // インスタンス変数
    private lateinit var webView : WebView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        setTabHeader(getString(R.string.title_apOth03),getString(R.string.btn_backToOther), null)

        // 変数の初期化
        webView = findViewById(R.id.web_view)
        // Placeholder client that settingWebViewClient replaces at the end of onCreate.
        webView.webViewClient = WebViewClient()
        // ピンチアウトの有効化・拡大率の初期化
        webView.settings.useWideViewPort = true
        // 拡大・縮小の表示の有効化
        webView.settings.builtInZoomControls = true
        // JavaScriptの有効化
        webView.settings.javaScriptEnabled = true
        // ズームを有効化
        webView.settings.setSupportZoom(true)
        // 拡大率のボタンを表示しない
        try {
            // Reflection on the private field of the settings object; if the field is missing, the
            // catch hides the zoom buttons through the public setter instead.
            val field: Field = webView.settings.javaClass.getDeclaredField("mBuiltInZoomControls")
            // Needed because the field is private; without it set throws IllegalAccessException,
            // which the catch below also handles.
            field.isAccessible = true
            field.set(webView.settings, false)
        } catch (e: Exception) {
            e.printStackTrace()
            webView.settings.displayZoomControls = false
        }
        // 一番大きな縮小率にする
        webView.setInitialScale(1)
        // 環境のstringsのurlを開く
        webView.loadUrl(getString(R.string.manualUrl))
        // キャッシュの削除
        webView.clearCache(true)

        settingWebViewClient()

        // 戻るボタンを押した時
        leftButton.setOnSingleClickListener(){
            // Closes straight away, even when the WebView has pages to go back to.
            finish()
        }
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // For example, after one link is followed from the manual, the first back returns
                // to the manual and the second closes the screen.
                if (webView.canGoBack()) {
                    //戻れるページがある場合→前のページに戻る
                    webView.goBack()
                } else  {
                    //通常
                    finish()
                }
            }
        })

    }

    /**
     * 開始時にローディング状態にする用パッチ
     */
    private fun settingWebViewClient() {
        val wc: WebViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The VISIBLE-then-GONE pair leaves the view hidden while the page loads;
                // onPageFinished reverses the order to show it again.
                webView.visibility = View.VISIBLE
                webView.visibility = View.GONE
            }

            /**
             * pdfをブラウザ経由でダウンロードさせる。
             */
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // false lets the WebView load the URL itself; true means this app has handled it.
                var isReturn = false
                if (request != null && request.url != null) {
                    val url =
                        request.url
                            .toString()
                    LogUtils.d(url)
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(request.url.toString()))
                    //urlの末尾がpdfもしくはxlsの場合（internetを使用してダウンロード）
                    if (url.endsWith("pdf") || url.endsWith("xls")) {
                        startActivity(i)
                        isReturn = true
                    }
                }
                return isReturn
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                webView.visibility = View.GONE
                webView.visibility = View.VISIBLE
            }
        }
        webView.webViewClient = wc
    }
}
