/*
 * Lets the user choose a pickup point by panning a map under a fixed center pin, and turns the
 * camera position into a vehicle order. Camera events drive the screen: each idle event syncs the
 * zoom buttons and call button to the zoom level (ordering needs zoom 19) and schedules a
 * debounced address update, and a long press on the pin reverse-geocodes the center into a
 * balloon. The call, option and payment buttons run checkOrder, which checks the network,
 * reverse-geocodes the center, finds the companies serving that address and asks the server for
 * unfinished orders before choosing a confirm dialog, the company picker or the detail and payment
 * screens. Confirmed orders are built by setOrderRequestForSimpleOrder and sent through
 * OrderManager. The fields orderInfo, isOrderProcessing and startArgs are shared by those dialogs,
 * the retry callbacks and the activity-result launchers.
 */
package jp.or.quadano.smart.Main.view.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import java.io.Serializable
import java.util.ArrayList
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.ActivityList
import jp.or.quadano.smart.Main.common.CompanyInfo
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LangUtil
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.common.OrderUtil
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetCreditCardManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetOrderHistoryManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetServerStatusManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.ReverseGeoCoderManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.SearchFacilityAndAddressManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.NotificationUtils
import jp.or.quadano.smart.Main.controller.common.OrderManager
import jp.or.quadano.smart.Main.controller.common.UserDataStore
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.controller.common.Utils.Companion.serializable
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.GetCreditCardRequest
import jp.or.quadano.smart.Main.model.api.GetCreditCardResult
import jp.or.quadano.smart.Main.model.api.GetOrderHistoryRequest
import jp.or.quadano.smart.Main.model.api.GetOrderHistoryResult
import jp.or.quadano.smart.Main.model.api.GetServerStatusRequest
import jp.or.quadano.smart.Main.model.api.GetServerStatusResult
import jp.or.quadano.smart.Main.model.api.SearchFacilityAndAddressRequest
import jp.or.quadano.smart.Main.model.api.SearchFacilityAndAddressResult
import jp.or.quadano.smart.Main.model.api.common.OrderInfo
import jp.or.quadano.smart.Main.model.common.CommonArgs
import jp.or.quadano.smart.Main.model.yahooapi.ReverseGeoCoderRequest
import jp.or.quadano.smart.Main.model.yahooapi.ReverseGeoCoderResult
import jp.or.quadano.smart.Main.view.activity.MainActivity
import jp.or.quadano.smart.Main.view.activity.common.LocationManager
import jp.or.quadano.smart.Main.view.activity.common.MapServices
import jp.or.quadano.smart.Main.view.activity.order.DetailOrderActivity
import jp.or.quadano.smart.Main.view.activity.order.SearchPartnerCompanyActivity
import jp.or.quadano.smart.Main.view.activity.order.SelectPaymentMethodActivity
import jp.or.quadano.smart.Main.view.dialog.AddressSearchListDialog
import jp.or.quadano.smart.Main.view.dialog.CompanySelectionDialog
import kotlin.coroutines.resume
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Implements CompanySelectionDialog.OnCompanySelectListener so that the picker opened by
 * showSelectCompanyDialog reports the chosen company back through onCompanySelect, which then
 * reopens the simple-order confirmation for it.
 */
class OrderFragment : Fragment(), CompanySelectionDialog.OnCompanySelectListener {

    //================================================
    // メンバ変数
    //================================================

    /**
     * Currentlocation menager
     */
    private lateinit var locationManager: LocationManager
    /**
     * Assigned only by checkCurrentLocation, which onResume calls when location permission is
     * granted; onPause reads it under the same permission check, so it relies on onResume having
     * taken the granted branch first.
     */
    private lateinit var locationCallback: LocationCallback

    /**
     * Camera center recorded as already checked, starting at 0.0/0.0. operateMapCheck returns true
     * only when the current center differs from this point, so the call, option and payment
     * actions do nothing while the camera still sits exactly here. It is recorded when
     * callButtonOnClick zooms to 19 and when zoom-down reaches level 3.
     */
    private var latitudeForCheck: Double = 0.0
    private var longitudeForCheck: Double = 0.0

    // view
    private lateinit var callButton: Button
    private lateinit var currentPointButton: Button
    private lateinit var optionSettingButton: Button
    /**
     * Internal like startArgs and mapService; setCallHereBtnText shows it only at zoom 19 or more
     * and only when hasCreditCard is true, and hides it with GONE otherwise.
     */
    internal lateinit var paymentMethodButton: Button
    private lateinit var zoomUpButton: ImageButton
    private lateinit var zoomDownButton: ImageButton
    private lateinit var balloonTextView: TextView
    private lateinit var balloonLayout: RelativeLayout
    private lateinit var mapCommentTextView: TextView
    // 住所検索入力欄
    private lateinit var etSearchAddress: EditText
    private lateinit var searchAddressButton: Button

    private lateinit var orderProgressBar: ProgressBar
    private lateinit var centerPinImage: ImageView

    private lateinit var mapLayout: FrameLayout

    // animation
    private var isBalloonOpen: Boolean = false
    /**
     * True while the fade-out animation runs; deleteBalloon checks it so that a second camera move
     * during the fade does not restart the animation.
     */
    private var isBalloonAnimStart: Boolean = false
    /**
     * Set once the balloon shows a reverse-geocoding result or a failure text; the camera-move
     * listener and the fade-out end both check it, so the balloon view is removed from mapLayout
     * only after its text has arrived, and only once.
     */
    private var isBalloonOpen2: Boolean = false

    private lateinit var animFadeOut: Animation
    /**
     * The order being sent. It is built when an order button in a confirm dialog is pressed, then
     * changed in place by callbackOnContinue and callbackOnContinueByPayInTaxi before they send it
     * again, so those two must not run before a first order exists.
     */
    private var orderInfo: OrderInfo? = null
    /**
     * Replaced by a new dialog each time showSelectCompanyDialog runs; the fragment itself is
     * passed as the selection listener.
     */
    private lateinit var companySelectionDialog: CompanySelectionDialog

    /**
     * Makes the permission request happen only on the first onResume without location permission;
     * later resumes without permission only repeat the notification.
     */
    private var isLocationPermissionChecked = false
    /**
     * Makes CheckCurrentLocationOnLocationResult run only for the first location result in this
     * fragment's life, even though onResume starts a new location request each time.
     */
    private var started = false

    /**
     * Both launchers are assigned in the init block because registerForActivityResult has to be
     * called while the fragment is being constructed, before it is created.
     */
    private val detailOrderActivityLauncher: ActivityResultLauncher<Intent>
    private val paymentMethodsActivityLauncher: ActivityResultLauncher<Intent>

    /**
     * Handler and runnable of the pending address update. onMapIdle cancels the old runnable
     * before posting a new one, so only the last idle event within 800 ms reaches
     * MapIdleAddressUpdate.
     */
    private var mapIdleHandler: Handler? = null
    private var mapIdleRunnable: Runnable? = null

    /**
     * Kept so onDestroyView can remove it; it is added to the activity's dispatcher without a
     * lifecycle owner, so without removal each recreated view would stack another exit dialog
     * handler.
     */
    private var backPressedCallback: OnBackPressedCallback? = null

    // 画面に引き渡す引数
    internal var startArgs: StartArgs? = null
    // 地図のサービスインスタンス
    internal var mapService: MapServices = MapServices()
    /**
     * Filled asynchronously by setPaymentMethodInfo once the card API answers; it stays null until
     * then, and stays unchanged when the default method is online but no card is marked default.
     */
    internal var paymentMethodText: String? = null

    /**
     * Inflates the layout and requests the map; map listeners are attached only inside the async
     * map callback, so camera events before the map is ready are not seen by this fragment.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_order, container, false)

        // Created here, before onResume, because checkCurrentLocation and onPause both use it.
        this.locationManager = LocationManager(requireActivity())
        val fragment =
            childFragmentManager.findFragmentById(R.id.map_view_order) as SupportMapFragment
        // Once the map exists, mapService receives it and the idle and move-started listeners are
        // installed. onMapIdle and setCameraMoveStarted each return a lambda, so they are called
        // here only to build the listeners.
        fragment.getMapAsync {
            this.mapService.onMapReady(it)
            this.mapService.setCameraIdleListener(onMapIdle())
            this.mapService.setCameraMoveStartedListener(setCameraMoveStarted())
        }

        return view
    }

    /**
     * Set by setPaymentMethodInfo when the account has at least one card; setCallHereBtnText reads
     * it to decide whether the payment button appears at zoom 19.
     */
    private var hasCreditCard: Boolean = false
    /**
     * Blocks a second order while one is in flight. The order buttons in showConfirmDialog set it
     * just before creating OrderManager, and callbackOnSuccess and callbackOnFailure clear it.
     */
    private var isOrderProcessing: Boolean = false

    /**
     * コンストラクター
     */
    init {
        // Only an OK result that carries data restores the map position stored by
        // DetailOrderActivity into startArgs, with zoom 18 when none came back. The buttons are
        // then synced to the map's current zoom, not to the returned zoom.
        this.detailOrderActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult: ActivityResult? ->
            if (activityResult != null && activityResult.resultCode == Activity.RESULT_OK) {
                activityResult.data?.let { data: Intent ->
                    val args : DetailOrderActivity.ResultArgs =
                        data.serializable("DetailOrderActivity.ResultArgs")
                    // startArgs must already be set, which restoreInstanceState does in
                    // onViewCreated before any order flow can open this activity.
                    this.startArgs!!.mapLocationLat = args.mapLocationLat
                    this.startArgs!!.mapLocationLng = args.mapLocationLng                   // 経度
                    this.startArgs!!.mapZoomLevel = args.mapZoomLevel ?: 18.0f
                    // ボタンとマップピンの位置を合わせる。
                    this.setZoomBtnAndCallHereBtn(mapService.getZoomLevel())
                }
            } else {
                LogUtils.d("RESULT_CANCEL")
            }
        }

        // Unlike the detail launcher, the result code is only logged: any result that carries
        // data, OK or cancelled, copies the map position and zoom (18 when missing) back into
        // startArgs.
        this.paymentMethodsActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult: ActivityResult? ->
            if (activityResult != null && activityResult.resultCode == Activity.RESULT_OK) {
                LogUtils.d("RESULT_OK")
            }
            else {
                LogUtils.d("RESULT_CANCEL")
            }

            activityResult?.let {
                it.data?.let { data: Intent ->
                    val args : SelectPaymentMethodActivity.ResultArgs =
                        data.serializable("SelectPaymentMethodActivity.ResultArgs")
                    this.startArgs!!.mapLocationLat = args.mapLocationLat
                    this.startArgs!!.mapLocationLng = args.mapLocationLng
                    this.startArgs!!.mapZoomLevel = args.mapZoomLevel ?: 18.0f
                    // ボタンとマップピンの位置を合わせる。
                    this.setZoomBtnAndCallHereBtn(mapService.getZoomLevel())
                }
            }
        }
    }

    /**
     * Ties the soft keyboard to focus on the search field: it is shown when the field gains focus
     * and hidden when it loses it. The flag 1 passed to showSoftInput is
     * InputMethodManager.SHOW_IMPLICIT.
     */
    private class EdtTextOnFocusChange(val context: Context) : View.OnFocusChangeListener{
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if(hasFocus)
                manager.showSoftInput(v,1)
            else
                manager.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    /**
     * On tap, makes the field focusable in touch mode and requests focus, which also fires
     * EdtTextOnFocusChange, then asks for the keyboard again with no flags.
     */
    private class EdtTextOnFocus(val context: Context) : View.OnClickListener{
        override fun onClick(v: View) {
            v.isFocusable = true
            v.isFocusableInTouchMode = true
            v.requestFocus()
            val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?    //キーボード表示
            manager?.showSoftInput(v, 0)
        }
    }

    /**
     * Order matters here: the card fetch starts first and writes only paymentMethodText and
     * hasCreditCard, so it does not need the views; startArgs is restored before the map-ready
     * listener below can read its transitionFrom; views are bound before any listener that uses
     * them is set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPaymentMethodInfo()
        restoreInstanceState(savedInstanceState)
        // region特徴
        //  このアクティビティ特有の宣言やボタン ViewのActionを設定する。

        mapLayout = view.findViewById(R.id.layout_map_order)
        centerPinImage = view.findViewById(R.id.img_center_pin_order)
        mapCommentTextView = view.findViewById(R.id.text_map_comment_order)
        optionSettingButton = view.findViewById(R.id.btn_option_order)
        zoomDownButton = view.findViewById(R.id.btn_zoom_down_order)
        zoomUpButton = view.findViewById(R.id.btn_zoom_up_order)
        paymentMethodButton = view.findViewById(R.id.btn_payment_method)
        currentPointButton = view.findViewById(R.id.btn_order_current)
        callButton = view.findViewById(R.id.btn_call_order)
        etSearchAddress = view.findViewById(R.id.et_search_address_order)
        searchAddressButton = view.findViewById(R.id.btn_search_address_order)
        orderProgressBar = view.findViewById(R.id.progress_bar_order)

        // The balloon is inflated once, without a parent, and reused: each long press adds it to
        // mapLayout and the fade-out end removes it again.
        val layoutInflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        balloonLayout = layoutInflater.inflate(R.layout.balloonlarge,null) as RelativeLayout

        zoomDownButton.setOnSingleClickListener(100){
            zoomDownButtonOnClick()
        }
        zoomUpButton.setOnSingleClickListener(100){
            zoomUpButtonOnClick()
        }
        currentPointButton.setOnSingleClickListener(100){
            // moveCurrentLocation reports false when the map service cannot move to a current
            // location; the error dialog is then posted to the UI thread.
            val moved = mapService.moveCurrentLocation()
            if (!moved)
                requireActivity().runOnUiThread {
                    Utils.showErrorDialog(requireActivity(), getString(R.string.dlg_titleCanNotGetLocal), getString(R.string.dlg_msgCanNotGetLocal), getString(R.string.btn_close))
                }
        }
        callButton.setOnSingleClickListener(500){
            callButtonOnClick()
        }
        // ユーザーの言語が日本語以外の場合、ボタンを大きくする
        val params = callButton.layoutParams
        // Converts 50 dp to pixels with rounding for non-Japanese locales; with density 2.0 the
        // height is (100 + 0.5).toInt() = 100 px.
        val density = requireContext().resources.displayMetrics.density
        if(!LangUtil.isJapaneseLocale()) {
            params.height = (50* density + 0.5f).toInt()
            callButton.layoutParams = params
        }
        optionSettingButton.setOnSingleClickListener(500){
            optionSettingButtonOnClick()
        }
        paymentMethodButton.setOnSingleClickListener(100){
            paymentMethodButtonOnClick()
        }
        etSearchAddress.onFocusChangeListener = EdtTextOnFocusChange(requireActivity())
        etSearchAddress.setOnClickListener(EdtTextOnFocus(requireActivity()))
        searchAddressButton.setOnSingleClickListener {
            btnSearchAddressOnClick()
        }
        // Returning true consumes the long press, so nothing else reacts to it.
        centerPinImage.isLongClickable = true
        centerPinImage.setOnLongClickListener {
            centerPinImageOnLongClick()
            return@setOnLongClickListener true
        }
        // The fade-out ends the balloon's life. Removal is posted to mapLayout's queue rather than
        // done inside the callback, and happens only when isBalloonOpen2 shows the address result
        // has arrived. Both flags are cleared so the next long press can open a new balloon.
        animFadeOut = AnimationUtils.loadAnimation(requireContext(), R.anim.fadeout)
        animFadeOut.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation) {
                isBalloonAnimStart = true
            }
            override fun onAnimationEnd(animation: Animation) {
                mapLayout.post(Runnable {
                    if (isBalloonOpen2) {
                        mapLayout.removeView(balloonLayout)
                        isBalloonOpen2 = false
                    }
                })
                isBalloonAnimStart = false
                isBalloonOpen = false
            }
            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        // Back press always shows an exit dialog instead of navigating back; choosing exit
        // finishes every activity in the task and then kills the process, while the go-back button
        // only closes the dialog.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                requireActivity().runOnUiThread {
                    Utils.showErrorDialog(
                        requireActivity(),
                        getString(R.string.dlg_titleExit),
                        getString(R.string.dlg_msgExit),
                        requireActivity().getString(R.string.btn_exit),
                        { dialog, _ ->
                            dialog.dismiss()
                            requireActivity().finishAffinity()
                            android.os.Process.killProcess(android.os.Process.myPid())
                        },
                        null,
                        null,
                        requireActivity().getString(R.string.btn_goBack),
                        { dialog, _ ->
                            dialog.dismiss()
                        }
                    )
                }
            }
        }
        val dispatcher = requireActivity().onBackPressedDispatcher
        // The callback is registered without a lifecycle owner, so it stays registered until
        // onDestroyView removes it. The listener set next reruns the detail-order flow on map
        // ready when the screen was opened with transitionFrom ApHst02 or ApFav06.
        dispatcher.addCallback(backPressedCallback!!)
        // endregion

        mapService.onMapReadyListener = {
            if(startArgs?.transitionFrom == "ApHst02" || startArgs?.transitionFrom == "ApFav06")
                if(operateMapCheck(mapService.getCameraPosition().latitude, mapService.getCameraPosition().longitude))
                    checkOrder(Constants.OrderMode.DETAIL_ORDER, false)
        }

    }

    /**
     * Removes the back handler added in onViewCreated, so a new view does not leave an old handler
     * on the activity's dispatcher.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        backPressedCallback?.remove()
    }

    /**
     * Serializable wrapper for startArgs; restoreInstanceState reads it from the saved bundle
     * under KEY and gives it priority over the activity intent.
     */
    class BackUpData : Serializable {
        companion object {
            const val KEY = "OrderFragment.BackUp"
        }

        var args: StartArgs? = null
    }

    /***  Override  ***/
    /**
     * For FragmentLifecycle
     */
    override fun onResume() {
        // Without permission, the first resume requests it and stops the map's location display,
        // and every such resume shows the notification. With permission, a one-shot location fix
        // starts and the map's location display is started around the stored map position.
        LogUtils.d("onResume: ")
        super.onResume()

        if (!LocationManager.checkPermissions(requireActivity())){
            if (!isLocationPermissionChecked) {
                LocationManager.requestPermissions(requireActivity(), Constants.REQUEST_PERMISSIONS_REQUEST_CODE)
                mapService.stopCurrentLocation()
            }
            isLocationPermissionChecked = true
            //通知
            NotificationUtils().showNotification(requireActivity())
        }else{
            checkCurrentLocation()

            // Falls back to 0.0 for each coordinate when startArgs or its stored map position is
            // null.
            mapService.startCurrentLocation(requireActivity(), LatLng(startArgs?.mapLocationLat?:0.0, startArgs?.mapLocationLng?:0.0), null)
        }
    }

    /**
     * Clearing moveCenterMarker makes the first idle event after the next resume call
     * mapService.moveCenterMarker again through setCallButton. Location updates are stopped only
     * when permission is granted, matching the branch where onResume started them.
     */
    override fun onPause() {
        LogUtils.d("onPause: ")
        super.onPause()

        mapService.moveCenterMarker = false
        // 권한이 허락되어 있을 경우 － 위치 정보 업데이트를 멈춘다.

        if (LocationManager.checkPermissions(requireActivity())){
            mapService.stopCurrentLocation()
            locationManager.stopCurrentLocation(locationCallback)
        }
    }

    /**
     * Picks startArgs by precedence: a saved bundle with BackUpData, then the activity intent's
     * StartArgs extra, otherwise a fresh StartArgs with defaults.
     */
    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        LogUtils.d()
        if (savedInstanceState != null &&
            savedInstanceState.keySet().contains(BackUpData.KEY)) {
            with(Utils) {
                startArgs = savedInstanceState.serializable<BackUpData>(BackUpData.KEY).args
            }
        } else if (requireActivity().intent != null &&
            requireActivity().intent.hasExtra("OrderFragment.StartArgs")) {
            with(Utils) {
                startArgs = requireActivity().intent.serializable<StartArgs>("OrderFragment.StartArgs")
            }
            // For starts from ApHst02 or ApFav06 the intent extra is replaced with an empty
            // StartArgs, so recreating the screen from the same intent starts with defaults
            // instead of replaying that start. The fragment keeps its own deserialized copy.
            if (startArgs!!.transitionFrom == "ApHst02"
                || startArgs!!.transitionFrom == "ApFav06") {
                // 予約・配車画面へ遷移／配車アプリお気に入りタブに遷移(詳細から)
                with(requireActivity().intent) {
                    if (hasExtra("OrderFragment.StartArgs")) {
                        // ここで一度削除
                        removeExtra("OrderFragment.StartArgs")
                        // 改めて入れること
                        putExtra("OrderFragment.StartArgs", StartArgs())
                    }
                }
            }
        } else {
            startArgs = StartArgs()
        }

    }

    /**
     * Below zoom 19 the first tap only zooms in to 19 and records the center as checked; ordering
     * from the zoomed view needs the center to differ from that point, after which a tap runs a
     * simple order.
     */
    private fun callButtonOnClick() {
        if (requireActivity().isDestroyed) return
        if (mapService.getZoomLevel() >= 19.0f) {
            if (operateMapCheck(mapService.getCameraPosition().latitude, mapService.getCameraPosition().longitude)) {
                checkOrder(Constants.OrderMode.SIMPLE_ORDER,false)
            }
        } else {
            // ZoomIn
            mapService.setZoomLevel(19.0f)
            // ボタンの更新
            setZoomBtnAndCallHereBtn(19.0f)
            //チェック済みの位置情報を更新
            latitudeForCheck = mapService.getCameraPosition().latitude
            longitudeForCheck = mapService.getCameraPosition().longitude
        }
    }

    /**
     * Starts the detail-order path for the map center, unless the center equals the last checked
     * point.
     */
    private fun optionSettingButtonOnClick() {
        if (operateMapCheck(mapService.getCameraPosition().latitude, mapService.getCameraPosition().longitude)) {
            checkOrder(Constants.OrderMode.DETAIL_ORDER,false)
        }
    }

    /**
     * Shows progress, then checks the network before doing any work. In the coroutine it
     * reverse-geocodes the center, finds companies serving that address and asks the server for
     * unfinished orders. Every failure path here or in the called callbacks dismisses progress
     * itself; when the unfinished-order status is null the error has already been shown and
     * nothing more happens.
     */
    private fun checkOrder(orderType: Constants.OrderMode, isPaymentMethod: Boolean) {

        requireActivity().runOnUiThread {
            Utils.showProgress(requireActivity(), requireActivity().layoutInflater) }
        // インターネット接続確認
        if (!Utils.networkIsConnected(requireContext())) {
            if (!requireActivity().isDestroyed) {
                requireActivity().runOnUiThread {
                    // 処理中ダイアログの終了
                    Utils.dismissProgress()
                    Utils.showErrorWithCallDialog(
                        requireActivity(), requireActivity().layoutInflater,
                        getString(R.string.dlg_titleSysErr), getString(R.string.dlg_msgSysErr),
                        getString(R.string.appCompanyTel)
                    )
                }
            }
            return
        }

        lifecycleScope.launch {
            // 地図中心位置から住所を取得
            val address: String? = getAddressByLocation(mapService.getCameraPosition())
            // A null address covers both a failed request and an empty address, since
            // getAddressByLocation resumes with null in both cases.
            if (address == null) {
                requireActivity().runOnUiThread {
                    // 処理中ダイアログの終了
                    Utils.dismissProgress()
                    // 住所の取得に失敗
                    Utils.showErrorDialog(requireActivity(), "",
                        getString(R.string.dlg_msgPickupAddrFailed), getString(R.string.btn_close))
                }
                return@launch
            }

            /* ここで対象となる配車会社を取得 */
            val companyInfoList: ArrayList<CompanyInfo> =
                Utils.getCompaniesInServiceArea(requireActivity(), address)
            // With no company in the service area, progress is dismissed and the out-of-service
            // dialog is shown.
            if (companyInfoList.isEmpty()) {
                // サービスエリア外の場合
                if (!requireActivity().isDestroyed) {
                    requireActivity().runOnUiThread {
                        // 処理中ダイアログの終了
                        Utils.dismissProgress()
                        Utils.showErrorDialog(requireActivity(), getString(R.string.dlg_titleOutofService),
                            getString(R.string.dlg_msgOutofService), getString(R.string.btn_close))
                    }
                }
                return@launch
            }

            // 未完了注文の有無を取得
            // false 未完了注文が存在しない
            // true 未完了注文が存在する
            // null 注文ステータスの取得に失敗
            val apiStatus: Boolean? = hasIncompleteOrder()
            // 本日配車アプリでの予約が不可のエリアを判別させるため
            // 本日配車アプリの予約の場合
            if (orderType == Constants.OrderMode.SIMPLE_ORDER) {
                // Only the first company in the list is compared with the app's own company code;
                // when it matches, the order goes straight to the confirm dialog, otherwise the
                // user picks a company.
                if (companyInfoList[0].companyCode == getString(R.string.appCompanyCode)) {
                     // apiStatus null matches neither branch, so the flow stops here after the
                     // error dialog shown by getOrderHistoryCallBack.
                     if (apiStatus == false) {
                     // 未完了注文が存在しない
                         showConfirmDialog(companyInfoList[0].companyCode!!,isPaymentMethod)
                    }else if (apiStatus == true) {
                        // 未完了注文が存在する
                        showConfirmDoubleOderDialogSimple(companyInfoList[0].companyCode!!)
                    }
                } else { // 本日配車アプリでの予約が不可のエリアの場合
                    // 予約したい会社を選択する
                    when {
                        // No unfinished order: the picker opens with all companies in the area,
                        // and onCompanySelect continues the flow.
                        apiStatus == false -> { // 未完了注文が存在しない
                            showSelectCompanyDialog(companyInfoList)
                        }
                        apiStatus == true -> { // 未完了注文が存在する
                            showConfirmDoubleOderDialogSimple(companyInfoList)
                        }
                    }
                }
            }

            // 詳細注文の場合
            else {
                // 本日配車アプリでの予約が可能かチェック

                if (companyInfoList[0].companyCode == getString(R.string.appCompanyCode)) {
                    // Detail orders are possible only when the first company is the app's own;
                    // then either detailOrder opens the next screen or the double-order dialog
                    // asks first.
                    when {
                        apiStatus == false -> { // 未完了注文が存在しない
                            detailOrder(companyInfoList[0].companyCode!!,isPaymentMethod)
                        }
                        apiStatus == true -> { // 未完了注文が存在する
                            showConfirmDoubleOderDialogDetail(companyInfoList[0].companyCode!!,isPaymentMethod)
                        }
                    }
                } else {
                    // [TODO FIX TITLE]
                    // 「本日配車アプリでの予約はできません  …のみ配車アプリ利用可能な会社があります。」
                    // 「本日配車アプリでの予約はできません このエリアでは配車アプリ利用不可です。」
                    if (!requireActivity().isDestroyed) {
                        // 利用可能な会社名の取得
                        var companyNames: String = ""
                        // Builds the list of companies that have the service. For companies A and
                        // C among A, B, C with service, companyNames becomes 「A」、または「C」. When none
                        // has the service the string stays empty and the other message is used.
                        var order = 0
                        for (i in 0 until companyInfoList.size) {
                            if (companyInfoList[i].companyHasService) {
                                if (order > 0) companyNames += "、または"
                                companyNames += "「" + companyInfoList[i].companyApplicationName + "」"
                                order++
                            }
                        }
                        // The same resource string is used as the dialog title and, when companies
                        // exist, as the format for the message.
                        val msg = if (companyNames == "") {
                            getString(R.string.dlg_commentDetailOderUnavailable2)
                        } else {
                            String.format(
                                getString(R.string.dlg_commentDetailOderUnavailable),
                                companyNames
                            )
                        }
                        // エラーダイアログを表示
                        requireActivity().runOnUiThread {
                            // 処理中ダイアログの終了
                            Utils.dismissProgress()
                            Utils.showErrorDialog(
                                requireActivity(), getString(R.string.dlg_commentDetailOderUnavailable), msg, getString(R.string.btn_close)
                            )
                        }
                    }
                }
            }
        }
    }

    // === ダイアログ表示系 ===

    /**
     * 配車確認ダイアログ表示（簡易配車用）.
     *
     * 同内容で配車していた場合に表示するダイアログ
     *
     * @param companyCode 会社コード
     */
    private fun showConfirmDoubleOderDialogSimple(companyCode: String) {
        // Shown when an unfinished order already exists. The history button moves to the history
        // tab; the order button zooms to 19 first when the map is wider, otherwise it continues in
        // showConfirmDoubleOderDialogSimpleCoroutine with the company code.
        requireActivity().runOnUiThread {
            Utils.dismissProgress()
            Utils.showErrorDialog(requireActivity(),
                getString(R.string.dlg_titleConfirm),
                getString(R.string.dlg_msgDoubleOderCheck),
                getString(R.string.btn_history2),
                { dialog, _ ->
                    dialog.dismiss()
                    // 配車履歴画面へ画面遷移
                    transitionToHistory()
                },
                getString(R.string.btn_order),
                { _, _ ->
                    // [OrderFragment]離れた位置は配車できません
                    if (mapService.getZoomLevel() >= 19.0f) {
                        lifecycleScope.launch {
                            showConfirmDoubleOderDialogSimpleCoroutine(companyCode)
                        }
                    } else {
                        // 地図を拡大する
                        mapService.setZoomLevel(19.0f)
                        setZoomBtnAndCallHereBtn(19.0f)
                    }
                }
            )
        }
    }

    /**
     * 配車確認ダイアログ表示（簡易配車用）.
     *
     * 同内容で配車していた場合に表示するダイアログ
     *
     * @param companyInfoList 会社情報リスト
     */
    private fun showConfirmDoubleOderDialogSimple(companyInfoList: ArrayList<CompanyInfo>) {
        // List variant for areas served by other companies: after the same warning, the order
        // button opens the company picker at zoom 19 or zooms in first.
        requireActivity().runOnUiThread {
            // プログレスダイアログ処理を終了する。
            Utils.dismissProgress()
            Utils.showErrorDialog(requireActivity(),
                getString(R.string.dlg_titleConfirm),
                getString(R.string.dlg_msgDoubleOderCheck),
                getString(R.string.btn_history2),
                { dialog, _ ->
                    dialog.dismiss()
                    // 配車履歴画面へ画面遷移
                    transitionToHistory()
                },
                getString(R.string.btn_order),
                { _, _ ->
                    // [OrderFragment]離れた位置は配車できません
                    if (mapService.getZoomLevel() >= 19.0f) {
                        // 会社選択ダイアログを開く
                        showSelectCompanyDialog(companyInfoList)
                    } else {
                        // 地図を拡大する
                        mapService.setZoomLevel(19.0f)
                        setZoomBtnAndCallHereBtn(19.0f)
                    }
                }
            )
        }
    }

    /**
     * 配車確認ダイアログ表示（詳細配車用）.
     *
     * 同内容で配車していた場合に表示するダイアログ
     *
     * @param companyCode 配車依頼で選択した会社情報のコード
     * @param isPaymentMethod 支払方法フラグ
     */
    private fun showConfirmDoubleOderDialogDetail(companyCode: String, isPaymentMethod: Boolean) {
        // Detail variant: the order button continues in showConfirmDoubleOderDialogDetailCoroutine
        // without a zoom check, since the detail screen is reached from any zoom.
        requireActivity().runOnUiThread {
            Utils.dismissProgress()
            Utils.showErrorDialog(requireActivity(),
                getString(R.string.dlg_titleConfirm),
                getString(R.string.dlg_msgDoubleOderCheck),
                getString(R.string.btn_history2),
                { dialog, _ ->
                    dialog.dismiss()
                    // 配車履歴画面へ画面遷移
                    transitionToHistory()
                },
                getString(R.string.btn_order),
                { _, _ ->
                    lifecycleScope.launch {
                        showConfirmDoubleOderDialogDetailCoroutine(companyCode, isPaymentMethod)
                    }
                }
            )
        }
    }

    /**
     * 会社選択ダイアログ表示.
     *
     * @param companyInfoList 会社情報リスト
     */
    private fun showSelectCompanyDialog(companyInfoList: ArrayList<CompanyInfo>) {

        // プログレスダイアログ処理を終了する。
        requireActivity().runOnUiThread {
            // Progress is dismissed even when the activity is destroyed; the picker itself is
            // shown only while it is alive, with companies ordered relative to the camera center.
            Utils.dismissProgress()
        }

        if (!requireActivity().isDestroyed) {
            // カメラ位置を基準に会社情報をソートする
            val companyList = Utils.sortCompanyInfo(companyInfoList, mapService.getCameraPosition())
            companySelectionDialog = CompanySelectionDialog(requireActivity(), this)
            companySelectionDialog!!.show(
                companyList,
                0
            )
        }
    }

    /**
     * 支払情報の表示文字列を取得
     *
     * @param getCreditCardResult クレジットカード情報取得結果
     */
    private fun getPaymentText(getCreditCardResult: GetCreditCardResult) : String {
        // Text for the payment line of the simple-order dialog: the in-car text for in-car
        // payment; for online payment the brand and last four digits of the first card marked
        // default, the return inside forEach leaving the whole function; an empty string in every
        // other case.
        if (getCreditCardResult.response!!.defaultPaymentMethod == Constants.PaymentMethodType.IN_CAR.apiValue) {
            return getString(R.string.in_car_settlement)
        }

        if (getCreditCardResult.response!!.defaultPaymentMethod ==
            Constants.PaymentMethodType.ONLINE.apiValue) {
            getCreditCardResult.response!!.creditCards.forEach {
                // 「デフォルトカードに設定された支払方法」を表示する
                if (it.isDefault) {
                    return getString(
                        R.string.lbl_select_default_card_info,
                        it.cardBrandShortName,
                        it.cardNoLast4Digits
                    )
                }
            }
        }
        return ""
    }

    /**
     * Chooses a confirmation by company. Unknown codes open SearchPartnerCompanyActivity at the
     * camera center. The app's own company and 001002 fetch the card, stopping on a null result,
     * then show the simple-order dialog with the pickup charge and payment text. Every other
     * company gets a send dialog whose text depends on its code and pickup fee.
     */
    suspend fun showConfirmDialog(companyCode: String?, isPaymentMethod: Boolean) {
        val company = (Utils.getCompanyInfoFromCode(requireContext(), companyCode))
        requireActivity().runOnUiThread {
            Utils.dismissProgress()
        }
        if (company == null) {
            val intent = Intent(requireActivity(), SearchPartnerCompanyActivity::class.java)
            val args = SearchPartnerCompanyActivity.StartArgs()
            args.departureLat = mapService.getCameraPosition().latitude
            args.departureLng = mapService.getCameraPosition().longitude
            intent.putExtra("SearchPartnerCompanyActivity.StartArgs", args)
            startActivity(intent)
        } else {
            if (company.companyCode == getString(R.string.appCompanyCode) ||
                company.companyCode == "001002"
            ) {
                val getCreditCardResult = getCreditCard()
                if (getCreditCardResult == null) return
                val paymentText = getPaymentText(getCreditCardResult)
                requireActivity().runOnUiThread {
                    Utils.dismissProgress()
                    Utils.showConfirmSimpleOrderDialog(
                        this@OrderFragment.requireActivity(),
                        requireActivity().layoutInflater,
                        ActivityList.getMaster(this@OrderFragment.requireActivity()).response!!.feeSetting!!.pickupCharge,
                        paymentText,
                        getString(R.string.btn_close),
                        { dialog, _ -> dialog.dismiss() },
                        getString(R.string.btn_order2),
                        { _, _ ->
                            if (mapService.getZoomLevel() < 19.0f) {
                                mapService.setZoomLevel(19.0f)
                                setZoomBtnAndCallHereBtn(19.0f)
                                return@showConfirmSimpleOrderDialog
                            }
                            // The request reuses the card result fetched for the dialog; the
                            // company code and car type are then set for this company, with the
                            // car type carried over from startArgs for history and favorite
                            // starts.
                            orderInfo = setOrderRequestForSimpleOrder(getCreditCardResult)
                            orderInfo!!.companyCode = company.companyCode!!

                            if (startArgs!!.transitionFrom == "ApHst02" || startArgs!!.transitionFrom == "ApFav06") {
                                orderInfo!!.carTypeCode = startArgs!!.carType
                            } else {
                                orderInfo!!.carTypeCode = company.companySimpleOdrCarCD
                            }
                            // Checked after orderInfo is rebuilt: a finishing activity or an order
                            // already in flight stops here, and the flag is set before the
                            // progress bar and OrderManager so a quick second tap is ignored.
                            if (requireActivity().isFinishing) return@showConfirmSimpleOrderDialog
                            if (isOrderProcessing) return@showConfirmSimpleOrderDialog
                            isOrderProcessing = true
                            requireActivity().runOnUiThread {
                                orderProgressBar.visibility = View.VISIBLE
                            }
                            // OrderManager receives the order, the app's shared preferences and
                            // five callback objects built with this fragment; execution runs in
                            // lifecycleScope, so it is cancelled if the fragment's lifecycle ends.
                            OrderManager(requireActivity(),
                                orderInfo!!,
                                requireActivity().getSharedPreferences(
                                    "quadano",
                                    Context.MODE_PRIVATE
                                ),
                                ConfirmDialogACallbackOnSuccess(this),
                                ConfirmDialogACallbackOnFailure(this),
                                ConfirmDialogACallbackOnContinue(this),
                                ConfirmDialogACallbackOnContinueByPayInTaxi(this),
                                ConfirmDialogACallbackOnFailureToOption(this)).let { orderManager ->
                                lifecycleScope.launch {
                                    ConfirmDialogAExecuteOrder(orderManager).execute()
                                }
                            }
                        },
                        getString(R.string.btn_Dest),
                        { _, _ ->
                            if (mapService.getZoomLevel() < 19.0f) {
                                mapService.setZoomLevel(19.0f)
                                setZoomBtnAndCallHereBtn(19.0f)
                                return@showConfirmSimpleOrderDialog
                            }
                            lifecycleScope.launch {
                                // The destination button leaves the simple order and continues in
                                // ConfirmDialogADetailOrder with the original isPaymentMethod
                                // flag.
                                ConfirmDialogADetailOrder(this@OrderFragment, isPaymentMethod).execute()
                            }
                        })
                }
            } else {
                // For the four listed codes the slip text is appended; for other companies the fee
                // text is appended only when the pickup fee is nonzero, e.g. a fee of 400 appends
                // dlg_msgSendTaxi3 formatted with "400".
                var msgSendTaxi = String.format(
                    getString(R.string.dlg_msgSendTaxi2),
                    company.companyName
                )
                if (companyCode == "140002"
                    || companyCode == "140003"
                    || companyCode == "140004"
                    || companyCode == "001005"
                ) {
                    msgSendTaxi += getString(R.string.dlg_msgSendTaxiSlip)
                } else {
                    if (company.companyGeisyaKin != 0) {
                        msgSendTaxi += getString(
                            R.string.dlg_msgSendTaxi3,
                            company.companyGeisyaKin.toString()
                        )
                    }
                }

                Utils.showErrorDialog(
                    this@OrderFragment.requireActivity(),
                    getString(R.string.dlg_titleSendTaxi),
                    msgSendTaxi,
                    getString(R.string.btn_back),
                    { dialog, _ -> dialog.dismiss() },
                    getString(R.string.btn_odr),
                    { _, _ ->
                        if (mapService.getZoomLevel() < 19.0f) {
                            mapService.setZoomLevel(19.0f)
                            setZoomBtnAndCallHereBtn(19.0f)
                            return@showErrorDialog
                        }
                        // No card is fetched for these companies, so
                        // setOrderRequestForSimpleOrder(null) leaves the payment method as in-car.
                        orderInfo = setOrderRequestForSimpleOrder(null)
                        orderInfo!!.companyCode = company.companyCode!!
                        orderInfo!!.carTypeCode = company.companySimpleOdrCarCD
                        if (requireActivity().isFinishing) return@showErrorDialog
                        if (isOrderProcessing) return@showErrorDialog
                        isOrderProcessing = true
                        requireActivity().runOnUiThread {
                            orderProgressBar.visibility = View.VISIBLE
                        }

                        OrderManager(requireActivity(),
                            orderInfo!!,
                            requireActivity().getSharedPreferences(
                                "quadano",
                                Context.MODE_PRIVATE
                            ),
                            ConfirmDialogBCallbackOnSuccess(this),
                            ConfirmDialogBCallbackOnFailure(this),
                            ConfirmDialogBCallbackOnContinue(this),
                            ConfirmDialogBCallbackOnContinueByPayInTaxi(this),
                            ConfirmDialogBCallbackOnFailureToOption(this)).let { orderManager ->
                            lifecycleScope.launch {
                                ConfirmDialogBExecuteOrder(orderManager).execute()
                            }
                        }
                    })
            }
        }
    }

    /**
     * Clears isOrderProcessing so the order buttons accept a new tap, and hides the progress bar
     * on the UI thread.
     */
    fun callbackOnSuccess() {
        this.isOrderProcessing = false
        this.requireActivity().runOnUiThread {
            orderProgressBar.visibility = View.GONE
        }
    }

    /**
     * Same reset as callbackOnSuccess: the in-flight flag is cleared and the progress bar hidden,
     * so a failed order can be retried.
     */
    fun callbackOnFailure() {
        this.isOrderProcessing = false
        this.requireActivity().runOnUiThread {
            orderProgressBar.visibility = View.GONE
        }
    }

    /**
     * Sends orderInfo again for the given company. For history and favorite starts only 001002
     * changes the car type: "00000001" when Utils.getNewCarTypeCode maps the current code to
     * "00000100", otherwise "00000000". Other starts take the company's simple-order car type,
     * replaced by "00000000" for 001002. 001002 always forces in-car payment.
     */
    fun callbackOnContinue(companyCode: String) {
        if (requireActivity().isFinishing) return
        requireActivity().runOnUiThread {
            orderProgressBar.visibility = View.VISIBLE
        }

        val company = Utils.getCompanyInfoFromCode(requireActivity(), companyCode)

        if (startArgs!!.transitionFrom == "ApHst02" || startArgs!!.transitionFrom == "ApFav06") {
            if (companyCode == "001002") {
                if (Utils.getNewCarTypeCode(orderInfo!!.carTypeCode!!) == "00000100") {
                    orderInfo!!.carTypeCode = "00000001"
                } else {
                    orderInfo!!.carTypeCode = "00000000"
                }
                // 001002 の場合は車内支払いに固定する
                orderInfo!!.paymentMethod = Constants.PaymentMethodType.IN_CAR
            }
        } else {
            orderInfo!!.carTypeCode = company!!.companySimpleOdrCarCD
            if (companyCode == "001002") {
                orderInfo!!.carTypeCode = "00000000"
                orderInfo!!.paymentMethod = Constants.PaymentMethodType.IN_CAR
            }
        }
        //設定した条件で配車実行
        orderInfo!!.companyCode = companyCode

        // The retried order uses its own set of callback objects, so a further continue,
        // pay-in-car or failure from it is handled by this fragment again.
        OrderManager(requireActivity(),
            orderInfo!!,
            requireActivity().getSharedPreferences("quadano", Context.MODE_PRIVATE),
            CallbackOnContinueOnSuccess(this),
            CallbackOnContinueOnFailure(this),
            CallbackOnContinueOnContinue(this),
            CallbackOnContinueOnPayInTaxi(this),
            CallbackOnContinueOnFailureToOption(this)).let { orderManager ->
            lifecycleScope.launch {
                CallbackOnContinueExecuteOrder(orderManager)()
            }
        }
    }

    /**
     * Waits for a departure context, checks it with OrderUtil.checkBeforeDetailOrder and opens
     * either the payment screen or the detail screen with arguments built from the map. Progress
     * is dismissed whether the check passes or not.
     */
    internal suspend fun detailOrder(companyCode: String, isPaymentMethod: Boolean) {
        val sTime = System.currentTimeMillis()
        var nowLocation: CommonArgs.LatLngData? = null
        // Wait up to 6 seconds for the current location, falling back to the location passed in the start args
        while (nowLocation == null && (System.currentTimeMillis()-sTime) < 6000L){
            // Polls the map's own location first, then the fix stored by checkCurrentLocation,
            // every 100 ms; after 6000 ms, about 60 polls, the loop ends even if nowLocation is
            // still null.
            if(mapService.getNowLocation() != null){
                nowLocation = Utils.convertLatLngToData(mapService.getNowLocation()!!)
            }else{
                if(startArgs!!.locationLat != null && startArgs!!.locationLng != null)
                    nowLocation = CommonArgs.LatLngData(startArgs!!.locationLat!!, startArgs!!.locationLng!!)
            }

            if(nowLocation == null){
                LogUtils.d("Waiting CurrentLocation")
                delay(100)
            }
        }

        val location = Utils.convertLatLngToData(mapService.getCameraPosition())
        val res = OrderUtil.checkBeforeDetailOrder(requireActivity(), nowLocation, location)
        // On success startArgs is reset to defaults after the launch, so later orders from this
        // screen no longer carry the history or favorite data.
        if (res!!.isSuccess) {
            if(isPaymentMethod){
                val orderIntent = Intent(requireActivity(), SelectPaymentMethodActivity::class.java)
                orderIntent.putExtra("SelectPaymentMethodActivity.StartArgs", getInfoForPaymentMethod(companyCode, res.localAddress, nowLocation!!, res.departureAddress))
                paymentMethodsActivityLauncher.launch(orderIntent)
            }else {
                val orderIntent = Intent(requireActivity(), DetailOrderActivity::class.java)
                orderIntent.putExtra("DetailOrderActivity.StartArgs", getInfoForDetailOdrFromMap(companyCode, res.localAddress, nowLocation!!, res.departureAddress))
                detailOrderActivityLauncher.launch(orderIntent)
            }
            startArgs = StartArgs()
        }

        requireActivity().runOnUiThread{
            Utils.dismissProgress()
        }
    }

    /**
     * Builds the detail screen's arguments. No card result, or no card marked default, means
     * in-car payment; otherwise online payment with the first default card. History and favorite
     * starts copy the route, car type and car count from startArgs; other starts use the checked
     * departure address. The departure point is always the camera center.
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
            startArgs.creditCard = result!!.response!!.creditCards.filter { f -> f.isDefault }.get(0)
        }

        startArgs.fixedFareCode = Constants.FixedFareCode.NO_FIX
        startArgs.fixedFareType = null
        startArgs.companyCode = companyCode
        startArgs.doServiceAreaCheck = this.startArgs!!.doServiceAreaCheck
        startArgs.localAddress = localAddress
        startArgs.localPoint = nowLocation
        startArgs.mapZoomLevel = mapService.getZoomLevel()
        startArgs.mapLocationLat = mapService.getCameraPosition().latitude
        startArgs.mapLocationLng = mapService.getCameraPosition().longitude

        if(this.startArgs!!.transitionFrom.equals("ApFav06")){
            startArgs.transitionFrom = "ApFav06"
            startArgs.departureAddress = this.startArgs!!.departureAddress
            startArgs.departurePoint = Utils.convertLatLngToData(mapService.getCameraPosition())
            startArgs.destinationAddress = this.startArgs!!.destinationAddress
            startArgs.destinationPoint = this.startArgs!!.destinationPoint
            startArgs.location = this.startArgs!!.location
            startArgs.carType = Utils.getNewCarTypeCode(this.startArgs!!.carType!!)
            startArgs.numberCars = this.startArgs!!.numberCars
        }else if(this.startArgs!!.transitionFrom.equals("ApHst02")) {
            startArgs.transitionFrom = "ApHst02"
            startArgs.departureAddress = this.startArgs!!.departureAddress
            startArgs.departurePoint = Utils.convertLatLngToData(mapService.getCameraPosition())
            startArgs.destinationAddress = this.startArgs!!.destinationAddress
            startArgs.destinationPoint = this.startArgs!!.destinationPoint
            startArgs.location = this.startArgs!!.location
            startArgs.carType = Utils.getNewCarTypeCode(this.startArgs!!.carType!!)
            startArgs.numberCars = this.startArgs!!.numberCars
        }else{
            startArgs.transitionFrom = "ApOdr01"
            startArgs.mapZoomLevel = mapService.getZoomLevel()
            startArgs.mapLocationLat = mapService.getCameraPosition().latitude
            startArgs.mapLocationLng = mapService.getCameraPosition().longitude
            startArgs.departureAddress = departureAddress
            startArgs.departurePoint = Utils.convertLatLngToData(mapService.getCameraPosition())
        }

        return startArgs
    }

    /**
     * Sends the same orderInfo again with payment switched to in-car, keeping company and car
     * type, with a fresh set of callback objects.
     */
    internal fun callbackOnContinueByPayInTaxi() {
        if (requireActivity().isFinishing) return
        requireActivity().runOnUiThread {
            orderProgressBar.visibility = View.VISIBLE
        }
        orderInfo!!.paymentMethod = Constants.PaymentMethodType.IN_CAR
        val pref = requireActivity().getSharedPreferences("quadano", Context.MODE_PRIVATE)
        val orderManager = OrderManager(requireActivity(), orderInfo!!, pref,
            CallbackOnContinueByPayInTaxiOnSuccess(this), CallbackOnContinueByPayInTaxiOnFailure(this),
            CallbackOnContinueByPayInTaxiOnContinue(this), CallbackOnContinueByPayInTaxiOnPayInTaxi(this),
            CallbackOnContinueByPayInTaxiOnFailureToOption(this))

        lifecycleScope.launch {
            CallbackOnContinueByPayInTaxiExecuteOrder(orderManager)()
        }
    }

    /**
     * Falls back to the detail-order flow for the current camera center; unlike the buttons, it
     * does not consult operateMapCheck.
     */
    internal fun callbackOnFailureToOption() {
        checkOrder(Constants.OrderMode.DETAIL_ORDER, false)
    }

    /**
     * Builds a call-now simple order from the stored app key, the stored user profile and the map.
     * The device location, when known, becomes localPoint and the camera center the departure
     * point; name is the passenger name for Japanese locales and the English name otherwise; one
     * car, driver code "00" and no fixed fare are set.
     */
    @SuppressLint("MissingPermission")
    private fun setOrderRequestForSimpleOrder(getCreditCardResult: GetCreditCardResult?): OrderInfo {
        val orderInfo = OrderInfo()
        // 会員DB
        val pref = requireActivity().getSharedPreferences("quadano", Context.MODE_PRIVATE)
        // メモリDB
        val ctx = requireContext()
        val memDB = UserDataStore(ctx).getUserDataFromPreference()
        // 各種情報
        orderInfo.appKey = pref.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
        orderInfo.transitionFrom = "ApOdr01"
        orderInfo.doServiceAreaCheck = startArgs!!.doServiceAreaCheck
        orderInfo.reserveCode = Constants.ReserveCode.CALL_NOW
        orderInfo.orderMode = Constants.OrderMode.SIMPLE_ORDER
        orderInfo.companyCode = getString(R.string.appCompanyCode)
        // お名前の設定
        orderInfo.tel = memDB.phoneNumber!!
        if (LangUtil.isJapaneseLocale()) {
            orderInfo.name = memDB.passengerName
        } else {
            orderInfo.name = memDB.englishName
        }
        orderInfo.mailAddress = memDB.email
        orderInfo.localAddress = ""
        orderInfo.localPoint = null

        //現在地
        if (mapService.getNowLocation() != null) orderInfo.localPoint =
            Utils.convertLatLngToData(mapService.getNowLocation()!!)

        // 乗車地
        orderInfo.departureAddress = null
        orderInfo.departurePoint = Utils.convertLatLngToData(mapService.getCameraPosition())
        orderInfo.destinationAddress = null
        orderInfo.destinationPoint = null

        if (startArgs!!.transitionFrom == "ApFav06" || startArgs!!.transitionFrom == "ApHst02") {
            orderInfo.location = startArgs!!.location
        } else {
            orderInfo.location = null
        }
        orderInfo.reserveDate = null
        orderInfo.fixedFareCode = Constants.FixedFareCode.NO_FIX
        orderInfo.fixedFareType = null // 使わない
        orderInfo.driverCode = "00"
        orderInfo.numberCars = 1
        orderInfo.orderCode = Constants.OrderCode.NEW

        // Payment: no card result means in-car; the account's default method in-car means in-car,
        // anything else online. With online as default the loop keeps the last card marked
        // default, so netPaymentId comes from it when several are marked.
        if (getCreditCardResult == null) {
            orderInfo.paymentMethod = Constants.PaymentMethodType.IN_CAR
        } else {
            if (getCreditCardResult.response!!.defaultPaymentMethod == Constants.PaymentMethodType.IN_CAR.apiValue) {
                orderInfo.paymentMethod = Constants.PaymentMethodType.IN_CAR
            } else {
                orderInfo.paymentMethod = Constants.PaymentMethodType.ONLINE
            }

            if (getCreditCardResult.response!!.defaultPaymentMethod == Constants.PaymentMethodType.ONLINE.apiValue) {
                for (creditCard in getCreditCardResult.response!!.creditCards) {
                    if (creditCard.isDefault) {
                        orderInfo.netPaymentId = creditCard.netPaymentId
                    }
                }
            }
        }
        // Zoom comes from startArgs, not from the current map, so it reflects the start or the
        // last returned result.
        orderInfo.mapZoomLevel = startArgs!!.mapZoomLevel
        return orderInfo
    }

    // 過去に「未完了の配車」がないかをチェック・確認する。
    private suspend fun hasIncompleteOrder(): Boolean? =
        suspendCancellableCoroutine { continuation ->

            // ログの書き込み
            LogUtils.d()

            // 会員DB
            val pref = requireActivity().getSharedPreferences("quadano", Context.MODE_PRIVATE)
            // 履歴の取得要求作成
            val request = GetOrderHistoryRequest()
            // The history request asks only for unfinished orders, so a non-empty list means
            // another order is still open.
            request.getOrderHistory.appCompanyCode = "001001"
            request.getOrderHistory.appKey =
                pref.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
            // 未完了の配車のみを取得
            request.getOrderHistory.unfinishedOrderOnly = true

            // The continuation goes to HasIncompleteOrderCallback with this fragment, so the
            // caller stays suspended until that callback resumes it; the result is three-valued as
            // read in checkOrder.
            GetOrderHistoryManager(requireActivity(),
                pref,
                request,
                HasIncompleteOrderCallback(continuation, this)).start()
        }

    /**
     * 未完了配車があるか
     */
    fun getOrderHistoryCallBack(result: ConnectionHelper.Companion.Result<GetOrderHistoryResult>): Boolean? {

        LogUtils.d()
        // Maps the history response to a three-valued answer: true when orders are listed, false
        // when none, null on API or HTTP failure. Each null path already dismisses progress and
        // shows its own error, so callers only need to stop.
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                // 戻ったデータを扱える形に変換する
                val getOrderHistoryResult: GetOrderHistoryResult = result.data!!

                if (getOrderHistoryResult.success) {
                    LogUtils.d("API成功:")
                    return getOrderHistoryResult.response!!.orders.isNotEmpty()
                } else {

                    LogUtils.d("API失敗: errorCode = " + getOrderHistoryResult.errorCode)
                    requireActivity().runOnUiThread(Runnable {
                        Utils.dismissProgress()
                        Utils.showErrorDialog(
                            requireActivity(),
                            "",
                            getString(R.string.dlg_msgSysMente),
                            getString(R.string.btn_close)
                        )
                    })

                    return null

                }
            }
            else -> {
                LogUtils.d("HTTP失敗:")
                requireActivity().runOnUiThread(Runnable {
                    Utils.dismissProgress()
                    Utils.showErrorDialog(
                        requireActivity(),
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.common_dialog_message_timeout),
                        getString(R.string.btn_close)
                    )
                })
                return null
            }
        }
    }

    /**
     * Hides the keyboard, then sends the typed text with the app key and the current language code
     * to the facility and address search; the callback dismisses progress before handling the
     * result.
     */
    private fun btnSearchAddressOnClick() {
        LogUtils.d()
        // ソフトキーボードを非表示
        val inputMethodManager =
            etSearchAddress.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(etSearchAddress.windowToken, 0)

        // 会員DB
        val pref = requireActivity().getSharedPreferences("quadano", Context.MODE_PRIVATE)

        // 住所検索リクエスト
        val searchRequest = SearchFacilityAndAddressRequest()
        searchRequest.searchFacilityAndAddress.appCompanyCode = "001001"
        searchRequest.searchFacilityAndAddress.appKey =
            pref.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
        searchRequest.searchFacilityAndAddress.searchWord = etSearchAddress.text.toString()
        searchRequest.searchFacilityAndAddress.languageCode = LangUtil.getLanguageCode()

        // 処理中ダイアログの表示[addressSearch]
        requireActivity().runOnUiThread(Runnable {
            Utils.showProgress(requireActivity(), layoutInflater)
        })

        // 住所検索の実行
        SearchFacilityAndAddressManager(requireActivity(),
            pref,
            searchRequest,
            { result ->
                Utils.dismissProgress()
                searchFacilityAndAddressCallBack(result)
            }).start()
    }

    /**
     * 住所検索APIの結果処理
     */
    private fun searchFacilityAndAddressCallBack(result: ConnectionHelper.Companion.Result<SearchFacilityAndAddressResult>) {

        // One place moves the camera there; two or more open a list dialog; zero places, an API
        // error and an HTTP error all show the same search-failed dialog.
        LogUtils.d()
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                // 戻ったデータを扱える形に変換する
                val searchResult: SearchFacilityAndAddressResult = result.data!!

                if (searchResult.success) {
                    LogUtils.d("API成功:")

                    // 検索結果を取得する
                    // レスポンスは一つ
                    if (searchResult.response!!.places.size == 1) {
                        //結果１件の場合、地図をその位置へ移動
                        val location1 =
                            LatLng(searchResult.response!!.places[0].lat,
                                searchResult.response!!.places[0].lng)
                        requireActivity().runOnUiThread(Runnable {
                            this.mapService.setCamera(location1)
                        })
                    }
                    // レスポンスが複数
                    else if (searchResult.response!!.places.size >= 2) {
                        //結果複数の場合、リストダイアログ表示

                        val listLeft1 = ArrayList<String>()
                        val listLeft2 = ArrayList<String>()
                        val listLat = ArrayList<Double>()
                        val listLng = ArrayList<Double>()
                        listLeft1.clear()
                        listLeft2.clear()
                        listLat.clear()
                        listLng.clear()
                        for (place in searchResult.response!!.places) {
                            listLeft1.add(place.name)
                            listLeft2.add(place.address)
                            listLat.add(place.lat)
                            listLng.add(place.lng)
                        }
                        requireActivity().runOnUiThread(Runnable {
                            // Column order depends only on the first place's name: when it is null
                            // the names are passed first, otherwise addresses come first and names
                            // second; the coordinate lists keep the places' order.
                            val addressSearchListDialog = if (listLeft1[0] == null) {
                                AddressSearchListDialog(requireActivity(),
                                    R.string.dlg_titleSearchAddressSuccess,
                                    listLeft1,
                                    listLeft2,
                                    listLat,
                                    listLng)
                            } else {
                                AddressSearchListDialog(requireActivity(),
                                    R.string.dlg_titleSearchAddressSuccess,
                                    listLeft2,
                                    listLeft1,
                                    listLat,
                                    listLng)
                            }
                            /*
                             * 選択後処理
                             * 地図を選択住所に移動
                             */
                            addressSearchListDialog.setOnOkCallback(SetCameraOnLocation(this@OrderFragment))
                            // The list dialog is opened by calling its onClick with a null view,
                            // and its OK callback moves the camera through SetCameraOnLocation.
                            Utils.dismissProgress()
                            addressSearchListDialog.onClick(null)
                        })
                    }
                    // レスポンスが0件
                    else {
                        requireActivity().runOnUiThread(Runnable {
                            Utils.showErrorDialog(
                                requireActivity(),
                                getString(R.string.dlg_titleSearchAddrFailed),
                                getString(R.string.dlg_msgSearchAddrFailed),
                                getString(R.string.btn_close)
                            )
                        })
                    }
                } else {

                    LogUtils.d("API失敗: errorCode = " + searchResult.errorCode)
                    requireActivity().runOnUiThread(Runnable {
                        Utils.showErrorDialog(
                            requireActivity(),
                            getString(R.string.dlg_titleSearchAddrFailed),
                            getString(R.string.dlg_msgSearchAddrFailed),
                            getString(R.string.btn_close)
                        )
                    })
                }
            }
            else -> {
                LogUtils.d("HTTP失敗:")
                requireActivity().runOnUiThread(Runnable {
                    Utils.showErrorDialog(
                        requireActivity(),
                        getString(R.string.dlg_titleSearchAddrFailed),
                        getString(R.string.dlg_msgSearchAddrFailed),
                        getString(R.string.btn_close)
                    )
                })
            }
        }
    }

    /**
     * Exact comparison of both coordinates: with a checked point of (35.0, 139.0), a center of
     * (35.0, 139.0000001) already counts as moved and returns true.
     */
    private fun operateMapCheck(lat: Double, lng: Double): Boolean {
        return lat != latitudeForCheck || lng != longitudeForCheck
    }
    /**
     * Opens the address balloon once per press: the "retrieving" text is set, the balloon is
     * centered 50 dp down (100 px at density 2.0), faded in and added to mapLayout, and the center
     * is sent to the reverse geocoder whose callback replaces the text.
     */
    private fun centerPinImageOnLongClick() {
        // バルーンが既に開いている場合は何もしない
        if (isBalloonOpen) return
        val pos = mapService.getCameraPosition()
        // バルーンテキストを設定
        balloonTextView = balloonLayout?.findViewById<View>(R.id.txtVw_balloonText_large) as TextView
        balloonTextView.text = getString(R.string.lbl_retrievingAddress)
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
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

    /**
     * Every outcome marks the balloon as filled with isBalloonOpen2, which lets the next camera
     * move fade it out; an empty address and an HTTP failure both show the failure text.
     */
    private fun getPinAddressByLocationCallBack(result: ConnectionHelper.Companion.Result<ReverseGeoCoderResult>) {
        LogUtils.d()
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                if (result.data?.address.isNullOrEmpty()) {
                    LogUtils.d("API失敗: 住所取得不可")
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

    /**
     * Runs on each camera idle: the buttons are synced at once and the address update is
     * debounced. Idle events at 0 ms and 500 ms cancel and repost, so MapIdleAddressUpdate runs
     * once, 800 ms after the second.
     */
    private fun onMapIdle(): () -> Unit {
        return {
            setCallButton()
            if (mapIdleRunnable != null) mapIdleHandler?.removeCallbacks(
                mapIdleRunnable as Runnable
            )
            mapIdleHandler = Handler(Looper.getMainLooper())
            mapIdleRunnable = Runnable {
                lifecycleScope.launch {
                    MapIdleAddressUpdate(this@OrderFragment).execute()
                }
            }
            mapIdleHandler?.postDelayed((mapIdleRunnable as Runnable), 800)
        }
    }

    /**
     * The first idle after a resume moves the center marker once. The buttons are synced to the
     * raw zoom before clamping, so a zoom of 20.3 first gets the zoom-19 layout and then the map
     * is set to 19.
     */
    private fun setCallButton() {
        if (!mapService.moveCenterMarker) {
            mapService.moveCenterMarker = true
            mapService.moveCenterMarker(requireContext())
        }
        val zoomLevel = mapService.getZoomLevel()
        setZoomBtnAndCallHereBtn(zoomLevel)
        if (zoomLevel > 19) {
            mapService.setZoomLevel(19.0f)
        }
    }

    /**
     * Fades the balloon out when the camera starts moving, but only once its address text has
     * arrived.
     */
    private fun setCameraMoveStarted(): () -> Unit {
        return {
            if (isBalloonOpen2) {
                deleteBalloon()
            }
        }
    }

    /**
     * Takes one location fix: each onResume replaces the callback and shows a progress view. The
     * result is stored in startArgs, progress is dismissed and the notification shown, the first
     * result of the fragment runs CheckCurrentLocationOnLocationResult to completion by blocking
     * the callback's thread, then updates stop and the buttons sync to the stored zoom.
     */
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
                    this@OrderFragment.requireActivity()
                )
                if (!started) {
                    started = true
                    runBlocking {
                        CheckCurrentLocationOnLocationResult(this@OrderFragment)()
                    }
                }
                locationManager.stopCurrentLocation(locationCallback)
                setZoomBtnAndCallHereBtn(startArgs!!.mapZoomLevel)
            }
        }
        requireActivity().runOnUiThread {
            Utils.showGetCurrentLocationProgress(requireContext(), layoutInflater)
        }
        locationManager.startCurrentLocation(locationCallback)
    }

    /**
     * Suspends until the reverse geocoder answers and resumes with the address, or with null when
     * the request failed or the address was null or empty.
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

    /**
     * True only for an HTTP success with a non-empty address; nothing is shown to the user on
     * failure, leaving that to the caller.
     */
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
     * Suspends on the card API; the continuation goes to GetCreditCardCallback with this fragment,
     * so the caller waits until that callback resumes it.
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
                requireActivity(), sharedPreferences, request, GetCreditCardCallback(cont, this)
            )
            checkManager.start()
        }
    }
    /**
     * On HTTP success it returns result.data as is, without looking at its success flag; on
     * failure it dismisses progress, shows a connection error and returns null.
     */
    fun getCreditCardCallBack(result: ConnectionHelper.Companion.Result<GetCreditCardResult>): GetCreditCardResult? {
        LogUtils.d()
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

    /**
     * 配車範囲チェック
     * ユーザの現在地が配車範囲内かのチェック
     */
    fun isInBusinessArea(address: String): Boolean {
        // 1.1.住所からサービスエリア内の会社を取得
        val coInfoList = Utils.getCompaniesInServiceArea(requireActivity(), address)
        // No serving company dismisses progress and returns false. When the first company is not
        // the app's own, every company name is joined with 、または, e.g. A and B give "A、またはB", shown
        // in a dialog before returning false.
        if (coInfoList.isEmpty()) {
            // サービスエリア外の場合
            requireActivity().runOnUiThread { Utils.dismissProgress() }
            return false
        }
        if (!coInfoList.get(0).companyCode.equals(getString(R.string.appCompanyCode))) {
            // サービスエリア内の場合、指定した会社コードと一致するか
            var nowAreaCompanyMsg = ""
            // AnpoiAppの会社コードと取得した会社コードが一致しない場合
            for (i in coInfoList.indices) {
                // 配車範囲のある会社が複数ある場合「、または」区切りでメッセージを出力
                if (nowAreaCompanyMsg != "") {
                    nowAreaCompanyMsg = "$nowAreaCompanyMsg、または"
                }
                nowAreaCompanyMsg = nowAreaCompanyMsg + coInfoList[i].companyName
            }
            requireActivity().runOnUiThread {
                // 会社コード以外の場合メッセージを出して終了
                Utils.showErrorDialog(
                    requireActivity(), "",
                    getString(R.string.dlg_commentNowAreaCompany, nowAreaCompanyMsg),
                    getString(R.string.btn_close),
                    null
                )
            }
            requireActivity().runOnUiThread { Utils.dismissProgress() }
            return false
        }
        // AnpoiAppの会社コードと取得した会社コードが一致する場合
        return true
    }

    /**
     * サーバーステータス取得
     */
    fun getServerStatus() {
        // Requests the server status with the app key; the callback stores the returned status
        // code as a string in shared preferences and shows the maintenance message on any failure.
        LogUtils.d()
        // 設定ファイルインスタンス取得
        val preferences =
            requireActivity().getSharedPreferences("quadano", Context.MODE_PRIVATE)
        // サーバステータス取得APIのRequestフィールドインスタンス生成
        val getServerStatusRequest = GetServerStatusRequest()
        // サーバーステータス取得APIのRequestフィールドに値設定
        getServerStatusRequest.getServerStatus.appCompanyCode = "001001"
        getServerStatusRequest.getServerStatus.appKey =
            preferences.getString(Constants.PreferencesCode.APP_KEY.value , "").toString()
        //１．サーバーステータス取得APIのGetServerStatusManagerクラスインスタンス生成
        val getServerStatusRequestManager = GetServerStatusManager(requireActivity(), preferences,getServerStatusRequest){ getServerStatusCallback(it) }
        //２．サーバーステータス取得API実行
        getServerStatusRequestManager.startProcess(Constants.ProcessName.GET_SERVER_STATUS)
    }

    /**
     * サーバーステータス取得コールバック
     * @param result 1．接続状態
     * 2.レスポンス
     */
    private fun getServerStatusCallback(
        result: ConnectionHelper.Companion.Result<GetServerStatusResult>
    ) {
        // 受注可能ステータスの保持
        LogUtils.d()
        // On API success the status code is saved with apply, so the write happens asynchronously;
        // both failure branches show the same maintenance dialog and leave the stored value
        // unchanged.
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                // HTTP通信成功
                if (result.data!!.success) {
                    // API成功時
                    LogUtils.d("API成功:")
                    val pref = requireActivity().getSharedPreferences("quadano", Context.MODE_PRIVATE)
                    with(pref.edit()) {
                        putString(
                            Constants.PreferencesCode.RESERVE_SERVER_STATUS.value,
                            result.data!!.response!!.statusCode.toString()
                        )
                        apply()
                    }
                } else {
                    // API失敗時
                    LogUtils.d("API失敗:")
                    requireActivity().runOnUiThread {
                        // 失敗時メッセージを表示
                        Utils.showErrorDialog(
                            requireActivity(),
                            "",
                            getString(R.string.dlg_msgSysMente),
                            getString(R.string.btn_close),
                            null
                        )                    }
                }
            }
            else -> {
                // HTTP通信自体が失敗した場合
                LogUtils.d("HTTP失敗:")
                requireActivity().runOnUiThread { // メンテナンスメッセージを表示
                    Utils.showErrorDialog(
                        requireActivity(),
                        "",
                        getString(R.string.dlg_msgSysMente),
                        getString(R.string.btn_close),
                        null
                    )
                }
            }
        }
    }

    /**
     * ー押下時
     */
    private fun zoomDownButtonOnClick() {
        // Steps zoom down by one, never below 3. From 4.5 the map goes to 3.5 and both buttons
        // stay usable; from 3.5 the computed 2.5 is applied as 3, zoom-down is disabled and the
        // center is recorded as checked. The call button text still uses the unclamped value.
        val zoomLevel = mapService.getZoomLevel()
        val newZoomLevel = zoomLevel - 1
        // Zoom is kept between 3 and 19. The applied level stops at 3, and the button is disabled at
        // the limit.
        if (zoomLevel > 3) {
            mapService.setZoomLevel(newZoomLevel.coerceAtLeast(3F))
            if (newZoomLevel < 19) {
                zoomUpButton.isEnabled = true
            }
            if (newZoomLevel <= 3) {
                zoomDownButton.isEnabled = false
                val cameraPosition =
                    mapService.getCameraPosition()
                latitudeForCheck = cameraPosition.latitude
                longitudeForCheck = cameraPosition.longitude
            }
        } else {
            zoomDownButton.isEnabled = false
        }
        setCallHereBtnText(newZoomLevel)
    }

    /**
     * ＋ボタン押下時
     */
    private fun zoomUpButtonOnClick() {
        // Steps zoom up by one without clamping here: from 18.4 the map goes to 19.4 and zoom-up
        // is disabled; setCallButton later brings the map back to 19 on the next idle.
        val zoomLevel = mapService.getZoomLevel()
        val newZoomLevel = zoomLevel + 1
        if (zoomLevel < 19) {
            mapService.setZoomLevel(newZoomLevel)
            if (newZoomLevel > 3) {
                zoomDownButton.isEnabled = true
            }
            if (newZoomLevel >= 19) {
                zoomUpButton.isEnabled = false
            }
        } else {
            zoomUpButton.isEnabled = false
        }
        setCallHereBtnText(newZoomLevel)
    }
    /**
     * Enables the zoom buttons by range: at 19 or more only zoom-down, at 3 or less only zoom-up,
     * between them both; the call button text follows the same zoom.
     */
    private fun setZoomBtnAndCallHereBtn(zoomLevel: Float) {
        setCallHereBtnText(zoomLevel)
        if (zoomLevel >= 19) {
            zoomUpButton.isEnabled = false
            zoomDownButton.isEnabled = true
        } else if (zoomLevel <= 3) {
            zoomUpButton.isEnabled = true
            zoomDownButton.isEnabled = false
        } else {
            zoomUpButton.isEnabled = true
            zoomDownButton.isEnabled = true
        }
    }

    /**
     * Zoom 19 is the ordering threshold: at or above it the call button reads call-here, the pin
     * is active and the option button appears, plus the payment button when hasCreditCard; below
     * it the call button reads zoom-up and both option and payment buttons are hidden.
     */
    private fun setCallHereBtnText(zoomLevel: Float) {
        if (zoomLevel >= 19) {
            callButton.text = getString(R.string.btn_callHereNow)
            callButton.setBackgroundResource(R.drawable.btn_bule_background)
            mapCommentTextView.text = getString(R.string.lbl_mapComment2)
            centerPinImage.setImageResource(R.drawable.target1_2x)
            optionSettingButton.visibility = VISIBLE
            if (hasCreditCard)
                paymentMethodButton.visibility = VISIBLE
        } else {
            callButton.text = getString(R.string.btn_zoomUp)
            callButton.setBackgroundResource(R.drawable.buttonbackground)
            mapCommentTextView.text = getString(R.string.lbl_mapComment3)
            centerPinImage.setImageResource(R.drawable.target1_off_2x)
            optionSettingButton.visibility = INVISIBLE
            paymentMethodButton.visibility = GONE
        }
        LogUtils.d("ApOdr01 Map Zoom: $zoomLevel")
    }
    /**
     * The fade-out is started only when the balloon is open and not already fading; isBalloonOpen
     * is cleared at once, and the animation listener removes the view at the end.
     */
    private fun deleteBalloon() {
        if (!isBalloonAnimStart && isBalloonOpen) {
            balloonLayout?.startAnimation(animFadeOut)
        }
        isBalloonOpen = false
    }
    /**
     * Does nothing when the host activity is not a MainActivity.
     */
    private fun transitionToHistory(){
        (activity as? MainActivity)?.moveToHistory()
    }
    /**
     * Continues the simple-order flow for the company picked in the dialog, without the
     * payment-screen option.
     */
    override fun onCompanySelect(coInfo: CompanyInfo) {
        coInfo?:return
        lifecycleScope.launch {
            showConfirmDialog(coInfo.companyCode, false)
        }
    }
    /**
     * Runs the detail-order path with the payment flag, so a successful check opens
     * SelectPaymentMethodActivity instead of the detail screen; nothing happens while the center
     * equals the last checked point.
     */
    private fun paymentMethodButtonOnClick(){
        val cameraPosition =
            mapService.getCameraPosition()
        val isInBusinessArea = operateMapCheck(
            cameraPosition.latitude,
            cameraPosition.longitude
        )
        if (isInBusinessArea) {
            checkOrder(Constants.OrderMode.DETAIL_ORDER,true)
        }
    }

    /**
     * Shows progress and loads the account's payment settings; on success the display text becomes
     * the in-car text or the formatted default card, and hasCreditCard records whether any card
     * exists.
     */
    private fun setPaymentMethodInfo() {
        LogUtils.d()
        Utils.showProgress(requireActivity(),layoutInflater)
        getPaymentMethod{
            LogUtils.d()
            requireActivity().runOnUiThread {
                if(it.defaultPaymentMethod== Constants.PaymentMethodType.IN_CAR.apiValue){
                    paymentMethodText=getString(R.string.in_car_settlement)
                }else{
                    it.creditCards.forEach { creditCard->
                        if (creditCard.isDefault){
                            paymentMethodText=Utils.getShownCreditCardFOrSelect(requireActivity(),creditCard)
                        }
                    }
                }
                hasCreditCard=it.creditCards.isNotEmpty()
            }
        }
    }

    /**
     * Sends the card request with the app key read by Utils.getAppKey; the success callback
     * receives only the response part.
     */
    private fun getPaymentMethod(onSuccessCallback: (GetCreditCardResult.Response) -> Unit) {
        LogUtils.d()

        val pref = requireActivity().getSharedPreferences("quadano", Context.MODE_PRIVATE)
        val req = GetCreditCardRequest().also {
            it.getCreditCard.appCompanyCode =
                "001001" //自社のCompanyCodeをセットします。
            it.getCreditCard.appKey =
                Utils.getAppKey(pref)
        }
        GetCreditCardManager(
            requireActivity(),
            pref,
            req,
            { getCreditCardCallBack(it, onSuccessCallback) },
        ).start()
    }

    /**
     * Everything runs on the UI thread: progress is dismissed in every branch, the success
     * callback runs only when the API reports success, and business and connection errors get
     * separate dialog texts.
     */
    private fun getCreditCardCallBack(
        result: ConnectionHelper.Companion.Result<GetCreditCardResult>,
        onSuccessCallback: (GetCreditCardResult.Response) -> Unit,
    ) {
        LogUtils.d()
        requireActivity().runOnUiThread {
            when (result.status) {
                ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                    LogUtils.d("HTTP成功:")
                    if (result.data!!.success) {
                        //成功
                        Utils.dismissProgress()
                        onSuccessCallback(result.data!!.response!!)
                    } else {
                        //失敗（業務エラー）
                        Utils.dismissProgress()
                        Utils.showErrorDialog(
                            requireActivity(),
                            getString(R.string.dlg_title_cannot_get_credit_card),
                            getString(R.string.dlg_message_get_credit_card_system_error),
                            getString(R.string.btn_close),
                        )
                    }
                }

                else -> {
                    //失敗（通信・システムエラー）
                    LogUtils.d("HTTPエラー: " + result.responseCode)
                    Utils.dismissProgress()
                    Utils.showErrorDialog(
                        requireActivity(),
                        getString(R.string.dlg_title_cannot_get_credit_card),
                        getString(R.string.dlg_message_get_credit_card_connection_error),
                        getString(R.string.btn_close),
                    )
                }
            }
        }
    }

    /**
     * 支払情報画面の表示用に情報を取得します。
     *
     * @return 支払情報画面起動用の引数
     */
    private suspend fun getInfoForPaymentMethod(
        companyCode: String?,
        localAddress: String?,
        nowLocation: CommonArgs.LatLngData?,
        departureAddress: String?,
    ): SelectPaymentMethodActivity.StartArgs {
        // Same payment rule as the detail screen: no card result or no default card means in-car,
        // otherwise online with the first default card and its netPaymentId. The route fields
        // follow the same three cases, with the camera center as the departure point.
        val creditCard =
            getCreditCard() //支払い可能なクレジットカード情報

        val args = SelectPaymentMethodActivity.StartArgs()
        args.isFromOrder = true
        if (creditCard == null) {
            //ネット決済情報を取得できない場合はお車代金支払のみの対応とする
            args.paymentMethod = Constants.PaymentMethodType.IN_CAR
            args.creditCard = null
        } else {
            //デフォルト設定のクレジットカードのうち先頭のものを使用する
            val presetCard =
                creditCard.response!!.creditCards
                    .filter { it.isDefault }
                    .let { if (it.isEmpty()) null else it[0] }
            if (presetCard == null) {
                //ネット決済にデフォルトとなるクレジットカードが設定されていなければお車代金支払のみの対応とする
                args.paymentMethod = Constants.PaymentMethodType.IN_CAR
                args.creditCard = null
            } else {
                args.paymentMethod = Constants.PaymentMethodType.ONLINE
                args.creditCard = presetCard
                args.netPaymentId = presetCard.netPaymentId
            }
        }
        args.fixedFareType = null
        args.fixedFareCode = Constants.FixedFareCode.NO_FIX
        args.companyCode = companyCode
        args.doServiceAreaCheck = startArgs!!.doServiceAreaCheck
        args.localAddress = localAddress
        args.localPoint = nowLocation
        args.mapZoomLevel = mapService.getZoomLevel()
        args.mapLocationLat = mapService.getCameraPosition().latitude
        args.mapLocationLng = mapService.getCameraPosition().longitude
        if (startArgs!!.transitionFrom == "ApFav06") {
            args.transitionFrom = "ApFav06"
            args.departureAddress = startArgs!!.departureAddress
            //地図の中心位置を乗車位置とする
            args.departurePoint = Utils.convertLatLngToData(mapService.getCameraPosition())
            args.destinationAddress = startArgs!!.destinationAddress
            args.destinationPoint = startArgs!!.destinationPoint
            args.location = startArgs!!.location
            args.carType = Utils.getNewCarTypeCode(startArgs!!.carType!!)
            args.numberCars = startArgs!!.numberCars
        } else if (startArgs!!.transitionFrom == "ApHst02") {
            args.transitionFrom = "ApHst02"
            args.departureAddress = startArgs!!.departureAddress
            //地図の中心位置を乗車位置とする
            args.departurePoint = Utils.convertLatLngToData(mapService.getCameraPosition())
            args.destinationAddress = startArgs!!.destinationAddress
            args.destinationPoint = startArgs!!.destinationPoint
            args.location = startArgs!!.location
            args.carType = Utils.getNewCarTypeCode(startArgs!!.carType!!)
            args.numberCars = startArgs!!.numberCars
        } else {
            args.transitionFrom = "ApOdr01"
            args.mapZoomLevel = mapService.getZoomLevel()
            args.mapLocationLat = mapService.getCameraPosition().latitude
            args.mapLocationLng = mapService.getCameraPosition().longitude
            args.departureAddress = departureAddress
            //地図の中心位置を乗車位置とする
            args.departurePoint = Utils.convertLatLngToData(mapService.getCameraPosition())
        }
        return args
    }

    /**
     * Start arguments for this screen, passed in the intent extra named by KEY and kept in
     * BackUpData. transitionFrom selects the history or favorite handling, locationLat and
     * locationLng hold the last device fix, and mapZoomLevel defaults to 18 while
     * doServiceAreaCheck defaults to true.
     */
    class StartArgs : Serializable {
        companion object {
            const val KEY = "OrderFragment.StartArgs"
        }

        var transitionFrom: String? = null // 遷移元画面。
        var fixedFareType: Constants.FixedFareType? = null
        var fixedFareCode: Constants.FixedFareCode? = null
        var locationLat: Double? = null
        var locationLng: Double? = null
        var departureAddress: String? = null
        var departurePoint: CommonArgs.LatLngData? = null
        var destinationAddress: String? = null
        var destinationPoint: CommonArgs.LatLngData? = null
        var carType: String? = null
        var numberCars: Int = 0
        var location: String? = null
        var doServiceAreaCheck: Boolean = true // サービスエリアのチェックを行うかどうか
        var mapLocationLat: Double? = null
        var mapLocationLng: Double? = null
        var mapZoomLevel: Float = 18f
    }
}
