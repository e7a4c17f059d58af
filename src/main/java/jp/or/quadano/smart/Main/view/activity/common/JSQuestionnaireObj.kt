/*
 * Bridges a questionnaire WebView to the questionnaire-status API. The page's JavaScript passes
 * its HTML to showHTML, which turns it into plain text and looks for one of two fixed closing
 * phrases. When a phrase matches, updateQuestionnaireStatus builds a request with a single flag
 * set and starts UpdateQuestionnaireStatusManager. That manager then calls
 * updateQuestionnaireStatusCallBack, which closes the progress indicator and shows an error dialog
 * if the call fails. JavascriptInterface methods run on a WebView background thread, so every UI
 * step is posted with runOnUiThread.
 */
package jp.or.quadano.smart.Main.view.activity.common

import android.app.Activity
import android.content.Context.MODE_PRIVATE
import android.text.Html
import android.text.Html.FROM_HTML_MODE_LEGACY
import android.util.Log
import android.webkit.JavascriptInterface

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.manager.UpdateQuestionnaireStatusManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.model.api.UpdateQuestionnaireStatusRequest
import jp.or.quadano.smart.Main.model.api.UpdateQuestionnaireStatusResult

/**
 * The activity supplies the preferences, the UI thread, the progress view and the dialogs for
 * every step below.
 */
class JSQuestionnaireObj(private val activity: Activity) {

    /**
     * アンケートWebViewのJavaScriptからHTMLを受け取り、完了文言に応じてアンケート状態を更新する
     * @param html HTML
     * @param orderInfNo 注文情報番号
     */
    @JavascriptInterface
    fun showHTML(html: String, orderInfNo: Int): String {
        Log.d("html", html)
        // Converting to plain text lets the phrase check ignore markup, so
        // "<p>アンケートへのご協力ありがとうございました。</p>" still matches the first branch.
        val htmlTrimmed = Html.fromHtml(html, FROM_HTML_MODE_LEGACY).toString()
        // Only the first matching branch runs, so a page holding both phrases sends only the
        // questionnaire-completed flag, and a page holding neither sends no request.
        when {
            htmlTrimmed.contains("アンケートへのご協力ありがとうございました。") -> {
                // Passing null for the present flag leaves that field of the request at whatever
                // default the request object has.
                updateQuestionnaireStatus(orderInfNo, true, null)
            }

            htmlTrimmed.contains("翌月のご協力もお待ちしております。") -> {
                updateQuestionnaireStatus(orderInfNo, null, true)
            }
        }
        // The input is returned unchanged, so the JavaScript caller gets back exactly what it
        // sent.
        return html
    }

    /**
     * アンケート回答済みの有無とプレゼント応募の有無を更新する
     */
    private fun updateQuestionnaireStatus(
        orderInfNo: Int,
        isQuestionnaireCompleted: Boolean?,
        isPresentApplied: Boolean?
    ) {
        LogUtils.d()

        //共通項目取得
        val sp = activity.getSharedPreferences("quadano", MODE_PRIVATE)
        //リクエスト情報設定
        val postRequest = UpdateQuestionnaireStatusRequest()
        postRequest.updateQuestionnaireStatus.appCompanyCode = "001001"
        // A missing app key falls back to the empty default given here.
        postRequest.updateQuestionnaireStatus.appKey = sp.getString(
            Constants.PreferencesCode.APP_KEY.value,
            ""
        ).toString()
        postRequest.updateQuestionnaireStatus.orderInfoNo = orderInfNo
        // Only non-null flags are copied, so each request from showHTML carries exactly one of the
        // two flags.
        if (isQuestionnaireCompleted != null) {
            postRequest.updateQuestionnaireStatus.isQuestionnaireCompleted = isQuestionnaireCompleted
        }
        if (isPresentApplied != null) {
            postRequest.updateQuestionnaireStatus.isPresentApplied = isPresentApplied
        }

        //プログレスバー表示
        activity.runOnUiThread { Utils.showProgress(activity, activity.layoutInflater) }
        //API呼び出し
        UpdateQuestionnaireStatusManager(
            activity,
            sp,
            postRequest
        ) { result -> this.updateQuestionnaireStatusCallBack(result) }
            .start()
    }

    /**
     * アンケート回答済みの有無とプレゼント応募の有無を更新するコールバック
     *
     * @param result Result
     * @see ConnectionHelper
     */
    private fun updateQuestionnaireStatusCallBack(result: Result<UpdateQuestionnaireStatusResult>) {
        LogUtils.d()
        // The progress indicator is closed before the status is checked, so it closes on success
        // and on both failure paths.
        activity.runOnUiThread { Utils.dismissProgress() }
        when (result.status) {
            Result.Status.SUCCESS -> {
                // SUCCESS only means the HTTP call completed; the body's success flag separates an
                // accepted update from an API-level error.
                if (result.data!!.success) {
                    LogUtils.d("API成功:")
                } else {
                    //エラー
                    LogUtils.d("API失敗: errorCode = " + result.data!!.errorCode)
                    // API-level errors and HTTP failures show the same maintenance dialog.
                    activity.runOnUiThread {
                        Utils.showErrorDialog(
                            activity,
                            "",
                            activity.getString(R.string.dlg_msgSysMente),
                            activity.getString(R.string.btn_close)
                        )
                    }
                }
            }
            else -> {
                // Any status other than SUCCESS lands here.
                LogUtils.d("HTTP失敗:")
                activity.runOnUiThread {
                    Utils.showErrorDialog(
                        activity,
                        "",
                        activity.getString(R.string.dlg_msgSysMente),
                        activity.getString(R.string.btn_close)
                    )
                }
            }
        }
    }
}
