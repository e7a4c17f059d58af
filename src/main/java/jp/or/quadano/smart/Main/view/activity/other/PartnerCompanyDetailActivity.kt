/*
 * Shows a partner-company web page in a WebView, picking the page from a region passed in as a
 * serializable argument. onCreate restores that argument first, from saved state if present and
 * otherwise from the starting intent, then sets the header and loads the URL string resource for
 * the region. The taxi-ticket region also changes the title and turns on zoom. onSaveInstanceState
 * wraps the same argument in BackUpData, so a recreated activity shows the same region without
 * rereading the intent. The header button and the back key both just close the screen.
 */
package jp.or.quadano.smart.Main.view.activity.other

import android.os.Build
import android.os.Bundle
import android.webkit.WebView
import androidx.activity.OnBackPressedCallback
import java.io.Serializable
import java.lang.reflect.Field
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener

class PartnerCompanyDetailActivity: BaseActivity() {
    /**
     * Callers put this in the intent extras under KEY; onCreate needs partnerCompanyRegion to be
     * set.
     */
    class StartArgs: Serializable {
        companion object {
            const val KEY = "PartnerCompanyDetailActivity.StartArgs"
        }
        var partnerCompanyRegion: Constants.PartnerCompanyRegion? = null
    }

    /**
     * Wraps StartArgs under its own KEY, so restoreInstanceState can tell a recreated activity
     * from a fresh launch by whether this key is in the bundle.
     */
    class BackUpData: Serializable {
        companion object {
            const val KEY = "PartnerCompanyDetailActivity.BackUp"
        }
        var args: StartArgs? = null
    }

    /**
     * Filled by restoreInstanceState and saved again by onSaveInstanceState; onCreate reads it
     * only after the restore step.
     */
    private var startArgs: StartArgs? = null
    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ビューの描画
        setContentView(R.layout.activity_web_view)
        // Has to run before the region is read below, because startArgs is still null until this
        // call.
        restoreInstanceState(savedInstanceState)

        // タイトルを設定
        setTabHeader(
           getString(R.string.title_partner_company_detail),
           getString(R.string.btn_back), null
        )

        webView = findViewById(R.id.web_view)

        // The two non-null assertions throw if the argument or its region is null, so a caller
        // must always supply a region.
        val region = startArgs!!.partnerCompanyRegion!!

        // Each listed region loads its own string-resource URL; any other value falls to the empty
        // branch and loads nothing.
        when (region) {
            Constants.PartnerCompanyRegion.HOKKAIDO -> {
                webView.loadUrl(getString(R.string.CooperationCompanyUrlHokkaido))
            }
            Constants.PartnerCompanyRegion.TOHOKU -> {
                webView.loadUrl(getString(R.string.CooperationCompanyUrlTohoku))
            }
            Constants.PartnerCompanyRegion.KANTO -> {
                webView.loadUrl(getString(R.string.CooperationCompanyUrlKanto))
            }
            Constants.PartnerCompanyRegion.CHUBU -> {
                webView.loadUrl(getString(R.string.CooperationCompanyUrlChubu))
            }
            Constants.PartnerCompanyRegion.KANSAI -> {
                webView.loadUrl(getString(R.string.CooperationCompanyUrlKansai))
            }
            Constants.PartnerCompanyRegion.CHUGOKU -> {
                webView.loadUrl(getString(R.string.CooperationCompanyUrlChugoku))
            }
            Constants.PartnerCompanyRegion.SHIKOKU -> {
                webView.loadUrl(getString(R.string.CooperationCompanyUrlShikoku))
            }
            Constants.PartnerCompanyRegion.KYUSHU -> {
                webView.loadUrl(getString(R.string.CooperationCompanyUrlKyushu))
            }
            // Only this branch changes the title and the zoom and viewport settings; the other
            // regions keep the WebView defaults.
            Constants.PartnerCompanyRegion.TAXI_TICKET_PARTNER -> {
                // タイトルをタクシーチケット用に変更
                headerTitle.setText(R.string.title_partner_company_detail_ticket)
                headerTitle.textSize = 16F ;

                // ワイドビューポートを有効にする
                webView?.settings?.useWideViewPort = true

                // ズームを有効にする
                webView?.settings?.builtInZoomControls = true
                webView?.settings?.setSupportZoom(true)
                // スクロールバーをコンテンツ内に重ねて表示
                webView?.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
                // 組み込みのズームコントロールを非表示にする
                try {
                    // Writes the private settings field directly after zoom was enabled above. If
                    // the field cannot be found or written, the public setter hides the on-screen
                    // zoom controls instead.
                    val field: Field = webView?.settings!!.javaClass.getDeclaredField("mBuiltInZoomControls")
                    field.isAccessible = true
                    field.set(webView?.settings, false)
                }
                catch (e: Exception) {
                    e.printStackTrace()
                    webView?.settings?.displayZoomControls = false
                }
                // 初期表示の拡大率を設定
                webView?.setInitialScale(1)
                webView.loadUrl(getString(R.string.TaxiTicketPartnerUrl))
                // The cache is cleared after the load has been requested; the shared step after
                // the when block clears it again.
                webView.clearCache(true)
            }
            else -> {
            }
        }

        // Runs for every region, including one that loaded no page.
        webView.clearCache(true)

        // JavaScriptを有効にする
        webView.settings.javaScriptEnabled = true

        // The header's left button closes the screen in the same way as the back key.
        leftButton.setOnSingleClickListener {
            finish()
        }
      // 戻るキーで画面を閉じる
      this.onBackPressedDispatcher.addCallback(
         object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
               finish()
            }
         })
    }

    /**
     * Stores startArgs so a recreated activity can restore its region from the bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        LogUtils.d()
        super.onSaveInstanceState(outState)
        val data = BackUpData()
        data.args = startArgs
        outState.putSerializable(
          BackUpData.KEY, data
        )
    }

    /**
     * Picks a source and assigns startArgs. For example, on a first launch savedInstanceState is
     * null, so the intent extra is read; after a configuration change the bundle holds
     * BackUpData.KEY, so the saved args are used. API 33 and later use the typed lookup; older
     * versions cast the untyped result.
     */
    private fun restoreInstanceState(
       savedInstanceState: Bundle?
    ) {
        LogUtils.d()

        startArgs =
           if (
              savedInstanceState != null &&
              savedInstanceState.keySet().contains(
                 BackUpData.KEY
              )
           ) {
              // restore from backup data
              val backUpData: BackUpData =
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    // The non-null assertion throws if the key is present but maps to null.
                    savedInstanceState.getSerializable(BackUpData.KEY,
                       BackUpData::class.java)!!
                 else
                    (savedInstanceState.getSerializable(BackUpData.KEY) as BackUpData)
              backUpData.args
           } else {
              // restore from start args
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
               // Casting a missing extra to the non-null StartArgs type throws, so the intent must
               // carry StartArgs.KEY.
               intent.getSerializableExtra(
                  StartArgs.KEY,
                  StartArgs::class.java) as StartArgs
            else
               intent.getSerializableExtra(
                  StartArgs.KEY) as StartArgs
           }
    }
}
