/*
 * Shows one saved favorite ride as read-only rows. From there the user can open its departure or
 * destination on a map, or start a taxi order prefilled from it. onCreate first resolves startArgs
 * through restoreInstanceState, taking it from the saved-state bundle when a BackUpData entry
 * exists and from the launching intent otherwise. Every later method reads the favorite through
 * startArgs with !!, so that step must come before showFavorite and before any click handler runs.
 * The pickup-location row appears only under a Japanese locale. Ordering copies the favorite's
 * fields into MainActivity and OrderFragment arguments and restarts the task.
 */
package jp.or.quadano.smart.Main.view.activity.favorite

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import java.io.Serializable
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LangUtil
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.GetFavoriteLocationResult
import jp.or.quadano.smart.Main.view.activity.MainActivity
import jp.or.quadano.smart.Main.view.activity.history.DisplayLocationActivity
import jp.or.quadano.smart.Main.view.fragment.OrderFragment

class FavoriteLocationDetailActivity : BaseActivity() {

    private lateinit var namePreview: TextView
    private lateinit var departurePreview: TextView
    private lateinit var locationPreview: TextView  // 乗車場所 例)南側出口
    private lateinit var numberCarPreview: TextView
    private lateinit var destinationPreview: TextView
    private lateinit var carTypePreview: TextView

    private lateinit var locationRow: RelativeLayout
    private lateinit var locationLine: TextView
    private lateinit var callTaxiButton: Button

    /**
     * Stays null until restoreInstanceState assigns it; every reader dereferences it with !!, so
     * it throws if read earlier or if the source held no args.
     */
    private var startArgs: StartArgs? = null


    /**
     * Wrapper looked up in the saved-state bundle under its KEY; when present, its args take
     * priority over the launching intent.
     */
    class BackUpData : Serializable {

        companion object {
            const val KEY = "FavoriteLocationDetailActivity.BackUp"
        }

        var args: StartArgs? = null
    }

    class StartArgs : Serializable {
        companion object {
            const val KEY = "FavoriteLocationDetailActivity.StartArgs"
        }

        /**
         * Defaults to an empty FavoriteLocation, so a StartArgs never holds a null favorite unless
         * one is assigned.
         */
        var favoriteLocation: GetFavoriteLocationResult.FavoriteLocation = GetFavoriteLocationResult.FavoriteLocation()

    }

    //--------------------------------------------------------------------------------------------
    //region ActivittyLevel Event

    override fun onCreate(savedInstanceState: Bundle?) {
        // lifecycle
        super.onCreate(savedInstanceState)
        // The layout is inflated before the findViewById calls below, which would otherwise find
        // no views for the lateinit fields.
        setContentView(R.layout.activity_favorite_location_detail)

        // preprocess intent
        restoreInstanceState(savedInstanceState)

        // view top header
        setTabHeader(getString(R.string.title_add_favorite), getString(R.string.btn_list), null)

        // findViews
        leftButton.setOnSingleClickListener { view -> finish() }
        this.namePreview = this.findViewById(R.id.layout_name_val_favorite_detail)
        this.departurePreview = this.findViewById(R.id.layout_departure_val_favorite_detail)
        this.locationPreview = this.findViewById(R.id.layout_location_val_favorite_detail)
        this.numberCarPreview = this.findViewById(R.id.layout_number_car_val_favorite_detail)
        this.destinationPreview = this.findViewById(R.id.layout_destination_val_favorite_detail)
        this.carTypePreview = this.findViewById(R.id.layout_car_type_val_favorite_detail)
        this.callTaxiButton = this.findViewById(R.id.btn_call_taxi_favorite_detail)

        // 乗車場所はLocale.JAPANESE以外の場合は非表示
        this.locationRow = this.findViewById(R.id.layout_location_favorite_detail)
        this.locationLine = this.findViewById(R.id.text_location_line_favorite_detail)
        // The row and its separator line always switch together; GONE also removes the space they
        // take, so the rows below move up.
        if (LangUtil.isJapaneseLocale()) {
            this.locationRow.visibility = View.VISIBLE
            this.locationLine.visibility = View.VISIBLE
        } else {
            this.locationRow.visibility = View.GONE
            this.locationLine.visibility = View.GONE
        }
        // show favorite
        this.showFavorite()

        // events
        this.findViewById<RelativeLayout>(R.id.layout_departure_favorite_detail)
            .setOnSingleClickListener(100, { departureRowOnClick() })
        this.findViewById<RelativeLayout>(R.id.layout_destination_favorite_detail)
            .setOnSingleClickListener(100, { destinationRowOnClick() })
        this.callTaxiButton.setOnSingleClickListener { callTaxiButtonOnClick() }
    }

    /**
     * Requires a StartArgs extra when there is no backup: on API 33+ a missing extra fails the !!,
     * and below 33 the cast of null to the non-null StartArgs type throws.
     */
    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        LogUtils.d()
        if (null != savedInstanceState
            && savedInstanceState.keySet().contains(BackUpData.KEY)
        ) {

            // restore
            val backUp = if (Build.VERSION.SDK_INT >= 33) {
                // API 33 adds the typed getSerializable overload; older versions need the untyped
                // call plus a cast.
                savedInstanceState.getSerializable(BackUpData.KEY, BackUpData::class.java)!!
            } else {
                savedInstanceState.getSerializable(BackUpData.KEY) as BackUpData
            }

            // args is nullable, so a backup saved without args leaves startArgs null and the later
            // !! reads throw.
            this.startArgs = backUp.args

        } else {

            // create
            val intent = this.intent
            this.startArgs = if (Build.VERSION.SDK_INT >= 33) {
                intent.getSerializableExtra(StartArgs.KEY, StartArgs::class.java)!!
            } else {
                intent.getSerializableExtra(StartArgs.KEY) as StartArgs
            }
        }
    }


    //endregion
    //--------------------------------------------------------------------------------------------
    //region Private Methods

    private fun showFavorite() {

        // Fills every preview straight from the favorite; this reads the lateinit views, so it
        // runs only after they are bound in onCreate.
        LogUtils.d()

        // name
        this.namePreview.text = this.startArgs!!.favoriteLocation?.name

        // 出発
        this.departurePreview.text = this.startArgs!!.favoriteLocation?.departureAddress

        // 乗車場所
        this.locationPreview.text = this.startArgs!!.favoriteLocation?.pickupLocation

        // 台数
        val numberCar = this.startArgs!!.favoriteLocation?.numberCars.toString()
        // The count string goes into the lbl_count format; for example, numberCars 2 passes "2" as
        // the format argument.
        this.numberCarPreview.text = getString(R.string.lbl_count, numberCar)

        // 目的
        this.destinationPreview.text = this.startArgs!!.favoriteLocation?.destinationAddress

        // 車両タイプ
        val carCode = this.startArgs!!.favoriteLocation?.carTypeCode
        // carTypeCode must be non-null here; the !! throws otherwise, and Utils maps the code to a
        // display name.
        this.carTypePreview.text = Utils.getCarTypeNameFromCode(this, carCode!!)
    }

    //endregion
    //--------------------------------------------------------------------------------------------
    //region UI Event

    private fun departureRowOnClick() {
        LogUtils.d()
        // Opens the map in DEPARTURE mode; departurePoint?.location lets a missing point pass a
        // null point instead of failing here.
        val intent = Intent(this, DisplayLocationActivity::class.java)
        val args = DisplayLocationActivity.StartArgs()
        args.mapType = DisplayLocationActivity.MapType.DEPARTURE
        args.point = this.startArgs!!.favoriteLocation.departurePoint?.location
        args.transitionFrom = DisplayLocationActivity.TransitionFrom.FAVORITE_LOCATION_DETAIL
        // The literal key is what links these args to the map screen's lookup.
        intent.putExtra("DisplayLocationActivity.StartArgs", args)
        startActivity(intent)

    }

    private fun destinationRowOnClick() {
        LogUtils.d()

        // A null or empty destination address shows an error dialog instead of the map, after
        // dismissing any progress indicator.
        if (startArgs!!.favoriteLocation.destinationAddress.isNullOrEmpty()) {
            runOnUiThread {
                Utils.dismissProgress()
                val title = getString(R.string.dlg_titleDestNone)
                val message = getString(R.string.dlg_msgDestNone)
                val btnClose = getString(R.string.btn_close)
                Utils.showErrorDialog(this, title, message, btnClose)
            }
        } else {
            val intent = Intent(this, DisplayLocationActivity::class.java)
            val args = DisplayLocationActivity.StartArgs()
            args.mapType = DisplayLocationActivity.MapType.DESTINATION
            args.transitionFrom = DisplayLocationActivity.TransitionFrom.FAVORITE_LOCATION_DETAIL
            // Reached only when an address exists, and it assumes a destination point accompanies
            // it; a null point fails the !!.
            args.point = this.startArgs!!.favoriteLocation.destinationPoint!!.location
            intent.putExtra("DisplayLocationActivity.StartArgs", args)
            startActivity(intent)
        }
    }

    /**
     * Builds two argument objects, one selecting MainActivity's order tab and one prefilling
     * OrderFragment, then hands control to a fresh MainActivity task.
     */
    private fun callTaxiButtonOnClick() {
        // mainActivitiyへ遷移(予約タブを表示 + OrderFragmentへ引数をつけて遷移)
        val intent = Intent(this, MainActivity::class.java)

        // 予約タブを表示
        val sendData = MainActivity.StartArgs()
        // Selects the order-now tab, so MainActivity opens on it rather than its default screen.
        sendData.destinationFragmentKey = R.id.navigation_order_now
        sendData.isDeepLinked = false
        intent.putExtra("MainActivity.SendData", sendData)

        // OrderFragmentへ引数をつけて遷移
        val orderFragmentArgs = OrderFragment.StartArgs()
        // The service-area check is turned off and the fare is set to not fixed; the remaining
        // fields are copied unchanged from the favorite.
        orderFragmentArgs.doServiceAreaCheck = false
        orderFragmentArgs.transitionFrom = "ApFav06"
        orderFragmentArgs.fixedFareCode = Constants.FixedFareCode.NO_FIX
        orderFragmentArgs.numberCars = startArgs!!.favoriteLocation.numberCars
        orderFragmentArgs.carType = startArgs!!.favoriteLocation.carTypeCode
        orderFragmentArgs.location = startArgs!!.favoriteLocation.pickupLocation
        orderFragmentArgs.departureAddress = startArgs!!.favoriteLocation.departureAddress
        orderFragmentArgs.departurePoint = startArgs!!.favoriteLocation.departurePoint?.location
        orderFragmentArgs.destinationAddress = startArgs!!.favoriteLocation.destinationAddress
        orderFragmentArgs.destinationPoint = startArgs!!.favoriteLocation.destinationPoint?.let{ it.location }

        // 地図の初期表示位置(出発地点)
        orderFragmentArgs.mapZoomLevel = 19f
        // The map starts centered on the departure coordinates at zoom 19; unlike the lines above,
        // these reads have no null guard on departurePoint.
        orderFragmentArgs.mapLocationLat = startArgs!!.favoriteLocation.departurePoint.location.lat
        orderFragmentArgs.mapLocationLng = startArgs!!.favoriteLocation.departurePoint.location.lng

        intent.putExtra("OrderFragment.StartArgs", orderFragmentArgs)
        // 既存のタスクを破棄して新しいタスクでMainActivityを起動する
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        // Finishes this activity explicitly as well, so it is closed right after the launch.
        finish()
    }
    //endregion
}
