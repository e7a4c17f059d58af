/*
 * Shows a V-Point document-request procedure in a WebView and reports back whether it was
 * completed and when. Launch values come from a StartArgs intent extra or, after recreation, from
 * the BackUpData that onSaveInstanceState stored. onCreate loads the start page or the inquiry
 * page depending on the processed flag, appending the device key from shared preferences. While
 * the user navigates, the WebViewClient sets or clears the flag and timestamp from the URLs it
 * sees. The header's left button returns these values as ResultArgs and closes the screen.
 */
package jp.or.quadano.smart.Main.view.activity.setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import java.io.Serializable
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener

/**
 * V-Point申し込みをするアクティビティです。
 */
class VPointProcedureActivity : BaseActivity() {

    /**
     * V－Point処理実行済みかどうか
     */
    private var isVPointProcessed: Boolean = false

    /**
     * V－Point処理実行日時
     */
    private var vPointProcessedDateTime: String? = null

    /**
     * V-Point書類送付要求URL
     */
    private lateinit var strCompUrl: String

    /**
     * V-Point書類送付要求URL形式②
     */
    private lateinit var strCompUrl2: String

    /**
     * V-Pｏint書類送付手続き案内URL
     */
    private lateinit var strInquiryUrl: String

    /**
     * V-Point書類送付手続き開始URL
     */
    private lateinit var strStartPgUrl: String

    /**
     * URL
     */
    private lateinit var strUrl: String

    /**
     * 端末識別コード
     */
    private lateinit var appKey: String

    /**
     * V-Point申し込みWebView
     */
    private lateinit var webViewVPoint: WebView

    /**
     * 開始引数
     */
    private var startArgs: StartArgs? = null

    //region Serializable
    /**
     * 開始引数
     */
    class StartArgs : Serializable {
        /**
         * V－Point処理実行済みかどうか
         */
        var isVPointProcessed: Boolean = false

        /**
         * V－Point処理実行日時
         */
        var vPointProcessedDateTime: String? = null

        companion object {
            /**
             * Extra key that restoreInstanceState reads the launch arguments from when there is no
             * saved bundle.
             */
            const val KEY = "VPointProcedureActivity.StartArgs"
        }
    }

    /**
     * バックアップ
     */
    class BackUpData : Serializable {
        /**
         * Holds the current processed state, not the original launch values, so progress made in
         * the WebView survives recreation.
         */
        var args: StartArgs? = null

        companion object {
            const val KEY = "VPointProcedureActivity.BackUp"
        }
    }

    /**
     * 結果引数
     */
    class ResultArgs : Serializable {
        /**
         * V－Point処理実行済みかどうか
         */
        var isVPointProcessed: Boolean = false

        /**
         * V－Point処理実行日時
         */
        var vPointProcessedDateTime: String? = null

        companion object {
            /**
             * Key under which the caller finds ResultArgs in the result intent.
             */
            const val KEY = "VPointProcedureActivity.ResultArgs"
        }
    }
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vpoint_procedure)

        // Must run before startArgs is read below, because it fills startArgs from the saved
        // bundle or the intent.
        restoreInstanceState(savedInstanceState)

        val pref = getSharedPreferences("quadano", Context.MODE_PRIVATE)

        val strTitle = getString(R.string.title_apSet02)
        setTabHeader(strTitle, getString(R.string.btn_setting2), null)


        // After recreation these are the values saved by onSaveInstanceState, so a completion
        // already detected is kept.
        isVPointProcessed = startArgs!!.isVPointProcessed
        vPointProcessedDateTime = startArgs!!.vPointProcessedDateTime

        // Falls back to an empty default when no key is stored, so the loaded URL is then the base
        // URL alone.
        appKey = pref.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
        this.webViewVPoint = findViewById(R.id.web_v_point_procedure)
        strCompUrl = getString(R.string.VPointCompleteUrl)
        strCompUrl2 = getString(R.string.VPointCompleteUrl2)
        strInquiryUrl = getString(R.string.VPointInquiryUrl)
        strStartPgUrl = getString(R.string.VPointStartUrl)
        webViewVPoint.webViewClient = object : WebViewClient() {
            //タッチ操作時のURLを取得
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // strUrl is shared with onPageStarted, and both callbacks overwrite it.
                strUrl = request.url.toString()

                //電話の場合はダイヤル画面を開く
                if (strUrl.startsWith("tel:")) {
                    intent = Intent(Intent.ACTION_DIAL, Uri.parse(strUrl))
                    startActivity(intent)
                    // Returning true stops the WebView from trying to load the tel: URL itself.
                    return true
                }

                // A URL such as "...?code=00", or one starting with either completion URL, marks
                // the procedure done and stamps the current time. A URL ending in "code=22" clears
                // the flag and sets the date to an empty string rather than null. Any other URL
                // leaves both unchanged.
                if (strUrl.startsWith(strCompUrl) || strUrl.startsWith(strCompUrl2) || strUrl.endsWith("code=00")) {
                    isVPointProcessed = true
                    vPointProcessedDateTime = Utils.getNowDatetimeString()
                } else if (strUrl.endsWith("code=22")) {
                    isVPointProcessed = false
                    vPointProcessedDateTime = ""
                }
                // Returning false lets the WebView load the page normally, so onPageStarted sees
                // the URL too and applies the same check.
                return false
            }
            //処理中のURLを取得
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                strUrl = url

                // Repeats the check for loads that never reach shouldOverrideUrlLoading, such as
                // the page opened with loadUrl below.
                if (strUrl.startsWith(strCompUrl) || strUrl.startsWith(strCompUrl2) || strUrl.endsWith("code=00")) {
                    isVPointProcessed = true
                    vPointProcessedDateTime = Utils.getNowDatetimeString()
                } else if (strUrl.endsWith("code=22")) {
                    isVPointProcessed = false
                    vPointProcessedDateTime = ""
                }

            }
        }

        //★表示画面をウィンドウサイズにあわせる
        this.webViewVPoint.settings.useWideViewPort = true
        this.webViewVPoint.settings.builtInZoomControls = true // ズームアップやズームダウンの操作を可能にする
        this.webViewVPoint.settings.setSupportZoom(true)  // ズームWEB表示を可能とする
        this.webViewVPoint.setVerticalScrollbarOverlay(true)

        // Enabled before loadUrl so the first page can run its scripts.
        this.webViewVPoint.settings.javaScriptEnabled = true

        try {
            // Turns off the built-in zoom controls by writing a non-public WebSettings field
            // through reflection. If that fails, the public setter in the catch block hides them
            // instead.
            val field = this.webViewVPoint.settings.javaClass.getDeclaredField("mBuiltInZoomControls")
            field.isAccessible = true
            field.set(this.webViewVPoint.settings, false)
        } catch (e: Exception) {
            e.printStackTrace()
            // リフレクションに失敗した場合はズームボタンを非表示にする
            this.webViewVPoint.settings.displayZoomControls = false
        }
        //WEブページのスケール
        this.webViewVPoint.setInitialScale(1)

        //Ｖ－Ｐｏｉｎｔ申請済かどうかで表示するページを切り替える
        if (!isVPointProcessed) {
            // Ｖ－Ｐｏｉｎｔ書類送付手続き開始ＷＥＢページに遷移
            this.webViewVPoint.loadUrl(getUrl(strStartPgUrl, appKey))
        } else {
            // Ｖ－Ｐｏｉｎｔ書類送付手続き案内ＷＥＢページに遷移
            this.webViewVPoint.loadUrl(getUrl(strInquiryUrl, appKey))
        }

        //Cacheをクリア
        webViewVPoint.clearCache(true)

        // leftButton belongs to the header set up by setTabHeader. It reports the state as changed
        // by the WebView, not the values passed in at launch.
        leftButton.setOnSingleClickListener {
            val resultArgs = ResultArgs()
            resultArgs.isVPointProcessed = isVPointProcessed
            resultArgs.vPointProcessedDateTime = vPointProcessedDateTime
            val intent = Intent().putExtra(ResultArgs.KEY, resultArgs)
            // RESULT_OK is returned even when nothing changed, so the caller should always read
            // the ResultArgs.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    //region インスタンス状態の管理
    /**
     * インスタンス状態を保存する。
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Wraps the current state in a StartArgs so restoring treats it exactly like launch
        // arguments.
        val args = StartArgs()
        args.isVPointProcessed = isVPointProcessed
        args.vPointProcessedDateTime = vPointProcessedDateTime
        val backUp = BackUpData()
        backUp.args = args
        outState.putSerializable(BackUpData.KEY, backUp)
    }

    /**
     * インスタンス状態を復元する。
     */
    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        LogUtils.d()

        // A saved bundle takes priority over the intent extra, so recreation does not reset the
        // state to the launch values.
        if (savedInstanceState?.keySet()?.contains(BackUpData.KEY) == true) {
            // From TIRAMISU onward the typed getSerializable overload is used; older versions fall
            // back to the untyped call and a cast.
            val backUp = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getSerializable(BackUpData.KEY, BackUpData::class.java)!!
            } else {
                savedInstanceState.getSerializable(BackUpData.KEY) as BackUpData
            }
            startArgs = backUp.args
        } else {
            val extraData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(StartArgs.KEY, StartArgs::class.java)!!
            } else {
                intent.getSerializableExtra(StartArgs.KEY) as StartArgs
            }

            startArgs = extraData
        }
    }

    /*
  URLと端末IDを紐づけして文字列に変換する
 */
    private fun getUrl(url : String, appKey: String): String{
        // Plain concatenation with no separator or encoding, so each base URL must end exactly
        // where the key belongs.
        return "$url$appKey"
    }
}
