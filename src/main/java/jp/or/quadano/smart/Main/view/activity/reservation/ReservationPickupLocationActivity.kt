/*
 * Lets the user pick a reservation pickup point on a map with a fixed center pin, turns the map
 * center into an address, and then either forwards that address to the next booking screen or
 * returns it to the caller. Start arguments come from the saved bundle or the launching intent,
 * and onResume, the favorites button and returnResult dereference them with !!, so onCreate
 * restores them first. The zoom buttons and the touch-up handler keep zoom between 3 and 19, and
 * the set button geocodes only at 19. Two balloon flags and a fade-out listener coordinate showing
 * and removing the long-press address balloon, and network callbacks post their UI work through
 * runOnUiThread.
 */
package jp.or.quadano.smart.Main.view.activity.reservation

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
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import java.io.Serializable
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
import jp.or.quadano.smart.Main.model.api.common.Location
import jp.or.quadano.smart.Main.model.common.CommonArgs
import jp.or.quadano.smart.Main.model.yahooapi.ReverseGeoCoderRequest
import jp.or.quadano.smart.Main.model.yahooapi.ReverseGeoCoderResult
import jp.or.quadano.smart.Main.view.activity.MainActivity
import jp.or.quadano.smart.Main.view.activity.common.LocationManager
import jp.or.quadano.smart.Main.view.activity.common.MapServices
import jp.or.quadano.smart.Main.view.activity.favorite.FavoriteActivity
import jp.or.quadano.smart.Main.view.activity.order.DetailOrderActivity
import jp.or.quadano.smart.Main.view.dialog.AddressSearchListDialog
import kotlin.math.abs

/**
 * ApRes03: 乗車地指定地図 / Reservation Pickup Location Activity
 *
 * Allows the user to select or change the pickup location (departure point) for a reservation.
 * Supports:
 * - Map-based selection with center pin and reverse geocoding
 * - Address search via SearchFacilityAndAddressManager
 * - Favorites selection
 * - Zoom controls
 * - Current GPS location centering
 */
class ReservationPickupLocationActivity : BaseActivity() {

    // ---- region private ----
    private var btnSet: Button? = null
    private var btnSetFromFavorite: Button? = null
    private var zoomDownButton: ImageButton? = null
    private var zoomUpButton: ImageButton? = null
    /**
     * Map wrapper that receives its map only in the getMapAsync callback in onCreate; it also
     * holds the center-marker tracking flag that onTouchEvent sets and onPause clears.
     */
    internal val mapService = MapServices()
    /**
     * True from the moment centerPinImageOnLongClick adds the balloon, and set true again whenever
     * a geocode result arrives; deleteBalloon clears it as soon as it starts the fade-out. While
     * it is true, a long press on the pin is ignored.
     */
    private var isBalloonOpen: Boolean = false
    /**
     * Set only once the balloon shows a geocode result, either the address or the failure text.
     * Touch-down, large moves and camera movement dismiss the balloon only while this is true, so
     * the balloon stays up while it shows the retrieving label; the fade-out end listener removes
     * the view and clears this flag.
     */
    private var isBalloonOpen2: Boolean = false
    private var mapLayout: FrameLayout? = null
    private var balloonLayout: RelativeLayout? = null
    private var animFadeOut: Animation? = null
    /**
     * True while the fade-out animation runs, so deleteBalloon does not restart it on every touch
     * event.
     */
    private var isBalloonAnimStart: Boolean = false
    /**
     * Assigned from the balloon layout on each long press; the geocode callback that writes to it
     * is started only after that assignment.
     */
    lateinit var balloonTextView: TextView
    private var textMapComment: TextView? = null
    private var imgCenterMarker: ImageView? = null
    private var etSearchAddress: EditText? = null
    private var btnSearchAddress: Button? = null
    /**
     * Camera center recorded when the set button zooms to 19; both values start at 0.0.
     * btnSetOnClick geocodes only if the center now differs, so after that zoom-in a second press
     * does nothing until the map is panned.
     */
    var latitudeForCheck: Double = 0.0
    var longitudeForCheck: Double = 0.0
    /**
     * Filled only on the CALL_NOW path of returnResult, from the map's current location.
     */
    private var nowLocation: LatLng? = null
    /** true: 位置情報許可リクエストが既に送られたかのチェックです。 */
    private var isLocationPermissionChecked: Boolean = false

    /**
     * Set by restoreInstanceState before any handler runs; later code dereferences it with !!.
     */
    private var startArgs: StartArgs? = null

    // ---- endregion private ----

    /**
     * @see BaseActivity.onCreate
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reservation_pickup_location)

        // Must run before the listeners and onResume, which read startArgs with !!.
        restoreInstanceState(savedInstanceState)

        val mapFragment = supportFragmentManager.findFragmentById(
            R.id.map_view_reservation_departure
        ) as SupportMapFragment
        // The map arrives asynchronously; once it is ready, a camera-move-start listener is
        // registered so that any pan or zoom dismisses a balloon that already shows its result.
        mapFragment.getMapAsync {
            mapService.onMapReady(it)
            mapService.setCameraMoveStartedListener(this.setCameraMoveStarted())
        }
        mapLayout = findViewById(R.id.layout_reservation_map)
        textMapComment = findViewById(R.id.text_map_comment_reservation_departure)
        imgCenterMarker = findViewById(R.id.img_center_marker_reservation_departure)
        btnSet = findViewById(R.id.btn_set_here_reservation_departure)
        btnSetFromFavorite = findViewById(R.id.btn_set_from_favorite)
        zoomDownButton = findViewById(R.id.btn_zoom_down_reservation_departure)
        zoomUpButton = findViewById(R.id.btn_zoom_up_reservation_departure)
        etSearchAddress =
            findViewById(R.id.et_search_address_reservation_departure)
        btnSearchAddress = findViewById(R.id.btn_search_address_reservation_departure)
        val inflater: LayoutInflater = getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        // Inflated against mapLayout only to get layout parameters, and not attached;
        // centerPinImageOnLongClick adds it and the fade-out listener removes it.
        balloonLayout = inflater.inflate(
            R.layout.balloonlarge, mapLayout, false
        ) as RelativeLayout
        setTabHeader(
            getString(R.string.title_apRes03),
            getString(R.string.btn_back),
            getString(R.string.btn_center_current_location)
        )

        // The header's left button cancels with RESULT_CANCELED, the same as the back-press
        // callback registered below.
        leftButton.setOnSingleClickListener {
            this.setResult(Activity.RESULT_CANCELED)
            this.finish()
        }
        rightButton.setOnSingleClickListener {
            // moveCurrentLocation returns false when no current position is available, and the
            // error dialog is shown instead.
            if (!mapService.moveCurrentLocation()) {
                this.runOnUiThread {
                    val title = getString(R.string.dlg_titleCanNotGetLocal)
                    val message = getString(R.string.dlg_msgCanNotGetLocal)
                    Utils.showErrorDialog(
                        this, title, message, getString(R.string.btn_close)
                    )
                }
            }
        }
        zoomDownButton!!.setOnSingleClickListener(100) {
            this.zoomDownButtonOnClick()
        }
        zoomUpButton!!.setOnSingleClickListener(100) {
            this.zoomUpButtonOnClick()
        }
        btnSet!!.setOnSingleClickListener(100) {
            this.btnSetOnClick()
        }
        btnSetFromFavorite!!.setOnSingleClickListener(100) {
            this.btnSetFromFavoriteOnClick()
        }
        btnSearchAddress!!.setOnSingleClickListener(100) {
            this.btnSearchAddressOnClick()
        }
        // Long-pressing the pin shows the address balloon; returning true consumes the long press.
        imgCenterMarker!!.isLongClickable = true
        imgCenterMarker!!.setOnLongClickListener {
            this.centerPinImageOnLongClick()
            true
        }
        val context = this
        animFadeOut = AnimationUtils.loadAnimation(context, R.anim.fadeout)
        // The fade-out animation is loaded once and reused by every deleteBalloon call; its
        // listener tracks the running state in isBalloonAnimStart.
        animFadeOut!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                isBalloonAnimStart = true
            }

            override fun onAnimationEnd(animation: Animation) {
                // Removal is posted to mapLayout rather than done inside the animation callback,
                // and it happens only if the balloon had reached the result state; both flags are
                // then cleared so the next long press can open it again.
                mapLayout!!.post {
                    if (isBalloonOpen2) {
                        balloonLayout?.let { mapLayout!!.removeView(it) }
                        isBalloonOpen2 = false
                    }
                }
                isBalloonAnimStart = false
                isBalloonOpen = false
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        // Focus changes show or hide the keyboard, and a click also forces focus, so tapping the
        // field brings the keyboard up.
        etSearchAddress!!.onFocusChangeListener = EdtTextOnFocusChange(context)
        etSearchAddress!!.setOnClickListener(EdtTextOnFocus(context))
        // The buttons start out as they would at zoom 18, before the map reports its level: both
        // zoom buttons are enabled and the set button shows the zoom-up text.
        setZoomBtnAndSetPickupBtn(18f)

        onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // 戻る操作でキャンセルして閉じる
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            })
        // 座標更新のために、位置情報の権限をチェックをします。
        if (!LocationManager.checkPermissions(context)) {
            LocationManager.requestPermissions(
                this, Constants.REQUEST_PERMISSIONS_REQUEST_CODE
            )
        }
    }

    override fun onResume() {
        LogUtils.d()
        super.onResume()
        val location = Location()
        location.location.lat = startArgs!!.mapLocationLat ?: getString(R.string.latitude).toDouble()
        location.location.lng = startArgs!!.mapLocationLng ?: getString(R.string.longitude).toDouble()
        // onResume makes this request at most once per activity instance, because
        // isLocationPermissionChecked stays true afterwards, so a denial does not trigger a new
        // request on every resume. With permission granted, current-location tracking starts, and
        // onPause stops it again.
        if (!LocationManager.checkPermissions(this)) {
            if (!isLocationPermissionChecked) {
                LocationManager.requestPermissions(
                    this, Constants.REQUEST_PERMISSIONS_REQUEST_CODE
                )
                mapService.stopCurrentLocation()
            }
            isLocationPermissionChecked = true
        } else {
            mapService.startCurrentLocation(this, null, null)
        }
    }

    /**
     * @see Activity.dispatchTouchEvent
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The normal dispatch runs first so the map and buttons still get the gesture.
        // onTouchEvent is then always called, so the activity sees every touch, including those
        // the map consumes, and its value becomes the return value.
        super.dispatchTouchEvent(ev)
        return onTouchEvent(ev) // 独自ビューのタッチイベント処理に使う
    }

    /**
     * @see Activity.onTouchEvent
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 中央マーカーの移動を開始する
        if (!mapService.moveCenterMarker) {
            // Tracking starts on the first touch after creation, or after onPause has reset the
            // flag.
            mapService.moveCenterMarker = true
            mapService.moveCenterMarker(this) // 移動を開始する
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Any new touch-down dismisses a balloon that already shows its result.
                if (isBalloonOpen2) {
                    deleteBalloon()
                }
            }

            MotionEvent.ACTION_UP -> {
                // The zoom is read after the gesture ends, so the buttons reflect a pinch zoom.
                // Levels above 19 are snapped back to 19, and the button state is the same for any
                // value of 19 or more, so updating before the snap gives the same result.
                val zoomLevel = mapService.getZoomLevel()
                setZoomBtnAndSetPickupBtn(zoomLevel)
                if (zoomLevel > 19f) {
                    mapService.setZoomLevel(19f)
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (isBalloonOpen2) {
                    // Movement is measured against the first historical sample of this event; with
                    // no history the balloon stays.
                    if (event.historySize == 0) {
                        return super.onTouchEvent(event)
                    }
                    val prevX = event.getHistoricalX(0)
                    val prevY = event.getHistoricalY(0)
                    val nowX = event.x
                    val nowY = event.y
                    // Dismissal needs a move of at least 3 px on both axes. From (100,100) to
                    // (104,101) the balloon stays because dy is 1, while (104,105) removes it.
                    if (abs(prevX - nowX) < 3 || abs(prevY - nowY) < 3) {
                        return super.onTouchEvent(event)
                    } else {
                        deleteBalloon()
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onPause() {
        LogUtils.d()
        super.onPause()
        // The marker flag is reset so the next touch restarts tracking; both steps are skipped
        // without permission.
        if (LocationManager.checkPermissions(this)) {
            mapService.moveCenterMarker = false
            mapService.stopCurrentLocation()
        }
    }

    /**
     * @see BaseActivity.onSaveInstanceState
     */
    override fun onSaveInstanceState(outState: Bundle) {
        LogUtils.d()
        super.onSaveInstanceState(outState)
        // Only the start arguments are saved, so a recreated activity reads them back from the
        // bundle instead of the intent.
        val backUp = BackUpData()
        backUp.args = startArgs
        outState.putSerializable(BackUpData.KEY, backUp)
    }

    /**
     * Takes the start arguments from the saved bundle when it holds BackUpData.KEY, and otherwise
     * from the launching intent under StartArgs.KEY; the launching intent must carry that extra,
     * because both paths use !! or a cast. From Android 13 on, the typed getSerializable overloads
     * are used; older versions cast the untyped result.
     */
    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        LogUtils.d()
        // 状態の復元
        if (savedInstanceState != null && savedInstanceState.keySet()
                .contains(BackUpData.KEY)
        ) {
            val backUp =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) savedInstanceState.getSerializable(
                    BackUpData.KEY, BackUpData::class.java
                )!!
                else savedInstanceState.getSerializable(BackUpData.KEY) as BackUpData
            startArgs = backUp.args
        } else {
            val startArgs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getSerializableExtra(
                StartArgs.KEY, StartArgs::class.java
            )!!
            else intent.getSerializableExtra(StartArgs.KEY) as StartArgs
            this.startArgs = startArgs
        }
    }

    /**
     * 中央ピンが長押しされたとき
     */
    private fun centerPinImageOnLongClick() {
        // Opens the balloon under the pin with a retrieving label, then reverse-geocodes the
        // camera center; getPinAddressByLocationCallBack writes the result text.
        LogUtils.d()
        if (isBalloonOpen) {
            return
        }
        // The position is captured at press time, and the geocode uses it even if the map moves
        // during the request.
        val cameraPosition = mapService.getCameraPosition()
        balloonTextView = balloonLayout!!.findViewById(R.id.txtVw_balloonText_large)
        balloonTextView.setText(R.string.lbl_retrievingAddress)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Converts 50 dp to pixels: with a density of 3.0 the top margin is 150 px, which offsets
        // the centered balloon downward.
        val scale = resources.displayMetrics.density
        params.setMargins(
            0, (50 * scale).toInt(), 0, 0
        ) // 中央ピンに合わせる
        params.gravity = Gravity.CENTER

        balloonLayout?.layoutParams = params
        val anim = AnimationUtils.loadAnimation(this, R.anim.fadein)
        balloonLayout!!.startAnimation(anim)
        mapLayout!!.addView(balloonLayout!!)
        // Set before the request starts, so a second long press during the request is ignored.
        isBalloonOpen = true

        // 緯度と経度から住所を取得する
        val reverseGeoCoderRequest =
            ReverseGeoCoderRequest()
        reverseGeoCoderRequest.apiId = getString(R.string.yahooMap)
        reverseGeoCoderRequest.lat =
            cameraPosition.latitude.toString()
        reverseGeoCoderRequest.lng =
            cameraPosition.longitude.toString()
        // The manager calls back with a Result, and the handler posts its view changes to the UI
        // thread.
        ReverseGeoCoderManager(reverseGeoCoderRequest
        ) { this.getPinAddressByLocationCallBack(it) }
            .startProcess(Constants.ProcessName.YAHOO_REVERSE_GEO_CODER)
    }

    /**
     * ピンの住所取得結果を処理する
     * @param result 結果
     */
    private fun getPinAddressByLocationCallBack(
        result: ConnectionHelper.Companion.Result<ReverseGeoCoderResult>,
    ) {
        // Every outcome puts the balloon in the result state with both flags true; only the text
        // differs. On success with a non-empty address the text is what
        // Utils.removeAdminAreaAddress returns, and an empty address or a non-success status shows
        // the failure label.
        LogUtils.d()
        val address = result.data?.address
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                if (address.isNullOrEmpty()) {
                    // リバースジオコーダーで住所を取れなかったとき
                    LogUtils.d("API失敗: 住所取得不可")
                    this.runOnUiThread {
                        balloonTextView.setText(R.string.lbl_failedRetrieveAddress)
                        isBalloonOpen = true
                        isBalloonOpen2 = true
                    }
                } else {
                    // 住所取得成功
                    this.runOnUiThread {
                        balloonTextView.text =
                            Utils.removeAdminAreaAddress(result.data!!.address)
                        isBalloonOpen = true
                        isBalloonOpen2 = true
                    }
                }
            }

            else -> {
                LogUtils.d("HTTP失敗:")
                this.runOnUiThread {
                    balloonTextView.setText(R.string.lbl_failedRetrieveAddress)
                    isBalloonOpen = true
                    isBalloonOpen2 = true
                }
            }
        }
    }

    /**
     * Returns the callback given to the map's camera-move-start listener; it dismisses only a
     * balloon that already shows its result.
     */
    private fun setCameraMoveStarted(): () -> Unit {
        return {
            if (isBalloonOpen2) {
                deleteBalloon()
            }
        }
    }

    /**
     * 「ここに設定」ボタンが押されたとき
     * ズームが最大ならマップ中心の座標から住所を取得し、そうでなければ最大までズームする
     */
    private fun btnSetOnClick() {
        // Works in two stages: below zoom 19 a press only zooms to 19 and records the center, and
        // at 19 a press geocodes the center if it has moved since that record. For example, at 17
        // a press zooms in and stores the center, a second press without panning does nothing, and
        // a press after a pan starts getAddressByLocation.
        if (mapService.getZoomLevel() >= 19f) {
            if (operateMapCheck(
                    mapService.getCameraPosition().latitude,
                    mapService.getCameraPosition().longitude
                )
            ) { // 地図を操作したかどうかのチェックです。
                // 住所データを取得する
                getAddressByLocation(
                    Utils.convertLatLngToData(
                        mapService.getCameraPosition()
                    )
                )
            }
        } else {
            mapService.setZoomLevel(19f) // ズームレベルを変更する
            setZoomBtnAndSetPickupBtn(19f)
            // ズーム時のカメラ位置を記録する
            latitudeForCheck = mapService.getCameraPosition().latitude
            longitudeForCheck = mapService.getCameraPosition().longitude
        }
    }

    /**
     * 地図を操作したかチェックする
     * @param latitude  緯度
     * @param longitude 経度
     * @return true:地図を操作しました。
     */
    private fun operateMapCheck(
        latitude: Double,
        longitude: Double,
    ): Boolean {
        // Uses an exact double comparison, so any camera change counts as operating the map;
        // against the initial 0.0 values, any real center also counts.
        return latitude != latitudeForCheck || longitude != longitudeForCheck
    }

    /**
     * お気に入りから設置します。ボタンを選択した場合
     */
    private fun btnSetFromFavoriteOnClick() {
        // Opens the favorites list with a plain startActivity, not for a result, so this screen
        // stays on the stack. The map center passed along is the departure point from the start
        // arguments, falling back to the default coordinates in string resources.
        val intent = Intent(this, FavoriteActivity::class.java)
        val args = FavoriteActivity.StartArgs()
        args.displayType = FavoriteActivity.FavoriteDisplayType.FROM_MAP
        args.transitionFrom = "ApRes03"
        args.doServiceAreaCheck = startArgs!!.doServiceAreaCheck
        args.mapZoomLevel = startArgs!!.mapZoomLevel
        args.mapLocationLat = startArgs!!.departurePoint?.lat ?: getString(R.string.latitude).toDouble()
        args.mapLocationLng = startArgs!!.departurePoint?.lng ?: getString(R.string.longitude).toDouble()
        args.destinationAddress = startArgs!!.destinationAddress
        args.destinationPoint = startArgs!!.destinationPoint
        args.transitionFixedType = startArgs!!.transitionFixedType
        args.reserveCode = startArgs!!.reserveCode
        args.fixedFareCode = startArgs!!.fixedFareCode
        args.fixedFareType = startArgs!!.fixedFareType
        intent.putExtra("FavoriteActivity.StartArgs", args)
        startActivity(intent)
    }

    /**
     * ズームダウンボタンクリック時処理
     */
    private fun zoomDownButtonOnClick() {
        // For example, at 3.5 the target 2.5 is clamped to 3, and because 2.5 is at most 3,
        // zoom-down is disabled; at exactly 3, only the button is disabled. The unclamped target
        // also drives the set-button text, which is the zoom-up variant for any value below 19.
        val zoomLevel = mapService.getZoomLevel()
        val mapZoomLevel = zoomLevel - 1
        if (zoomLevel > 3f) {
            mapService.setZoomLevel(mapZoomLevel.coerceAtLeast(3F))
            if (mapZoomLevel < 19f) zoomUpButton!!.isEnabled =
                true
            if (mapZoomLevel <= 3f) zoomDownButton!!.isEnabled =
                false
        } else {
            zoomDownButton!!.isEnabled = false
        }
        setSetHereBtnText(mapZoomLevel)
    }

    /**
     * ズームアップボタンクリック時処理
     */
    private fun zoomUpButtonOnClick() {
        // The new level is not clamped here; a later touch-up snaps anything above 19 back to 19.
        // For example, from 18 the target 19 is applied, zoom-up is disabled, and the set button
        // switches to its pickup text because setSetHereBtnText receives 19.
        val zoomLevel = mapService.getZoomLevel()
        val mapZoomLevel = zoomLevel + 1
        if (zoomLevel < 19f) {
            mapService.setZoomLevel(mapZoomLevel)
            if (mapZoomLevel > 3f) zoomDownButton!!.isEnabled =
                true
            if (mapZoomLevel >= 19f) zoomUpButton!!.isEnabled =
                false
        } else {
            zoomUpButton!!.isEnabled = false
        }
        setSetHereBtnText(mapZoomLevel)
    }

    /**
     * 拡大縮小ボタンと設置ボタンの状態を変更する
     * @param mapZoomLevel 地図のズームレベル
     */
    private fun setZoomBtnAndSetPickupBtn(mapZoomLevel: Float) {
        // Splits the range into three bands: at 19 or above only zoom-out is enabled, at 3 or
        // below only zoom-in is enabled, and in between both are.
        setSetHereBtnText(mapZoomLevel)
        if (mapZoomLevel >= 19f) {
            zoomUpButton!!.isEnabled = false
            zoomDownButton!!.isEnabled = true
        } else if (mapZoomLevel <= 3f) {
            zoomUpButton!!.isEnabled = true
            zoomDownButton!!.isEnabled = false
        } else {
            zoomUpButton!!.isEnabled = true
            zoomDownButton!!.isEnabled = true
        }
    }

    /**
     * [ここに設置] ボタンテキストを変更します。
     * @param mapZoomLevel 地図のズームレベル
     */
    private fun setSetHereBtnText(mapZoomLevel: Float) {
        // Uses the same 19 threshold as btnSetOnClick, so the label, background, hint text and pin
        // image all match whether a press sets the pickup or only zooms in.
        if (mapZoomLevel >= 19f) {
            btnSet!!.text = getString(R.string.btn_setReservePickup)
            btnSet!!.setBackgroundResource(R.drawable.btn_bule_background)
            textMapComment!!.text = getString(R.string.lbl_mapComment5)
            imgCenterMarker!!.setImageResource(R.drawable.target1_2x)
        } else {
            btnSet!!.text = getString(R.string.btn_zoomUp)
            btnSet!!.setBackgroundResource(R.drawable.buttonbackground)
            textMapComment!!.text = getString(R.string.lbl_mapComment3)
            imgCenterMarker!!.setImageResource(R.drawable.target1_off_2x)
        }
        LogUtils.d("ReservationPickupLocationActivity Map Zoom: $mapZoomLevel")
    }

    /**
     * 座標から住所を取得する
     * @param latLngData 緯度と経度
     */
    private fun getAddressByLocation(latLngData: CommonArgs.LatLngData) {
        // Shows a progress indicator, reverse-geocodes the given point, and hands the outcome to
        // getPickupAddressByLocationCallBack along with the same point.
        LogUtils.d()
        // 緯度と経度から住所を取得する
        val reverseGeoCoderRequest =
            ReverseGeoCoderRequest()
        reverseGeoCoderRequest.apiId = getString(R.string.yahooMap)
        reverseGeoCoderRequest.lat = latLngData.lat.toString()
        reverseGeoCoderRequest.lng = latLngData.lng.toString()
        Utils.showProgress(this, layoutInflater)
        ReverseGeoCoderManager(reverseGeoCoderRequest
        ) {
            // The indicator is dismissed before the result is processed, so the error dialogs and
            // the next screen appear without it.
            Utils.dismissProgress() // callBackメソッドなのでここで呼ぶ。
            getPickupAddressByLocationCallBack(it, latLngData)
        }
            .startProcess(Constants.ProcessName.YAHOO_REVERSE_GEO_CODER)
    }

    /**
     * 乗車地の住所取得結果を処理します。
     * @param result     取得結果
     * @param latLngData 緯度と経度
     */
    private fun getPickupAddressByLocationCallBack(
        result: ConnectionHelper.Companion.Result<ReverseGeoCoderResult>,
        latLngData: CommonArgs.LatLngData,
    ) {
        // A success with a non-empty address goes on to returnResult with the address exactly as
        // received. An empty or null address, or any non-success status, shows the same error
        // dialog with an empty title.
        LogUtils.d()
        val address = result.data?.address
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                if (address.isNullOrEmpty()) {
                    // リバースジオコーダーで住所を取れなかったとき
                    LogUtils.d("API失敗: 住所取得不可")
                    this.runOnUiThread {
                        Utils.showErrorDialog(
                            this,
                            "",
                            getString(R.string.dlg_msgPickupAddrFailed),
                            getString(R.string.btn_close)
                        )
                    }
                } else {
                    // 住所取得成功
                    returnResult(latLngData, result.data!!.address)
                }
            }

            else -> {
                LogUtils.d("HTTP失敗:")
                this.runOnUiThread {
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

    /**
     * 住所検索ボタン
     */
    private fun btnSearchAddressOnClick() {
        // Hides the keyboard, then sends the field's text as the search word together with the
        // stored app key and the current language code; the text is sent as typed, even when
        // empty. The progress indicator stays up until the callback runs.
        LogUtils.d()
        val inputMethodManager: InputMethodManager = getSystemService(
            INPUT_METHOD_SERVICE
        ) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(etSearchAddress!!.windowToken, 0)
        val pref = getSharedPreferences("quadano", MODE_PRIVATE)
        // リクエストを作成する
        val req = SearchFacilityAndAddressRequest()
        // The app key is read from the "quadano" preferences. An absent key is sent as an empty
        // string.
        req.searchFacilityAndAddress.appCompanyCode = "001001"
        req.searchFacilityAndAddress.appKey = pref
            .getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
        req.searchFacilityAndAddress.searchWord = etSearchAddress!!.text.toString()
        req.searchFacilityAndAddress.languageCode = LangUtil.getLanguageCode()
        Utils.showProgress(this, layoutInflater)
        SearchFacilityAndAddressManager(this, pref, req
        ) {
            Utils.dismissProgress() // callBackメソッドなのでここで呼ぶ。
            searchFacilityAndAddressCallBack(it)
        }
            .start()
    }

    /**
     * 住所検索結果を処理します。
     * @param result 結果
     */
    private fun searchFacilityAndAddressCallBack(
        result: ConnectionHelper.Companion.Result<SearchFacilityAndAddressResult>,
    ) {
        // Results are split three ways by count: one place moves the camera straight to it, two or
        // more open a selection dialog, and none shows the search-failed dialog. The same dialog
        // also covers an unsuccessful API result and any non-success status.
        LogUtils.d()
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                val searchFacilityAndAddressResult = result.data!!
                if (searchFacilityAndAddressResult.success) {
                    // API成功
                    LogUtils.d("API成功:")

                    // The !! assumes that a successful result always carries a response.
                    val response = searchFacilityAndAddressResult.response!!
                    // 住所検索結果
                    if (response.places.size == 1) {
                        // 検索結果が1件のとき
                        val lat = response.places[0].lat
                        val lng = response.places[0].lng
                        val latLng = LatLng(lat, lng)
                        this.runOnUiThread { mapService.setCamera(latLng) }
                    } else if (response.places.size >= 2) {
                        // 検索結果が複数件のとき
                        val name: ArrayList<String> = ArrayList()
                        // The four lists are filled in parallel from the places, so index i in
                        // each list belongs to the same place.
                        val address: ArrayList<String> = ArrayList()
                        val lat: ArrayList<Double> = ArrayList()
                        val lng: ArrayList<Double> = ArrayList()
                        name.clear()
                        address.clear()
                        lat.clear()
                        lng.clear()
                        for (place in response.places) {
                            name.add(place.name)
                            address.add(place.address)
                            lat.add(place.lat)
                            lng.add(place.lng)
                        }
                        this.runOnUiThread {
                            // 先頭の名称の有無で一覧の並びを切り替える
                            val addressSearchListDialog: AddressSearchListDialog
                            // Only the first entry's name is checked, and that single check sets
                            // the argument order for the whole dialog: the names list goes first
                            // when that name is null, and the address list goes first otherwise.
                            if (name[0] == null) {
                                addressSearchListDialog =
                                    AddressSearchListDialog(
                                        this,
                                        R.string.dlg_titleSearchAddressSuccess,
                                        name, address, lat, lng
                                    )
                            } else {
                                addressSearchListDialog =
                                    AddressSearchListDialog(
                                        this,
                                        R.string.dlg_titleSearchAddressSuccess,
                                        address, name, lat, lng
                                    )
                            }
                            // CameraLocationCallback receives the choice made in the dialog; the
                            // progress indicator is dismissed once more here before onClick(null)
                            // is called on the dialog.
                            addressSearchListDialog.setOnOkCallback(CameraLocationCallback(this))
                            Utils.dismissProgress()
                            addressSearchListDialog.onClick(null)
                        }
                    } else {
                        // 検索結果が無かったとき
                        this.runOnUiThread {
                            Utils.showErrorDialog(
                                this,
                                getString(R.string.dlg_titleSearchAddrFailed),
                                getString(R.string.dlg_msgSearchAddrFailed),
                                getString(R.string.btn_close)
                            )
                        }
                    }
                } else {

                    // API失敗
                    LogUtils.d("API失敗: errorCode = " + searchFacilityAndAddressResult.errorCode)
                    this.runOnUiThread {
                        Utils.showErrorDialog(
                            this,
                            getString(R.string.dlg_titleSearchAddrFailed),
                            getString(R.string.dlg_msgSearchAddrFailed),
                            getString(R.string.btn_close)
                        )
                    }
                }
            }

            else -> {
                LogUtils.d("HTTP失敗:")
                this.runOnUiThread {
                    Utils.showErrorDialog(
                        this,
                        getString(R.string.dlg_titleSearchAddrFailed),
                        getString(R.string.dlg_msgSearchAddrFailed),
                        getString(R.string.btn_close)
                    )
                }
            }
        }
    }

    /**
     * バルーンを削除します
     */
    private fun deleteBalloon() {
        // Starts the fade-out only when the balloon is open and no fade-out is already running;
        // isBalloonOpen is cleared either way, and the fade-out end listener removes the view
        // itself.
        if (!isBalloonAnimStart && isBalloonOpen) {
            balloonLayout?.startAnimation(animFadeOut)
        }
        isBalloonOpen = false
    }

    /**
     * 乗車地の住所をチェックして次の画面へ遷移します。
     * @param latLngData 緯度と経度
     * @param address    住所
     */
    private fun returnResult(
        latLngData: CommonArgs.LatLngData,
        address: String,
    ) {
        // Validates the address only when the start arguments carry a reserve code, then either
        // shows an error or navigates according to transitionFrom. Without a reserve code,
        // validation is 0 and the address goes straight to navigation.
        LogUtils.d()

        var validation: Int
        if (startArgs!!.reserveCode != null) {
            // The check is chosen by fixedFareType: null uses the general reservation check,
            // HANEDA, NARITA and TDR each use their own check, and any other type yields -1.
            validation = if (startArgs!!.fixedFareType == null) {
                Utils.checkReserve(this, address)
            } else {
                when (startArgs!!.fixedFareType) {
                    Constants.FixedFareType.FIX_TO_HANEDA -> {
                        Utils.checkFixHaneda(this, address)
                    }

                    Constants.FixedFareType.FIX_TO_NARITA -> {
                        Utils.checkFixNarita(this, address)
                    }

                    Constants.FixedFareType.FIX_TO_TDR -> {
                        Utils.checkFixTdr(this, address)
                    }

                    else -> {
                        -1
                    }
                }
            }
            // A -1 becomes -2 when the address lies in the company's service area. Only -1 and -2
            // are treated as errors below, and any other value passes. For example, with
            // reserveCode set and FIX_TO_NARITA, a -1 from checkFixNarita for an in-area address
            // becomes -2.
            if (validation == -1) {
                val companyCode = getString(R.string.appCompanyCode)
                if (Utils.inServiceAreaByCompany(this, companyCode, address)) {
                    // 会社のサービスエリア内のとき
                    validation = -2
                }
            }
            LogUtils.d("address : $address")
        } else {
            validation = 0
        }

        if (validation == -1 || validation == -2) {
            // An empty address is reported before the -1 and -2 cases are told apart, and the
            // method returns without navigating.
            if (address == "") {
                runOnUiThread {
                    Utils.showErrorDialog(
                        this,
                        getString(R.string.dlg_titlePickupAddrFailed),
                        getString(R.string.dlg_msgPickupAddrFailed2),
                        getString(R.string.btn_close)
                    )
                }
                return
            } else {
                if (validation == -2) {
                    // For -2, the dialog has a close button and a second button that starts
                    // MainActivity on its reservation tab in a new, cleared task and finishes this
                    // screen.
                    runOnUiThread {
                        Utils.showErrorDialog(this,
                            getString(R.string.dlg_titleLocalOut3),
                            getString(R.string.dlg_msgLocalOut3),
                            getString(R.string.btn_close),
                            { dialog, _ -> dialog.dismiss() },
                            getString(R.string.btn_reserveDate),
                            { _, _ ->
                                val intent = Intent(this, MainActivity::class.java)
                                val args = MainActivity.StartArgs()
                                args.destinationFragmentKey =
                                    R.id.navigation_reservation
                                intent.putExtra(
                                    "MainActivity.SendData", args
                                )
                                intent.flags =
                                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                startActivity(intent)
                                this.finish()
                            })
                    }
                } else {
                    // For -1, the fixed-fare area error is shown and the user stays on the map.
                    runOnUiThread {
                        Utils.showErrorDialog(
                            this,
                            getString(R.string.dlg_titleErrTeigakuArea),
                            getString(R.string.dlg_msgErrTeigakuAreaPick),
                            getString(R.string.btn_close)
                        )
                    }
                }
            }
        } else {

            // Only these three transitionFrom values lead anywhere. For any other value a valid
            // address leaves this screen open with no navigation.
            if (startArgs!!.transitionFrom == "RESERVATION_FRAGMENT") {
                // Carries the start arguments forward with the new departure address and point;
                // the map center falls back to the default coordinates from resources when the
                // start arguments have none. This activity is not finished, so back returns to the
                // map.
                val intent = Intent(this, ReservationOptionSettingActivity::class.java)
                val args = ReservationOptionSettingActivity.StartArgs()
                args.transitionFrom = "ApRes03"
                args.fixedFareCode = startArgs!!.fixedFareCode
                args.fixedFareType = startArgs!!.fixedFareType
                args.localAddress = startArgs!!.localAddress
                args.localPoint = startArgs!!.localPoint
                args.departureAddress = address
                args.departurePoint = latLngData
                args.mapZoomLevel = startArgs!!.mapZoomLevel
                args.mapLocationLat = startArgs!!.mapLocationLat ?: getString(R.string.latitude).toDouble()
                args.mapLocationLng = startArgs!!.mapLocationLng ?: getString(R.string.longitude).toDouble()
                args.destinationAddress = startArgs!!.destinationAddress
                args.destinationPoint = startArgs!!.destinationPoint
                args.location = startArgs!!.location
                intent.putExtra("ReservationOptionSettingActivity.StartArgs", args)
                startActivity(intent)
            } else if (startArgs!!.transitionFrom == "SELECT_FIXED_AREA") {
                // CALL_NOW goes to the order detail screen; every other reserve code goes to the
                // option settings screen, with the car type and number of cars added.
                if (startArgs!!.reserveCode == Constants.ReserveCode.CALL_NOW) {
                    // The map reads below run inside runOnUiThread, because returnResult is
                    // reached from the geocoder callback.
                    runOnUiThread {
                        val intent = Intent(this, DetailOrderActivity::class.java)
                        val args = DetailOrderActivity.StartArgs()
                        args.transitionFrom = "ApRes03"
                        args.fixedFareCode = startArgs!!.fixedFareCode
                        args.fixedFareType = startArgs!!.fixedFareType
                        args.localAddress = startArgs!!.localAddress
                        // localPoint comes from the live map location rather than from the start
                        // arguments, and stays unset when no location is known; the map center
                        // passed on is the current camera position.
                        nowLocation = mapService.getNowLocation()
                        if (nowLocation != null) {
                            val localPoint =
                                Utils.convertLatLngToData(
                                    nowLocation!!
                                )
                            args.localPoint = localPoint
                        }
                        args.departureAddress = address
                        args.departurePoint = latLngData
                        args.mapZoomLevel = startArgs!!.mapZoomLevel
                        args.mapLocationLat = mapService.getCameraPosition().latitude
                        args.mapLocationLng = mapService.getCameraPosition().longitude
                        args.destinationAddress = startArgs!!.destinationAddress
                        args.destinationPoint = startArgs!!.destinationPoint
                        args.location = startArgs!!.location
                        args.carType = "00000000"
                        args.numberCars = startArgs!!.numberCars
                        intent.putExtra("DetailOrderActivity.StartArgs", args)
                        startActivity(intent)
                    }
                } else {
                    val intent = Intent(this, ReservationOptionSettingActivity::class.java)
                    val args = ReservationOptionSettingActivity.StartArgs()
                    args.transitionFrom = "ApRes03"
                    args.fixedFareCode = startArgs!!.fixedFareCode
                    args.fixedFareType = startArgs!!.fixedFareType
                    args.localAddress = startArgs!!.localAddress
                    args.localPoint = startArgs!!.localPoint
                    args.departureAddress = address
                    args.departurePoint = latLngData
                    args.mapZoomLevel = startArgs!!.mapZoomLevel
                    args.mapLocationLat = startArgs!!.mapLocationLat ?: getString(R.string.latitude).toDouble()
                    args.mapLocationLng = startArgs!!.mapLocationLng ?: getString(R.string.longitude).toDouble()
                    args.destinationAddress = startArgs!!.destinationAddress
                    args.destinationPoint = startArgs!!.destinationPoint
                    args.location = startArgs!!.location
                    args.carType = "00000000"
                    args.numberCars = startArgs!!.numberCars
                    intent.putExtra("ReservationOptionSettingActivity.StartArgs", args)
                    startActivity(intent)
                }
            } else if (startArgs!!.transitionFrom == "ApRes05") {
                // This is the only path that finishes this screen with RESULT_OK, returning the
                // address and point in a ResultArgs extra.
                val resultArgs = ResultArgs()
                resultArgs.address = address
                resultArgs.point = latLngData
                setResult(Activity.RESULT_OK, Intent().putExtra(ResultArgs.KEY, resultArgs))
                finish()
            }
        }
    }

    /**
     * Shows the keyboard when the field gains focus and hides it when the field loses focus.
     */
    private class EdtTextOnFocusChange(val context: Context) :
        View.OnFocusChangeListener {
        override fun onFocusChange(
            v: View, hasFocus: Boolean,
        ) {
            val inputMethodManager: InputMethodManager = context.getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            if (hasFocus) {
                inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
            } else {
                inputMethodManager
                    .hideSoftInputFromWindow(v.windowToken, 0)
            }
        }
    }

    /**
     * Makes the tapped field focusable, requests focus and shows the keyboard; if no
     * InputMethodManager is available, only the focus change happens.
     */
    private class EdtTextOnFocus(val context: Context) :
        View.OnClickListener {
        override fun onClick(v: View) {
            v.isFocusable = true
            v.isFocusableInTouchMode = true
            v.requestFocus()
            val inputMethodManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(v, 0)
            }
        }
    }

    /**
     * 開始引数
     */
    class StartArgs : Serializable {
        /**
         * KEY names the intent extra that restoreInstanceState reads, and the launching intent
         * must carry it.
         */
        companion object {
            /** 開始引数を渡すためのキーです。 */
            const val KEY = "ReservationPickupLocationActivity.StartArgs"
        }

        /** サービスエリアチェックを行うかどうか */
        var doServiceAreaCheck: Boolean? = null

        /** 遷移元画面のID */
        var transitionFrom: String? = null

        /** 固定料金エリアの遷移内容 */
        var transitionFixedType: String? = null

        /** 予約コード */
        var reserveCode: Constants.ReserveCode? = null

        /** 固定運賃コード */
        var fixedFareCode: Constants.FixedFareCode? = null

        /** 固定料金区分 */
        var fixedFareType: Constants.FixedFareType? = null

        /** 配車台数 */
        var numberCars = 0

        /** 現在地の住所データ */
        var localAddress: String? = null

        /** 現在地の座標データ */
        var localPoint: CommonArgs.LatLngData? = null

        /** 出発地の住所データ */
        var departureAddress: String? = null

        /** 出発地の座標データ */
        var departurePoint: CommonArgs.LatLngData? = null

        /** 目的地の住所データ */
        var destinationAddress: String? = null

        /** 目的地の座標データ */
        var destinationPoint: CommonArgs.LatLngData? = null

        /** 場所 */
        var location: String? = null

        /** 地図のズームレベル */
        var mapZoomLevel: Float = 16f

        /** 地図の中心点の緯度 */
        var mapLocationLat: Double? = null

        /** 地図の中心点の経度 */
        var mapLocationLng: Double? = null
    }

    /**
     * バックアップデータ
     */
    class BackUpData : Serializable {
        /**
         * Kept separate from StartArgs.KEY; onSaveInstanceState writes under this key, and
         * restoreInstanceState prefers it over the intent.
         */
        companion object {
            /** バックアップデータを渡すためのキーです。 */
            const val KEY = "ReservationPickupLocationActivity.BackUp"
        }

        /** 画面の開始引数 */
        var args: StartArgs? = null
    }

    /**
     * 結果引数
     */
    class ResultArgs : Serializable {
        /**
         * The caller reads the address and point under this key after the ApRes05 path finishes
         * with RESULT_OK.
         */
        companion object {
            /** 結果引数を渡すためのキーです。 */
            const val KEY = "ReservationPickupLocationActivity.ResultArgs"
        }

        /** 住所データ */
        var address: String? = null

        /** ポイントデータ */
        var point: CommonArgs.LatLngData? = null
    }
}
