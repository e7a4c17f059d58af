/*
 * Shows the terms of service in a WebView, lets the user agree or decline, and sends that choice
 * to the server as a remote user preference. In onCreate each button stores the choice in
 * termsOfServiceArgs and calls updateLastTimeToAgreeTermOfService. That method builds a
 * SetUserPreferenceRequest, shows the progress overlay and starts SetUserPreferenceManager. The
 * manager later calls updateLastTimeToAgreeTermOfServiceCallback, which dismisses the progress. It
 * then either returns a ResultArgs to the caller with RESULT_OK and finishes, or shows an error
 * dialog and keeps the screen open. termsOfServiceArgs is the shared state and must be set before
 * either button handler runs.
 */
package jp.or.quadano.smart.Main.view.activity.setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.RelativeLayout

import java.io.Serializable

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.ActivityList
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.manager.SetUserPreferenceManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.SetUserPreferenceRequest
import jp.or.quadano.smart.Main.model.api.SetUserPreferenceResult
import jp.or.quadano.smart.Main.model.common.CommonArgs

class UpdateTermsOfServiceActivity : BaseActivity(){

    /**
     * 利用規約更新範のクラス
     */
    class UpdateTermsOfServiceArgs(activityID: Int) : CommonArgs.BaseArgs(activityID), Serializable {
        var agreement: Boolean = false
        var firstFlag: Boolean = true
        companion object {
            const val KEY = "UpdateTermsOfServiceActivity.SendData"
        }
    }
    /**
     * 利用規約更新範のクラス
     */
    class BackUpData: Serializable {
        var args: UpdateTermsOfServiceArgs? = null
        companion object {
            const val KEY = "UpdateTermsOfServiceActivity.BackUp"
        }
    }
    /**
     * 利用規約更新範のクラス
     */
    class ResultArgs: Serializable {
        companion object {
            /**
             * Extra key under which the callback puts ResultArgs into the result Intent, so the
             * caller reads the agreement with this key.
             */
            const val KEY = "UpdateTermsOfServiceActivity.ActivityResultArgs"
        }
        /**
         * Copied from termsOfServiceArgs.agreement only after the server reports success, so a
         * caller never gets an unsent choice.
         */
        var isAgree: Boolean = false
    }

    private var backupData: BackUpData? = null

    private var termsOfServiceArgs: UpdateTermsOfServiceArgs? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtils.d("onCreate")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_terms_of_service)
        // Created here with activity ID 0 rather than read from the Intent; the click handlers and
        // both later methods dereference it with !!, so it must exist before any click.
        termsOfServiceArgs = UpdateTermsOfServiceArgs(0)
        val webView: WebView = findViewById(R.id.web_view_term_of_service)
        val progressBar = findViewById<ProgressBar>(R.id.progress_bar)
        val btnAgree = findViewById<RelativeLayout>(R.id.btn_agree)
        val btnNotAgree = findViewById<RelativeLayout>(R.id.btn_not_agree)
        // Disables only the agree button while a page is loading and enables it when loading
        // finishes, so the user cannot agree to text that has not appeared; the decline button
        // stays usable throughout.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(
                view: WebView?,
                url: String?,
                favicon: Bitmap?
            ) {
                super.onPageStarted(view, url, favicon)
                progressBar.visibility = View.VISIBLE
                btnAgree.isEnabled = false
            }
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progressBar.visibility = View.GONE
                btnAgree.isEnabled = true
            }
        }
        setTabHeader(
            getString(R.string.title_ruleAgree),
            null,
            null
        )

        webView.loadUrl(getString(R.string.ruleText))

        // Each handler sets the flag first because both the request value and the returned
        // ResultArgs read it.
        btnAgree.setOnSingleClickListener {
            termsOfServiceArgs!!.agreement = true
            updateLastTimeToAgreeTermOfService()
        }
        btnNotAgree.setOnSingleClickListener {
            termsOfServiceArgs!!.agreement= false
            updateLastTimeToAgreeTermOfService()
        }
    }
    private fun updateLastTimeToAgreeTermOfService(){
        val appPreferences = getSharedPreferences(
            "quadano",
            Context.MODE_PRIVATE)
        val master = ActivityList.getMaster(this)
        // Throws if the master data has no response, because the date to send comes only from
        // there.
        val masterResponse = master.response!!
        val termsUpdatedDate = masterResponse.termsUpdatedDate
        val request = SetUserPreferenceRequest()
        request.setUserPreference.appCompanyCode = "001001"
        request.setUserPreference.appKey = Utils.getAppKey(appPreferences)
        request.setUserPreference.key =
            Constants.RemotePreferencesKey.SERVICE_AGREED_DATE.value
        // Agreeing sends the terms' update date under the agreed-date key; declining sends an
        // empty value under the same key.
        if(termsOfServiceArgs!!.agreement){
            request.setUserPreference.value = termsUpdatedDate
        }else{
            request.setUserPreference.value = ""
        }
        val setUserPreferenceManager = SetUserPreferenceManager(
            this,
            getSharedPreferences(
                "quadano",
                Context.MODE_PRIVATE), request,
            ::updateLastTimeToAgreeTermOfServiceCallback)
        // The progress overlay stays up until the callback dismisses it at the start of its work,
        // whatever the result status is.
        runOnUiThread{
            Utils.showProgress(this, layoutInflater)
        }
        setUserPreferenceManager.start()
    }
    /**
     * All UI work here goes through runOnUiThread, so the manager may call this from any thread.
     */
    private fun updateLastTimeToAgreeTermOfServiceCallback(
        result: ConnectionHelper.Companion.Result<SetUserPreferenceResult>
    ){
        runOnUiThread {Utils.dismissProgress() }
        when(result.status){
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                LogUtils.d("HTTP成功:")
                // A SUCCESS status only means the HTTP call completed; data.success decides
                // whether the preference was actually saved.
                if(result.data!!.success){
                    val resultArgs = ResultArgs()
                    resultArgs.isAgree = termsOfServiceArgs!!.agreement
                    val intent = Intent().apply {
                        putExtra(ResultArgs.KEY, resultArgs)
                    }
                    setResult(Activity.RESULT_OK, intent)
                    // The screen closes only on this path; every other outcome leaves it open so
                    // either button can be pressed again.
                    finish()
                } else {
                    // API-level failure: the error code is only logged, and the user sees a
                    // generic dialog with a close button.
                    LogUtils.d("API処理失敗: errorCode = ${result.data!!.errorCode}")
                    runOnUiThread{
                        Utils.showErrorDialog(
                            this@UpdateTermsOfServiceActivity,
                            "",
                            getString(R.string.dlg_msgSysMente),
                            getString(R.string.btn_close)
                        )
                    }
                }
            }
            // FAILED and TIMEOUT show the same connection-error dialog with the timeout message
            // and the company phone number; TIMEOUT also writes a log line first.
            ConnectionHelper.Companion.Result.Status.FAILED -> {
                runOnUiThread{
                    Utils.showErrorWithCallDialog(
                        this@UpdateTermsOfServiceActivity,
                        layoutInflater,
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.common_dialog_message_timeout),
                        getString(R.string.appCompanyTel)
                    )
                }
            }
            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                LogUtils.d("タイムアウト:")
                runOnUiThread{
                    Utils.showErrorWithCallDialog(
                        this@UpdateTermsOfServiceActivity,
                        layoutInflater,
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.common_dialog_message_timeout),
                        getString(R.string.appCompanyTel)
                    )
                }
            }
            else -> {}
        }
    }
}
