/*
 * Shows the terms of service inside a WebView and returns the user's answer to the caller as an
 * activity result. The page comes from a URL in a string resource, and the agree button is enabled
 * only after a page load finishes. Both buttons set the agreement flag on TermsOfServiceArgs,
 * attach the args as a Serializable extra under its KEY, set RESULT_OK and finish. The caller must
 * therefore tell the answers apart by the agreement flag, not by the result code.
 */
package jp.or.quadano.smart.Main.view.activity.startup

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.activity.OnBackPressedCallback
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.common.CommonArgs
import java.io.Serializable

/**
 * 利用規約の同意・非同意画面
 */
class TermsOfServiceActivity : BaseActivity() {

    // 渡されるクラス
    class TermsOfServiceArgs(activityID: Int) : CommonArgs.BaseArgs(activityID), Serializable {
        companion object {
            /**
             * The caller reads the returned args from the result intent under this key.
             */
            const val KEY = "TermsOfServiceActivity.SendData"
        }

        var agreement: Boolean = false
        var firstFlag: Boolean = true;
    }

    // バックアップ用
    class BackUpData : Serializable {
        companion object {
            const val KEY = "TermsOfServiceActivity.BackUp"
        }

        var args: TermsOfServiceArgs? = null
    }

    /** 引数 */
    private var termsOfServiceArgs: TermsOfServiceArgs? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtils.d("onCreate")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_of_service)

        // 返す値の初期化
        termsOfServiceArgs = TermsOfServiceArgs(0)

        // WebView等の取得
        var termOfServiceView = findViewById<WebView>(R.id.termOfServiceView)
        var progressBar = findViewById<ProgressBar>(R.id.progressBar)
        var agreeBtn = findViewById<RelativeLayout>(R.id.agreementButton)

        termOfServiceView.webViewClient = object : WebViewClient(){
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                progressBar.visibility = View.VISIBLE
                // The agree button is disabled while a page loads and enabled again in
                // onPageFinished, so the user cannot agree to a page that is still loading.
                agreeBtn.isEnabled = false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progressBar.visibility = View.GONE
                agreeBtn.isEnabled = true
            }
        }
        setTabHeader(getString(R.string.title_ruleAgree),null, null)

        // The terms URL comes from a string resource.
        var ruleUrl: String = getString(R.string.ruleText)

        // WebViewで指定URLのWebサイトを読み込む
        termOfServiceView.loadUrl(ruleUrl)

        // 規約に対する処置
        agreeBtn.setOnSingleClickListener {
            termsOfServiceArgs!!.agreement = true
            val returnIntent = Intent(this, TermsOfServiceActivity::class.java)
            // The cast to Serializable makes the call use the putExtra overload that stores the
            // whole object.
            returnIntent.putExtra(TermsOfServiceArgs.KEY, termsOfServiceArgs as Serializable)
            setResult(RESULT_OK, returnIntent)
            finish()
        }

        val disagreementBtn: RelativeLayout = findViewById(R.id.notAgreementButton)
        disagreementBtn.setOnSingleClickListener {
            // Disagreeing still returns RESULT_OK; only the agreement flag differs from the agree
            // path.
            termsOfServiceArgs!!.agreement = false
            val returnIntent = Intent(this, TermsOfServiceActivity::class.java)
            returnIntent.putExtra(TermsOfServiceArgs.KEY, termsOfServiceArgs as Serializable)
            setResult(RESULT_OK, returnIntent)
            finish()
        }


        // 「戻る」
        onBackPressedDispatcher.addCallback(object: OnBackPressedCallback(true) {
            // This callback is enabled and only logs, so a back press is consumed and the screen
            // stays open; the user must answer with one of the two buttons.
            override fun handleOnBackPressed() {
                LogUtils.d("onBackPressed")
            }
        })
    }

}
