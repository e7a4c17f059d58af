/*
 * Shows the partner company search page in a WebView, opened with departure coordinates the caller
 * passes as StartArgs. The header's left button and the back key both close the screen.
 */
package jp.or.quadano.smart.Main.view.activity.order

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import java.io.Serializable
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.controller.common.Utils.Companion.serializable
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener

/**
 * 提携会社検索（companylistのどの会社も対応していない出発地から、その地点で配車できるタクシーを探す）
 */
class SearchPartnerCompanyActivity : BaseActivity() {
    /**
     * Passed as a Serializable extra under KEY.
     */
    class StartArgs : Serializable {
        companion object {
            /**
             * Callers must put StartArgs under this key, and onCreate reads it back with the same
             * key.
             */
            const val KEY = "SearchPartnerCompanyActivity.StartArgs"
        }
        /**
         * Both fields default to 0.0, so a caller that sets neither opens the page with
         * lat=0.0&lon=0.0.
         */
        var departureLat: Double = 0.0     // 出発地の緯度
        var departureLng: Double = 0.0     // 出発地の経度
    }

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_partner_company)
        setTabHeader(getString(R.string.title_partner_company), getString(R.string.btn_back), null)

        // A missing extra throws.
        val startArgs = intent.serializable<StartArgs>(StartArgs.KEY)

        webView = findViewById(R.id.web_view_search_partner)
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        webView.webViewClient = WebViewClient()
        // JavaScriptを有効にする
        webView.settings.javaScriptEnabled = true
        // 出発地の座標を付けて検索ページを開く
        webView.loadUrl(getString(R.string.FindTaxiFromCurrentLocationUrl) + "?lat=${startArgs.departureLat}&lon=${startArgs.departureLng}")
        // The true argument removes the disk cache files as well.
        webView.clearCache(true)

        leftButton.setOnSingleClickListener {
            finish()
        }
        // 戻るキーで画面を閉じる
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Unlike FaqActivity, back never steps through web history here; it always closes
                // the screen.
                finish()
            }
        })
    }
}
