/*
 * Lets the user choose a departure or destination point by moving a map under a fixed centre pin,
 * looks up the address of that point with a reverse geocoder, and finishes with the point and
 * address. StartArgs comes from the saved bundle or the launch intent, and onCreate reads it, so
 * restoreInstanceState must run before any of the !! reads of startArgs. Zoom level drives the UI:
 * below 19 the set button only zooms in, and at 19 or more it geocodes the camera position and
 * returns a ResultArgs. A long press on the pin shows a balloon with the pin's address, and the
 * next map touch or camera move fades it out. The address search bar and the favorites screen both
 * only move the camera; neither returns a result by itself.
 */
package jp.or.quadano.smart.Main.view.activity.favorite

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts

import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng

import java.io.Serializable

import kotlin.math.abs

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LangUtil
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.manager.ReverseGeoCoderManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.SearchFacilityAndAddressManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.SearchFacilityAndAddressRequest
import jp.or.quadano.smart.Main.model.api.SearchFacilityAndAddressResult
import jp.or.quadano.smart.Main.model.common.CommonArgs.LatLngData
import jp.or.quadano.smart.Main.model.yahooapi.ReverseGeoCoderRequest
import jp.or.quadano.smart.Main.model.yahooapi.ReverseGeoCoderResult
import jp.or.quadano.smart.Main.view.activity.common.LocationManager
import jp.or.quadano.smart.Main.view.activity.common.MapServices
import jp.or.quadano.smart.Main.view.dialog.AddressSearchListDialog

/**
 * Relies on BaseActivity for setTabHeader, leftButton and rightButton. Every UI method reads
 * startArgs with !!, so they all depend on onCreate having restored it first.
 */
class FavoriteMapActivity : BaseActivity() {

    //*****************************************************************************
    // Public Definition
    //*****************************************************************************

    class StartArgs : Serializable {
        companion object {
            const val KEY = "FavoriteMapActivity.StartArgs"
        }
        var selectType = FavoriteMapType.DEPARTURE
        var transitionFrom = TransitionFrom.DETAIL_ORDER
        /**
         * Initial camera target handed to startCurrentLocation in onResume. It is replaced when
         * the user picks an entry in the favorites screen, and null passes no target.
         */
        var defaultFavoritePoint: LatLngData? = null
    }

    enum class FavoriteMapType {
        DEPARTURE,
        DESTINATION
    }

    enum class TransitionFrom {
        DETAIL_ORDER,
        RESERVATION_OPTION_SETTING,
        ADD_FAVORITE_LOCATION
    }

    /**
     * Result delivered with RESULT_OK under KEY, and only from returnResult.
     */
    class ResultArgs : Serializable {
        companion object {
            const val KEY = "FavoriteMapActivity.ResultArgs"
        }
        var favoritePoint: LatLngData? = null
        var address: String? = null
    }

    //*****************************************************************************
    // Private Definition
    //*****************************************************************************


    class BackUpData : Serializable {
        companion object {
            const val KEY = "FavoriteMapActivity.BackUp"
        }
        /**
         * Holds the same StartArgs object the activity uses, so a defaultFavoritePoint replaced by
         * a favorites pick is saved as well.
         */
        var args: StartArgs? = null
    }

    private lateinit var mapLayout: FrameLayout
    private lateinit var textMapComment: TextView
    // Viewにあるピンマーク
    private lateinit var imgCenterMarker: ImageView
    // セットボタン
    private lateinit var btnSet: Button
    // ズーム変更ボタン
    private lateinit var zoomDownButton: ImageButton
    private lateinit var zoomUpButton: ImageButton
    // 住所検索バー
    private lateinit var searchAddressBar: LinearLayout
    private lateinit var etSearchAddress: EditText
    private lateinit var btnSearchAddress: Button
    private lateinit var btnSearchFavorite: Button
    // このアドレスで呼ぶバルーン
    private var balloonLayout: RelativeLayout? = null
    private lateinit var balloonTextView: TextView
    // 以下バルーン表示状態変更制御
    private var isBalloonOpen = false
    /**
     * True while the fade-out runs, so deleteBalloon does not restart it midway.
     */
    private var isBalloonAnimStart = false
    private lateinit var animFadeOut: Animation
    /**
     * Set only after the geocoder result has been written into the balloon. Touch and camera-move
     * dismissal and the final removeView all check it, so a balloon still showing the retrieving
     * text is not dismissed by map movement.
     */
    private var isBalloonOpen2 = false

    //*****************************************************************************
    // Start
    //*****************************************************************************

    private var startArgs: StartArgs? = null
    internal val mapService = MapServices()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_favorite_map)
        // Must come before the title lookup below, which dereferences startArgs.
        restoreInstanceState(savedInstanceState)

        val fragment = supportFragmentManager.findFragmentById(R.id.map_view_favorite) as SupportMapFragment
        // Runs once the map is ready, so the camera-move listener can only be attached inside this
        // callback.
        fragment.getMapAsync {
            mapService.onMapReady(it)
            mapService.setCameraMoveStartedListener(setCameraMoveStarted())
        }

        // 初期化
        mapLayout = findViewById<FrameLayout>(R.id.layout_favorite_map)

        textMapComment = findViewById<TextView>(R.id.text_map_comment_favorite)
        imgCenterMarker = findViewById<ImageView>(R.id.img_center_marker_favorite)
        btnSet = findViewById<Button>(R.id.btn_set_here_favorite_map)

        zoomDownButton = findViewById<ImageButton>(R.id.btn_zoom_down_favorite_map)
        zoomUpButton = findViewById<ImageButton>(R.id.btn_zoom_up_favorite_map)

        searchAddressBar = findViewById<LinearLayout>(R.id.layout_search_address_bar)
        etSearchAddress = findViewById<EditText>(R.id.et_search_address_favorite)
        btnSearchAddress = findViewById<Button>(R.id.btn_search_address_favorite)
        btnSearchFavorite = findViewById<Button>(R.id.btn_search_from_favorite)

        // バルーンレイアウトの準備
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with a null root, so no layout params apply here; centerPinImageOnLongClick
        // sets them before each add.
        balloonLayout = inflater.inflate(R.layout.balloonlarge, null) as RelativeLayout

        // タイトル設定
        val title = if(startArgs!!.selectType == FavoriteMapType.DEPARTURE) {
            getString(R.string.title_departure_favorite_map)
        } else {
            getString(R.string.title_destination_favorite_map)
        }

        // Only ADD_FAVORITE_LOCATION gets the plain back label; both other origins get the
        // order-detail label.
        val btnBackName = when(startArgs!!.transitionFrom) {
            TransitionFrom.ADD_FAVORITE_LOCATION -> getString(R.string.btn_back)
            else -> {getString(R.string.btn_dtlOdr)}
        }

        setTabHeader(title, btnBackName, getString(R.string.btn_center_current_location))
        // Finishes without calling setResult, so the caller receives the Activity default,
        // RESULT_CANCELED.
        leftButton.setOnSingleClickListener {
            finish()
        }

        rightButton.setOnSingleClickListener {
            // A false return means the current location could not be used, and the user gets an
            // error dialog instead.
            if(!mapService.moveCurrentLocation()) {
                runOnUiThread {
                    Utils.showErrorDialog(
                        this,
                        getString(R.string.dlg_titleCanNotGetLocal),
                        getString(R.string.dlg_msgCanNotGetLocal),
                        getString(R.string.btn_close)
                    )
                }
            }
        }

        // ズームボタンタップ登録
        zoomDownButton.setOnSingleClickListener(100){zoomDownButtonOnClick()}
        zoomUpButton.setOnSingleClickListener(100){zoomUpButtonOnClick()}
        btnSet.setOnSingleClickListener(100){ btnSetOnClick() }

        btnSearchAddress.setOnSingleClickListener(100) { btnSearchAddressOnClick() }
        btnSearchFavorite.setOnSingleClickListener(100) { btnSearchFavoriteOnClick() }

        // 住所を取得する
        imgCenterMarker.setLongClickable(true)
        // Returning true consumes the long press so no further click handling follows it.
        imgCenterMarker.setOnLongClickListener {
            centerPinImageOnLongClick()
            true
        }

        // バルーンアニメーションの準備
        animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout)
        animFadeOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                isBalloonAnimStart = true
            }

            // The removeView is posted to mapLayout's queue so the view is not detached from
            // inside its own animation callback. The flags are cleared at once, so a new long
            // press is accepted straight away.
            override fun onAnimationEnd(animation: Animation) {
                val run = Runnable {
                    if (isBalloonOpen2) {
                        mapLayout.removeView(balloonLayout)
                        isBalloonOpen2 = false
                    }
                }
                mapLayout.post(run)
                isBalloonAnimStart = false
                isBalloonOpen = false
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })

        // アドレス欄のフォーカス変化でキーボードを表示・非表示
        etSearchAddress.onFocusChangeListener = EdtTextOnFocusChange(this)
        // アドレス欄タップでフォーカスを取得しキーボードを表示
        etSearchAddress.setOnClickListener(EdtTextOnFocus(this))

        // Assumes a starting zoom of 18, below the 19 threshold. The set button therefore starts
        // as a zoom-up button with the passive pin image.
        setZoomBtnAndSetPickupBtn(18.0f)

        // Back cancels explicitly, so no ResultArgs is returned.
        onBackPressedDispatcher.addCallback(object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                LogUtils.d()
                setResult(RESULT_CANCELED)
                finish()
            }
        })

        // Asks for location permissions only when they are missing; the grant result is not
        // handled in this class.
        if (!LocationManager.checkPermissions(this)) {
            LocationManager.requestPermissions(this, Constants.REQUEST_PERMISSIONS_REQUEST_CODE)
        }

    }

    /**
     * Registered as a property initializer so the launcher exists before the activity is started,
     * as the Activity Result API requires. On RESULT_OK the chosen favorite becomes
     * defaultFavoritePoint and the camera jumps to it. The later onResume then passes that point
     * to startCurrentLocation.
     */
    private val favoriteActivityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result?.resultCode == Activity.RESULT_OK) {
                result.data?.let {
                    val data = when {
                        // API 33 and above use the typed getSerializableExtra; older levels use
                        // the untyped call plus a cast.
                        Build.VERSION.SDK_INT >= 33 -> {
                            it.getSerializableExtra(
                                "FavoriteActivity.ResultArgsForMap", FavoriteActivity.ResultArgsForMap::class.java
                            )!!
                        } else -> {
                            it.getSerializableExtra("FavoriteActivity.ResultArgsForMap")!! as FavoriteActivity.ResultArgsForMap
                        }
                    }
                    startArgs!!.defaultFavoritePoint = data.favoritePoint
                    mapService.setCamera(data.favoritePoint!!.toLatLng())
                }
            }
        }

    //*****************************************************************************
    // System Event
    //*****************************************************************************

    override fun onResume() {
        LogUtils.d()
        super.onResume()

        // Restarts location tracking on every resume with the current defaultFavoritePoint, which
        // may be the one just chosen in the favorites screen.
        mapService.startCurrentLocation(this@FavoriteMapActivity,startArgs!!.defaultFavoritePoint?.toLatLng(), null)
    }

    /**
     * Passes each event to the normal dispatch first, then always feeds it to onTouchEvent.
     * Gestures consumed by the map fragment still reach the balloon and zoom handling, and
     * onTouchEvent's return value replaces super's.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        LogUtils.d("dispatchTouchEvent: $ev")
        super.dispatchTouchEvent(ev)
        return onTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        LogUtils.d(event.toString())

        // onPause clears this flag, so the first touch after each resume calls moveCenterMarker
        // once.
        if (!mapService.moveCenterMarker) {
            mapService.moveCenterMarker = true
            mapService.moveCenterMarker(this@FavoriteMapActivity)
        }
        // 地図が動く場合はタッチイベントが発生している
        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                // 地図が動く場合は、バルーンを削除する
                if (isBalloonOpen2) {
                    deleteBalloon()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // 地図が動く場合は、バルーンを削除する
                if (isBalloonOpen2) {
                    // With no historical sample in this batch there is nothing to compare, so the
                    // balloon stays.
                    if (event.historySize == 0) {
                        return super.onTouchEvent(event)
                    }

                    // Both axes must move at least 3 px for the balloon to be dismissed. For
                    // example, a move of 10 px in x and 1 px in y keeps it because y is under 3.
                    if (abs(event.getHistoricalX(0) - event.x) < 3 ||
                        abs(event.getHistoricalY(0) - event.y) < 3
                    ) {
                        return super.onTouchEvent(event)
                    }

                    deleteBalloon();
                }
            }
            // Syncs the buttons with the zoom after a gesture and clamps the zoom to 19. For
            // example, a pinch ending at 19.6 sets the UI for 19 or more and pulls the camera back
            // to 19.
            MotionEvent.ACTION_UP -> {
                // ズームボタンとセットボタンのテキストと表示を設定
                val zoomLevel = mapService.getZoomLevel()
                setZoomBtnAndSetPickupBtn(zoomLevel)
                if (zoomLevel > 19.0f) {
                    mapService.setZoomLevel(19.0f)
                }

            }
            else -> {}
        }
        return super.onTouchEvent(event)
    }

    override fun onPause() {
        LogUtils.d()
        super.onPause()

        // Cleared so the first touch after the next resume runs moveCenterMarker again.
        mapService.moveCenterMarker = false
        mapService.stopCurrentLocation()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        LogUtils.d()
        super.onSaveInstanceState(outState)

        // Saves only startArgs; the balloon and zoom UI state are rebuilt in onCreate.
        BackUpData().apply {
            args = startArgs
            outState.putSerializable(BackUpData.KEY, this)
        }
    }

    /**
     * A saved bundle containing BackUpData takes priority; otherwise StartArgs is read from the
     * launch intent. The caller must supply StartArgs, because on API 33 and above a missing extra
     * throws at !!, and on older levels the cast to the non-null type throws.
     */
    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        LogUtils.d()

        savedInstanceState?.let {
            if (it.keySet().contains(BackUpData.KEY)) {
                val data: BackUpData = when {
                    Build.VERSION.SDK_INT >= 33 -> {
                        it.getSerializable(BackUpData.KEY, BackUpData::class.java)!!
                    }

                    else -> {
                        it.getSerializable(BackUpData.KEY)!! as BackUpData
                    }
                }
                startArgs = data.args
                return
            }
        }

        intent.let {
            startArgs = when {
                Build.VERSION.SDK_INT >= 33 -> {
                    it.getSerializableExtra(StartArgs.KEY, StartArgs::class.java)!!
                }

                else -> {
                    it.getSerializableExtra(StartArgs.KEY) as StartArgs
                }
            }
        }
    }

    //*****************************************************************************
    // Map
    //*****************************************************************************

    private fun centerPinImageOnLongClick() {
        LogUtils.d()
        // バルーン表示中は何もしない
        if (isBalloonOpen || balloonLayout?.parent != null) return

        // The camera position is captured before the balloon is added, so the address matches
        // where the pin was at press time.
        val cameraPosition = mapService.getCameraPosition()
        balloonTextView = balloonLayout!!.findViewById<TextView>(R.id.txtVw_balloonText_large)
        balloonTextView.setText(R.string.lbl_retrievingAddress)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Top margin of 50 dp converted to pixels; at density 3.0 that is 150 px, which places the
        // balloon below the centred pin.
        params.setMargins(0, (50 * getResources().getDisplayMetrics().density).toInt(), 0, 0)
        params.gravity = Gravity.CENTER
        balloonLayout?.setLayoutParams(params)
        val animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein)
        balloonLayout!!.startAnimation(animFadeIn)
        balloonLayout.let { mapLayout.addView(it) }

        // Set before the request starts, so another long press during the lookup returns early.
        isBalloonOpen = true
        // 中央のピンマーカーの下に住所表示する
        val req = ReverseGeoCoderRequest().apply {
            apiId = getString(R.string.yahooMap)
            lat = cameraPosition.latitude.toString()
            lng = cameraPosition.longitude.toString()
        }
        val reverseGeoCoderManager = ReverseGeoCoderManager(
            req
        ) { result -> getPinAddressByLocationCallBack(result) }
        reverseGeoCoderManager.startProcess(Constants.ProcessName.YAHOO_REVERSE_GEO_CODER)

    }

    /**
     * Every outcome writes into the balloon on the UI thread and sets both open flags. A
     * successful call with a null or empty address shows the same failure text as an HTTP failure.
     */
    private fun getPinAddressByLocationCallBack(result: ConnectionHelper.Companion.Result<ReverseGeoCoderResult>) {
        LogUtils.d()
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                if (result.data?.address.isNullOrEmpty()) {
                    // API失敗: 住所取得不可
                    LogUtils.d("API失敗: 住所取得不可")
                    runOnUiThread {
                        balloonTextView.setText(R.string.lbl_failedRetrieveAddress)
                        isBalloonOpen = true
                        isBalloonOpen2 = true
                    }
                } else {
                    // API成功:
                    runOnUiThread {
                        // The address goes through Utils.removeAdminAreaAddress before display;
                        // the returned result in returnResult does not.
                        balloonTextView.text = Utils.removeAdminAreaAddress(result.data!!.address)
                        isBalloonOpen = true
                        isBalloonOpen2 = true
                    }
                }
            }
            else -> {
                // HTTP失敗:
                LogUtils.d("HTTP失敗:")
                runOnUiThread {
                    balloonTextView.setText(R.string.lbl_failedRetrieveAddress)
                    isBalloonOpen = true
                    isBalloonOpen2 = true
                }
            }
        }
    }

    // 地図移動開始したらバルーン削除
    private fun setCameraMoveStarted(): () -> Unit {
        return {
            if (isBalloonOpen2) {
                deleteBalloon()
            }
        }
    }

    /////////////////////////////////////////////////////////////
    // ズームボタン
    /////////////////////////////////////////////////////////////
    private fun btnSetOnClick() {
        if(mapService.getZoomLevel() >= 19.0f) {
            getAddressByLocation(Utils.convertLatLngToData(mapService.getCameraPosition()))
        } else {
            // マップズームアップ
            mapService.setZoomLevel(19.0f)
            setZoomBtnAndSetPickupBtn(19.0f)
        }
    }

    // 下ボタンイベント
    private fun zoomDownButtonOnClick() {
        val zoomLevel = mapService.getZoomLevel()
        val zoom = zoomLevel - 1
        if (zoomLevel > 3.0f) {
            mapService.setZoomLevel(zoom.coerceAtLeast(3F))
            if (zoom < 19.0f) zoomUpButton.isEnabled = true
            if (zoom <= 3.0f) zoomDownButton.isEnabled = false
        } else {
            zoomDownButton.isEnabled = false
        }
        // Uses the computed target even when the zoom was not changed, which only matters for the
        // below-19 label.
        setSetHereBtnText(zoom)
    }

    // 上ボタンイベント
    private fun zoomUpButtonOnClick() {
        val zoomLevel = mapService.getZoomLevel()
        val zoom = zoomLevel + 1
        if (zoomLevel < 19.0f) {
            mapService.setZoomLevel(zoom)
            if (zoom > 3.0f) zoomDownButton.isEnabled = true
            if (zoom >= 19.0f) zoomUpButton.isEnabled = false
        } else {
            zoomUpButton.isEnabled = false
        }
        setSetHereBtnText(zoom)
    }

    /**
     * Three ranges: at 19 or more only zoom-down is enabled, at 3 or less only zoom-up is enabled,
     * and in between both are enabled.
     */
    private fun setZoomBtnAndSetPickupBtn(zoomLevel: Float) {
        setSetHereBtnText(zoomLevel)

        if (zoomLevel >= 19.0f) {
            zoomUpButton.isEnabled = false
            zoomDownButton.isEnabled = true
        } else if (zoomLevel <= 3.0f) {
            zoomUpButton.isEnabled = true
            zoomDownButton.isEnabled = false
        } else {
            zoomUpButton.isEnabled = true
            zoomDownButton.isEnabled = true
        }
    }

    /**
     * Four cases from selectType and whether zoom is at least 19. At 19 or more the button
     * confirms with the blue background and active pin; below 19 it reads as zoom-up with the
     * passive pin. The map comment text differs between departure and destination only below 19.
     */
    private fun setSetHereBtnText(zoomLevel:Float) {
        if(startArgs!!.selectType == FavoriteMapType.DEPARTURE) {
            // 乗場を選択
            if (zoomLevel >= 19.0f) {
                btnSet.text = getString(R.string.btn_setPickup)
                btnSet.setBackgroundResource(R.drawable.btn_bule_background)

                textMapComment.text = getString(R.string.lbl_mapComment4)

                imgCenterMarker.setImageResource(Constants.MarkerImages.TAXI_DEPARTURE_ACTIVE.image)
            } else {
                btnSet.text = getString(R.string.btn_zoomUp)
                btnSet.setBackgroundResource(R.drawable.buttonbackground)

                textMapComment.text = getString(R.string.lbl_mapComment3)

                imgCenterMarker.setImageResource(Constants.MarkerImages.TAXI_DEPARTURE_PASSIVE.image)
            }
        } else {
            // 目的地を選択
            if (zoomLevel >= 19.0f) {
                btnSet.text = getString(R.string.btn_setDest)
                btnSet.setBackgroundResource(R.drawable.btn_bule_background)

                textMapComment.text = getString(R.string.lbl_mapComment4)

                imgCenterMarker.setImageResource(Constants.MarkerImages.TAXI_DESTINATION_ACTIVE.image)
            } else {
                btnSet.text = getString(R.string.btn_zoomUp)
                btnSet.setBackgroundResource(R.drawable.buttonbackground)

                textMapComment.text = getString(R.string.lbl_mapComment7)

                imgCenterMarker.setImageResource(Constants.MarkerImages.TAXI_DESTINATION_PASSIVE.image)
            }
        }

        LogUtils.d("FavoriteMapActivity Map Zoom: $zoomLevel")
    }

    //*****************************************************************************
    // API
    //*****************************************************************************

    /**
     * 緯度経度から住所を取得する
     *
     * @param latLng 緯度経度
     */
    private fun getAddressByLocation(latLng: LatLngData) {
        LogUtils.d()
        // 逆ジオコーダAPI実行
        val req = ReverseGeoCoderRequest().apply {
            apiId = getString(R.string.yahooMap)
            lat = latLng.lat.toString()
            lng = latLng.lng.toString()
        }
        Utils.showProgress(this@FavoriteMapActivity, layoutInflater)

        val reverseGeoCoderManager =
            ReverseGeoCoderManager(req) {
                Utils.dismissProgress()
                getPickupAddressByLocationCallBack(it, latLng)
            }
        reverseGeoCoderManager.startProcess(Constants.ProcessName.YAHOO_REVERSE_GEO_CODER)
    }

    /**
     * getAddressByLocationのCallBack
     *
     * @param result ConnectionHelperからの結果
     * @param latLng 緯度経度　住所と共に呼び出し元へ返す
     */
    private fun getPickupAddressByLocationCallBack(
        result: ConnectionHelper.Companion.Result<ReverseGeoCoderResult>,
        latLng: LatLngData
    ) {
        LogUtils.d()
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                if (result.data?.address.isNullOrEmpty()) {
                    // API失敗: 住所取得不可
                    LogUtils.d("API失敗: 住所取得不可")
                    runOnUiThread {
                        Utils.showErrorDialog(
                            this,
                            "",
                            getString(R.string.dlg_msgPickupAddrFailed),
                            getString(R.string.btn_close)
                        )
                    }
                } else {
                    // API成功:
                    returnResult(latLng, result.data!!.address)
                }
            }
            else -> {
                // HTTP失敗:
                LogUtils.d("HTTP失敗:")
                runOnUiThread {
                    Utils.showErrorDialog(
                        this,
                        "",
                        getString(R.string.dlg_msgPickupAddrFailed),
                        getString(R.string.btn_close)
                    )
                }
            }
        }
    }

    //*****************************************************************************
    // Address
    //*****************************************************************************

    private fun btnSearchAddressOnClick() {
        LogUtils.d()
        (getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(etSearchAddress.windowToken, 0)

        val preferences = getSharedPreferences("quadano", MODE_PRIVATE)
        // リクエスト
        val req = SearchFacilityAndAddressRequest().apply {
            searchFacilityAndAddress.appCompanyCode = "001001"
            // An app key missing from preferences becomes an empty string.
            searchFacilityAndAddress.appKey = preferences.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
            searchFacilityAndAddress.searchWord = etSearchAddress.text.toString()
            searchFacilityAndAddress.languageCode = LangUtil.getLanguageCode()
        }
        Utils.showProgress(this@FavoriteMapActivity, layoutInflater)

        // API発行
        val searchFacilityAndAddressManager = SearchFacilityAndAddressManager(
                this@FavoriteMapActivity, preferences, req
            ) {
                Utils.dismissProgress()
                searchFacilityAndAddressCallBack(it)
            }
        searchFacilityAndAddressManager.start()
    }

    /**
     * The outcome depends on how many places come back: one moves the camera, two or more open a
     * pick list, and none shows a not-found dialog. API errors, HTTP failures and timeouts all
     * show the same failure dialog.
     */
    private fun searchFacilityAndAddressCallBack(result: ConnectionHelper.Companion.Result<SearchFacilityAndAddressResult>) {
        LogUtils.d()
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                if (result.data!!.success) {
                    LogUtils.d("API成功:")
                    val res = result.data!!.response!!
                    // A single match moves the camera directly, with no confirmation dialog.
                    if (res.places.size == 1) {
                        // 1件
                        val lat = res.places[0].lat
                        val lng = res.places[0].lng
                        val latLng = LatLng(lat, lng)
                        runOnUiThread {
                            mapService.setCamera(latLng)
                        }
                    } else if (res.places.size >= 2) {
                        val addressName = ArrayList<String>()
                        val addressNameSub = ArrayList<String>()
                        val addressLatitude = ArrayList<Double>()
                        val addressLongitude = ArrayList<Double>()
                        addressName.clear()
                        addressNameSub.clear()
                        addressLatitude.clear()
                        addressLongitude.clear()
                        for (place in res.places) {
                            addressName.add(place.name)
                            addressNameSub.add(place.address)
                            addressLatitude.add(place.lat)
                            addressLongitude.add(place.lng)
                        }

                        runOnUiThread {
                            // The first place's name alone decides the argument order for the
                            // whole list. When it is null, the addresses are passed in the name
                            // position and the names in the sub position.
                            val addressListDialog =
                            if (addressName[0] == null) {
                                AddressSearchListDialog(
                                    this@FavoriteMapActivity,
                                    R.string.dlg_titleSearchAddressSuccess,
                                    addressName,
                                    addressNameSub,
                                    addressLatitude,
                                    addressLongitude
                                )
                            } else {
                                AddressSearchListDialog(
                                    this@FavoriteMapActivity,
                                    R.string.dlg_titleSearchAddressSuccess,
                                    addressNameSub,
                                    addressName,
                                    addressLatitude,
                                    addressLongitude
                                )
                            }
                            // Choosing an entry only moves the camera; the user still has to press
                            // the set button to return it.
                            addressListDialog.setOnOkCallback { location -> mapService.setCamera(location)}
                            Utils.dismissProgress()
                            addressListDialog.onClick(null)
                        }
                    } else {
                        // 該当なし
                        runOnUiThread {
                            Utils.showErrorDialog(
                                this,
                                getString(R.string.dlg_titleSearchAddrFailed),
                                getString(R.string.dlg_msgSearchAddrFailed),
                                getString(R.string.btn_close)
                            )
                        }
                    }
                } else {
                    // API失敗:
                    LogUtils.d("API失敗: errorCode = " + result.data?.errorCode)
                    runOnUiThread {
                        Utils.showErrorDialog(
                            this,
                            getString(R.string.dlg_titleSearchAddrFailed),
                            getString(R.string.dlg_msgSearchAddrFailed),
                            getString(R.string.btn_close)
                        )
                    }
                }
            }
            ConnectionHelper.Companion.Result.Status.FAILED -> {
                // HTTP失敗:
                LogUtils.d("HTTP失敗:")
                runOnUiThread {
                    Utils.showErrorDialog(
                        this,
                        getString(R.string.dlg_titleSearchAddrFailed),
                        getString(R.string.dlg_msgSearchAddrFailed),
                        getString(R.string.btn_close)
                    )
                }
            }
            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                // タイムアウト:
                LogUtils.d("タイムアウト:")
                runOnUiThread{
                    Utils.showErrorDialog(
                        this,
                        getString(R.string.dlg_titleSearchAddrFailed),
                        getString(R.string.dlg_msgSearchAddrFailed),
                        getString(R.string.btn_close)
                    )
                }
            }
            else -> {}
        }
    }

    /**
     * Opens the favorites screen in map mode; its result arrives in favoriteActivityLauncher.
     */
    private fun btnSearchFavoriteOnClick() {
        LogUtils.d()

        val intent = Intent(this, FavoriteActivity::class.java).apply {
            FavoriteActivity.StartArgs().let {
                it.displayType = FavoriteActivity.FavoriteDisplayType.FROM_MAP
                it.transitionFrom = "ApFav05"
                putExtra("FavoriteActivity.StartArgs", it)
            }
        }
        favoriteActivityLauncher.launch(intent)
    }

    /////////////////////////////////////////////////////////////
    // バルーン
    /////////////////////////////////////////////////////////////
    private fun deleteBalloon() {
        if(!isBalloonAnimStart && isBalloonOpen) {
            balloonLayout?.startAnimation(animFadeOut)
        }
        isBalloonOpen = false
    }

    //*****************************************************************************
    // Other
    //*****************************************************************************

    private fun returnResult(latLng: LatLngData, address: String?) {
        LogUtils.d()
        ResultArgs().let {
            it.favoritePoint = latLng
            it.address = address

            val intent = Intent()
            intent.putExtra(ResultArgs.KEY, it)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    //*****************************************************************************
    // private class
    //*****************************************************************************

    private class EdtTextOnFocusChange(val context: Context) :
        View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            val systemService = (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            if(hasFocus) {
                systemService.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
            } else {
                systemService.hideSoftInputFromWindow(v.windowToken, 0)
            }
        }
    }

    /**
     * Makes the tapped view focusable, requests focus and shows the keyboard. A tap on an already
     * focused field still reopens the keyboard even though the focus-change listener does not
     * fire. If the input method service is missing, it returns without showing the keyboard.
     */
    private class EdtTextOnFocus(context: Context) : View.OnClickListener {

        val context: Context

        init {
            this.context = context
        }

        override fun onClick(v: View) {
            v.isFocusable = true
            v.isFocusableInTouchMode = true
            // 追加でフォーカス取得させる
            v.requestFocus()
            val mgr = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                ?: return
            mgr.showSoftInput(v, 0)
        }
    }

}
