/*
 * Passes a reverse geocoding request to ReverseGeoCoderBusinessLogic and hands its result to the
 * callback given at construction. It needs no context or preferences and has no token refresh
 * step, so YAHOO_REVERSE_GEO_CODER is the only process name it handles.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.util.Log

import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.ReverseGeoCoderBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.yahooapi.ReverseGeoCoderRequest
import jp.or.quadano.smart.Main.model.yahooapi.ReverseGeoCoderResult

/**
 * ReverseGeoCoderManagerクラス
 */
class ReverseGeoCoderManager (
    private val request: ReverseGeoCoderRequest,
    private val callback: (type: ConnectionHelper.Companion.Result<ReverseGeoCoderResult>) -> Unit
) : StartManager {

    /**
     * スタートプロセス
     */
    fun start () {
        this.startProcess(Constants.ProcessName.YAHOO_REVERSE_GEO_CODER, null)
    }


    /**
     * プロセス呼び出し
     */
    override fun startProcess(
        processName: Constants.ProcessName,
        backProcess: Constants.ProcessName?
    ) {
        // backProcess is logged but has no effect on which branch runs.
        LogUtils.d("processName: $processName, backProcess: $backProcess")

        when (processName) {
            // A new business logic object is created on each call, and its result is forwarded
            // unchanged.
            Constants.ProcessName.YAHOO_REVERSE_GEO_CODER -> {
                LogUtils.d("ProcessName.YAHOO_REVERSE_GEO_CODER")
                // 結果をコールバックへ返す
                ReverseGeoCoderBusinessLogic(this.request).start() { result ->
                    this.callback(result)
                }
            }
            else -> {
                Log.e(javaClass.simpleName, "Not Process Name")
                // Any other process name logs an error and throws NullPointerException.
                throw NullPointerException()
            }
        }
    }

}
