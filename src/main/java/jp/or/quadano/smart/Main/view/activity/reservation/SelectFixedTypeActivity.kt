/*
 * Lets the user choose between a reservation and an immediate call from a fixed point, checks that
 * the choice is allowed, and then opens SelectFixedAreaActivity with arguments built from the
 * StartArgs this screen received. Both choices first compare a server operation status, stored in
 * shared preferences, against disabled values. They then run checkBeforeTrans, which asks the
 * server for the user's terms-agreement date and checks the stored user name. The reservation path
 * moves on right away. The call-now path first gets one location fix, turns it into an address,
 * and checks the service area before it moves on. startArgs must be restored in onCreate before
 * any click handler runs. The started flag and the locationCallback field are shared between
 * startLocationUpdates, its callback and onDestroy. A progress dialog is shown and dismissed
 * across these asynchronous steps, and every path that fails dismisses it before showing its error
 * dialog.
 */
package jp.or.quadano.smart.Main.view.activity.reservation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.widget.RelativeLayout

import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult

import java.io.Serializable

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.Constants.FixedPointType
import jp.or.quadano.smart.Main.common.Constants.OperationStatus
import jp.or.quadano.smart.Main.common.Constants.ReserveCode
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.common.OrderUtil
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetUserPreferenceManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.ReverseGeoCoderManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.GetUserPreferenceRequest
import jp.or.quadano.smart.Main.model.api.GetUserPreferenceResult
import jp.or.quadano.smart.Main.model.common.CommonArgs.LatLngData
import jp.or.quadano.smart.Main.model.yahooapi.ReverseGeoCoderRequest
import jp.or.quadano.smart.Main.model.yahooapi.ReverseGeoCoderResult
import jp.or.quadano.smart.Main.view.activity.common.LocationManager

import kotlin.coroutines.resume

import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Finishes with RESULT_CANCELED when the user goes back, and otherwise leaves this screen by
 * starting the next activity.
 */
class SelectFixedTypeActivity : BaseActivity() {
    /**
     * Set in onCreate from saved state or from the launching intent. Every transition path
     * dereferences it with !!, so it must be non-null before any click is handled.
     */
    var startArgs: StartArgs? = null
    /**
     * Reset to false just before location updates start and set to true by the first fix. Any
     * later fix in the same run therefore skips the address lookup and cannot open a second
     * activity.
     */
    var started = false

    private lateinit var locationManager: LocationManager
    /**
     * Limits the permission request to one per activity instance. It becomes true after the first
     * check that finds permissions missing, whether or not the user grants them.
     */
    private var isLocationPermissionChecked = false
    /**
     * Assigned only when the call-now path starts location updates, which is why onDestroy checks
     * isInitialized before it uses this field.
     */
    private lateinit var locationCallback: LocationCallback
    private lateinit var sharedPref: SharedPreferences

    private lateinit var layoutReserve:RelativeLayout
    private lateinit var layoutCallNow:RelativeLayout

    /**
     * Passed as a Serializable intent extra under KEY. When mapLocationLat or mapLocationLng is
     * null, the next screen gets the latitude and longitude string resources instead, and
     * mapZoomLevel defaults to 18.
     */
    class StartArgs : Serializable {
        var doServiceAreaCheck: Boolean? = null
        var transitionFrom: String? = null
        var transitionFixedType: String? = null
        var fixedPointType: FixedPointType? = null
        var reserveCode: ReserveCode? = null
        var mapZoomLevel: Float = 18f
        var mapLocationLat: Double? = null
        var mapLocationLng: Double? = null

        companion object {
            const val KEY = "SelectFixedTypeActivity.StartArgs"
        }
    }

    /**
     * Read from the saved instance state under its own KEY. When present, its args replace the
     * ones from the intent.
     */
    class BackUpData : Serializable {
        var args: StartArgs? = null

        companion object {
            const val KEY = "SelectFixedTypeActivity.BackUp"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_fixed_type)
        // Runs before any view or listener is set up, so startArgs is ready before a click can
        // reach the handlers that force-unwrap it.
        restoreInstanceState(savedInstanceState)
        locationManager = LocationManager( this)
        setTabHeader(
            getString(R.string.title_select_fixed_type),
            getString(R.string.btn_back),
            null
        )
        // The header's left button behaves like system back: it reports RESULT_CANCELED and closes
        // the screen.
        leftButton.setOnSingleClickListener{
            setResult(RESULT_CANCELED)
            finish()
        }
        layoutReserve = findViewById(R.id.layout_reserve_select_fixed)
        layoutCallNow = findViewById(R.id.layout_call_now_select_fixed)
        layoutReserve.setOnSingleClickListener(100){
            layoutReserveOnClick()
        }
        layoutCallNow.setOnSingleClickListener(100){
            layoutCallNowOnClick()
        }
        sharedPref = getSharedPreferences("quadano", MODE_PRIVATE)

        // The callback is enabled from the start, so back always ends this screen with
        // RESULT_CANCELED and no data.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun  handleOnBackPressed() {
                setResult(RESULT_CANCELED, null)
                finish()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        LogUtils.d()

        // onResume runs on every return to the screen. The check repeats each time, but the
        // request is made only the first time permissions are found missing.
        if (!LocationManager.checkPermissions(this)) {
            // 権限が足りない場合は、要求する
            if (!isLocationPermissionChecked) {
                LocationManager.requestPermissions(this, Constants.REQUEST_PERMISSIONS_REQUEST_CODE)
            }
            // Set even while the request is still open. Returning from the permission prompt
            // resumes the activity, and this stops the prompt from reopening in a loop.
            isLocationPermissionChecked = true
        }
    }

    override fun onDestroy() {
        // The callback exists only if the call-now path ran. Stopping it here keeps location
        // results from arriving after the activity is gone.
        if (::locationCallback.isInitialized) {
            locationManager.stopCurrentLocation(locationCallback)
        }
        super.onDestroy()
    }

    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        LogUtils.d()

        // Saved state wins over the intent. Checking the key set first means a bundle without the
        // backup falls through to the intent instead of failing the cast.
        if (savedInstanceState != null &&
            savedInstanceState.keySet().contains(BackUpData.KEY) ) {
            // On API 33 and later the typed getSerializable is used, and on older versions the
            // deprecated untyped call with a cast. Both throw if the stored value is missing or of
            // another type.
            val backUp = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getSerializable(BackUpData.KEY, BackUpData::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                savedInstanceState.getSerializable(BackUpData.KEY) as BackUpData
            }
            // Returning here keeps the restored args and skips the intent extras.
            startArgs = backUp.args

            return
        }
        val intent = intent
        // The launching intent must carry StartArgs under StartArgs.KEY. Without it the !! or the
        // cast throws during onCreate.
        startArgs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
             intent.getSerializableExtra(StartArgs.KEY, StartArgs::class.java)!!
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra(StartArgs.KEY) as StartArgs
        }
    }

    // 予約配車
    private fun layoutReserveOnClick() {
        // A missing status reads as the empty string, which matches no disabled value, so
        // reservation is then allowed.
        val sharedPref = getSharedPreferences("quadano", MODE_PRIVATE)
        val reserveOperationStatus = sharedPref.getString(
            Constants.PreferencesCode.RESERVE_SERVER_STATUS.value, ""
        )
        // The progress dialog appears before the status check, so both the disabled branch and the
        // coroutine dismiss it.
        Utils.showProgress(this, layoutInflater)
        // 稼働状態チェック
        if (reserveOperationStatus == OperationStatus.ALL_DISABLE.value.toString() ||
            reserveOperationStatus == OperationStatus.FIX_RESERVE_DISABLE.value.toString() ||
            reserveOperationStatus == OperationStatus.ALL_RESERVE_DISABLE.value.toString() ||
            reserveOperationStatus == OperationStatus.FIX_CALL_NOW_FIX_RESERVE_DISABLE.value.toString() ||
            reserveOperationStatus == OperationStatus.FIX_CALL_NOW_RESERVE_BY_DATE_DISABLE.value.toString()
        ) {
            runOnUiThread {
                Utils.dismissProgress()
                val title = getString(R.string.dlg_titleDisable)
                val msg = getString(R.string.dlg_msgFixDisable)
                Utils.showErrorDialog(
                    this,
                    title,
                    msg,
                    getString(R.string.btn_close)
                )
            }
        } else {
            // The code runs in lifecycleScope because checkBeforeTrans suspends on a network
            // request, and the work is cancelled if the activity is destroyed.
            lifecycleScope.launch {
                // When this returns false, checkBeforeTrans has already dismissed the progress
                // dialog and shown the reason.
                if (checkBeforeTrans()) {
                    val intent = Intent(this@SelectFixedTypeActivity,
                        SelectFixedAreaActivity::class.java
                    )
                    val args = SelectFixedAreaActivity.StartArgs().apply {
                        transitionFrom = "SELECT_FIXED_TYPE"
                        transitionFixedType = startArgs!!.transitionFixedType
                        reserveCode = ReserveCode.RESERVE
                        fixedPointType = startArgs!!.fixedPointType
                        reserveCode = ReserveCode.RESERVE
                        mapZoomLevel = startArgs!!.mapZoomLevel
                        mapLocationLat = startArgs!!.mapLocationLat
                            ?: this@SelectFixedTypeActivity.getString(R.string.latitude).toDouble()
                        mapLocationLng = startArgs!!.mapLocationLng
                            ?: this@SelectFixedTypeActivity.getString(R.string.longitude).toDouble()
                    }
                    // The extra key is written as a literal, so the target activity has to read
                    // its args under this exact string.
                    intent.putExtra("SelectFixedAreaActivity.StartArgs", args)
                    startActivity(intent)
                }
                // Dismisses the progress dialog whether or not the transition happened.
                runOnUiThread { Utils.dismissProgress() }
            }
        }
    }

    // 即時配車
    private fun layoutCallNowOnClick() {
        // Call-now is blocked by four statuses. FIX_RESERVE_DISABLE and ALL_RESERVE_DISABLE, which
        // block reservation, do not block it.
        val sharedPref = getSharedPreferences("quadano", MODE_PRIVATE)
        val reserveOperationStatus = sharedPref.getString(
            Constants.PreferencesCode.RESERVE_SERVER_STATUS.value, ""
        )
        // 稼働状態チェック
        if (reserveOperationStatus == OperationStatus.ALL_DISABLE.value.toString() ||
            reserveOperationStatus == OperationStatus.FIX_CALL_NOW_DISABLE.value.toString() ||
            reserveOperationStatus == OperationStatus.FIX_CALL_NOW_FIX_RESERVE_DISABLE.value.toString() ||
            reserveOperationStatus == OperationStatus.FIX_CALL_NOW_RESERVE_BY_DATE_DISABLE.value.toString()
        ) {
            // No progress dialog has been shown on this branch, so only the error dialog is
            // needed.
            runOnUiThread {
                val title = getString(R.string.dlg_titleDisable)
                val msg = getString(R.string.dlg_msgFixCallnowDisable)
                Utils.showErrorDialog(
                    this,
                    title,
                    msg,
                    getString(R.string.btn_close)
                )
            }
        } else {
            // Unlike the reservation path, progress appears only after the status check passes.
            Utils.showProgress(this, layoutInflater)
            lifecycleScope.launch {
                // 利用規約
                if (checkBeforeTrans()) {
                    // 現在地取得開始
                    startLocationUpdates()
                } else {
                    runOnUiThread { Utils.dismissProgress() }
                }
            }
        }
    }

    /**
     * Builds a new callback each time, replacing the field, and starts a one-shot location
     * request. The callback hands the first fix to the address lookup and the service-area checks.
     */
    private fun startLocationUpdates() {
        // 位置情報を取得
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                LogUtils.d()
                super.onLocationResult(locationResult)
                val lat = locationResult.lastLocation!!.latitude
                val lng = locationResult.lastLocation!!.longitude
                val pickupLatLng = LatLngData(lat, lng)
                LogUtils.d("onLocationResult: " + pickupLatLng.lat + " : " + pickupLatLng.lng)

                // Swaps the "getting location" dialog for a plain progress dialog while the
                // address lookup runs.
                runOnUiThread {
                    Utils.dismissProgress()
                    Utils.showProgress(this@SelectFixedTypeActivity, layoutInflater)
                }

                // 位置情報の取得を中断
                locationManager.stopCurrentLocation(locationCallback)
                if (! started) {
                    started = true
                    lifecycleScope.launch {
                        // Suspends until the reverse geocoder answers. Null means the request
                        // failed or returned an empty address.
                        val pickupLocalName = getAddressByLocation(pickupLatLng, this@SelectFixedTypeActivity)
                        if (pickupLocalName == null) {
                            runOnUiThread {
                                Utils.dismissProgress()
                                val title = getString(R.string.dlg_titleLocalAddrFailed)
                                val msg = getString(R.string.dlg_msgPickupAddrFailed)
                                Utils.showErrorDialog(this@SelectFixedTypeActivity,
                                    title, msg,
                                    getString(R.string.btn_close))
                            }
                            return@launch
                        }

                        // エリア判定
                        val companiesInServiceArea = Utils.getCompaniesInServiceArea(this@SelectFixedTypeActivity, pickupLocalName!!)


                        // A null or empty company list for the address counts as outside the
                        // service area, and the flow stops with that dialog.
                        if (companiesInServiceArea == null || companiesInServiceArea!!.isEmpty()) {
                            runOnUiThread {
                                Utils.dismissProgress()
                                val title = getString(R.string.dlg_titleOutofService)
                                val msg = getString(R.string.dlg_msgOutofService)
                                Utils.showErrorDialog(
                                    this@SelectFixedTypeActivity,
                                    title,
                                    msg,
                                    getString(R.string.btn_close)
                                )
                            }
                            return@launch
                        }
                        if (companiesInServiceArea == null || companiesInServiceArea!!.isEmpty()) {
                            runOnUiThread {
                                Utils.dismissProgress()
                                val title = getString(R.string.dlg_titleOutofService)
                                val msg = getString(R.string.dlg_msgOutofService)
                                Utils.showErrorDialog(
                                    this@SelectFixedTypeActivity,
                                    title,
                                    msg,
                                    getString(R.string.btn_close)
                                )
                            }
                            return@launch
                        }
                        // 本体企業のエリア内判定
                        if (! Utils.inServiceAreaByCompany(
                                this@SelectFixedTypeActivity,
                                "001001",
                                pickupLocalName
                            )
                        ) {
                            runOnUiThread {
                                Utils.dismissProgress()
                                val title = getString(R.string.dlg_titleLocalOutCompany)
                                val msg = getString(R.string.dlg_commentLocalOutMainCompany)
                                Utils.showErrorDialog(
                                    this@SelectFixedTypeActivity,
                                    title,
                                    msg,
                                    getString(R.string.btn_close)
                                )
                            }
                            return@launch
                        }


                        // Same arguments as the reservation path, except that reserveCode is
                        // CALL_NOW and doServiceAreaCheck is added, defaulting to false when
                        // startArgs leaves it null.
                        val intent = Intent(this@SelectFixedTypeActivity, SelectFixedAreaActivity::class.java)
                        val args = SelectFixedAreaActivity.StartArgs().apply {
                            doServiceAreaCheck = startArgs!!.doServiceAreaCheck ?: false
                            transitionFrom = "SELECT_FIXED_TYPE"
                            transitionFixedType = startArgs!!.transitionFixedType
                            reserveCode = ReserveCode.CALL_NOW
                            fixedPointType = startArgs!!.fixedPointType
                            mapZoomLevel = startArgs!!.mapZoomLevel
                            mapLocationLat = startArgs!!.mapLocationLat
                                ?: this@SelectFixedTypeActivity.getString(R.string.latitude).toDouble()
                            mapLocationLng = startArgs!!.mapLocationLng
                                ?: this@SelectFixedTypeActivity.getString(R.string.longitude).toDouble()
                        }
                        intent.putExtra("SelectFixedAreaActivity.StartArgs", args)
                        // The progress dialog is dismissed before the next activity starts, so it
                        // does not stay over it.
                        runOnUiThread { Utils.dismissProgress() }
                        startActivity(intent)
                    }
                }
            }
        }
        // Runs right after the callback is created, before any fix arrives, and shows a titled
        // progress dialog while the location is pending.
        runOnUiThread {
            Utils.dismissProgress()
            val title = getString(R.string.dlg_titleGettingLoc)
            val msg = getString(R.string.dlg_msgGettingLoc)
            Utils.showProgress(this, layoutInflater, title, msg)
        }

        // Cleared before updates start so that the first fix of this run can proceed, even if an
        // earlier run set the flag.
        started = false
        // 位置情報を取得開始
        locationManager.startCurrentLocation(locationCallback)
    }

    /**
     * Runs the terms-agreement check first and the stored user-name check second. Each failure
     * dismisses progress and shows its own dialog, so callers only branch on the result, which is
     * true only when both pass.
     */
    private suspend fun checkBeforeTrans(): Boolean {
        // 利用規約
        if (! checkLastTimeToAgreeTermOfService(this@SelectFixedTypeActivity)) {
            return false
        }

        if (! OrderUtil.checkUserName(this@SelectFixedTypeActivity)) {
            runOnUiThread {
                Utils.dismissProgress()
                val title = getString(R.string.dlg_titleNoUserInfo)
                val msg = getString(R.string.dlg_msgNoUserInfo)
                Utils.showErrorDialog(
                    this@SelectFixedTypeActivity,
                    title,
                    msg,
                    getString(R.string.btn_close)
                )
            }
            return false
        }
        return true
    }

    // 最終同意日確認
    private suspend fun checkLastTimeToAgreeTermOfService(activity: Activity): Boolean
        = suspendCancellableCoroutine { continuation ->
        val sharedPref =
            activity.getSharedPreferences("quadano", Context.MODE_PRIVATE)
        // Turns the callback-based GetUserPreferenceManager into a suspend call. The coroutine
        // resumes once with the boolean that the result mapper computes.
        val requestModel = GetUserPreferenceRequest()

        // Asks the server for the remote SERVICE_AGREED_DATE preference, identified by the fixed
        // company code and the app key stored in shared preferences.
        requestModel.getUserPreference.appCompanyCode = "001001"
        requestModel.getUserPreference.appKey = Utils.getAppKey(sharedPref)
        requestModel.getUserPreference.key =
            Constants.RemotePreferencesKey.SERVICE_AGREED_DATE.value

        GetUserPreferenceManager(
            activity,
            activity.getSharedPreferences(
                "quadano",
                Context.MODE_PRIVATE
            ),
            requestModel
        ) {
            // The mapper both shows any dialog and returns the outcome. If the coroutine was
            // cancelled first, this resume has no effect.
            continuation.resume(checkLastTimeToAgreeTermOfServiceCallBack(it, activity))
        }.startProcess(Constants.ProcessName.GET_USER_PREFERENCE, null)
    }

    /**
     * Maps the preference response to true only on HTTP success with a success flag and a
     * non-empty stored value. All other outcomes dismiss progress, show a dialog on the UI thread
     * and return false.
     */
    private fun checkLastTimeToAgreeTermOfServiceCallBack(
        result: ConnectionHelper.Companion.Result<GetUserPreferenceResult?>,
        activity: Activity
    ): Boolean {
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                //APIの処理結果のチェック
                LogUtils.d("HTTP成功:")
                // 顧客の利用規約の同意日確認
                if (result.data!!.success) {
                    // A success response with a null or empty value means no agreement has been
                    // recorded, so the user sees the not-agreed dialog.
                    if (result.data!!.response?.value.isNullOrEmpty()) {
                        activity.runOnUiThread {
                            Utils.dismissProgress()
                            val title = activity.getString(R.string.dlg_titleRuleNoAgree)
                            val msg = activity.getString(R.string.dlg_msgRuleNoAgree)
                            Utils.showErrorDialog(
                                activity,
                                title,
                                msg,
                                activity.getString(R.string.btn_close)
                            )
                        }
                        return false
                    }
                } else {
                    // This one error code is treated like a missing agreement and shows the same
                    // dialog. Any other code logs the code and shows the maintenance message with
                    // an empty title.
                    if (result.data!!.errorCode == "G00010") {
                        activity.runOnUiThread {
                            Utils.dismissProgress()
                            val title = activity.getString(R.string.dlg_titleRuleNoAgree)
                            val msg = activity.getString(R.string.dlg_msgRuleNoAgree)
                            Utils.showErrorDialog(
                                activity,
                                title,
                                msg,
                                activity.getString(R.string.btn_close)
                            )
                        }
                        return false
                    } else {
                        LogUtils.d("API処理失敗: errorCode = ${result.data!!.errorCode}")
                        activity.runOnUiThread {
                            Utils.dismissProgress()
                            val msg1 = getString(R.string.dlg_msgSysMente)
                            Utils.showErrorDialog(
                                this,
                                "",
                                msg1,
                                getString(R.string.btn_close)
                            )
                        }
                        return false
                    }
                }
                return true
            }
            else -> {
                // Any status other than SUCCESS counts as a connection failure and shows a timeout
                // dialog that offers to call the appCompanyTel number.
                activity.runOnUiThread {
                    Utils.dismissProgress()
                    Utils.showErrorWithCallDialog(
                        activity,
                        activity.layoutInflater,
                        activity.getString(R.string.common_dialog_title_connecterror),
                        activity.getString(R.string.common_dialog_message_timeout),
                        activity.getString(R.string.appCompanyTel))

                }
                return false
            }
        }
    }

    // 位置(緯度経度)→住所への変換。
    suspend fun getAddressByLocation(location: LatLngData, activity: Activity): String? =
        suspendCancellableCoroutine {
            // Turns the callback-based ReverseGeoCoderManager into a suspend call that resolves to
            // the address or to null. Latitude and longitude are sent as their toString forms, for
            // example 35.5 becomes "35.5".
            val requestModel = ReverseGeoCoderRequest()
            requestModel.apiId = activity.getString(R.string.yahooMap)
            requestModel.lat = location.lat.toString()
            requestModel.lng = location.lng.toString()

            ReverseGeoCoderManager( requestModel) { result ->
                val res = getAddressByLocationCallBack(result)
                // res is true only when the address is non-empty, so a non-null result is never an
                // empty string.
                if (res) {
                    it.resume(result.data?.address)
                } else {
                    it.resume(null)
                }
            }.startProcess(Constants.ProcessName.YAHOO_REVERSE_GEO_CODER)
        }

    private fun getAddressByLocationCallBack(
        result: ConnectionHelper.Companion.Result<ReverseGeoCoderResult?>
    ): Boolean {
        LogUtils.d()
        // Any status other than SUCCESS gives false, and so does a SUCCESS whose data or address
        // is null or empty.
        return when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                //APIの処理結果のチェック

                !(result.data?.address.isNullOrEmpty())
            }
            else -> false
        }
    }
}
