/*
 * Runs the facility and address search request and can refresh the user token and then search
 * again. start calls startProcess with SEARCH_FACILITY_AND_ADDRESS.
 * SearchFacilityAndAddressBusinessLogic is constructed with this manager as its StartManager,
 * which lets it re-enter startProcess with USER_TOKEN_REFRESH. The refresh branch builds a
 * RefreshTokenRequest from the stored refresh token and the client id resource, and the client id
 * and secret go to RefreshTokenBusinessLogic. A successful refresh reruns the same logic object
 * and request. Search results, refresh failures and timeouts all reach the caller through the
 * constructor's callback, and an unhandled process name throws.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.SearchFacilityAndAddressBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest
import jp.or.quadano.smart.Main.model.api.SearchFacilityAndAddressRequest
import jp.or.quadano.smart.Main.model.api.SearchFacilityAndAddressResult

/**
 * 施設・住所検索API管理クラス
 */
class SearchFacilityAndAddressManager (
    val context: Context,
    val preferences: SharedPreferences,
    val request: SearchFacilityAndAddressRequest,
    val callback: (result: ConnectionHelper.Companion.Result<SearchFacilityAndAddressResult>) -> Unit
): StartManager{

    /**
     * 処理開始メソッド
     */
    fun start() {
        this.startProcess(Constants.ProcessName.SEARCH_FACILITY_AND_ADDRESS, null)
    }

    /**
     * 次処理開始メソッド
     * @param processName Constants.ProcessName 処理判定
     * @param backProcess Constants.ProcessName?操作判定
     */
    override fun startProcess(
        processName: Constants.ProcessName,
        backProcess: Constants.ProcessName?
    ) {
        // backProcess is written to the log only; neither branch uses it.
        LogUtils.d("processName: $processName" + "backProcess: $backProcess")

        // 施設・住所検索Bl生成
        val logic = SearchFacilityAndAddressBusinessLogic(this, this.request)

        // The logic object created above belongs to this call and is reused by the refresh branch.
        // The repeated search therefore sends the same SearchFacilityAndAddressRequest as the
        // first one.
        when(processName) {

            Constants.ProcessName.SEARCH_FACILITY_AND_ADDRESS -> {
                LogUtils.d("ProcessName.SEARCH_FACILITY_AND_ADDRESS")

                // 施設・住所検索を開始する
                logic.start(
                    this.context,
                    this.preferences,
                    Constants.ProcessName.SEARCH_FACILITY_AND_ADDRESS,
                    null
                ) {
                        // The search result is passed straight through to the caller.
                        result: ConnectionHelper.Companion.Result<SearchFacilityAndAddressResult> ->
                    this.callback(result)
                }

            }

            // This branch handles USER_TOKEN_REFRESH, which the business logic can request through
            // the StartManager it holds. The search is repeated only when the refresh status is
            // SUCCESS.
            Constants.ProcessName.USER_TOKEN_REFRESH -> {
                LogUtils.d("ProcessName.USER_TOKEN_REFRESH")

                // ユーザートークン更新リクエスト生成
                val refreshRequest = RefreshTokenRequest().also {
                    it.grant_type = Constants.TokenType.TOKEN_REFRESH.value
                    it.client_id = this.context.getString(R.string.client_id)
                    // A missing refresh token falls back to the empty default string in the
                    // request.
                    it.refresh_token = this.preferences.getString(
                        Constants.PreferencesCode.REFRESH_TOKEN.value, ""
                    ).toString()
                }

                // ユーザートークン更新Bl生成
                val refreshLogic = RefreshTokenBusinessLogic(
                    this,
                    refreshRequest,
                    this.context.getString(R.string.client_id),
                    this.context.getString(R.string.client_secret)
                )

                // ユーザートークン更新を開始する
                refreshLogic.start(this.context) { result ->
                    when(result.status) {
                        // 成功の場合
                        ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                            // The repeat search uses SEARCH_FACILITY_AND_ADDRESS with a null back
                            // process, the same arguments start leads to.
                            logic.start(
                                this.context,
                                this.preferences,
                                Constants.ProcessName.SEARCH_FACILITY_AND_ADDRESS,
                                null) {
                                        // The repeat search's result goes to the caller exactly as
                                        // the first attempt's would.
                                        searchResult:
                                        ConnectionHelper.Companion.Result<SearchFacilityAndAddressResult> ->
                                    this.callback(searchResult)
                                }
                        }

                        // 失敗の場合
                        ConnectionHelper.Companion.Result.Status.FAILED -> {
                            // If the refresh fails, the search is not repeated. The caller gets a
                            // failed result with both arguments null, so the refresh response
                            // itself is not exposed.
                            this.callback(
                                ConnectionHelper.Companion.Result.failed(
                                    null,
                                    null
                                )
                            )
                        }

                        // タイムアウトの場合
                        ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                            // A refresh timeout becomes a timeout result with null arguments for
                            // the caller, with no further search.
                            this.callback(
                                ConnectionHelper.Companion.Result.timeout(
                                    null,
                                    null
                                )
                            )
                        }
                    }
                }
            }

            // エラーを表示
            else -> {
                Log.e(javaClass.simpleName, "Not NextProcess")
                // Any process name outside the two handled ones is logged and raises a
                // NullPointerException.
                throw NullPointerException()
            }
        }
    }
}
