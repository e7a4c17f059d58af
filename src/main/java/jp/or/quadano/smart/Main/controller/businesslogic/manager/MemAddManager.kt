/*
 * Sends a CREPICO_MEM_ADD request to the given url and passes the result, typed as a String, to
 * the callback. Unlike the token-based managers, it needs no preferences and has no token step.
 * Its business logic also does not receive the manager.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context
import android.util.Log

import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.LogUtils.Companion.d
import jp.or.quadano.smart.Main.controller.businesslogic.MemAddBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.crepico.MemAddRequest

class MemAddManager(val context: Context,
                    val request: MemAddRequest,
                    val url: String,
                    val callback: (ConnectionHelper.Companion.Result<String>) -> Unit): StartManager {

    fun start() {
        startProcess(ProcessName.CREPICO_MEM_ADD, null)
    }

    override fun startProcess(processName: ProcessName, backProcess: ProcessName?) {
        d("processName: " + processName + "backProcess: " + backProcess)
        // The logic receives only the request and the target url, so it has no StartManager handle
        // for requesting another step.
        val logic = MemAddBusinessLogic(request, url)
        when(processName) {
            ProcessName.CREPICO_MEM_ADD -> {
                d("ProcessName.CREPICO_MEM_ADD")
                logic.start(context, callback)
            }
            else -> {
                // Any process name other than CREPICO_MEM_ADD is logged and then aborts with a
                // NullPointerException, without calling the callback.
                Log.e(javaClass.simpleName, "Not NextProcess")
                throw NullPointerException()
            }
        }
    }
}
