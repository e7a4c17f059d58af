package jp.or.quadano.smart.Main.view.fragment

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.common.OrderUtil
import jp.or.quadano.smart.Main.controller.common.OrderManager
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.model.api.common.OrderInfo
import jp.or.quadano.smart.Main.model.common.CommonArgs
import jp.or.quadano.smart.Main.view.activity.common.MapServices
import jp.or.quadano.smart.Main.view.activity.order.DetailOrderActivity
import jp.or.quadano.smart.Main.view.activity.order.SelectPaymentMethodActivity
import jp.or.quadano.smart.Main.view.dialog.CompanySelectionDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OrderFragment : Fragment(), CompanySelectionDialog.OnCompanySelectListener {

    private var orderInfo: OrderInfo? = null
    private lateinit var orderProgressBar: ProgressBar

    internal var mapService = MapServices()
    internal var startArgs: StartArgs? = null

    private lateinit var detailOrderActivityLauncher: ActivityResultLauncher<Intent>
    private lateinit var paymentMethodsActivityLauncher: ActivityResultLauncher<Intent>

    /**
     * Checks the map position and, if the check passes, opens either payment-method selection or
     * order details. startArgs must be set before this runs, because the fallback and the built
     * args read it with !!.
     */
    internal suspend fun detailOrder(companyCode: String, isPaymentMethod: Boolean) {
        val sTime = System.currentTimeMillis()
        var nowLocation: CommonArgs.LatLngData? = null
        // Wait up to 6 seconds for the current location, falling back to the location passed in the start args
        while (nowLocation == null && (System.currentTimeMillis()-sTime) < 6000L){
            if(mapService.getNowLocation() != null){
                nowLocation = Utils.convertLatLngToData(mapService.getNowLocation()!!)
            }else{
                if(startArgs!!.locationLat != null && startArgs!!.locationLng != null)
                    nowLocation = CommonArgs.LatLngData(startArgs!!.locationLat!!, startArgs!!.locationLng!!)
            }

            // Polls every 100 ms. After 6000 ms the loop ends even if nowLocation is still null,
            // and the null value is passed on as is.
            if(nowLocation == null){
                LogUtils.d("Waiting CurrentLocation")
                delay(100)
            }
        }

        // The map camera position is the chosen point, which is separate from nowLocation, the
        // device's own position.
        val location = Utils.convertLatLngToData(mapService.cameraPosition)
        val res = OrderUtil.checkBeforeDetailOrder(requireActivity(), nowLocation, location)
        if (res.isSuccess) {
            if(isPaymentMethod){
                val orderIntent = Intent(requireActivity(), SelectPaymentMethodActivity::class.java)
                orderIntent.putExtra("SelectPaymentMethodActivity.StartArgs", getInfoForPaymentMethod(companyCode, res.localAddress, nowLocation!!, res.departureAddress))
                paymentMethodsActivityLauncher.launch(orderIntent)
            }else {
                val orderIntent = Intent(requireActivity(), DetailOrderActivity::class.java)
                orderIntent.putExtra("DetailOrderActivity.StartArgs", getInfoForDetailOdrFromMap(companyCode, res.localAddress, nowLocation!!, res.departureAddress))
                detailOrderActivityLauncher.launch(orderIntent)
            }
            // Clears the start args once a screen is launched, so transitionFrom and the route
            // data are not reused by the next order.
            startArgs = StartArgs()
        }

        // Runs whether or not the check succeeded. It is posted to the UI thread because this
        // suspend function may resume elsewhere.
        requireActivity().runOnUiThread{
            Utils.dismissProgress()
        }
    }

    /**
     * Builds the detail-order args. Payment is ONLINE only when the user has a default credit
     * card; otherwise it is IN_CAR with no card.
     */
    private suspend fun getInfoForDetailOdrFromMap(companyCode: String, localAddress: String?, nowLocation: CommonArgs.LatLngData?, departureAddress: String?): DetailOrderActivity.StartArgs {
        val result = getCreditCard()

        val startArgs = DetailOrderActivity.StartArgs()
        if(result == null){
            startArgs.paymentMethod = Constants.PaymentMethodType.IN_CAR
            startArgs.creditCard = null
        }else if(result!!.response!!.creditCards.filter { f -> f.isDefault }.isNullOrEmpty()){
            startArgs.paymentMethod = Constants.PaymentMethodType.IN_CAR
            startArgs.creditCard = null
        }else{
            startArgs.paymentMethod = Constants.PaymentMethodType.ONLINE
            // If several cards are flagged default, the first one is used.
            startArgs.creditCard = result!!.response!!.creditCards.filter { f -> f.isDefault }.get(0)
        }

        startArgs.fixedFareCode = Constants.FixedFareCode.NO_FIX
        startArgs.fixedFareType = null
        startArgs.companyCode = companyCode
        startArgs.doServiceAreaCheck = this.startArgs!!.doServiceAreaCheck
        startArgs.localAddress = localAddress
        startArgs.localPoint = nowLocation
        startArgs.mapZoomLevel = mapService.zoomLevel
        startArgs.mapLocationLat = mapService.cameraPosition.latitude
        startArgs.mapLocationLng = mapService.cameraPosition.longitude

        // Orders started from ApFav06 or ApHst02 carry their route, car type and car count over
        // from the start args. carType must be non-null here. The departure point always comes
        // from the camera position.
        if(this.startArgs!!.transitionFrom.equals("ApFav06")){
            startArgs.transitionFrom = "ApFav06"
            startArgs.departureAddress = this.startArgs!!.departureAddress
            startArgs.departurePoint = Utils.convertLatLngToData(mapService.cameraPosition)
            startArgs.destinationAddress = this.startArgs!!.destinationAddress
            startArgs.destinationPoint = this.startArgs!!.destinationPoint
            startArgs.location = this.startArgs!!.location
            startArgs.carType = Utils.getNewCarTypeCode(this.startArgs!!.carType!!)
            startArgs.numberCars = this.startArgs!!.numberCars
        }else if(this.startArgs!!.transitionFrom.equals("ApHst02")) {
            startArgs.transitionFrom = "ApHst02"
            startArgs.departureAddress = this.startArgs!!.departureAddress
            startArgs.departurePoint = Utils.convertLatLngToData(mapService.cameraPosition)
            startArgs.destinationAddress = this.startArgs!!.destinationAddress
            startArgs.destinationPoint = this.startArgs!!.destinationPoint
            startArgs.location = this.startArgs!!.location
            startArgs.carType = Utils.getNewCarTypeCode(this.startArgs!!.carType!!)
            startArgs.numberCars = this.startArgs!!.numberCars
        }else{
            startArgs.transitionFrom = "ApOdr01"
            startArgs.mapZoomLevel = mapService.zoomLevel
            startArgs.mapLocationLat = mapService.cameraPosition.latitude
            startArgs.mapLocationLng = mapService.cameraPosition.longitude
            startArgs.departureAddress = departureAddress
            startArgs.departurePoint = Utils.convertLatLngToData(mapService.cameraPosition)
        }

        return startArgs
    }

    internal fun callbackOnContinueByPayInTaxi() {
        // Skips the order if the activity is finishing, since requireActivity() calls follow.
        if (requireActivity().isFinishing) return
        requireActivity().runOnUiThread {
            orderProgressBar.visibility = View.VISIBLE
        }
        // Must be set before OrderManager is built, because the manager receives this orderInfo.
        orderInfo!!.paymentMethod = Constants.PaymentMethodType.IN_CAR
        val pref = requireActivity().getSharedPreferences("quadano", Context.MODE_PRIVATE)
        val orderManager = OrderManager(requireActivity(), orderInfo!!, pref,
            orderManagerCallback1(this), orderManagerCallback2(this), orderManagerCallback3(this),
            orderManagerCallback4(this), orderManagerCallback5(this))


        // Tied to the fragment's lifecycle, so the order coroutine is cancelled if the fragment is
        // destroyed.
        lifecycleScope.launch {
            callbackOnContinueByPayInTaxi2(orderManager)
        }
    }

    internal fun callbackOnFailureToOption() {
        checkOrder(Constants.OrderMode.DETAIL_ORDER, false)
    }
}
