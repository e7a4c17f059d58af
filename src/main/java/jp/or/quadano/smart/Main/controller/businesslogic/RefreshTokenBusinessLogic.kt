/*
 * Exchanges a stored refresh token for a new access token and then asks the server to discard the
 * old refresh token, authenticating the exchange with Basic client credentials and the discard
 * with the new access token as a Bearer token. Two entry points share this sequence. start runs it
 * without any UI, writes the new tokens to the "quadano" preferences, and reports one result to
 * its callback. getRefreshToken drives a progress dialog and error dialogs on the hosting
 * Activity, and on full success hands control back to the StartManager by starting the given
 * process.
 */
package jp.or.quadano.smart.Main.controller.businesslogic

import android.app.Activity
import android.content.Context
import android.util.Base64
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.api.PurgeRefreshToken
import jp.or.quadano.smart.Main.controller.api.RefreshToken
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.model.api.PurgeRefreshTokenRequest
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest

/**
 * refreshTokenRequest is serialized into the body of every refresh call, and its refresh_token is
 * the one start purges; clientId and clientSecret only feed the Basic credential header.
 */
class RefreshTokenBusinessLogic(val manager: StartManager, private val refreshTokenRequest: RefreshTokenRequest, private var clientId: String, private var clientSecret: String) {

    /**
     * The callback receives exactly one result per refresh attempt: failed or timeout straight
     * from the refresh response, or, after a usable token arrives, whatever purgeRefreshToken
     * reports.
     */
    fun start(context: Context, callback: (ConnectionHelper.Companion.Result<out Any>) -> Unit) {
        // The Basic value is the BASIC prefix plus Base64 of "clientId:clientSecret", with NO_WRAP
        // keeping it on one header line; for example, clientId "a" and secret "b" give "a:b",
        // which becomes "YTpi".
        LogUtils.d()
        //リクエストヘッダ作成
        val userPass = Constants.RequestHeaderPrefix.BASIC.value + Base64.encodeToString((clientId + ":" + clientSecret).toByteArray(), Base64.NO_WRAP)
        // api call
        RefreshToken {
            LogUtils.dCommunicationContent("response",it)
            when(it.status) {
                ConnectionHelper.Companion.Result.Status.SUCCESS ->
                {
                    LogUtils.d("HTTP成功:")
                    // A 2xx response without an access_token is treated as a failure, and the
                    // stored tokens are left untouched.
                    if (it.data?.access_token != null)
                    {
                        // ユーザトークンをローカルDBへ登録
                        LogUtils.d("API処理成功:")
                        val preferences = context.getSharedPreferences("quadano", Context.MODE_PRIVATE)
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background, so later reads in this process already see the new
                        // tokens.
                        preferences.edit()
                                .putString(Constants.PreferencesCode.USER_TOKEN.value, it.data.access_token)
                                .putString(Constants.PreferencesCode.REFRESH_TOKEN.value, it.data.refresh_token)
                                .apply()
                        LogUtils.d("userToken and refreshToken updated")
                        // If no app key is stored, the default from getString is passed on
                        // unchanged.
                        val appKey = preferences.getString(Constants.PreferencesCode.APP_KEY.value,"").toString()
                        // The purge targets the old refresh token from the original request, not
                        // the one just received, and authorizes with the new access token.
                        purgeRefreshToken(context, appKey, it.data.access_token, refreshTokenRequest.refresh_token, callback)
                    }
                    else {
                        LogUtils.d("API処理失敗:")
                        callback(ConnectionHelper.Companion.Result.failed(null, it.responseCode))
                    }
                }
                ConnectionHelper.Companion.Result.Status.FAILED ->
                {
                    LogUtils.d("HTTPエラー: ${it.responseCode}")
                    // Only a 400 clears the stored user, refresh and FCM tokens; other HTTP errors
                    // keep them, so a later retry can still use them.
                    if (it.responseCode == 400) {
                        // レスポンスコード400の場合はローカルDBからトークンを削除する
                        val preferences = context.getSharedPreferences("quadano", Context.MODE_PRIVATE)
                        preferences.edit()
                                .remove(Constants.PreferencesCode.USER_TOKEN.value)
                                .remove(Constants.PreferencesCode.REFRESH_TOKEN.value)
                                .remove(Constants.PreferencesCode.FCM_TOKEN.value)
                                .apply()
                    }
                    // Both FAILED paths hand the HTTP code to the caller with null data.
                    callback(ConnectionHelper.Companion.Result.failed(null, it.responseCode))
                }
                ConnectionHelper.Companion.Result.Status.TIMEOUT ->
                {
                    LogUtils.d("タイムアウト:")
                    // タイムアウト発生
                    callback(ConnectionHelper.Companion.Result.timeout(null, null))
                }
            }
        }.start(context,Utils.encodeOfString(Utils.createHeader(refreshTokenRequest)),userPass)
    }

    // トークンリフレッシュトークンを破棄する
    private fun purgeRefreshToken(context: Context, appKey: String, authorization: String, refreshToken: String, backCallback: (ConnectionHelper.Companion.Result<out Any>) -> Unit) {
        LogUtils.d()
        // サーバ通信処理
        val request = PurgeRefreshTokenRequest()
        // The app key and the refresh token being discarded travel in the request body, while the
        // caller's access token goes in the Bearer header.
        request.purgeRefreshToken.appKey = appKey
        request.purgeRefreshToken.refreshToken = refreshToken
        PurgeRefreshToken {
            when(it.status) {
                ConnectionHelper.Companion.Result.Status.SUCCESS ->
                {
                    LogUtils.d("HTTP成功:")
                    // Success and failure of the purge itself are only logged here; neither
                    // changes what the caller receives.
                    if (it.data?.success!!)
                    {
                        LogUtils.d("API処理成功:")
                    } else {
                        LogUtils.d("API処理失敗: errorCode = ${it.data.errorCode}")
                    }
                }
                ConnectionHelper.Companion.Result.Status.FAILED ->
                {
                    LogUtils.d("HTTPエラー: ${it.responseCode}")
                }
                ConnectionHelper.Companion.Result.Status.TIMEOUT ->
                {
                    LogUtils.d("タイムアウト:")
                }
            }
            // Runs after the when block for every status, so a purge that fails over HTTP or times
            // out is still reported upward as a success carrying the purge response code.
            backCallback(ConnectionHelper.Companion.Result.success(null, it.responseCode))
        }.start(context, request,
                Constants.RequestHeaderPrefix.BEARER.value + authorization)
    }

    //API　トークンリフレッシュ
    fun getRefreshToken(context: Context, userToken: String, refreshToken: String, backProcess: Constants.ProcessName) {
        // Unlike start, this path shows its own progress and error dialogs and finishes by calling
        // manager.startProcess instead of a callback.
        LogUtils.d()
        //リクエストヘッダ作成
        val userPass = Constants.RequestHeaderPrefix.BASIC.value + Base64.encodeToString(
                (clientId + ":" + clientSecret).toByteArray(), Base64.NO_WRAP)
        // The cast requires context to be an Activity; any other Context throws ClassCastException
        // before the request is sent.
        val activity = context as Activity
        //ダイアログを表示
        activity.runOnUiThread {
            // UI work is posted through runOnUiThread so the dialogs are handled on the main
            // thread, whichever thread delivers the response.
            Utils.showProgress(context,(context as? Activity)?.layoutInflater!!)
        }
        //API
        RefreshToken {
            //ダイアログを非表示
            activity.runOnUiThread {
                // The first progress dialog is dismissed before the status is checked, so no
                // outcome leaves it open.
                Utils.dismissProgress()
            }
            when(it.status) {
                ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                    LogUtils.d("HTTP成功:")
                    //正常処理
                    if (it.data?.access_token != null) {
                        LogUtils.d("API処理成功:")
                        val request = PurgeRefreshTokenRequest()
                        //最新のユーザートークンとリフレッシュトークン
                        LogUtils.d("userToken and refreshToken received")
                        //アプリケーションキー
                        request.purgeRefreshToken.appKey = context!!.getSharedPreferences("quadano", Context.MODE_PRIVATE).getString(Constants.PreferencesCode.APP_KEY.value,"").toString()
                        //リフレッシュトークン
                        request.purgeRefreshToken.refreshToken = refreshToken
                        //ユーザートークンをローカルDBへ更新する。
                        if(context!!.getSharedPreferences("quadano", Context.MODE_PRIVATE).getString(Constants.PreferencesCode.REFRESH_TOKEN.value, null) != null) {
                            // New tokens are saved only when a refresh token is already stored; if
                            // none is stored, the new access token is still used for the purge but
                            // nothing is persisted.
                            context!!.getSharedPreferences("quadano", Context.MODE_PRIVATE).edit()
                                    .putString(Constants.PreferencesCode.USER_TOKEN.value, it.data.access_token)
                                    .putString(Constants.PreferencesCode.REFRESH_TOKEN.value, it.data.refresh_token).apply()
                        }

                        (context as? Activity)?.runOnUiThread {
                            // A second progress dialog covers the purge call and is dismissed when
                            // that response arrives.
                            Utils.showProgress(context,(context as? Activity)?.layoutInflater!!)
                        }

                        // リフレッシュトークン破棄
                        PurgeRefreshToken {
                            //ダイアログを非表示
                            (context as? Activity)?.runOnUiThread {
                                Utils.dismissProgress()
                            }
                            when(it.status) {
                                ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                                    //正常処理
                                    LogUtils.d("HTTP成功:")
                                    if (it.data?.success!!) {
                                        //API処理成功時
                                        LogUtils.d("API処理成功:")
                                        // This is the only branch that resumes the flow; every
                                        // other outcome of either call ends with a dialog and does
                                        // not start backProcess.
                                        manager.startProcess(backProcess)
                                    } else {
                                        // エラーメッセージ表示
                                        LogUtils.d("API処理失敗: errorCode = ${it.data?.errorCode}")
                                        (context as? Activity)?.runOnUiThread {
                                            // A purge that returns HTTP success with success false
                                            // gets the same system-maintenance message as a
                                            // refresh response without a token.
                                            Utils.showErrorDialog(context, "", context!!.getString(R.string.dlg_msgSysMente), context!!.getString(R.string.btn_close))
                                        }
                                    }
                                }
                                ConnectionHelper.Companion.Result.Status.FAILED -> {
                                    //HTTPエラー発生
                                    LogUtils.d("HTTPエラー: ${it.responseCode}")
                                    //接続エラーダイアログ表示
                                    (context as? Activity)?.runOnUiThread {
                                        // Both the HTTP-error and timeout branches show the
                                        // connection-error title with the timeout message and the
                                        // support phone string, so the user sees the same dialog
                                        // for either cause.
                                        Utils.showErrorWithCallDialog(context,(context as? Activity)?.layoutInflater!!,
                                                context!!.getString(R.string.common_dialog_title_connecterror),
                                                context!!.getString(R.string.common_dialog_message_timeout),
                                                context!!.getString(R.string.appCompanyTel))
                                    }
                                }
                                ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                                    //タイムアウト発生
                                    LogUtils.d("タイムアウト:")
                                    // 接続エラーダイアログ表示
                                    (context as? Activity)?.runOnUiThread {
                                        Utils.showErrorWithCallDialog(context,(context as? Activity)?.layoutInflater!!,
                                                context.getString(R.string.common_dialog_title_connecterror),
                                                context.getString(R.string.common_dialog_message_timeout),
                                                context.getString(R.string.appCompanyTel))
                                    }
                                }
                            }
                        }.start(context, request,
                                Constants.RequestHeaderPrefix.BEARER.value + it.data.access_token)
                    } else {
                        // 実行結果エラー発生
                        LogUtils.d("API処理失敗:")
                        // エラーメッセージ表示
                        activity.runOnUiThread {
                            // Reached when the refresh call succeeds over HTTP but carries no
                            // access_token; no purge is attempted.
                            Utils.showErrorDialog(context, "", context.getString(R.string.dlg_msgSysMente), context.getString(R.string.btn_close))
                        }
                    }
                }
                ConnectionHelper.Companion.Result.Status.FAILED ->
                {
                    //HTTPエラー
                    LogUtils.d("HTTPエラー: ${it.responseCode}")
                    //接続エラーダイアログ表示
                    activity.runOnUiThread {
                        // Unlike start, an HTTP error here, 400 included, does not remove the
                        // stored tokens.
                        Utils.showErrorWithCallDialog(context,(context as? Activity)?.layoutInflater!!,
                                context.getString(R.string.common_dialog_title_connecterror),
                                context.getString(R.string.common_dialog_message_timeout),
                                context.getString(R.string.appCompanyTel))
                    }
                }
                ConnectionHelper.Companion.Result.Status.TIMEOUT ->
                {
                    //タイムアウト発生
                    LogUtils.d("タイムアウト:")
                    // 接続エラーダイアログ表示
                    activity.runOnUiThread {
                        // A refresh timeout shows the same connection-error dialog as an HTTP
                        // failure.
                        Utils.showErrorWithCallDialog(context,(context as? Activity)?.layoutInflater!!,
                                context.getString(R.string.common_dialog_title_connecterror),
                                context.getString(R.string.common_dialog_message_timeout),
                                context.getString(R.string.appCompanyTel))
                    }
                }
            }
        }.start(context, Utils.encodeOfString(Utils.createHeader(refreshTokenRequest)), userPass)
    }
}
