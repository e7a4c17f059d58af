package jp.or.quadano.smart.Main.view.fragment

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.model.LatLng
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetCreditCardManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.ReverseGeoCoderManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.NotificationUtils
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.model.api.GetCreditCardRequest
import jp.or.quadano.smart.Main.model.api.GetCreditCardResult
import jp.or.quadano.smart.Main.model.yahooapi.ReverseGeoCoderRequest
import jp.or.quadano.smart.Main.model.yahooapi.ReverseGeoCoderResult
import jp.or.quadano.smart.Main.view.activity.common.LocationManager
import jp.or.quadano.smart.Main.view.activity.common.MapServices
import jp.or.quadano.smart.Main.view.dialog.CompanySelectionDialog
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class OrderFragment : Fragment(), CompanySelectionDialog.OnCompanySelectListener {

    private lateinit var mapLayout: FrameLayout
    var startArgs: StartArgs? = null
    private var started: Boolean = false
    var mapService = MapServices()
    private lateinit var locationManager: LocationManager
    private lateinit var locationCallback: LocationCallback

    private var isBalloonOpen: Boolean = false
    private var isBalloonOpen2: Boolean = false
    private var mapIdleRunnable: Runnable? = null
    private var mapIdleHandler: Handler? = null
    private lateinit var balloonTextView: TextView
    private var balloonLayout: RelativeLayout? = null
    private var latitudeForCheck: Double = 0.toDouble()
    private var longitudeForCheck: Double = 0.toDouble()
    private fun operateMapCheck(lat: Double, lng: Double): Boolean {
        // True when either coordinate differs from the stored pair; both start at 0.0, so any
        // position off 0.0/0.0 counts as changed.
        return lat != latitudeForCheck || lng != longitudeForCheck
    }
    private fun centerPinImageOnLongClick() {
        // バルーンが既に開いている場合は何もしない
        if (isBalloonOpen) return
        val pos = mapService.cameraPosition
        // バルーンテキストを設定
        balloonTextView = balloonLayout?.findViewById<View>(R.id.txtVw_balloonText_large) as TextView
        balloonTextView.text = getString(R.string.lbl_retrievingAddress)
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // A 50 dp top margin converted to pixels, e.g. density 3.0 gives 150 px.
        params.setMargins(0, (50 * resources.displayMetrics.density).toInt(), 0, 0)
        params.gravity = Gravity.CENTER
        balloonLayout?.layoutParams = params
        val animation = AnimationUtils.loadAnimation(requireContext(), R.anim.fadein)
        balloonLayout!!.startAnimation(animation)
        mapLayout.addView(balloonLayout)
        isBalloonOpen = true
        val reverseGeoCoderRequest = ReverseGeoCoderRequest()
        reverseGeoCoderRequest.apiId = this@OrderFragment.getString(R.string.yahooMap)
        reverseGeoCoderRequest.lat = pos.latitude.toString()
        reverseGeoCoderRequest.lng = pos.longitude.toString()
        ReverseGeoCoderManager(reverseGeoCoderRequest) { result: ConnectionHelper.Companion.Result<ReverseGeoCoderResult> ->
            getPinAddressByLocationCallBack(
                result
            )
        }.startProcess(
            Constants.ProcessName.YAHOO_REVERSE_GEO_CODER
        )
    }

    private fun getPinAddressByLocationCallBack(result: ConnectionHelper.Companion.Result<ReverseGeoCoderResult>) {
        LogUtils.d()
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                if (result.data?.address.isNullOrEmpty()) {
                    LogUtils.d("API失敗: 住所取得不可")
                    // View changes go through runOnUiThread so they run on the UI thread whatever
                    // thread delivers the result. Both flags are set on every outcome, so the
                    // balloon can always be dismissed.
                    requireActivity().runOnUiThread{
                        balloonTextView.text = getString(R.string.lbl_failedRetrieveAddress)
                        isBalloonOpen = true
                        isBalloonOpen2 = true
                    }
                } else {
                    requireActivity().runOnUiThread{
                        balloonTextView.text = Utils.removeAdminAreaAddress(
                            result.data!!.address
                        )
                        isBalloonOpen = true
                        isBalloonOpen2 = true
                    }
                }
            }
            else -> {
                LogUtils.d("HTTP失敗:")
                requireActivity().runOnUiThread{
                    balloonTextView.text = getString(R.string.lbl_failedRetrieveAddress)
                    isBalloonOpen = true
                    isBalloonOpen2 = true
                }
            }
        }
    }

    private fun onMapIdle(): () -> Unit {
        return {
            setCallButton()
            // The old runnable is removed through the old handler before both fields are replaced;
            // otherwise it could no longer be cancelled.
            if (mapIdleRunnable != null) mapIdleHandler?.removeCallbacks(
                mapIdleRunnable as Runnable
            )
            mapIdleHandler = Handler(Looper.getMainLooper())
            mapIdleRunnable = Runnable {
                // lifecycleScope cancels the address update if the fragment is destroyed before it
                // finishes.
                lifecycleScope.launch {
                    updateMapAddress(this@OrderFragment)
                }
            }
            // Debounce: each idle event cancels the pending update and posts a new one 800 ms
            // later, so updateMapAddress runs only after the camera has stayed still for 800 ms.
            mapIdleHandler?.postDelayed((mapIdleRunnable as Runnable), 800)
        }
    }

    private fun setCallButton() {
        // The flag is set before the call, so later idle events skip it until the flag is cleared.
        if (!mapService.moveCenterMarker) {
            mapService.moveCenterMarker = true
            mapService.moveCenterMarker(requireContext())
        }
        val zoomLevel = mapService.zoomLevel
        // Receives the zoom level before it is clamped, so a level above 19 is passed through
        // once.
        setZoomBtnAndCallHereBtn(zoomLevel)
        // Zoom is clamped to at most 19; 20.5 becomes 19.0.
        if (zoomLevel > 19) {
            mapService.zoomLevel = 19.0f
        }
    }

    private fun setCameraMoveStarted(): () -> Unit {
        return {
            // isBalloonOpen2 is set only once the address result has been shown, so camera moves
            // during retrieval leave the balloon in place.
            if (isBalloonOpen2) {
                deleteBalloon()
            }
        }
    }

    private fun checkCurrentLocation() {
        LogUtils.d()
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                LogUtils.d()
                super.onLocationResult(locationResult)
                startArgs!!.locationLat = locationResult.lastLocation!!.latitude
                startArgs!!.locationLng = locationResult.lastLocation!!.longitude
                LogUtils.d("onLocationResult: ${startArgs!!.locationLat} : ${startArgs!!.locationLng}")
                requireActivity().runOnUiThread {
                    Utils.dismissGetCurrentLocationProgress()
                }
                NotificationUtils().showNotification(
                    this@OrderFragment.requireActivity() as Activity
                )
                // Ensures startOrderProcess runs once even if several results arrive before
                // updates are stopped. runBlocking holds this callback until it returns.
                if (!started) {
                    started = true
                    runBlocking {
                        startOrderProcess(this@OrderFragment)
                    }
                }
                // Only the first location fix is used; updates stop after it.
                locationManager.stopCurrentLocation(locationCallback)
                setZoomBtnAndCallHereBtn(startArgs!!.mapZoomLevel)
            }
        }
        // The progress indicator is dismissed by the first location result.
        requireActivity().runOnUiThread {
            Utils.showGetCurrentLocationProgress(requireContext(), layoutInflater)
        }
        locationManager.startCurrentLocation(locationCallback)
    }

    /**
     * Returns null when the request fails or the address is null or empty. Unlike the balloon
     * text, the address is returned unchanged.
     */
    suspend fun getAddressByLocation(location: LatLng): String? {
        return suspendCancellableCoroutine { cont ->
            // リクエストを生成
            val reverseGeoCoderRequest = ReverseGeoCoderRequest()
            reverseGeoCoderRequest.apiId = this@OrderFragment.getString(R.string.yahooMap)
            reverseGeoCoderRequest.lat = location.latitude.toString()
            reverseGeoCoderRequest.lng = location.longitude.toString()
            ReverseGeoCoderManager(reverseGeoCoderRequest) { result: ConnectionHelper.Companion.Result<ReverseGeoCoderResult> ->
                val ret = getAddressByLocationCallBack(result)
                // The coroutine is resumed on every path, so the caller never stays suspended once
                // the callback fires.
                if (ret) {
                    cont.resume(result.data?.address)
                } else {
                    cont.resume(null)
                }
            }.startProcess(
                Constants.ProcessName.YAHOO_REVERSE_GEO_CODER
            )
        }
    }

    private fun getAddressByLocationCallBack(result: ConnectionHelper.Companion.Result<ReverseGeoCoderResult>): Boolean {
        LogUtils.d()
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                if (result.data?.address.isNullOrEmpty()) {
                    LogUtils.d("API失敗: 住所取得不可")
                    return false
                } else {
                    return true
                }
            }
            else -> {
                LogUtils.d("HTTP失敗:")
                return false
            }
        }
    }
    /**
     * Returns null on any non-success status, after an error dialog has already been shown, so
     * callers must only handle the null.
     */
    private suspend fun getCreditCard(): GetCreditCardResult? {
        return suspendCancellableCoroutine { cont ->
            val sharedPreferences = requireActivity().getSharedPreferences(
                "quadano", Context.MODE_PRIVATE
            )
            val request = GetCreditCardRequest()
            request.getCreditCard.appCompanyCode = "001001"
            request.getCreditCard.appKey = sharedPreferences.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
            val checkManager = GetCreditCardManager(
                requireActivity(), sharedPreferences, request
            ) { result: ConnectionHelper.Companion.Result<GetCreditCardResult> ->
                cont.resume(getCreditCardCallBack(result))
            }
            checkManager.start()
        }
    }
    fun getCreditCardCallBack(result: ConnectionHelper.Companion.Result<GetCreditCardResult>): GetCreditCardResult? {
        LogUtils.d()
        // Every non-success status, not only timeouts, gets the timeout message and the progress
        // indicator is dismissed.
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                return result.data
            }
            else -> {
                LogUtils.d("HTTP失敗:")
                requireActivity().runOnUiThread {
                    Utils.dismissProgress()
                    Utils.showErrorDialog(
                        requireActivity(),
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.common_dialog_message_timeout),
                        getString(R.string.btn_close)
                    )
                }
            }
        }
        return null
    }
}
