/*
 * Queries the location-tracking state, with an optional user-token refresh followed by one retry.
 * start() always begins at LOCATION_TRACKING_STATE. The USER_TOKEN_REFRESH branch is reached only
 * when startProcess is called with that name, for example by LocationTrackingStateBusinessLogic,
 * which holds this manager as its StartManager. Whichever path runs, the caller hears the outcome
 * only through the callback passed in at construction.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants.PreferencesCode.REFRESH_TOKEN
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.Constants.TokenType.TOKEN_REFRESH
import jp.or.quadano.smart.Main.common.LogUtils.Companion.d
import jp.or.quadano.smart.Main.controller.businesslogic.LocationTrackingStateBusinessLogic
import jp.or.quadano.smart.Main.controller.businesslogic.RefreshTokenBusinessLogic
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.StartManager
import jp.or.quadano.smart.Main.model.api.LocationTrackingStateRequest
import jp.or.quadano.smart.Main.model.api.LocationTrackingStateResult
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest

/**
 * One instance keeps its state request and callback fixed, so a retry after a refresh queries with
 * exactly the same request.
 */
class LocationTrackingStateManager(val context: Context,
                                   val preferences: SharedPreferences,
                                   val request: LocationTrackingStateRequest,
                                   val callback: (ConnectionHelper.Companion.Result<LocationTrackingStateResult>) -> Unit): StartManager {

    /**
     * This is the caller's entry point, and it goes straight to the state query without refreshing
     * first.
     */
    fun start() {
        startProcess(ProcessName.LOCATION_TRACKING_STATE, null)
    }

    override fun startProcess(processName: ProcessName, backProcess: ProcessName?) {
        d("processName: " + processName + "backProcess: " + backProcess)
        // The state logic is created anew on every startProcess call and then shared by both
        // branches, so the retry after a refresh uses this very instance.
        val logic = LocationTrackingStateBusinessLogic(this, request)
        when(processName) {
            ProcessName.LOCATION_TRACKING_STATE -> {
                d("ProcessName.LOCATION_TRACKING_STATE")
                logic.start(context, preferences, ProcessName.LOCATION_TRACKING_STATE, null, callback)
            }
            ProcessName.USER_TOKEN_REFRESH -> {
                d("ProcessName.USER_TOKEN_REFRESH")
                // The refresh request combines the TOKEN_REFRESH grant type, the client id
                // resource and the refresh token read from preferences under REFRESH_TOKEN.
                val refreshTokenRequest = RefreshTokenRequest()
                refreshTokenRequest.grant_type = TOKEN_REFRESH.value
                refreshTokenRequest.client_id = context.getString(R.string.client_id)
                refreshTokenRequest.refresh_token = preferences.getString( REFRESH_TOKEN.value, "").toString()
                // The refresh logic is also given the client secret, and it is started with only
                // the context.
                RefreshTokenBusinessLogic(this, refreshTokenRequest, context.getString(R.string.client_id), context.getString(R.string.client_secret)).start(context) { refreshTokenResult ->
                    when (refreshTokenResult.status) {
                        ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                            // A successful refresh triggers a single new state query with the
                            // original callback. Nothing here loops back into another refresh.
                            logic.start(context, preferences, ProcessName.LOCATION_TRACKING_STATE, null, callback)
                        }
                        ConnectionHelper.Companion.Result.Status.FAILED -> {
                            // A failed refresh becomes a failed state result with both arguments
                            // null, and a TIMEOUT becomes a timeout result. Any other status
                            // leaves the callback uncalled.
                            callback(ConnectionHelper.Companion.Result.failed(null, null))
                        }
                        ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                            callback(ConnectionHelper.Companion.Result.timeout(null, null))
                        }
                        else -> {
                        }
                    }
                }
            }
            else -> {
                // An unhandled process name is logged under the class name and then ends in a
                // thrown NullPointerException.
                Log.e(javaClass.simpleName, "Not NextProcess")
                throw NullPointerException()
            }
        }
    }
}
