/*
 * Shows a web page about reservations in a full-screen WebView, choosing the page and header title
 * from the display mode in StartArgs. onCreate first restores StartArgs from the saved state or
 * the launching intent, then configures the WebView and loads the page for that mode. A header
 * back button finishes with RESULT_CANCELED. The system back gesture first steps back through the
 * WebView history and only finishes once no history is left.
 */
package jp.or.quadano.smart.Main.view.activity.reservation

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import java.io.Serializable
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener

class AboutReservationActivity : BaseActivity() {

    /**
     * Launch arguments carried in the intent under KEY; displayMode must be set, because onCreate
     * force-unwraps it and throws otherwise.
     */
    class StartArgs : Serializable {
        var displayMode: Constants.AboutReservationType? = null

        companion object {
            const val KEY = "AboutReservationActivity.StartArgs"
        }
    }

    /**
     * Saved-state wrapper stored under its own KEY; when a bundle holds it, restoreInstanceState
     * takes its args instead of reading the intent.
     */
    class BackUpData : Serializable {
        var args: StartArgs? = null

        companion object {
            const val KEY = "AboutReservationActivity.BackUp"
        }
    }

    private var startArgs: StartArgs? = null
    private lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        // Must run before the when block below, which reads startArgs.
        restoreInstanceState(savedInstanceState)

        setTabHeader("", getString(R.string.btn_back),null)

        webView = findViewById(R.id.web_view)

        // Throws if no company matches the app's company code; companyHP is force-unwrapped again
        // at the first loadUrl.
        val company = Utils.getCompanyInfoFromCode( this, getString( R.string.appCompanyCode ) )!!

        webView.webViewClient = WebViewClient()
        webView.settings.useWideViewPort = true
        webView.settings.builtInZoomControls = true
        webView.settings.javaScriptEnabled = true
        webView.settings.setSupportZoom(true)

        // Hide the zoom buttons through the private settings field; fall back to the public setter
        try {
            val zoomControllerField = webView.settings.javaClass.getDeclaredField("mBuiltInZoomControls")
            zoomControllerField.isAccessible = true
            zoomControllerField.set(webView.settings, false)		} catch (ex: Exception) {
            ex.printStackTrace()
            webView.settings.displayZoomControls = false		}
        // A 1 percent scale together with the wide viewport opens the page zoomed fully out.
        webView.setInitialScale(1)
        // For every mode listed in the when block, a second loadUrl replaces this homepage right
        // away, so the homepage stays only in the else case.
        webView.loadUrl(company.companyHP!!)
        // Passing true also clears cached files on disk, not just memory.
        webView.clearCache(true)
        // Both force-unwraps throw if startArgs or its displayMode is null.
        when (startArgs!!.displayMode!!) {
            Constants.AboutReservationType.RESERVE -> {
                headerTitle.setText(R.string.title_apRes06_Reserve)
                webView.loadUrl(getString(R.string.AboutReserveUrl))
            }
            Constants.AboutReservationType.FIXED -> {
                headerTitle.setText(R.string.title_apRes06_Fix)
                webView.loadUrl(getString(R.string.AboutFixUrl))
            }
            Constants.AboutReservationType.HANEDA -> {
                headerTitle.setText(R.string.title_apRes06_Haneda)
                // Only some modes change the text size; the others keep the layout's default.
                headerTitle.textSize = 16.0f
                webView.loadUrl(getString(R.string.AboutFixHanedaUrl))
            }
            Constants.AboutReservationType.NARITA -> {
                headerTitle.setText(R.string.title_apRes06_Narita)
                headerTitle.textSize = 16.0f
                webView.loadUrl(getString(R.string.AboutFixNaritaUrl))
            }
            Constants.AboutReservationType.TDR -> {
                headerTitle.setText(R.string.title_apRes06_Tdr)
                headerTitle.textSize = 14.0f
                webView.loadUrl(getString(R.string.AboutFixTdrUrl))
            }
            Constants.AboutReservationType.HANEDA_RANK -> {
                headerTitle.setText(R.string.title_apRes06_Rank)
                webView.loadUrl(getString(R.string.AboutFixHanedaTaxiRankUrl))
            }
            Constants.AboutReservationType.NARITA_RANK -> {
                headerTitle.setText(R.string.title_apRes06_Rank)
                webView.loadUrl(getString(R.string.AboutFixNaritaTaxiRankUrl))
            }
            else -> {}
        }

        leftButton.setOnSingleClickListener(100) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        // Registered with enabled=true, so this callback replaces the default back handling for as
        // long as the activity lives.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (webView.canGoBack()) {
                    webView.goBack()
                } else {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            }
        })
    }

    @Suppress("DEPRECATION")
    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        LogUtils.d()
        // The key check tells a recreated activity apart from a fresh launch; a bundle without the
        // key falls through to the intent.
        if (savedInstanceState != null && savedInstanceState.keySet().contains(BackUpData.KEY)) {
            // On API 33 and above the typed overload is used; below it an unchecked cast is used,
            // and both throw on a missing or mismatched value.
            val backup = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getSerializable(BackUpData.KEY, BackUpData::class.java)!!
            } else {
                savedInstanceState.getSerializable(BackUpData.KEY) as BackUpData
            }

            startArgs = backup.args
        } else {
            // A fresh launch requires StartArgs in the intent; otherwise the force-unwrap or the
            // cast throws.
            startArgs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(StartArgs.KEY, StartArgs::class.java)!!
            } else {
                intent.getSerializableExtra(StartArgs.KEY) as StartArgs
            }
        }
    }
}
