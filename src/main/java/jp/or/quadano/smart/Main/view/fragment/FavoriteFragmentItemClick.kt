/*
 * Handles a tap on a saved favorite route by first turning its departure coordinates into an
 * address and checking that address against a service area. Which check runs depends on the
 * fragment's startArgs: a reservation with no fixed fare uses the general reserve check, and
 * otherwise the fixed-fare type picks one of three checks. A negative result shows an out-of-area
 * dialog. Otherwise the fragment's own startArgs are combined with the favorite's route, car type
 * and car count, and either the order-detail screen or the reservation-option screen opens.
 */
package jp.or.quadano.smart.Main.view.fragment

import android.content.Intent

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.OrderUtil
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.model.api.GetFavoriteLocationResult
import jp.or.quadano.smart.Main.view.activity.order.DetailOrderActivity
import jp.or.quadano.smart.Main.view.activity.reservation.ReservationOptionSettingActivity

/**
 * Suspend extension on FavoriteFragment that reads the fragment's startArgs, so it expects those
 * args to be set; each `!!` throws if they are null.
 */
internal suspend fun FavoriteFragment.handleItemClick(selectedFavoriteItem: GetFavoriteLocationResult.FavoriteLocation) {
    //出発地の座標から出発地の住所を取得する
    val location = selectedFavoriteItem.departurePoint.location
    // A null lookup result is treated as outside the area in the checks below.
    val address = OrderUtil.getAddressByLocation(location, requireActivity())

    //出発地が対応エリア内か確認する
    val checkResult = if (address == null) {
        -1
    } else if (startArgs!!.reserveCode != null && startArgs!!.fixedFareType == null) {
        // A reservation with no fixed fare uses the general reservation area check.
        Utils.checkReserve(requireActivity(), address!!)
    } else {
        // Reached when reserveCode is null or a fixed fare is set; for example, a null reserveCode
        // with a null fixedFareType falls to else and gives -1.
        when (startArgs!!.fixedFareType) {
            Constants.FixedFareType.FIX_TO_HANEDA -> Utils.checkFixHaneda(requireActivity(), address!!)
            Constants.FixedFareType.FIX_TO_NARITA -> Utils.checkFixNarita(requireActivity(), address!!)
            Constants.FixedFareType.FIX_TO_TDR -> Utils.checkFixTdr(requireActivity(), address!!)
            else -> -1
        }
    }
    // Any negative value counts as out of area; zero and above continue.
    if (checkResult < 0) {
        // The dialog is posted via runOnUiThread, and with `?.` nothing is shown if the fragment
        // has no activity.
        activity?.runOnUiThread {
            //入れないエリアからの予約を行った際のダイアログ表示
            Utils.showErrorDialog(requireContext(), requireActivity().getString(R.string.dlg_titleLocalOut), requireActivity().getString(R.string.dlg_msgLocalOut), requireActivity().getString(R.string.btn_close))
        }
    } else {
        //入れるエリアからの予約を行った場合
        if (this.startArgs!!.reserveCode == Constants.ReserveCode.CALL_NOW) {
            //配車の場合
            //配車画面へ遷移する
            Intent(requireActivity(), DetailOrderActivity::class.java).let { intent ->
                val startArgs = DetailOrderActivity.StartArgs().apply {
                    // Tags this favorites screen as the source of the transition.
                    transitionFrom = "ApFav01"
                    transitionFixedType = this@handleItemClick.startArgs!!.transitionFixedType
                    doServiceAreaCheck = this@handleItemClick.startArgs!!.doServiceAreaCheck
                    fixedFareCode = this@handleItemClick.startArgs!!.fixedFareCode
                    fixedFareType = this@handleItemClick.startArgs!!.fixedFareType
                    localAddress = this@handleItemClick.startArgs!!.localAddress
                    localPoint = this@handleItemClick.startArgs!!.localPoint
                    departureAddress = selectedFavoriteItem.departureAddress
                    departurePoint = selectedFavoriteItem.departurePoint.location
                    destinationAddress = selectedFavoriteItem.destinationAddress
                    // Stays null when the favorite has no destination point.
                    destinationPoint = selectedFavoriteItem.destinationPoint?.location
                    // Falls back to zoom 18 when the caller gave none.
                    mapZoomLevel = this@handleItemClick.startArgs!!.mapZoomLevel ?: 18f
                    mapLocationLat = this@handleItemClick.startArgs!!.mapLocationLat
                            ?: getString(R.string.latitude).toDouble()
                    mapLocationLng = this@handleItemClick.startArgs!!.mapLocationLng
                            ?: getString(R.string.longitude).toDouble()
                    // `this.` is required because the local `location` val would otherwise shadow
                    // the StartArgs field inside apply.
                    this.location = selectedFavoriteItem.pickupLocation
                    carType = selectedFavoriteItem.carTypeCode
                    numberCars = selectedFavoriteItem.numberCars
                }
                // The extra key is a fixed string, so the screen that reads it must use the same
                // text.
                intent.putExtra("DetailOrderActivity.StartArgs", startArgs)
                startActivity(intent)
            }
        } else {
            //予約の場合

            //予約設定画面へ遷移する
            Intent(requireActivity(), ReservationOptionSettingActivity::class.java).let { intent ->
                val startArgs = ReservationOptionSettingActivity.StartArgs().apply {
                    // Carries the same fields as the order branch, so a field added to one
                    // StartArgs should be mirrored in the other.
                    transitionFrom = "ApFav01"
                    transitionFixedType = this@handleItemClick.startArgs!!.transitionFixedType
                    doServiceAreaCheck = this@handleItemClick.startArgs!!.doServiceAreaCheck
                    fixedFareCode = this@handleItemClick.startArgs!!.fixedFareCode
                    fixedFareType = this@handleItemClick.startArgs!!.fixedFareType
                    localAddress = this@handleItemClick.startArgs!!.localAddress
                    localPoint = this@handleItemClick.startArgs!!.localPoint
                    departureAddress = selectedFavoriteItem.departureAddress
                    departurePoint = selectedFavoriteItem.departurePoint.location
                    destinationAddress = selectedFavoriteItem.destinationAddress
                    destinationPoint = selectedFavoriteItem.destinationPoint?.location
                    mapZoomLevel = this@handleItemClick.startArgs!!.mapZoomLevel ?: 18f
                    mapLocationLat = this@handleItemClick.startArgs!!.mapLocationLat
                            ?: getString(R.string.latitude).toDouble()
                    mapLocationLng = this@handleItemClick.startArgs!!.mapLocationLng
                            ?: getString(R.string.longitude).toDouble()
                    this.location = selectedFavoriteItem.pickupLocation
                    carType = selectedFavoriteItem.carTypeCode
                    numberCars = selectedFavoriteItem.numberCars
                }
                intent.putExtra("ReservationOptionSettingActivity.StartArgs", startArgs)
                startActivity(intent)
            }
        }
    }
}
