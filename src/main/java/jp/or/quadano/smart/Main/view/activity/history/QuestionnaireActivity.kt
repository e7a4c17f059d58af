/*
 * Shows either a questionnaire or a present-application web page in a WebView, chosen by the
 * StartArgs passed in the launch Intent, or by a BackUpData entry when the saved state holds one.
 * onCreate restores these arguments first, then sets up zoom and JavaScript, registers a
 * JavaScript interface under "showHtml" and loads the URL for the launch type. After every page
 * load, the page's HTML and the order number are passed back to that interface. The back key steps
 * back through the WebView history and finishes with RESULT_OK only when no history is left.
 */
package jp.or.quadano.smart.Main.view.activity.history

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import java.io.Serializable

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.view.activity.common.JSQuestionnaireObj

/**
 *【Viewクラス】<br>
 * 　　　アンケート画面.<br>
 *
 */
class QuestionnaireActivity : BaseActivity() {

    /**
     * 　　　起動引数.
     */
    class StartArgs : Serializable {

        /**
         * 起動タイプ
         */
        var type: QuestionnaireType? = null
        /**
         * 注文情報番号
         */
        var orderInfoNo: Int? = 0
        /**
         * 車番
         */
        var carNumber: String? = null
        /**
         * 会社コード
         */
        var companyCode: String? = null
        /**
         * サブ会社名
         */
        var subCompanyName: String? = null

        /**
         * Name of the Intent extra that restoreInstanceState reads StartArgs from when there is no
         * saved state.
         */
        companion object {
            /**
             * bundleキー用
             */
            const val KEY = "QuestionnaireActivity.StartArgs"
        }
    }

    /**
     * Wraps StartArgs under its own key, and restoreInstanceState uses it instead of the Intent
     * extra whenever the saved Bundle contains that key.
     */
    class BackUpData : Serializable {
        var args: StartArgs? = null

        companion object {
            const val KEY = "QuestionnaireActivity.BackUp"
        }
    }

    /**
     * 起動タイプ
     */
    enum class QuestionnaireType {
        /**
         * アンケート起動
         */
        QUESTIONNAIRE,
        /**
         * プレゼント応募起動
         */
        PRESENT
    }

    /**
     * 起動引数
     */
    private var startArgs: StartArgs? = null
    /**
     * 注文情報番号
     */
    private var m_strOdrInfoNo: Int? = null
    /**
     * 会社コード
     */
    private var m_strCompanyCd: String? = null
    /**
     * webView
     */
    private lateinit var webView: WebView

    /**
     * <div lang="ja">生成</div>
     *
     * @param savedInstanceState savedInstanceState
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //layoutセット
        setContentView(R.layout.activity_questionnaire)

        // Has to run before the lines below, because they dereference startArgs with !!, so a
        // missing orderInfoNo or companyCode throws during onCreate.
        restoreInstanceState(savedInstanceState)

        //注文情報番号取得
        m_strOdrInfoNo = startArgs!!.orderInfoNo!!
        //会社コード取得
        m_strCompanyCd = startArgs!!.companyCode!!
        //オブジェクトの取得
        webView = findViewById<View>(R.id.web_view_questionnaire) as WebView

        // The result is discarded, and the !! only makes onCreate throw when the lookup returns
        // null.
        Utils.getCompanyInfoFromCode(this, getString(R.string.appCompanyCode))!!
        webView.settings.setUseWideViewPort(true)
        webView.settings.setBuiltInZoomControls(true)
        webView.settings.setSupportZoom(true)
        webView.setVerticalScrollbarOverlay(true)
        try {
            // Sets the private mBuiltInZoomControls field to false while pinch zoom stays enabled.
            // If the field is not found, the public setter hides the zoom buttons instead.
            val mbBuild = webView.settings.javaClass.getDeclaredField("mBuiltInZoomControls")
            mbBuild.setAccessible(true)
            mbBuild.set(webView.settings, false)
        } catch (e: Exception) {
            e.printStackTrace()
            webView.settings.displayZoomControls = false
        }

        // WebViewにキャッシュをクリア
        webView.clearCache(true)

        // WebViewにJava Script有効
        webView.settings.javaScriptEnabled = true
        // WebViewにJava Script Interface追加
        webView.addJavascriptInterface(
            JSQuestionnaireObj(this),
            "showHtml"
        )
        // WebViewの表示を設定
        webView.webViewClient = object : WebViewClient() {
            // Runs after each finished load, including pages reached by links inside the WebView,
            // so the script is injected every time. It calls showHTML with the inner HTML of the
            // html element and the order number, and a null order number is written into the
            // script as the text "null".
            override fun onPageFinished(
                view: WebView,
                url: String
            ) {
                webView.loadUrl(
                    "javascript:window.showHtml" +
                            ".showHTML" +
                            "(document.getElementsByTagName('html')[0].innerHTML, " +
                            m_strOdrInfoNo.toString() + ");"
                )
            }
        }

        val titleText: String
        var  url: String

        // A null type falls into the else branch, so it is treated as a questionnaire. For
        // example, PRESENT loads PresentApplicationUrl unchanged, while any other type appends
        // "?aid=【subCompanyName】&bid=carNumber" with both values inserted as given, and each must
        // be non-null.
        when (startArgs!!.type) {
            QuestionnaireType.PRESENT -> {
                titleText = getString(R.string.title_apHst07_present)
                url = getString(R.string.PresentApplicationUrl)
            }
            else -> {
                titleText = getString(R.string.title_apHst07_questionnaire)
                url = getString(R.string.QuestionnaireAfterBoarding)
                url += "?aid=" + "【" + startArgs!!.subCompanyName!! + "】" +
                        "&bid=" + startArgs!!.carNumber!!
            }
        }
        webView.loadUrl(url)

        setTabHeader(titleText, getString(R.string.btn_odrDtl), null)
        // This path finishes without setting a result, unlike the back-key path in
        // dispatchKeyEvent.
        leftButton.setOnSingleClickListener(100) { finish() }
    }

    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        LogUtils.d()

        if (savedInstanceState != null &&
                savedInstanceState.keySet().contains(BackUpData.KEY)) {
            // On API 33 and above the typed getSerializable is used, and older versions use the
            // deprecated call with a cast. In either case a missing value or one of the wrong type
            // throws.
            val data = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getSerializable(BackUpData.KEY, BackUpData::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                savedInstanceState.getSerializable(BackUpData.KEY) as BackUpData
            }
            startArgs = data.args
        } else {
            val intent = intent
            startArgs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(StartArgs.KEY, StartArgs::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra(StartArgs.KEY) as StartArgs
            }
        }
    }

    /**
     * <div lang="ja">
     * 　　　キーイベント処理.<br>
     * </div>
     *
     * @param event キーイベント
     * @return boolean  イベントを処理したか
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {

        // Only the ACTION_DOWN of the back key is handled here, and its ACTION_UP and all other
        // keys go to the superclass.
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                // 戻るキー
                KeyEvent.KEYCODE_BACK -> {
                    if (this.webView.canGoBack()) {
                        this.webView.goBack()// 内部WEBページの「戻る」を動作させる
                    } else {
                        setResult(RESULT_OK, Intent())
                        finish()// 画面を終了する
                    }
                    // Returning true consumes the event, so the default back handling never runs
                    // on top of goBack or finish.
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }
}
