/*
 * Runs a fixed sequence of checks before the detailed order screen: terms-of-service agreement, a
 * registered user name, a known current position, and reverse geocoding of the current and pickup
 * positions against service areas. Each network helper turns a callback-based manager into a
 * suspend call with suspendCancellableCoroutine, so checkBeforeDetailOrder can run the steps one
 * after another on Dispatchers.IO. The private callbacks judge each response and post any error
 * dialog to the UI thread before returning false. The first failing step ends the sequence with
 * isSuccess false, and its dialog has already been scheduled, so callers should not show another
 * one.
 */
package jp.or.quadano.smart.Main.common

import android.app.Activity
import android.content.Context
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetUserManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetUserPreferenceManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.ReverseGeoCoderManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.model.api.GetUserPreferenceRequest
import jp.or.quadano.smart.Main.model.api.GetUserPreferenceResult
import jp.or.quadano.smart.Main.model.api.GetUserRequest
import jp.or.quadano.smart.Main.model.api.GetUserResult
import jp.or.quadano.smart.Main.model.common.CommonArgs
import jp.or.quadano.smart.Main.model.yahooapi.ReverseGeoCoderRequest
import jp.or.quadano.smart.Main.model.yahooapi.ReverseGeoCoderResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * Has no instance state; every member lives in the companion object and is called as
 * OrderUtil.checkBeforeDetailOrder and similar.
 */
class OrderUtil {
    companion object {

        //region ##### Method #####
        /**
         * 次の画面に遷移する前に通信を行い下記の処理を行う。<br>
         * <br>
         * "利用規約同意の確認"<br>
         * "ユーザ情報の取得"<br>
         * "ユーザの現在地と乗車位置の住所取得"<br>
         * "サービスエリアの確認"<br>
         * <br>
         */
        suspend fun checkBeforeDetailOrder(
            activity : Activity,
            nowLocation: CommonArgs.LatLngData?,
            departureLocation : CommonArgs.LatLngData
            ) : CheckBeforeDetailOrderResult?
        {

            // The whole chain runs off the main thread, so every dialog and progress call below is
            // wrapped in activity.runOnUiThread. The suspend helpers wait here until their manager
            // callbacks resume them.
            return withContext(Dispatchers.IO)
            {
                // Filled in step by step. localAddress and departureAddress are set only once
                // their lookups succeed, so a failed result may still carry the current-location
                // address.
                val checkBeforeDetailOrderResult = CheckBeforeDetailOrderResult()

                // 利用規約同意の確認
                val checkLastTimeToAgreeTermOfServiceResult =
                    checkLastTimeToAgreeTermOfService(activity)
                // On false the callback has already posted the terms-of-service or connection
                // dialog, so this branch only records the failure and returns.
                if (!checkLastTimeToAgreeTermOfServiceResult) {
                    checkBeforeDetailOrderResult.isSuccess = checkLastTimeToAgreeTermOfServiceResult
                    return@withContext checkBeforeDetailOrderResult
                }


                // ユーザー情報の取得
                val getUserCallbackResult = checkUserName(activity)
                // The user-info callback has already shown its dialog on failure. The terms check
                // runs first, so a user who has not agreed never reaches the user request.
                if (!getUserCallbackResult) {
                    checkBeforeDetailOrderResult.isSuccess = getUserCallbackResult
                    return@withContext checkBeforeDetailOrderResult
                }

                // 現在のロケーションが取得できているか
                if(nowLocation == null){
                    // The progress indicator is dismissed before the dialog, so the user is not
                    // left waiting behind it when no position was obtained.
                    activity.runOnUiThread {
                        Utils.dismissProgress()
                        Utils.showErrorDialog(activity, activity.getString(R.string.dlg_titleCanNotGetLocal), activity.getString(R.string.dlg_msgCanNotGetLocal), activity.getString(R.string.btn_close))
                    }
                    checkBeforeDetailOrderResult.isSuccess = false
                    return@withContext checkBeforeDetailOrderResult
                }


                // 取得したロケーションの住所取得
                val reverseGeoCoderResultAddress = getAddressByLocation(nowLocation, activity)

                // Also true when the lookup failed over HTTP or timed out; in those cases
                // getAddressByLocationCallBack shows no dialog, so this one is the only one.
                if (reverseGeoCoderResultAddress.isNullOrEmpty()) {
                    // 現在値から住所が取得できなかった場合

                    activity.runOnUiThread {
                        // The blank title leaves the dialog with only the localized message and
                        // the close button.
                        Utils.showErrorDialog(
                            activity,
                            "",
                            activity.getString(R.string.dlg_msgLocalAddrFailed),
                            activity.getString(R.string.btn_close),
                            null
                        )
                    }
                    checkBeforeDetailOrderResult.isSuccess = false
                    return@withContext checkBeforeDetailOrderResult
                }
                else
                {

                    // Stored before the service-area checks, so the caller still receives this
                    // address when a later check fails.
                    checkBeforeDetailOrderResult.localAddress = reverseGeoCoderResultAddress
                }

                // サービスエリアチェック
                var reservableCompanyList =
                    Utils.getCompaniesInServiceArea(
                        activity,
                        reverseGeoCoderResultAddress
                    )
                // Uses the geocoded address text, not coordinates; an empty list means no
                // company's service area matches the current address.
                if (reservableCompanyList.isEmpty()) {
                    // そもそも利用可能会社がない場合

                    activity.runOnUiThread {
                        Utils.dismissProgress()
                        Utils.showErrorDialog(
                            activity,
                            activity.getString(R.string.dlg_titleOutofService),
                            activity.getString(R.string.dlg_msgOutofService),
                            activity.getString(R.string.btn_close)
                        )
                    }
                    checkBeforeDetailOrderResult.isSuccess = false
                    return@withContext checkBeforeDetailOrderResult
                }

                // 本社の営業エリアチェック
                val isInServiceAreaOfMainComp = Utils.inServiceAreaByCompany(
                    activity,
                    "001001",
                    reverseGeoCoderResultAddress
                )
                // Passes even when other companies cover the address. It fails only when the code
                // "001001", the same code sent as appCompanyCode in the requests below, does not
                // cover the current address.
                if (!isInServiceAreaOfMainComp) {
                    // 本社の営業エリア外の場合

                    activity.runOnUiThread {
                        Utils.dismissProgress()
                        Utils.showErrorDialog(
                            activity,
                            activity.getString(R.string.dlg_titleLocalOutCompany),
                            activity.getString(R.string.dlg_commentLocalOutMainCompany),
                            activity.getString(R.string.btn_close)
                        )
                    }
                    checkBeforeDetailOrderResult.isSuccess = false
                    return@withContext checkBeforeDetailOrderResult
                }

                //region 乗車位置の住所が一つでも営業エリアか判定
                // 乗車位置でサービスエリアチェック
                var pickupReverseGeoCoderResultAddress =
                    getAddressByLocation(departureLocation, activity)

                // Like the current-location lookup, an HTTP failure or timeout shows no dialog
                // inside the callback, so only this one is shown.
                if (pickupReverseGeoCoderResultAddress.isNullOrEmpty()) {
                    // 乗車位置の住所が取得できなかった場合


                    // ダイアログを表示する
                    activity.runOnUiThread {
                        // Same blank-title form as the current-location address dialog, with the
                        // pickup-specific message.
                        Utils.showErrorDialog(
                            activity,
                            "",
                            activity.getString(R.string.dlg_msgPickupAddrFailed),
                            activity.getString(R.string.btn_close),
                            null
                        )
                    }
                    checkBeforeDetailOrderResult.isSuccess = false
                    return@withContext checkBeforeDetailOrderResult
                }else{
                    // Set before the pickup service-area check, so it is present in the result
                    // even if that check fails.
                    checkBeforeDetailOrderResult.departureAddress = pickupReverseGeoCoderResultAddress
                }

                // 乗車位置の住所が、どれか1つの配車可能場所なら予約可とする
                reservableCompanyList = Utils.getCompaniesInServiceArea(
                    activity,
                    pickupReverseGeoCoderResultAddress
                )
                // The progress indicator is dismissed and the out-of-service dialog is shown for a
                // pickup point outside every service area.
                if (reservableCompanyList.isEmpty()) {
                    // そもそも利用可能会社がない場合

                    activity.runOnUiThread {
                        Utils.dismissProgress()
                        Utils.showErrorDialog(
                            activity,
                            activity.getString(R.string.dlg_titleOutofService),
                            activity.getString(R.string.dlg_msgOutofService),
                            activity.getString(R.string.btn_close)
                        )
                    }
                    checkBeforeDetailOrderResult.isSuccess = false
                    return@withContext checkBeforeDetailOrderResult
                }


                //endregion

                checkBeforeDetailOrderResult.isSuccess = true
                // The only path that yields true: agreement found, name present, current and
                // pickup addresses both resolved, and both area checks passed.
                return@withContext checkBeforeDetailOrderResult
            }
        }

        /**
         * 利用規約に同意しているかどうかを判定する
         */
        suspend fun checkLastTimeToAgreeTermOfService(activity: Activity) : Boolean =
            suspendCancellableCoroutine { continuation ->
                //共通プリファレンス
                val pref = activity.getSharedPreferences("quadano", Context.MODE_PRIVATE)
                // リモート設定値取得リクエスト
                val remotePrefReqData = GetUserPreferenceRequest()
                // Same company code that checkBeforeDetailOrder uses for its main-company area
                // check.
                remotePrefReqData.getUserPreference.appCompanyCode = "001001"
                // The app key comes from the same "quadano" private preferences file used for the
                // manager itself.
                remotePrefReqData.getUserPreference.appKey = Utils.getAppKey(pref)
                // Asks the server for the stored agreement date. The callback treats a missing or
                // empty value as "not agreed".
                remotePrefReqData.getUserPreference.key = Constants.RemotePreferencesKey.SERVICE_AGREED_DATE.value

                // The lambda is the only place the continuation resumes, so the suspended caller
                // waits until the manager delivers a result.
                val getUserPreferenceManager =  GetUserPreferenceManager(
                    activity,
                    activity.getSharedPreferences("quadano", Context.MODE_PRIVATE),
                    remotePrefReqData
                ) { result ->
                    val checkLastTimeToAgreeTermOfServiceResult = checkLastTimeToAgreeTermOfServiceCallBack(result,activity)
                    // Resumes with the callback's verdict after any dialog has been posted to the
                    // UI thread. The dialog may still appear after the caller continues.
                    continuation.resume(checkLastTimeToAgreeTermOfServiceResult)
                }
                // Starts the request after the manager and its callback are in place. Until the
                // callback runs, the coroutine stays suspended.
                getUserPreferenceManager.startProcess(Constants.ProcessName.GET_USER_PREFERENCE, null)
            }

        /**
         * 利用規約同意の確認後にコールされるコールバック
         */
        private fun checkLastTimeToAgreeTermOfServiceCallBack(result: ConnectionHelper.Companion.Result<GetUserPreferenceResult>, activity: Activity) : Boolean {
            when (result.status) {
                ConnectionHelper.Companion.Result.Status.SUCCESS -> { // HTTP成功
                    LogUtils.d("HTTP成功:")
                    // A SUCCESS status is assumed to always carry data. A null here throws instead
                    // of returning false.
                    val data = result.data!!
                    if (data.success) {
                        // API成功
                        val response = data.response
                        // Covers a null response, a null value and an empty string alike. Any
                        // non-empty value, for example a stored date string, leaves the branch and
                        // reaches the final return true.
                        if (response?.value.isNullOrEmpty()) {
                            // 利用規約同意無し
                            activity.runOnUiThread {
                                // Dismisses the ordering dialog, not the progress indicator that
                                // checkBeforeDetailOrder dismisses in its own failure branches.
                                Utils.dismissOrderingDialog()
                                Utils.showErrorDialog(
                                    activity, activity.getString(R.string.dlg_titleRuleNoAgree),
                                    activity.getString(R.string.dlg_msgRuleNoAgree),
                                    activity.getString(R.string.btn_close)
                                )
                            }

                            return false
                        }
                    } else {
                        // Only the error code G00010 gets the terms dialog. Every other code falls
                        // through to the maintenance dialog below.
                        if (!data.success) {
                            // Error G00010 also means "not agreed" and shows the same dialog.
                            if (data.errorCode == "G00010") {
                                // 利用規約同意無し
                                activity.runOnUiThread {
                                    Utils.dismissOrderingDialog()
                                    Utils.showErrorDialog(
                                        activity, activity.getString(R.string.dlg_titleRuleNoAgree),
                                        activity.getString(R.string.dlg_msgRuleNoAgree),
                                        activity.getString(R.string.btn_close)
                                    )
                                }
                                return false
                            }
                        }
                        // API失敗
                        LogUtils.d("API処理失敗: errorCode = " + data.errorCode)
                        // システムメンテナンスエラーダイアログ
                        activity.runOnUiThread {
                            // Reached for any unsuccessful API response whose error code is not
                            // G00010, including a null error code.
                            Utils.dismissOrderingDialog()
                            Utils.showErrorDialog(
                                activity,
                                "",
                                activity.getString(R.string.dlg_msgSysMente),
                                activity.getString(R.string.btn_close),
                                null
                            )
                        }

                        return false
                    }
                }
                // HTTP failure and timeout show the same connection-error dialog with the company
                // phone number. Only the timeout branch logs.
                ConnectionHelper.Companion.Result.Status.FAILED -> { // HTTPエラー
                    activity.runOnUiThread {
                        Utils.dismissOrderingDialog()
                        Utils.showErrorWithCallDialog(
                            activity,
                            activity.layoutInflater,
                            activity.getString(R.string.common_dialog_title_connecterror),
                            activity.getString(R.string.common_dialog_message_timeout),
                            activity.getString(R.string.appCompanyTel)
                        )
                    }

                    return false
                }
                // Same dialog and return value as FAILED; only the log line differs.
                ConnectionHelper.Companion.Result.Status.TIMEOUT -> { // タイムアウト
                    LogUtils.d("タイムアウト:")

                    activity.runOnUiThread {
                        Utils.dismissOrderingDialog()
                        Utils.showErrorWithCallDialog(
                            activity,
                            activity.layoutInflater,
                            activity.getString(R.string.common_dialog_title_connecterror),
                            activity.getString(R.string.common_dialog_message_timeout),
                            activity.getString(R.string.appCompanyTel)
                        )
                    }
                    return false
                }
            }

            // Reached only for SUCCESS with a successful API response and a non-empty agreement
            // value, because every other branch returns false earlier.
            return true
        }



        /**
         * ユーザー情報が取得出来ているかを判定する。<br>
         */
        suspend fun checkUserName(activity: Activity) : Boolean
            = suspendCancellableCoroutine<Boolean>
        { continuation ->
            // (ユーザ情報の)取得要求
            val pref =
                activity.getSharedPreferences("quadano", Context.MODE_PRIVATE)
            // Built the same way as the preference request: the same app key from shared
            // preferences and the same fixed company code.
            val requestData = GetUserRequest()
            requestData.getUser.appKey = Utils.getAppKey(pref)
            requestData.getUser.appCompanyCode = "001001"

            val getUserManager =
                GetUserManager(activity, pref, requestData) { result ->
                    val getUserCallbackResult = getUserCallback(result, activity)
                    // Resumes exactly once with the verdict from getUserCallback, which has
                    // already posted any dialog.
                    continuation.resume(getUserCallbackResult)
                }

            // Starts the request only after the callback is attached. The suspended checkUserName
            // returns when this request finishes.
            getUserManager.startProcess(Constants.ProcessName.GET_USER, null)
        }

        /* ユーザー情報取得後にコールされるコールバック */
        private fun getUserCallback(result: ConnectionHelper.Companion.Result<GetUserResult>, activity: Activity) : Boolean {
            when (result.status) {
                ConnectionHelper.Companion.Result.Status.SUCCESS -> { // HTTP成功
                    LogUtils.d("HTTP成功:")
                    // As in the terms check, a SUCCESS without data throws rather than returning
                    // false.
                    val data = result.data!!
                    if (data.success) {
                        // API成功
                        LogUtils.d("API処理成功:")
                        val response = data.response

                        // ユーザー名の有無判定(国際化対応)
                        if (LangUtil.isJapaneseLocale()) {
                            // With a Japanese locale only passengerName counts; an empty
                            // englishName is then ignored. A null response throws here.
                            if (response!!.passengerName.isNullOrEmpty()) {
                                // ユーザー名が無い場合は、エラーダイアログを表示
                                activity.runOnUiThread {
                                    Utils.showErrorDialog(
                                        activity,
                                        activity.getString(R.string.dlg_titleNoUserInfo),
                                        activity.getString(R.string.dlg_msgNoUserInfo),
                                        activity.getString(R.string.btn_close)
                                    )
                                }
                                return false
                            }
                        } else {
                            // Any non-Japanese locale checks englishName instead, so a user with
                            // only a Japanese name fails here.
                            if (response!!.englishName.isNullOrEmpty()) {
                                // ユーザー名が無い場合は、エラーダイアログを表示
                                activity.runOnUiThread {
                                    Utils.showErrorDialog(
                                        activity,
                                        activity.getString(R.string.dlg_titleNoUserInfo),
                                        activity.getString(R.string.dlg_msgNoUserInfo),
                                        activity.getString(R.string.btn_close)
                                    )
                                }
                                return false
                            }
                        }
                    } else {
                        // API失敗
                        LogUtils.d("API処理失敗: errorCode = " + data.errorCode)
                        // システムメンテナンスエラーダイアログ
                        activity.runOnUiThread {
                            // Any unsuccessful API response gets the maintenance dialog here.
                            // Unlike the terms check, no error code is singled out.
                            Utils.showErrorDialog(
                                activity,
                                "",
                                activity.getString(R.string.dlg_msgSysMente),
                                activity.getString(R.string.btn_close),
                                null
                            )
                        }
                        return false
                    }
                }
                ConnectionHelper.Companion.Result.Status.FAILED -> { // HTTPエラー
                    // The HTTP status is only logged. The user sees the same connection-error
                    // dialog as for a timeout.
                    val responseCode = result.responseCode
                    LogUtils.d("HTTPエラー: $responseCode")
                    activity.runOnUiThread {
                        Utils.showErrorWithCallDialog(
                            activity,
                            activity.layoutInflater,
                            activity.getString(R.string.common_dialog_title_connecterror),
                            activity.getString(R.string.common_dialog_message_timeout),
                            activity.getString(R.string.appCompanyTel)
                        )
                    }

                    return false
                }
                ConnectionHelper.Companion.Result.Status.TIMEOUT -> { // タイムアウト
                    LogUtils.d("タイムアウト:")
                    activity.runOnUiThread {
                        Utils.showErrorWithCallDialog(
                            activity,
                            activity.layoutInflater,
                            activity.getString(R.string.common_dialog_title_connecterror),
                            activity.getString(R.string.common_dialog_message_timeout),
                            activity.getString(R.string.appCompanyTel)
                        )
                    }
                    return false
                }
            }

            // True only after a successful API response with the name field required by the
            // current locale filled in.
            return true
        }


        /**
         * Yahooリバースジオコーダーを使用し、緯度経度情報から住所を取得する
         */
        suspend fun getAddressByLocation(location: CommonArgs.LatLngData, activity: Activity) : String? =
            suspendCancellableCoroutine<String?>
            {
                // (リバースジオコーダーの)実行要求
                val reqData = ReverseGeoCoderRequest()
                // The request's API id is read from a string resource rather than set in code.
                reqData.apiId = activity.getString(R.string.yahooMap)
                // Coordinates are sent as their default Kotlin text form, so a latitude of 35.5 is
                // sent as "35.5".
                reqData.lat = location.lat.toString()
                reqData.lng = location.lng.toString()

                val requestManager = ReverseGeoCoderManager(reqData)
                                                            { result ->
                    val getAddressByLocationCallBackResult = getAddressByLocationCallBack(result, activity)
                    // True guarantees a non-empty address, so resuming with result.data?.address
                    // yields a usable string. Every other outcome resumes with null, which the
                    // caller's isNullOrEmpty check treats as a failed lookup.
                    if(getAddressByLocationCallBackResult)
                    {
                        it.resume(result.data?.address)
                    }
                    else
                    {
                        it.resume(null)
                    }
                }
                // Unlike the other two managers, this one takes no activity or preferences, and
                // startProcess gets only the process name.
                requestManager.startProcess(Constants.ProcessName.YAHOO_REVERSE_GEO_CODER)
            }

        /**
         * リバースジオコーダの結果を取得する
         */
        private fun getAddressByLocationCallBack(result: ConnectionHelper.Companion.Result<ReverseGeoCoderResult>, activity: Activity) : Boolean {
            // Logs with no message before branching on the status.
            LogUtils.d()
            when (result.status) {
                ConnectionHelper.Companion.Result.Status.SUCCESS-> { // HTTP成功
                    val data = result.data
                    // A null data object and a missing or empty address count as the same failure.
                    // This branch shows no dialog, so the caller's message is the only one.
                    if (data?.address.isNullOrEmpty()) {
                        // 取得不可
                        LogUtils.d("API失敗: 住所取得不可")

                        return false
                    }
                }
                // Failures and timeouts show no dialog here; the caller shows the message for the
                // position it looked up.
                ConnectionHelper.Companion.Result.Status.FAILED -> { // HTTPエラー
                    LogUtils.d("HTTP失敗:")
                    // Returning false makes getAddressByLocation resume with null, so the caller
                    // picks the message for the current or pickup position.
                    return false
                }
                ConnectionHelper.Companion.Result.Status.TIMEOUT -> { // タイムアウト

                    LogUtils.d("タイムアウト:")
                    // A timeout is handled exactly like an HTTP failure: a log line and false.
                    return false
                }
            }

            // Reached only for SUCCESS with a non-empty address.
            return true
        }
        //endregion
    }
}
