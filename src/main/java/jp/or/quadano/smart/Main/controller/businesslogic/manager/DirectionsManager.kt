/*
 * Requests directions for a DirectionsRequest through DirectionsBusinessLogic and passes the
 * result to the callback. start() enters startProcess with GOOGLE_MAPS_DIRECTIONS, the only
 * process name this manager handles.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.util.Log

import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.DirectionsBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.googlemapapi.DirectionsRequest
import jp.or.quadano.smart.Main.model.googlemapapi.DirectionsResult

class DirectionsManager(private val request: DirectionsRequest,
                        private val callback: (ConnectionHelper.Companion.Result<DirectionsResult>) -> Unit) : StartManager {

    fun start() {
        startProcess(Constants.ProcessName.GOOGLE_MAPS_DIRECTIONS, null)
    }

    override fun startProcess(processName: Constants.ProcessName, backProcess: Constants.ProcessName?) {
        LogUtils.d("processName: $processName" + ", backProcess: $backProcess")

        when (processName) {
            Constants.ProcessName.GOOGLE_MAPS_DIRECTIONS -> {
                LogUtils.d("ProcessName.GOOGLE_MAPS_DIRECTIONS")
                // No Context, preferences or token refresh are involved here. A new business logic
                // object is made on each call and receives only the callback.
                val directionsBL = DirectionsBusinessLogic(request)
                directionsBL.start(callback)
            }
            else -> {
                // Any other process name logs an error and throws NullPointerException to the
                // caller.
                Log.e(this.javaClass.simpleName, "Not Process Name")
                throw NullPointerException()
            }
        }
    }

}
