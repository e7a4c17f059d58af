/*
 * Shows a map where the user fixes a pickup point and then a destination at the centre crosshair,
 * then shows the fare and distance for the route between them. A pin press at zoom 19 or more
 * drives the flow. The pickup press runs a reverse geocode and a service-area check before
 * pickupLocation is stored. The destination press stores destinationLocation and asks for
 * directions, and the route distance then goes to a fare calculation whose reply draws the route
 * and the fare label. pinMode holds the current step, and setPinBtnText redraws the button,
 * labels, crosshair and search bar from it and the zoom level. Manager callbacks post most of
 * their dialog and map updates with runOnUiThread, and a settings screen can return new toll and
 * late-night flags that trigger a fresh route and fare when both points are set.
 */
package jp.or.quadano.smart.Main.view.activity.other

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.Bundle
import android.view.Display
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import java.io.Serializable
import java.text.DecimalFormat
import java.util.Locale
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.ActivityList
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LangUtil
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.manager.DirectionsManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetCalculatedFeeManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.ReverseGeoCoderManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.SearchFacilityAndAddressManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.GetCalculatedFeeRequest
import jp.or.quadano.smart.Main.model.api.GetCalculatedFeeResult
import jp.or.quadano.smart.Main.model.api.SearchFacilityAndAddressRequest
import jp.or.quadano.smart.Main.model.api.SearchFacilityAndAddressResult
import jp.or.quadano.smart.Main.model.googlemapapi.DirectionsRequest
import jp.or.quadano.smart.Main.model.googlemapapi.DirectionsResult
import jp.or.quadano.smart.Main.model.yahooapi.ReverseGeoCoderRequest
import jp.or.quadano.smart.Main.model.yahooapi.ReverseGeoCoderResult
import jp.or.quadano.smart.Main.view.activity.common.LocationManager
import jp.or.quadano.smart.Main.view.activity.common.MapServices
import jp.or.quadano.smart.Main.view.dialog.AddressSearchListDialog

/**
 * Zoom 19 serves two roles here: it is the highest zoom the buttons and touch handler allow, and
 * the level from which pins can be set; zoom 3 is the lowest the zoom-down button allows.
 */
class CheckFareActivity : BaseActivity() {

    // 地図
    val mapService = MapServices()
    /**
     * Set only by setMarker, from the camera centre, once the address is served by this app's
     * company. getDirections, drawRouteAndResult and adjustMapCenterAndZoom dereference it with
     * !!, and a reset press sets it back to null.
     */
    private var pickupLocation: LatLng? = null
    /**
     * Set from the camera centre on a destination press at zoom 19 or more. The settings result
     * refetches the route only when this and pickupLocation are both non-null.
     */
    private var destinationLocation: LatLng? = null
    /**
     * Handles kept so clearOverlay can remove the markers and the route before a redraw or on
     * reset.
     */
    private var pickUpMarker: Marker? = null
    private var destMarker: Marker? = null
    private var polyline: Polyline? = null
    /**
     * Sent as useToll in every directions request. It starts true and changes only through the
     * settings screen result.
     */
    private var isUseToll = true
    /**
     * Selects lateNightFare instead of fare from the fee reply.
     */
    private var isLateNightUp = false

    // データ
    private var startArgs: StartArgs? = null
    /**
     * Route points, distance and duration from the last successful directions reply.
     * drawRouteAndResult draws pointList, and the RESET_PIN label divides routeDistance by 1000.
     */
    private var pointList: ArrayList<LatLng>? = null
    private var routeDistance:Int? = null
    private var duration:Int? = null
    /**
     * Fare already formatted with grouping separators, read by the RESET_PIN label.
     */
    private var strFare= ""

    private lateinit var imgCenter: ImageView
    private lateinit var textComment1: TextView
    private lateinit var textComment2: TextView
    private lateinit var btnSetPin: Button
    private lateinit var btnLocal: Button
    private lateinit var btnFareSetting: Button
    private lateinit var btnZoomUp: ImageButton
    private lateinit var btnZoomDown: ImageButton
    private lateinit var layoutSearchAddress: LinearLayout
    private lateinit var etSearch : EditText
    private lateinit var btnSearchAddress :Button
    private lateinit var btnBack : Button

    /**
     * Pickup charge from the master fee setting, kept as text and shown in the second label once a
     * fare is displayed.
     */
    private var pickupCharge = ""

    /**
     * Moves from DEPARTURE_PIN to DESTINATION_PIN in setMarker, to RESET_PIN in
     * drawRouteAndResult, and back to DEPARTURE_PIN on a reset press. It is not part of the saved
     * state, so a recreated activity starts again from departure.
     */
    private var pinMode = PinMode.DEPARTURE_PIN

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_fare)

        // 画面状態復元
        restoreInstanceState(savedInstanceState)

        // マップを表示
        val mapFragment =
                supportFragmentManager.findFragmentById(R.id.map_view_check_fare) as SupportMapFragment
        // doMapSetting reads startArgs and touches the lateinit views assigned below through
        // setZoomBtnAndSetPinBtn. It therefore depends on this callback arriving after those
        // findViewById calls have run.
        mapFragment.getMapAsync { googleMap ->
            mapService.onMapReady(googleMap)

            // 地図の設定
            doMapSetting()
        }

        // レイアウトリソース取得
        imgCenter = findViewById(R.id.img_pin_check_fare)
        textComment1 = findViewById(R.id.text_map_comment1_check_fare)
        textComment2 = findViewById(R.id.text_map_comment2_check_fare)
        btnSetPin = findViewById(R.id.btn_set_pin_check_fare)
        btnLocal = findViewById(R.id.btn_Local_check_fare)
        btnFareSetting = findViewById(R.id.btn_fare_setting_check_fare)
        btnZoomUp = findViewById(R.id.btn_zoom_up_check_fare)
        btnZoomDown = findViewById(R.id.btn_zoom_down_check_fare)
        layoutSearchAddress = findViewById(R.id.layout_search_address_check_fare)
        etSearch = findViewById(R.id.et_search_address_check_fare)
        btnSearchAddress = findViewById(R.id.btn_search_address_check_fare)
        btnBack = findViewById(R.id.btn_back_check_fare)


        // イベント登録
        btnSetPin.setOnSingleClickListener(100) { btnSetPinOnClick() }
        btnLocal.setOnSingleClickListener(100) { btnLocalOnClick() }
        btnFareSetting.setOnSingleClickListener(100) { btnSettingOnClick() }
        btnZoomUp.setOnSingleClickListener(100) { btnZoomUpOnClick() }
        btnZoomDown.setOnSingleClickListener(100) { btnZoomDownOnClick() }
        btnBack.setOnSingleClickListener(100) { btnBackOnClick() }
        btnSearchAddress.setOnSingleClickListener(100) { btnSearchAddressOnClick() }
        etSearch.onFocusChangeListener = EdtTextOnFocusChange(this)
        // A tap on the search field makes it focusable, focuses it and asks for the keyboard.
        etSearch.setOnSingleClickListener(100) { EdtTextOnFocus(this).onClick(it) }

        // 料金設定より取得
        val master = ActivityList.getMaster(this)
        // The master response and its fee setting are both required here; a null in either throws
        // before the layout sizing below runs.
        val res = master.response!!
        val feeSetting = res.feeSetting!!
        pickupCharge = feeSetting.pickupCharge.toString()

        // コメント欄のサイズ設定
        val commentLayout = findViewById<LinearLayout>(R.id.layout_comment_check_fare)
        val param = commentLayout.layoutParams
        val displayManager = ContextCompat.getSystemService(this, DisplayManager::class.java)
        // Width comes from the default display's metrics and density from the base context.
        // Heights are fixed in dp and rounded by adding 0.5 before truncating, so 100 dp at
        // density 2.0 gives 200.5 and then 200 px.
        val dm = displayManager?.getDisplay(Display.DEFAULT_DISPLAY)?.let { createDisplayContext(it).resources.displayMetrics }
        val outMetrics = baseContext.resources.displayMetrics
        val mDensity = outMetrics.density
        // Non-Japanese locales get a taller comment area (100 dp instead of 80 dp) and a pin
        // button 50 dp high; Japanese keeps the button's layout height.
        if (!LangUtil.isJapaneseLocale()) {
            param.width = dm!!.widthPixels
            param.height = (((100 * mDensity) + 0.5f).toInt())
        } else {
            param.width = dm!!.widthPixels
            param.height = (((80 * mDensity) + 0.5f).toInt())
        }
        commentLayout.layoutParams = param

        // ボタンのマージン設定
        val param2 = btnSetPin.layoutParams
        if (!LangUtil.isJapaneseLocale()) {
            param2.height = (((50 * mDensity) + 0.5f).toInt())
            btnSetPin.layoutParams = param2
        }

        // The system back gesture takes the same path as the on-screen back button, which only
        // finishes the activity.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                btnBackOnClick()
            }
        })

        // 位置情報に係る許可がまだの場合
        if (!LocationManager.checkPermissions(this)) {
            LocationManager.requestPermissions(this, Constants.REQUEST_PERMISSIONS_REQUEST_CODE)
        }
    }

    override fun onResume() {
        // Location tracking starts on every resume and is stopped in onPause, so the two calls
        // stay paired across background and foreground.
        LogUtils.d()
        super.onResume()

        // 現在地取得開始
        mapService.startCurrentLocation(this, null, null, false)
    }

    /**
     * Sends every touch on the window, including those the map handles, through onTouchEvent after
     * normal dispatch. The value returned is the one from onTouchEvent, not the one from super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        LogUtils.d("dispatchTouchEvent: $ev")
        super.dispatchTouchEvent(ev)
        return onTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        LogUtils.d(event.toString())
        // Only a finger lift is acted on. After a drag or pinch, the buttons are refreshed from
        // the new zoom and any zoom above 19 is set back to 19. A null event throws here.
        if (event!!.action == MotionEvent.ACTION_UP) {
            // タッチ操作終了時にズームボタンとピンボタンを更新
            val zoomLevel: Float = mapService.getZoomLevel()
            setZoomBtnAndSetPinBtn(zoomLevel)
            // 最大ズームを超えていれば戻す
            if (zoomLevel > 19f) {
                mapService.setZoomLevel(19f)
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onPause() {
        // moveCenterMarker is switched off together with location monitoring; what it governs
        // lives in MapServices.
        LogUtils.d()
        super.onPause()

        // マップ停止
        mapService.moveCenterMarker = false

        // 現在地監視を停止（バックグラウンドに遷移した場合）
        mapService.stopCurrentLocation()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        LogUtils.d()
        super.onSaveInstanceState(outState)

        // データの退避
        val data = BackUpData()
        // Only startArgs is saved. The two points, the route and pinMode start over after
        // recreation.
        data.args = startArgs
        outState.putSerializable(BackUpData.KEY, data)
    }

    // 状態復元
    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        LogUtils.d()
        // 退避データから復元
        if (savedInstanceState != null && savedInstanceState.keySet().contains(BackUpData.KEY)) {
            val data = if (Build.VERSION.SDK_INT >= 33) {
                savedInstanceState.getSerializable(BackUpData.KEY, BackUpData::class.java)
            } else {
                savedInstanceState.getSerializable(BackUpData.KEY) as BackUpData
            }
            // A key that is present but holds null throws here.
            startArgs = data!!.args
            return
        }

        // 退避データが存在しないときは引数から復元
        // 引数
        startArgs = if (Build.VERSION.SDK_INT >= 33) {
            // Without saved state, the launching intent must carry StartArgs: both the !! on API
            // 33+ and the non-null cast below throw if it is missing.
            intent.getSerializableExtra(StartArgs.KEY, StartArgs::class.java)!!
        } else {
            intent.getSerializableExtra(StartArgs.KEY) as StartArgs
        }
    }

    private fun btnSetPinOnClick() {
        // One button serves all three steps. Below zoom 19 the two pin steps only force zoom 19
        // and refresh the buttons, and nothing is set; the next press then sets the pin.
        when (pinMode) {
            PinMode.DEPARTURE_PIN -> {
                if (mapService.getZoomLevel() >= 19f) {
                    // 逆ジオコーダ処理
                    val cameraPosition = mapService.getCameraPosition()
                    // The pickup is not stored yet. setMarker stores it only after the address
                    // comes back and passes the service-area and company check.
                    reverseGeoCoder(cameraPosition)
                } else {
                    // 強制ズーム
                    mapService.setZoomLevel(19f)
                    setZoomBtnAndSetPinBtn(19f)
                }
            }

            PinMode.DESTINATION_PIN -> {
                if (mapService.getZoomLevel() >= 19f) {
                    // ピンの座標をセット
                    val cameraPosition = mapService.getCameraPosition()
                    // Unlike the pickup, the destination is stored straight away with no address
                    // or area check, and the route request follows immediately.
                    destinationLocation = LatLng(
                            cameraPosition.latitude,
                            cameraPosition.longitude
                    )
                    // 経路取得
                    getDirections()
                } else {
                    // 強制ズーム
                    mapService.setZoomLevel(19f)
                    setZoomBtnAndSetPinBtn(19f)
                }
            }

            // Reset clears both points and returns to departure mode. strFare and routeDistance keep
            // their old values until the next route.
            PinMode.RESET_PIN -> {
                // リセット
                clearOverlay()
                // Overlays are removed first, while the marker and polyline handles are still
                // held.
                pickupLocation = null
                destinationLocation = null
                pinMode = PinMode.DEPARTURE_PIN
                setPinBtnText(mapService.getZoomLevel())
            }
        }
    }

    private fun btnLocalOnClick() {
        // When moveCurrentLocation reports false, the map stays where it is and the
        // cannot-get-location dialog is shown instead.
        if (!mapService.moveCurrentLocation()) {
            runOnUiThread {
                // 現在地が取得できない場合はエラーダイアログ表示
                val title = getString(R.string.dlg_titleCanNotGetLocal)
                val comment = getString(R.string.dlg_msgCanNotGetLocal)
                val btnName = getString(R.string.btn_close)
                Utils.showErrorDialog(this, title, comment, btnName)
            }
        }
    }

    private fun btnSettingOnClick() {
        // 設定Activity起動
        val intent = Intent(this, CheckFareSettingActivity::class.java)
        val startArgs = CheckFareSettingActivity.StartArgs()
        startArgs.fareUseToll = isUseToll
        startArgs.fareLateNightUp = isLateNightUp
        intent.putExtra("CheckFareSettingActivity.StartArgs", startArgs)
        checkFareSettingActivityLauncher.launch(intent)
    }

    private fun btnZoomUpOnClick() {
        // ズーム
        val zoomLevel = mapService.getZoomLevel()
        // 高さを変え、地図を再描画
        val newZoomLevel = 1 + zoomLevel
        if (zoomLevel < 19f) {
            mapService.setZoomLevel(newZoomLevel)
            if (newZoomLevel > 3f) {
                // ズームダウンボタンを有効化
                btnZoomDown.isEnabled = true
            }
            if (newZoomLevel >= 19f) {
                btnZoomUp.isEnabled = false
            }
        } else {
            btnZoomUp.isEnabled = false
        }
        // setPinBtnText gets newZoomLevel even when the map was not moved; it is still at least 19
        // in that case, so the same branch is chosen.
        setPinBtnText(newZoomLevel)
    }

    private fun btnZoomDownOnClick() {
        val zoomLevel = mapService.getZoomLevel()
        // 高さを変え、地図を再描画
        val newZoomLevel = zoomLevel - 1
        if (zoomLevel > 3f) {
            mapService.setZoomLevel(newZoomLevel.coerceAtLeast(3F))
            if (newZoomLevel < 19f) {
                // ズームアップボタンを有効化
                btnZoomUp.isEnabled = true
            }
            if (newZoomLevel <= 3f) {
                btnZoomDown.isEnabled = false
            }
        } else {
            btnZoomDown.isEnabled = false
        }
        setPinBtnText(newZoomLevel)
    }

    private fun btnBackOnClick() {
        finish()
    }

    private fun btnSearchAddressOnClick() {
        LogUtils.d()

        //キーボード閉じる
        val imeManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        val view = etSearch
        imeManager.hideSoftInputFromWindow(view.windowToken,0)

        // The request carries the company code, the app key from the private preferences (an empty
        // string when absent), the typed word and the device language. The three apply blocks fill
        // the same nested object.
        val sharedPreferences = getSharedPreferences("quadano", MODE_PRIVATE)

        val request = SearchFacilityAndAddressRequest()
        request.searchFacilityAndAddress.apply {
            appCompanyCode = "001001"
            appKey = sharedPreferences.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
        }
        request.searchFacilityAndAddress.apply{
            searchWord = etSearch.text.toString()
        }
        request.searchFacilityAndAddress.apply{
            languageCode = LangUtil.getLanguageCode()
        }

        // The progress shown here is dismissed in the manager callback before the result is
        // handled.
        Utils.showProgress(this, layoutInflater)
        val searchFacilityAndAddressManager = SearchFacilityAndAddressManager(this, sharedPreferences, request) { result ->
            Utils.dismissProgress()
            searchFacilityAndAddressCallBack(result)
        }
        searchFacilityAndAddressManager.start()
    }

    private fun searchFacilityAndAddressCallBack(result: Result<SearchFacilityAndAddressResult>) {
        LogUtils.d()
        when (result.status) {
            Result.Status.SUCCESS -> {
                // success is the API's own flag inside an HTTP success. A false flag, FAILED and
                // TIMEOUT all end in the same search-failed dialog, and any other status is
                // ignored.
                if (result.data!!.success) {
                    LogUtils.d("API成功:")

                    // Exactly one place moves the camera straight there; two or more open a choice
                    // dialog; none shows the failure dialog.
                    if(result.data.response!!.places.size == 1){
                        val lat = result.data.response!!.places[0].lat
                        val lng = result.data.response!!.places[0].lng
                        val pos = LatLng(lat, lng)
                        runOnUiThread{
                            mapService.setCamera(pos)
                        }
                    }
                    else if (result.data.response!!.places.size >= 2) {
                        // 2件以上の場合:ダイアログ表示
                        val searchAddressList = ArrayList<String>()
                        val searchZipcodeList = ArrayList<String>()
                        val searchLatList = ArrayList<Double>()
                        val searchLngList = ArrayList<Double>()

                        searchAddressList.clear()
                        searchZipcodeList.clear()
                        searchLatList.clear()
                        searchLngList.clear()

                        for (searchResult in result.data.response!!.places) {
                            searchAddressList.add(searchResult.name)
                            searchZipcodeList.add(searchResult.address)
                            searchLatList.add(searchResult.lat)
                            searchLngList.add(searchResult.lng)
                        }

                        runOnUiThread {
                            // 1件目の名称の有無で表示順を切り替え
                            val dialog = if (searchAddressList[0] == null) {
                                AddressSearchListDialog(
                                        this,
                                        R.string.dlg_titleSearchAddressSuccess,
                                        searchAddressList,
                                        searchZipcodeList,
                                        searchLatList,
                                        searchLngList
                                )
                            }

                            else {
                                AddressSearchListDialog(
                                        this,
                                        R.string.dlg_titleSearchAddressSuccess,
                                        searchZipcodeList,
                                        searchAddressList,
                                        searchLatList,
                                        searchLngList
                                )
                            }
                            // The user's choice in the dialog is handled by a
                            // CheckFareCameraCallback built on this activity.
                            dialog.setOnOkCallback(CheckFareCameraCallback(this))
                            Utils.dismissProgress()
                            dialog.onClick(null)
                        }
                    } else {
                        // 未ヒット
                        runOnUiThread {
                            val title = getString(R.string.dlg_titleSearchAddrFailed)
                            val comment = getString(R.string.dlg_msgSearchAddrFailed)
                            val btnName = getString(R.string.btn_close)
                            Utils.showErrorDialog(this, title, comment, btnName)
                        }
                    }
                } else {
                    // API失敗時
                    LogUtils.d("API失敗: errorCode = " + result.data.errorCode)
                    runOnUiThread {
                        val title = getString(R.string.dlg_titleSearchAddrFailed)
                        val comment = getString(R.string.dlg_msgSearchAddrFailed)
                        val btnName = getString(R.string.btn_close)
                        Utils.showErrorDialog(this, title, comment, btnName)
                    }
                }
            }

            Result.Status.FAILED -> {
                LogUtils.d("HTTP失敗:")
                runOnUiThread {
                    val title = getString(R.string.dlg_titleSearchAddrFailed)
                    val comment = getString(R.string.dlg_msgSearchAddrFailed)
                    val btnName = getString(R.string.btn_close)
                    Utils.showErrorDialog(this, title, comment, btnName)
                }
            }

            Result.Status.TIMEOUT -> {
                LogUtils.d("タイムアウト:")
                runOnUiThread {
                    val title = getString(R.string.dlg_titleSearchAddrFailed)
                    val comment = getString(R.string.dlg_msgSearchAddrFailed)
                    val btnName = getString(R.string.btn_close)
                    Utils.showErrorDialog(this, title, comment, btnName)
                }
            }

            else -> { } // NOP
        }
    }

    private fun getDirections() {
        LogUtils.d()

        // 進捗ダイアログ表示
        Utils.showProgress(this, layoutInflater, getString(R.string.dlg_titleCalc), getString(R.string.dlg_msgSearching))

        // 経路リクエスト
        val request = DirectionsRequest().apply {
            // Both points must be set here. Coordinates are sent as decimal strings together with
            // the toll flag and the Maps API key, which must be available because of the !!.
            originLat = pickupLocation!!.latitude.toString()
            originLng = pickupLocation!!.longitude.toString()
            destinationLat = destinationLocation!!.latitude.toString()
            destinationLng = destinationLocation!!.longitude.toString()
            useToll = isUseToll
            key = Utils.getGoogleApiKey(this@CheckFareActivity, Constants.ApiKeyType.MapsAPI)!!
        }

        // 経路取得
        val directionsManager = DirectionsManager(request) {
            getDirectionsCallback(it)
        }
        directionsManager.start()
    }

    private fun getDirectionsCallback(result: Result<DirectionsResult>) {
        LogUtils.d()
        when (result.status) {
            Result.Status.SUCCESS -> {
                // isSuccess is the service's own result inside an HTTP success. The route,
                // distance and duration are kept for drawing, and only the distance goes on to the
                // fee request.
                if (result.data!!.isSuccess) {
                    LogUtils.d("API成功:")

                    pointList = result.data.polyLine
                    routeDistance = result.data.distance
                    duration = result.data.duration
                    // Progress is not dismissed on this path; the fee call continues under the
                    // same dialog.
                    getCalculatedFee(result.data.distance)
                } else {
                    // API失敗時
                    LogUtils.d("API失敗:")
                    // An unsuccessful reply and every non-success status both get the same
                    // connection-error dialog, with the progress dismissed first.
                    runOnUiThread{
                        Utils.dismissProgress()
                        val title = getString(R.string.common_dialog_title_connecterror)
                        val comment = getString(R.string.common_dialog_message_timeout)
                        val btnName = getString(R.string.btn_close)
                        Utils.showErrorDialog(this, title, comment, btnName)
                    }
                }
            }
            else -> {
                LogUtils.d("HTTP失敗:")
                runOnUiThread{
                    Utils.dismissProgress()
                    // HTTP失敗時
                    val title = getString(R.string.common_dialog_title_connecterror)
                    val comment = getString(R.string.common_dialog_message_timeout)
                    val btnName = getString(R.string.btn_close)
                    Utils.showErrorDialog(this, title, comment, btnName)
                }
            }
        }
    }

    private fun getCalculatedFee(distance: Int) {
        LogUtils.d()

        // The request carries only the company code, the app key and the distance. The toll
        // setting reaches the fare only through the route distance, and the late-night choice is
        // made on the reply.
        val sharedPreferences = getSharedPreferences("quadano", MODE_PRIVATE)

        // リクエスト
        val request = GetCalculatedFeeRequest()
        request.getCalculatedFee.apply {
            appCompanyCode = "001001"
            appKey = sharedPreferences.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
        }
        request.getCalculatedFee.distance = distance

        // 料金取得
        val getCalculatedFeeManager = GetCalculatedFeeManager(this, sharedPreferences, request){
            getCalculatedFeeCallback(it)
        }
        getCalculatedFeeManager.start()
    }

    private fun getCalculatedFeeCallback(result: Result<GetCalculatedFeeResult>) {
        LogUtils.d()
        when (result.status) {
            Result.Status.SUCCESS -> {
                // fare and lateNightFare arrive in the same reply; isLateNightUp is read at the
                // moment the UI block runs to pick one of them.
                if (result.data!!.success) {
                    LogUtils.d("API成功:")

                    runOnUiThread{
                        val fare = if (isLateNightUp) {
                            result.data!!.response!!.lateNightFare
                        } else {
                            result.data!!.response!!.fare
                        }
                        drawRouteAndResult(pointList, fare)
                    }
                } else {
                    // API失敗時
                    LogUtils.d("API失敗:")
                    // An API-level failure shows the maintenance message with an empty title. HTTP
                    // failure or timeout instead shows the dialog built by showErrorWithCallDialog
                    // with the appCompanyTel string.
                    runOnUiThread{
                        Utils.dismissProgress()
                        val comment = getString(R.string.dlg_msgSysMente)
                        val btnName = getString(R.string.btn_close)
                        Utils.showErrorDialog(this, "", comment, btnName)
                    }
                }
            }
            else -> {
                LogUtils.d("HTTP失敗:")
                // HTTP失敗時
                runOnUiThread{
                    Utils.dismissProgress()
                    Utils.showErrorWithCallDialog(
                            this,
                            layoutInflater,
                            getString(R.string.common_dialog_title_connecterror),
                            getString(R.string.common_dialog_message_timeout),
                            getString(R.string.appCompanyTel)
                    )
                }
            }
        }
    }

    /**
     * Called only from the fee callback on the UI thread. latLngArr must be non-null, which holds
     * after a successful directions reply.
     */
    private fun drawRouteAndResult(latLngArr: ArrayList<LatLng>?, fare: Int) {

        // 地図クリア
        clearOverlay()

        // ちょっと太目の青色のルートを表示
        val polylineOptions = PolylineOptions()
        polylineOptions.addAll(latLngArr!!)
        polylineOptions.width(15f)
        polylineOptions.color(Color.BLUE)
        polyline = mapService.setPolyline(polylineOptions)

        // 見た目 #,### で表示
        val df = DecimalFormat("###,###,###")
        // Grouping separators follow the default locale; with commas, 12345 shows as 12,345.
        strFare = df.format(fare)

        // 両ピンを設定
        pickUpMarker = mapService.setOverlay(pickupLocation!!, R.drawable.target1_2x, this)
        destMarker = mapService.setOverlay(destinationLocation!!, R.drawable.target2_2x, this)

        // 全体を含むようなズームになる様に調整
        adjustMapCenterAndZoom()

        // フラグセット
        pinMode = PinMode.RESET_PIN

        // 進捗ダイアログ非表示
        Utils.dismissProgress()
        // The crosshair is hidden because both points are now shown as markers; RESET_PIN in
        // setPinBtnText keeps it hidden.
        imgCenter.visibility = View.GONE

        // ボタン表示セット
        setPinBtnText(mapService.getZoomLevel())
    }

    /**
     * Centres on the StartArgs coordinates when both are present, otherwise on the latitude and
     * longitude string resources, which must parse as doubles. The zoom comes from StartArgs, 18
     * by default, and the buttons are set to match it.
     */
    private fun doMapSetting() {

        // 画面中央設定
        val lat: Double? = startArgs!!.mapLocationLat
        val lon: Double? = startArgs!!.mapLocationLng

        val pos: LatLng = if (lat != null && lon != null) {
            // 引数の座標があればそこを使用
            LogUtils.d("ApOdr01 Map Center: LAT = $lat LONG = $lon")
            LatLng(lat, lon)
        } else {
            // リソースの既定座標を使用
            val mapLocationLat = getString(R.string.latitude).toDouble()
            val mapLocationLng = getString(R.string.longitude).toDouble()
            LogUtils.d("ApOdr01 Default Map Center: LAT = $mapLocationLat LONG = $mapLocationLng")
            LatLng(mapLocationLat, mapLocationLng)
        }

        // ズーム
        mapService.setZoomCameraByAnimateBearing0(pos, startArgs!!.mapZoomLevel)

        // ズームボタン制御
        setZoomBtnAndSetPinBtn(startArgs!!.mapZoomLevel)
    }

    /**
     * Uses plain averages of latitude and longitude: a pickup at (35.0, 139.0) and a destination
     * at (35.2, 139.4) give a centre of (35.1, 139.2). The zoom comes from
     * Utils.getZoomLvlFromDist applied to half the distance between the two points.
     */
    private fun adjustMapCenterAndZoom() {

        // 中心を計算
        val centerLatitude = (pickupLocation!!.latitude + destinationLocation!!.latitude) / 2
        val centerLongitude = (pickupLocation!!.longitude + destinationLocation!!.longitude) / 2
        val centralLatLng = LatLng(centerLatitude, centerLongitude)

        // 2点間の距離を求める
        val distanceBetweenPinInMeters = Utils.getDistance(pickupLocation!!, destinationLocation!!)

        LogUtils.d("[ApFar01.adjustMapCenterAndZoom] Distance between pickup and dest : $distanceBetweenPinInMeters")

        // 2点間の距離の半分からズームレベルを求める
        val zoomLevel:Float = Utils.getZoomLvlFromDist(this,
            (distanceBetweenPinInMeters / 2)
        )

        // set map center and zoom level
        mapService.setZoomCameraByAnimateBearing0(centralLatLng, zoomLevel)
    }

    /**
     * Removes whatever markers and route are held. The handles themselves, the two points and
     * pinMode are left unchanged.
     */
    private fun clearOverlay() {
        if (pickUpMarker != null) {
            pickUpMarker!!.remove()
        }
        if (destMarker != null) {
            destMarker!!.remove()
        }
        if (polyline != null) {
            polyline!!.remove()
        }
    }

    /**
     * Asks the reverse geocoder for the address at the given position. The service id comes from a
     * string resource and the coordinates are sent as decimal strings.
     */
    private fun reverseGeoCoder(position: LatLng) {

        // 進捗ダイアログ表示
        Utils.showProgress(this, layoutInflater)

        // リクエストデータ作成
        val request = ReverseGeoCoderRequest()
        request.apiId = getString(R.string.yahooMap)
        request.lat = position.latitude.toString()
        request.lng = position.longitude.toString()

        // マネージャ呼び出し
        val getAddressManager = ReverseGeoCoderManager(request){
            getPinAddressByLocationCallBack(it)
        }
        getAddressManager.startProcess(Constants.ProcessName.YAHOO_REVERSE_GEO_CODER)
    }

    private fun getPinAddressByLocationCallBack(result: Result<ReverseGeoCoderResult>) {
        LogUtils.d()

        // Progress is dismissed for every status before the branch.
        runOnUiThread{Utils.dismissProgress()}
        when (result.status) {
            Result.Status.SUCCESS -> {
                // A missing reply or an empty address is treated as out of area, with the same
                // dialog as HTTP failure and timeout.
                if (result.data?.address.isNullOrEmpty()) {
                    // 住所の取得ができなかった場合
                    LogUtils.d("API失敗: 住所取得不可")
                    runOnUiThread{
                        val title = getString(R.string.dlg_titleFareUnavailable2)
                        val comment = getString(R.string.dlg_titleLocalOut)
                        val btnName = getString(R.string.btn_close)
                        Utils.showErrorDialog(this, title, comment, btnName)
                    }
                } else {
                    runOnUiThread{
                        val address = result.data?.address!!
                        setMarker(address)
                    }
                }
            }
            Result.Status.FAILED -> {
                LogUtils.d("HTTP失敗:")
                runOnUiThread {
                    val title = getString(R.string.dlg_titleFareUnavailable2)
                    val comment = getString(R.string.dlg_titleLocalOut)
                    val btnName = getString(R.string.btn_close)
                    Utils.showErrorDialog(this, title, comment, btnName)
                }
            }
            Result.Status.TIMEOUT -> {
                LogUtils.d("タイムアウト:")
                runOnUiThread{
                    val title = getString(R.string.dlg_titleFareUnavailable2)
                    val comment = getString(R.string.dlg_titleLocalOut)
                    val btnName = getString(R.string.btn_close)
                    Utils.showErrorDialog(this, title, comment, btnName)
                }
            }

            else -> {
                //do nothing.
            }
        }

    }

    /**
     * The address decides which companies serve the spot, and an empty list means out of service
     * area. The pickup is fixed only when the first company's code equals the app's own company
     * code, compared case-sensitively.
     */
    private fun setMarker(address: String) {

        // 配車可能な会社リストを取得
        val companiesServingGivenAddress =
                Utils.getCompaniesInServiceArea(this, address)
        if (companiesServingGivenAddress.size == 0) {
            runOnUiThread{
                // 1つも無ければ配車サービス外
                val title = getString(R.string.dlg_titleFareUnavailable2)
                val comment = getString(R.string.dlg_titleLocalOut)
                val btnName = getString(R.string.btn_close)
                Utils.showErrorDialog(this, title, comment, btnName)
            }
            return
        }

        // 先頭の会社が自社ならそのまま処理、それ以外は他社案内
        val companyForDispatch = companiesServingGivenAddress[0]
        if (companyForDispatch.companyCode.equals(getString(R.string.appCompanyCode), ignoreCase = false)) {
            // 自社案内
            pickupLocation = mapService.getCameraPosition().let { LatLng(it.latitude, it.longitude) }
            pickUpMarker = mapService.setOverlay(pickupLocation!!, R.drawable.target1_2x, this)
            // Latitude is truncated to six decimals. Longitude is truncated to six decimals and
            // moved 400 millionths of a degree east: 139.7671234 gives 139767123 + 400 =
            // 139767523, that is 139.767523.
            val nowLat: Double =
                    ((pickupLocation!!.latitude * 1E6).toInt() * 0.000001)
            val pickUpLong: Double =
                    ((pickupLocation!!.longitude * 1E6).toInt() + 400) * 0.000001
            // Formatting with Locale.US and parsing back rounds to six decimals and keeps a dot as
            // the separator whatever the device locale, so valueOf can read the string.
            val pos = LatLng(
                    java.lang.Double.valueOf(
                            String.format(
                                    Locale.US,
                                    "%.6f",
                                    nowLat
                            )
                    ),
                    java.lang.Double.valueOf(
                            java.lang.String.format(
                                    Locale.US,
                                    "%.6f",
                                    pickUpLong
                            )
                    )
            )
            // The camera moves to the shifted point at the current zoom, so the centre crosshair
            // no longer sits exactly on the new pickup marker.
            mapService.setZoomCameraByAnimateBearing0(pos, mapService.getZoomLevel())
            pinMode = PinMode.DESTINATION_PIN
            setPinBtnText(mapService.getZoomLevel())

        } else {

            // 他社案内
            var strMessage: String? = ""
            // Only companies flagged companyHasService are named. Each name is wrapped in 「」 and
            // joined by "、または", so two such companies A and B give 「A」、または「B」. If none qualify, a
            // general fare-unavailable dialog is shown instead.
            for (i in companiesServingGivenAddress.indices) {
                if (companiesServingGivenAddress[i].companyHasService) {
                    if (strMessage != "") {
                        strMessage += "、" + "または"
                    }
                    strMessage += "「" + companiesServingGivenAddress[i].companyApplicationName + "」"
                }
            }
            if (strMessage != "") {
                runOnUiThread{
                    val title = getString(R.string.dlg_titleFareUnavailable)
                    val comment = getString(R.string.dlg_commentFareUnavailable, strMessage)
                    val btnName = getString(R.string.btn_close)
                    Utils.showErrorDialog(this, title, comment, btnName)
                }
            } else {
                runOnUiThread{
                    val title = getString(R.string.dlg_titleFareUnavailable2)
                    val comment = getString(R.string.dlg_commentFareUnavailable2)
                    val btnName = getString(R.string.btn_close)
                    Utils.showErrorDialog(this, title, comment, btnName)
                }
            }
        }
    }

    // ズーム、ピンボタンの状態制御
    private fun setZoomBtnAndSetPinBtn(zoomLevel: Float) {

        // ピンボタン
        setPinBtnText(zoomLevel)

        // ズームボタン
        if (zoomLevel >= 19f) {
            // アップ不可
            btnZoomUp.isEnabled = false
            // The bounds are 3 and 19, inclusive. At 19 or more only zoom-down stays enabled, at 3
            // or less only zoom-up, and between them both are enabled.
            btnZoomDown.isEnabled = true
        } else if (zoomLevel <= 3f) {
            // ダウン不可
            btnZoomUp.isEnabled = true
            btnZoomDown.isEnabled = false
        } else {
            btnZoomUp.isEnabled = true
            btnZoomDown.isEnabled = true
        }
    }

    // ピンボタンの状態制御
    private fun setPinBtnText(zoomLevel: Float) {

        // Each pin step has two looks: ready to set at zoom 19 or more, matching the threshold in
        // btnSetPinOnClick, and a zoom-up prompt below it. RESET_PIN ignores zoomLevel.
        when(pinMode) {

            PinMode.DEPARTURE_PIN -> {

                if (zoomLevel >= 19f) {
                    btnSetPin.setText(R.string.btn_setFarePickup)
                    btnSetPin.setBackgroundResource(R.drawable.btn_bule_background)
                    textComment1.setText(R.string.lbl_setFarePickupComment)
                    textComment1.textSize = 12f
                    textComment2.text = ""
                    textComment2.visibility = View.INVISIBLE
                    // In the ready state the second label is made invisible and collapsed to zero
                    // height, so only one comment line remains.
                    textComment2.layoutParams.height = 0
                    imgCenter.setImageResource(R.drawable.target1_2x)
                    imgCenter.visibility = View.VISIBLE
                    etSearch.visibility = View.VISIBLE
                    btnSearchAddress.visibility = View.VISIBLE
                    layoutSearchAddress.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
                } else {
                    btnSetPin.text = getString(R.string.btn_zoomUp)
                    btnSetPin.setBackgroundResource(R.drawable.buttonbackground)
                    textComment1.setText(R.string.lbl_mapComment)
                    textComment1.textSize = 12f
                    textComment2.text = ""
                    textComment2.visibility = View.VISIBLE
                    textComment2.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
                    // Below zoom 19 the off variant of the pin image is shown; at 19 or more the
                    // normal one.
                    imgCenter.setImageResource(R.drawable.target1_off_2x)
                    imgCenter.visibility = View.VISIBLE
                    etSearch.visibility = View.VISIBLE
                    btnSearchAddress.visibility = View.VISIBLE
                    layoutSearchAddress.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
                }
            }
            PinMode.DESTINATION_PIN -> {

                if (zoomLevel >= 19f) {
                    btnSetPin.setText(R.string.btn_setFareDest)
                    btnSetPin.setBackgroundResource(R.drawable.btn_orange_background)
                    textComment1.setText(R.string.lbl_setFareDestComment)
                    textComment1.textSize = 12f
                    textComment2.text = ""
                    textComment2.visibility = View.INVISIBLE
                    textComment2.layoutParams.height = 0
                    imgCenter.setImageResource(R.drawable.target2_2x)
                    imgCenter.visibility = View.VISIBLE
                    etSearch.visibility = View.VISIBLE
                    btnSearchAddress.visibility = View.VISIBLE
                    layoutSearchAddress.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
                } else {
                    btnSetPin.text = getString(R.string.btn_zoomUp)
                    btnSetPin.setBackgroundResource(R.drawable.buttonbackground)
                    textComment1.text = getString(R.string.lbl_destComment)
                    textComment1.textSize = 12f
                    textComment2.text = ""
                    textComment2.visibility = View.VISIBLE
                    textComment2.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
                    imgCenter.setImageResource(R.drawable.target2_off_2x)
                    imgCenter.visibility = View.VISIBLE
                    etSearch.visibility = View.VISIBLE
                    btnSearchAddress.visibility = View.VISIBLE
                    layoutSearchAddress.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
                }
            }
            PinMode.RESET_PIN -> {

                // ボタンはリセットボタン
                btnSetPin.setText(R.string.btn_resetFarePickup)
                btnSetPin.setBackgroundResource(R.drawable.buttonbackground)
                // Reset hides the crosshair and the search field and button, collapses the search
                // layout and enlarges the first label to 14.
                imgCenter.visibility = View.INVISIBLE
                etSearch.visibility = View.INVISIBLE
                btnSearchAddress.visibility = View.INVISIBLE
                textComment1.textSize = 14f

                layoutSearchAddress.layoutParams.height = 0

                // ラベルは料金
                val df = DecimalFormat("#0.0")
                // routeDistance is only set by a successful route lookup, and RESET_PIN is only
                // entered through drawRouteAndResult, so it is present here. It is divided by 1000
                // and shown to one decimal: 12345 gives "12.3".
                textComment1.text = getString(
                        R.string.lbl_fareAndDist,
                        strFare,
                        df.format(routeDistance!! / 1000.0)
                )
                // The second label shows pickupCharge taken from the master fee setting.
                textComment2.text = getString(R.string.lbl_otherFare, pickupCharge)
                textComment2.visibility = View.VISIBLE
                textComment2.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
            }
        }
        LogUtils.d("ApFar01 Map Zoom: $zoomLevel")
    }

    /**
     * Registered in a property initializer, so registration happens while the activity is
     * constructed, before it starts, as the Activity Result API requires.
     */
    private val checkFareSettingActivityLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
    ) {
        if (it?.resultCode == RESULT_OK) {
            LogUtils.d("RESULT_OK")
            val data = it.data
            if (data != null) {
                // A RESULT_OK result with data must carry ResultArgs; the typed call is used from
                // API 33.
                val resultArgs = if (Build.VERSION.SDK_INT >= 33) {
                    data.getSerializableExtra(
                            "CheckFareSettingActivity.ResultArgs",
                            CheckFareSettingActivity.ResultArgs::class.java
                    )!!
                } else {
                    data.getSerializableExtra("CheckFareSettingActivity.ResultArgs") as CheckFareSettingActivity.ResultArgs
                }

                // 有料道路
                isUseToll = resultArgs.fareUseToll

                // 深夜割増
                isLateNightUp = resultArgs.fareLateNightUp
                // With both points set, the route is fetched again, so the new toll flag can
                // change the path and distance and the late-night flag picks the other fare.
                // Otherwise the flags wait for the next route.
                if (pickupLocation != null && destinationLocation != null) {
                    clearOverlay()
                    getDirections()
                }
            }
        } else {
            LogUtils.d("RESULT_CANCEL")
        }
    }

    /**
     * Steps of the pin button in the order they are used; the button cycles through them back to
     * DEPARTURE_PIN.
     */
    enum class PinMode {
        DEPARTURE_PIN, DESTINATION_PIN, RESET_PIN
    }

    // 引数クラス
    //   intent経由で渡されるデータ
    class StartArgs : Serializable {
        /**
         * The default zoom of 18 is below 19, so the first screen shows the zoom-up prompt. Null
         * coordinates fall back to the resource defaults in doMapSetting.
         */
        var mapZoomLevel = 18.0f
        var mapLocationLat: Double? = null
        var mapLocationLng: Double? = null

        companion object {
            /**
             * Name of the intent extra read in restoreInstanceState.
             */
            const val KEY = "CheckFareActivity.StartArgs"
        }
    }

    // 画面状態退避クラス
    class BackUpData : Serializable {
        /**
         * Wraps StartArgs only. It is saved under its own KEY, so restoreInstanceState can tell
         * saved state apart from a first start.
         */
        var args: StartArgs? = null
        companion object {
            const val KEY = "CheckFareActivity.BackUp"
        }
    }

    /**
     * Shows the keyboard implicitly when the search field gains focus and hides it when focus
     * leaves.
     */
    private class EdtTextOnFocusChange(
            val context: Context
    ) : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            val imeManager =
                    context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            if(hasFocus){
                imeManager.showSoftInput(v,InputMethodManager.SHOW_IMPLICIT)
            }else{
                imeManager.hideSoftInputFromWindow(v.windowToken,0)
            }
        }
    }

    /**
     * Used as the search field's tap handler. Focusability is switched on before requestFocus so
     * the request can succeed, then the keyboard is requested with no flags.
     */
    private class EdtTextOnFocus(
            val context: Context
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            v.isFocusable = true
            v.isFocusableInTouchMode = true
            v.requestFocus()
            val imeManager =
                    context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
            imeManager?.showSoftInput(v,0)
        }
    }
}
