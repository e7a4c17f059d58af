/*
 * Shows caller-supplied HTML in a WebView and waits for any page it reaches to carry a
 * CREPiCOResult value, which is decoded from Base64 JSON into a TdsPostResult and returned to the
 * caller. The start arguments come from the launching intent, or from a saved bundle holding
 * BackUpData when the screen is recreated. Every finished page is read back through JavaScript and
 * searched for the value. Back and the header button both ask for confirmation before aborting.
 * Both the completed and the aborted paths return RESULT_OK, so the caller must read
 * ResultArgs.isComplete to tell them apart.
 */
package jp.or.quadano.smart.Main.view.activity.payment

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import com.google.gson.Gson
import java.io.Serializable
import java.nio.charset.StandardCharsets
import java.util.regex.Pattern
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.crepico.TdsPostResult

class SecureAuthWebViewActivity : BaseActivity() {
    /**
     * Set to the URL of the latest navigation or page start.
     */
    private var strUrl: String? = null

    /**
     * htmlContent must be non-null when onCreate runs, or loading the page throws.
     */
    class StartArgs : Serializable {
        companion object {
            const val KEY = "SecureAuthWebViewActivity.StartArgs"
        }
        var htmlContent: String? = null
    }

    /**
     * Wraps the start arguments under its own key so that a recreated activity can reload the same
     * HTML without the intent.
     */
    class BackUpData : Serializable {
        companion object {
            const val KEY = "SecureAuthWebViewActivity.BackUp"
        }
        var args: StartArgs? = null
    }

    /**
     * isComplete is true with a null tdsPostResult when the marker was found but its text did not
     * decode as Base64.
     */
    class ResultArgs : Serializable {
        companion object {
            const val KEY = "SecureAuthWebViewActivity.ResultArgs"
        }
        var isComplete: Boolean = false
        var tdsPostResult: TdsPostResult? = null
    }

    private var startArgs: StartArgs? = null
    private lateinit var webView: WebView

    /* life cycle */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_web_view)

        // Must run before the page is loaded, because loadData dereferences startArgs with !!.
        restoreInstanceState(savedInstanceState)    // ★BKUP

        setTabHeader(
            headerTitleText = getString(R.string.title_secure_auth),
            leftButtonText = getString(R.string.btn_back),
            rightButtonText = null
        )

        /* Webページを表示 */
        webView = findViewById(R.id.web_view)
        webView.webViewClient = object : WebViewClient() {
            // Returning false lets the WebView follow every link itself, so redirects made during
            // authentication stay inside this screen.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                strUrl = request.url.toString()
                return false
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                strUrl = url
            }

            override fun onPageFinished(view: WebView, url: String) {
                //WebViewからHtmlソースコードを取得
                view.evaluateJavascript("(function() { return document.documentElement.outerHTML; })();") {
                    html ->
                    //正規表現を使用して必要なパラメータを取得
                    val pattern = Pattern.compile("CREPiCOResult=([\\w+/=]+)")//Base64は+/=を取り得る
                    val matcher = pattern.matcher(html)
                    // Only the first match is used, and a page with no match leaves the screen
                    // open and waiting for the next load.
                    if (matcher.find()) {
                        // 認証が終わったので結果をJSON+Base64エンコードした文字列から取り出す
                        val base64 = matcher.group(1)
                        val json: String? = try {
                            val decodedBytes = Base64.decode(base64, Base64.DEFAULT)
                            String(decodedBytes, StandardCharsets.UTF_8)
                        } catch (e: IllegalArgumentException) {
                            // Base64の文字列ではなかった。取り急ぎここでは無視する
                            e.printStackTrace()
                            null
                        }
                        // When decoding fails the result is still reported as complete, just
                        // without a TdsPostResult.
                        val tdsPostResult = if (json != null) Gson().fromJson(json, TdsPostResult::class.java) else null

                        // 認証結果を呼び出し元に返す
                        val resultArgs = ResultArgs()
                        resultArgs.isComplete = true
                        resultArgs.tdsPostResult = tdsPostResult

                        val intent = Intent()
                        intent.putExtra(ResultArgs.KEY, resultArgs)
                        // Finishing here ends the screen as soon as one finished page carries the
                        // marker.
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
        }
        val settings = webView.settings
        settings.useWideViewPort = true //WebViewが幅広コンテンツを読み込むことを可能にする
        settings.builtInZoomControls = true //ズームコントロールを使用可能にする
        settings.setSupportZoom(true)       //ズームをサポートする
        webView.setVerticalScrollbarOverlay(true)
        settings.javaScriptEnabled = true   //JavaScript許可
        webView.setInitialScale(1)
        webView.clearCache(true)
        // Passing the HTML as Base64 avoids the percent-escaping that loadData otherwise needs for
        // characters such as # and %.
        webView.loadData(
            Base64.encodeToString(startArgs!!.htmlContent!!.toByteArray(StandardCharsets.UTF_8), Base64.NO_WRAP),
            "text/html; charset=UTF-8",
            "base64"
        )

        val leftButton = leftButton
        leftButton.setOnSingleClickListener {
            btnBackOnClick()
        }

        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                btnBackOnClick()
            }
        })
    }

    /* private method */
   private fun restoreInstanceState(savedInstanceState: Bundle?) {
        LogUtils.d()
        when {
            (savedInstanceState != null) && savedInstanceState.keySet().contains(BackUpData.KEY) -> {
                @Suppress("DEPRECATION")
                val backUp = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Throws if the key maps to null, so a restored bundle must hold a BackUpData.
                    savedInstanceState.getSerializable(BackUpData.KEY, BackUpData::class.java)!!
                } else {
                    savedInstanceState.getSerializable(BackUpData.KEY) as BackUpData
                }
                startArgs = backUp.args
            }
            else -> {
                val startIntent = intent
                @Suppress("DEPRECATION")
                startArgs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    startIntent.getSerializableExtra(StartArgs.KEY, StartArgs::class.java)!!
                } else {
                    // A missing extra makes the cast fail, so callers must always put StartArgs
                    // under StartArgs.KEY.
                    startIntent.getSerializableExtra(StartArgs.KEY) as StartArgs
                }
            }
        }
    }

    private fun btnBackOnClick() {
        // Posting to the UI thread lets the dialog be shown even when this method is called off
        // the main thread.
        runOnUiThread {
            // The first button only closes the dialog and keeps authentication going, and the
            // second aborts it.
            Utils.showErrorDialog(
                this,
                "",
                getString(R.string.dlg_message_confirm_abort_auth),
                getString(R.string.btn_back),
                { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                },
                getString(R.string.btn_abort_auth),
                { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                    val resultArgs = ResultArgs()
                    // Marks the result as aborted so that the caller can tell it apart from a
                    // completed authentication despite the shared RESULT_OK.
                    resultArgs.isComplete = false
                    val intent = Intent()
                    intent.putExtra(ResultArgs.KEY, resultArgs)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            )
        }
    }
}
