/*
 * Shows the taxis around the user's current position on a map. On each resume, once location
 * permission is granted, a search starts. It takes one location fix and turns it into an address.
 * It checks that the address lies in this app's company area, then sends a nearby-taxi request and
 * polls its state until car positions arrive; those positions are drawn as markers. A coroutine
 * timeout, the flags isCanceled and started, and the current locationCallback are shared by all of
 * these steps. Each new attempt resets them, and onPause cancels the timeout and stops location
 * updates.
 */
package jp.or.quadano.smart.Main.view.activity.other

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import java.io.Serializable
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.CompanyInfo
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.manager.AroundTrackingOrderManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.AroundTrackingStateManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.ReverseGeoCoderManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.model.api.AroundTrackingOrderRequest
import jp.or.quadano.smart.Main.model.api.AroundTrackingOrderResult
import jp.or.quadano.smart.Main.model.api.AroundTrackingStateRequest
import jp.or.quadano.smart.Main.model.api.AroundTrackingStateResult
import jp.or.quadano.smart.Main.model.common.CommonArgs
import jp.or.quadano.smart.Main.model.yahooapi.ReverseGeoCoderRequest
import jp.or.quadano.smart.Main.model.yahooapi.ReverseGeoCoderResult
import jp.or.quadano.smart.Main.view.activity.MainActivity
import jp.or.quadano.smart.Main.view.activity.common.LocationManager
import jp.or.quadano.smart.Main.view.activity.common.MapServices
import jp.or.quadano.smart.Main.view.fragment.OrderFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 近隣タクシー画面
 */
class AroundTaxiActivity : BaseActivity() {
    // 近隣タクシー
    private lateinit var textComment: TextView
    private lateinit var btnReload: Button
    private lateinit var btnBack: Button

    // 地図関連
    private val mapService = MapServices()

    // 自車情報
    private var nowLocation: CommonArgs.LatLngData? = null

    /**
     * Starts as the entry for the app's own company code from onCreate. checkBusinessArea replaces
     * it with the first in-area company, which by then has the same code. Its range, max count and
     * zoom drive the label, circle and camera.
     */
    private lateinit var companyInfo: CompanyInfo

    // 位置情報取得に必要なオブジェクト
    private val locationManager: LocationManager = LocationManager(this)
    /**
     * Assigned only in startGetAroundTaxi, so the isInitialized checks in onPause and
     * startGetAroundTaxi skip stopping updates before the first search. Each attempt replaces it
     * with a new callback object.
     */
    private lateinit var locationCallback: LocationCallback

    // スコープ指定
    private var timeoutJob: Job = Job()
    /**
     * timeoutJob is the timeout coroutine of the latest attempt, so cancelling it cancels the
     * pending 40-second wait while later attempts can still launch their own.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main)

    /**
     * Set to true only when the timeout fires and reset on every attempt. The order and state
     * callbacks read it to drop responses that arrive after the timeout dialog is already shown.
     */
    private var isCanceled = false
    /**
     * Makes the permission request happen at most once per activity instance. Later resumes
     * without permission do nothing, so no search runs.
     */
    private var isLocationPermissionChecked = false

    /**
     * Stops a second location result in the same attempt from starting another address lookup.
     */
    private var started: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_around_taxi)

        // 会社に応じたマスター設定を取得
        companyInfo = Utils.getCompanyInfoFromCode(this, getString(R.string.appCompanyCode))!!

        // The reload handler shows the progress dialog and then calls startGetAroundTaxi, which
        // shows it again before it restarts the whole search.
        btnReload = findViewById(R.id.btn_reload_around_taxi)
        btnReload.setOnClickListener {
            Utils.showProgress(
                this,
                layoutInflater,
                getString(R.string.dlg_titleGettingLoc),
                getString(R.string.dlg_msgGettingLoc)
            )
            startGetAroundTaxi()
        }

        btnBack = findViewById(R.id.btn_back_around_taxi)
        btnBack.setOnClickListener { finish() }

        // The map is prepared asynchronously. mapService gets the GoogleMap through onMapReady,
        // and the later overlay, camera, circle and marker calls all go through it.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map_view_around_taxi)
        (mapFragment as SupportMapFragment?)!!.getMapAsync { googleMap -> mapService.onMapReady(googleMap) }

        textComment = findViewById(R.id.text_comment1_around_taxi)
        // companyAroundRange is cut to an Int only for this label. showMapObject passes the
        // unconverted value to setCircle.
        textComment.text = String.format(
            getString(R.string.lbl_aroundComment1),
            companyInfo.companyAroundRange.toInt(),
            companyInfo.companyAroundMaxCnt
        )

        // A system back press closes the screen, the same as the back button.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        LogUtils.d()

        // The permission dialog pauses this activity. When the user grants it, onResume runs
        // again, passes this check and starts the search. Every later resume also starts a fresh
        // search.
        if (!LocationManager.checkPermissions(this)) {
            if (!isLocationPermissionChecked) {
                LocationManager.requestPermissions(this, Constants.REQUEST_PERMISSIONS_REQUEST_CODE)
            }
            // Set even just after asking, so a denial is not followed by another request on the
            // next resume.
            isLocationPermissionChecked = true
        } else {
            startGetAroundTaxi()
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen cancels the pending timeout so its dialog is not shown over another
        // activity, and stops location updates; onResume starts a new search.
        timeoutJob.cancel()
        if (::locationCallback.isInitialized) {
            locationManager.stopCurrentLocation(locationCallback)
        }
    }

    /**
     * Begins one search attempt. It resets the per-attempt flags, stops the previous attempt's
     * timeout and location updates, starts a new timeout, then installs a new location callback
     * and asks for the current location. Later steps are chained through the callbacks below.
     */
    private fun startGetAroundTaxi() {
        LogUtils.d()

        Utils.showProgress(
            this,
            layoutInflater,
            getString(R.string.dlg_titleGettingLoc),
            getString(R.string.dlg_msgGettingLoc)
        )

        // Both flags must be cleared before the new callback is installed, or a fix from this
        // attempt would be ignored as already started or canceled.
        started = false
        isCanceled = false

        // 前回の試行のタイムアウトと位置情報取得を停止
        timeoutJob.cancel()
        if (::locationCallback.isInitialized) {
            locationManager.stopCurrentLocation(locationCallback)
        }

        // 40秒経っても取得できない場合のタイムアウトカウント
        timeoutJob = uiScope.launch {
            // The timeout acts whether or not a location fix has arrived, unless this
            // coroutine was cancelled first. Every terminal path below calls
            // timeoutJob.cancel(), so the dialog appears only if the search is still running 40
            // seconds after the attempt began.
            delay(Constants.AROUND_TRACING_TIMEOUT)

            // isCanceled is set only by this block, so reaching it marks the first time this
            // attempt has timed out.
            if (!isCanceled) {
                // Launching on Dispatchers.Main queues this body behind the current main-thread
                // work. By the time the delay ends, locationCallback already holds the callback
                // created later in this method for the same attempt.
                locationManager.stopCurrentLocation(locationCallback)

                started = false
                isCanceled = true

                // The dialog's call-taxi button leads to moveToOrder; the close button has no
                // handler.
                runOnUiThread {
                    Utils.dismissProgress()
                    // タクシーはみつかりませんエラー
                    Utils.showErrorDialog(
                        this@AroundTaxiActivity,
                        getString(R.string.dlg_titleNoTaxi),
                        getString(R.string.dlg_msgNoTaxiAround),
                        getString(R.string.btn_close),
                        null,
                        getString(R.string.btn_callTaxi)
                    ) { _, _ ->
                        // 予約リクエスト
                        moveToOrder()
                    }
                }
            }
        }

        // コールバックの設定
        locationCallback = object : LocationCallback() {
            // Takes one fix per attempt. It records the position, stops updates at once, and only
            // the first result goes on to the address lookup.
            override fun onLocationResult(result: LocationResult) {
                LogUtils.d()
                super.onLocationResult(result)

                nowLocation = CommonArgs.LatLngData()
                // A new LatLngData is made on every result, so showMapObject and the order request
                // always use the most recent fix.
                nowLocation?.lat = result.lastLocation?.latitude!!
                nowLocation?.lng = result.lastLocation?.longitude!!

                LogUtils.d("onLocationResult: ${nowLocation?.lat} : ${nowLocation?.lng}")
                // Stopping updates here makes the request one-shot; the timeout and onPause also
                // stop it in case no fix arrives.
                locationManager.stopCurrentLocation(this)

                if (started) {
                    return
                }

                started = true

                // 現在地の住所を取得して、配車エリアチェック
                getAddressByLocation(nowLocation!!)
            }
        }

        // 位置情報
        locationManager.startCurrentLocation(locationCallback)
    }

    /**
     * Moves to the order screen in MainActivity with empty OrderFragment arguments. NEW_TASK
     * together with CLEAR_TASK clears the existing task so the new MainActivity starts it fresh,
     * and finish then closes this screen.
     */
    private fun moveToOrder() {
        val intent = Intent(this, MainActivity::class.java)
        val send = MainActivity.StartArgs()
        send.destinationFragmentKey = R.id.navigation_order_now

        val orderArgs = OrderFragment.StartArgs()

        // Both argument objects are cast to Serializable so they are stored by the putExtra
        // overload for Serializable, under these two string keys.
        intent.putExtra("MainActivity.SendData", send as Serializable)
        intent.putExtra("OrderFragment.StartArgs", orderArgs as Serializable)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        startActivity(intent)

        finish()
    }

    /**
     * 位置情報から住所を取得する
     *
     * @param location:CommonArgs.LatLngData
     */
    private fun getAddressByLocation(location: CommonArgs.LatLngData) {
        // API実行
        val request =
            ReverseGeoCoderRequest().apply {
                apiId = getString(R.string.yahooMap)
                // Coordinates are sent as Double.toString text, for example 35.5 becomes "35.5".
                lat = location.lat.toString()
                lng = location.lng.toString()
            }
        // The manager runs the lookup and hands its result to getAddressByLocationCallBack. That
        // method either continues to the area check or ends the attempt.
        ReverseGeoCoderManager(request) { result -> getAddressByLocationCallBack(result) }.startProcess(
            Constants.ProcessName.YAHOO_REVERSE_GEO_CODER
        )
    }

    /**
     * 住所情報取得のコールバックメソッド
     *
     * @param result:Result<ReverseGeoCoderResult>
     */
    private fun getAddressByLocationCallBack(result: ConnectionHelper.Companion.Result<ReverseGeoCoderResult>) {
        // Every branch that ends the attempt cancels the timeout and shows the same local-address
        // failure message. Only a success with a non-empty address goes on to the area check.
        LogUtils.d()

        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                // isNullOrEmpty also catches a null data object, so a success with no result body
                // is handled as a failed lookup.
                if (result.data?.address.isNullOrEmpty()) {
                    LogUtils.d("API失敗: 住所取得不可")
                    timeoutJob.cancel()
                    runOnUiThread {
                        Utils.dismissProgress()
                        // 失敗メッセージを出す
                        Utils.showErrorDialog(
                            this,
                            "",
                            getString(R.string.dlg_msgLocalAddrFailed),
                            getString(R.string.btn_close),
                            null
                        )
                    }
                } else {
                    // 住所が取得出来たので進捗表示を閉じる
                    runOnUiThread {
                        // The location progress is closed here. aroundTrackingOrder opens its own
                        // tracing progress if the area check passes.
                        Utils.dismissProgress()
                    }
                    // エリアチェック
                    val address = result.data?.address
                    // The address is known to be non-empty here, so the non-null assertion holds.
                    if (checkBusinessArea(address!!)) {
                        // 配車エリア内の場合は 近隣タクシーの取得とマップ表示
                        aroundTrackingOrder()
                    } else {
                        // The area failure dialog was already shown in checkBusinessArea; this
                        // only stops the timeout from showing a second dialog.
                        timeoutJob.cancel()
                    }
                }
            }

            ConnectionHelper.Companion.Result.Status.FAILED -> {
                LogUtils.d("HTTP失敗:")
                timeoutJob.cancel()

                runOnUiThread {
                    Utils.dismissProgress()
                    Utils.showErrorDialog(
                        this,
                        "",
                        getString(R.string.dlg_msgLocalAddrFailed),
                        getString(R.string.btn_close),
                        null
                    )
                }
            }

            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                LogUtils.d("タイムアウト:")
                timeoutJob.cancel()

                runOnUiThread {
                    Utils.dismissProgress()
                    Utils.showErrorDialog(
                        this,
                        "",
                        getString(R.string.dlg_msgLocalAddrFailed),
                        getString(R.string.btn_close),
                        null
                    )
                }
            }
        }
    }

    /**
     * 配車エリアチェック
     *
     * @param address:String
     */
    private fun checkBusinessArea(address: String): Boolean {
        // 配車エリア判定
        val outOfCompanyList = Utils.getCompaniesInServiceArea(this, address)

        // An empty list means no company serves this address. The map is still drawn around the
        // user, and the out-of-service dialog ends the attempt.
        if (outOfCompanyList.size == 0) {
            // 配車エリア圏外の場合はエラーとする。
            runOnUiThread {
                showMapObject() // マップ表示はする
                Utils.dismissProgress()
                Utils.showErrorDialog(
                    this,
                    getString(R.string.dlg_titleLocalOutCompany),
                    getString(R.string.dlg_msgOutofService),
                    getString(R.string.btn_close),
                    null
                )
            }
            return false
        }

        // 配車エリア圏外ではないが、近隣タクシーが動作しない会社も配車エリア内に存在するため
        // リストの最初の要素が自会社ではない場合はエラーとする。
        return if (!outOfCompanyList[0].companyCode.equals(this.getString(R.string.appCompanyCode), ignoreCase = false)) {
            runOnUiThread {
                showMapObject() // マップ表示はする
                Utils.dismissProgress()
                Utils.showErrorDialog(
                    this,
                    "",
                    getString(R.string.dlg_commentAroundProcessUnavailable2),
                    getString(R.string.btn_close),
                    null
                )
            }
            false
        } else {
            // Keeps the matched entry, so the request's companyCode and the map's zoom and range
            // come from the area result.
            companyInfo = outOfCompanyList[0]
            true
        }
    }

    /**
     * Sends the nearby-taxi request for the current fix and the matched company. Its callback
     * starts the state polling with the returned termReqNo.
     */
    private fun aroundTrackingOrder() {
        LogUtils.d()

        runOnUiThread {
            Utils.showProgress(
                this,
                layoutInflater,
                this.getString(R.string.dlg_titleTracing),
                this.getString(R.string.dlg_msgSearching)
            )
        }

        val sharedPreferences: SharedPreferences = getSharedPreferences("quadano", Context.MODE_PRIVATE)

        val manager = AroundTrackingOrderManager(
            this,
            sharedPreferences,
            AroundTrackingOrderRequest().also {
                // Fixed values for the app company code and car type are sent exactly as written.
                it.aroundTrackingOrder.appCompanyCode = "001001"
                it.aroundTrackingOrder.appKey =
                    sharedPreferences.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
                it.aroundTrackingOrder.companyCode = companyInfo.companyCode.toString()
                // nowLocation was set by the location callback before the address lookup, so it is
                // non-null by the time this runs.
                it.aroundTrackingOrder.latitude = nowLocation!!.lat
                it.aroundTrackingOrder.longitude = nowLocation!!.lng
                it.aroundTrackingOrder.carTypeCode = "00000000"
            }
        ) { result -> aroundTrackingOrderCallback(result) }
        manager.startProcess(Constants.ProcessName.AROUND_TRACKING_ORDER)
    }

    /**
     * 近隣タクシー配車リクエストのコールバックメソッド
     *
     * @param result:Result<AroundTrackingOrderResult>
     */
    private fun aroundTrackingOrderCallback(result: ConnectionHelper.Companion.Result<AroundTrackingOrderResult>) {
        LogUtils.d()

        // Drops the response if the timeout has already ended this attempt and shown its dialog.
        if (isCanceled) {
            return
        }

        when (result.status!!) {
            // A success needs both the HTTP status and the success flag in the body. Only then is
            // the request number passed to the state poll.
            ConnectionHelper.Companion.Result.Status.SUCCESS -> if (result.data!!.success) {
                LogUtils.d("API成功:")

                // 問い合わせまで5秒待ち処理
                Thread.sleep(Constants.AROUND_TRACKING_STATE_INTERVAL_MS)

                // 近隣タクシー配車状態取得リクエスト
                aroundTrackingState(result.data!!.response!!.termReqNo)
            } else {
                LogUtils.d("API失敗:")

                // A business failure from the server ends the attempt. The map around the user is
                // still shown, along with a maintenance message.
                timeoutJob.cancel()
                runOnUiThread {
                    // マップ表示
                    showMapObject()
                    Utils.dismissProgress()
                    Utils.showErrorDialog(
                        this,
                        "",
                        this.getString(R.string.dlg_msgSysMente),
                        this.getString(R.string.btn_close)
                    )
                }
            }
            else -> {
                // Covers both FAILED and TIMEOUT statuses. The dialog offers to call the company
                // number from resources.
                LogUtils.d("HTTP失敗:")

                timeoutJob.cancel()
                runOnUiThread {
                    // マップ表示
                    showMapObject()
                    Utils.dismissProgress()

                    // HTTP失敗や タイムアウトの場合は電話発信を行う。
                    Utils.showErrorWithCallDialog(
                        this,
                        layoutInflater,
                        this.getString(R.string.common_dialog_title_connecterror),
                        this.getString(R.string.common_dialog_message_timeout),
                        this.getString(R.string.appCompanyTel)
                    )
                }
            }
        }
    }

    /**
     * Asks for the state of the request identified by termReqNo. The callback keeps that number so
     * each repeated poll asks about the same request.
     */
    private fun aroundTrackingState(termReqNo: Int) {
        LogUtils.d()

        val sharedPreferences = getSharedPreferences("quadano", Context.MODE_PRIVATE)

        val manager = AroundTrackingStateManager(
            this,
            sharedPreferences,
            AroundTrackingStateRequest().also {
                it.aroundTrackingState.appCompanyCode = "001001"
                it.aroundTrackingState.appKey =
                    sharedPreferences.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
                it.aroundTrackingState.termReqNo = termReqNo
            }
        ) { result -> aroundTrackingStateCallback(result, termReqNo) }
        manager.startProcess(Constants.ProcessName.AROUND_TRACKING_STATE)
    }

    /**
     * 近隣タクシー配車状態取得リクエストのコールバックメソッド
     *
     * @param result:Result<AroundTrackingStateResult>
     * @param termReqNo:Int
     */
    private fun aroundTrackingStateCallback(
        result: ConnectionHelper.Companion.Result<AroundTrackingStateResult>,
        termReqNo: Int
    ) {
        LogUtils.d()

        // As in the order callback, responses after the timeout has fired are ignored.
        if (isCanceled) {
            return
        }

        // Any state response that gets here cancels the timeout, so from this point the attempt
        // ends only by a final status, an error or leaving the screen.
        timeoutJob.cancel()

        when (result.status!!) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> if (result.data!!.success) {
                LogUtils.d("API成功:")

                // Only RESULT_RECEIVED ends polling with markers. Any other inquiry status waits
                // the interval and sends a new state request with a new manager, so polling goes
                // on until that status or a failure arrives.
                if (result.data!!.response!!.inquiryStatus == Constants.AroundTrackingStateResultStatus.RESULT_RECEIVED.value) {
                    //　処理完了なので、ピン立て処理に進む
                    val carLocationList = result.data!!.response!!.carLocationList
                    runOnUiThread {
                        Utils.dismissProgress()
                        showMapObject()

                        // Markers are drawn after showMapObject has placed the overlay, camera and
                        // circle.
                        mapService.setAroundTaxiMarkers(carLocationList, this)
                    }
                } else {
                    // 問い合わせまで5秒待ち処理
                    Thread.sleep(Constants.AROUND_TRACKING_STATE_INTERVAL_MS)

                    // 近隣タクシー配車状態取得リクエスト
                    aroundTrackingState(termReqNo)
                }
            } else {
                LogUtils.d("API失敗:")
                runOnUiThread {
                    // On any server-side failure, the user's position and range are shown before
                    // the specific error dialog.
                    showMapObject()
                }
                val errorCode = result.data!!.errorCode
                // The out-of-area and no-taxi codes get their own dialogs. Only the no-taxi dialog
                // offers the call-taxi button that leads to moveToOrder; any other code shows the
                // maintenance message.
                if (errorCode == Constants.ErrorCode.OUT_OF_AREA.value) {
                    // 近隣タクシー配車エリア圏外エラー
                    runOnUiThread {
                        Utils.dismissProgress()
                        Utils.showErrorDialog(
                            this,
                            getString(R.string.dlg_titleNowLocNg),
                            getString(R.string.dlg_msgNowLocNg),
                            getString(R.string.btn_close),
                            null
                        )
                    }
                } else if (errorCode == Constants.ErrorCode.NO_AROUND_TAXI.value) {
                    // 近隣タクシー配車対象車なしエラー
                    runOnUiThread {
                        Utils.dismissProgress()
                        Utils.showErrorDialog(
                            this,
                            getString(R.string.dlg_titleNoTaxi),
                            getString(R.string.dlg_msgNoTaxiAround),
                            getString(R.string.btn_close),
                            null,
                            getString(R.string.btn_callTaxi)
                        ) { _, _ ->
                            // 予約リクエスト
                            moveToOrder()
                        }
                    }
                } else {
                    runOnUiThread {
                        Utils.dismissProgress()
                        Utils.showErrorDialog(
                            this,
                            "",
                            this.getString(R.string.dlg_msgSysMente),
                            this.getString(R.string.btn_close),
                            null
                        )
                    }
                }
            }
            else -> {
                // Covers FAILED and TIMEOUT for the state poll and offers a phone call, as in the
                // order callback.
                LogUtils.d("HTTP失敗:")

                runOnUiThread {
                    // マップ表示
                    showMapObject()
                    Utils.dismissProgress()

                    // HTTP失敗や タイムアウトの場合は電話発信を行う。
                    Utils.showErrorWithCallDialog(
                        this,
                        layoutInflater,
                        this.getString(R.string.common_dialog_title_connecterror),
                        this.getString(R.string.common_dialog_message_timeout),
                        this.getString(R.string.appCompanyTel)
                    )
                }
            }
        }
    }

    /**
     * 地図、自車、近隣タクシーマーカー、Overlayを表示
     */
    private fun showMapObject() {
        // 自車マーカーセット
        val nowLatLng = LatLng(nowLocation!!.lat, nowLocation!!.lng)
        // Needs a non-null nowLocation, which holds because every caller runs after a location
        // fix. The overlay, camera and circle all center on that same point.
        mapService.setOverlay(nowLatLng)

        // カメラ
        mapService.setZoomCamera(LatLng(nowLocation!!.lat, nowLocation!!.lng), companyInfo.companyAroundZoom)
        // The circle radius is the company's around range as stored, without the Int conversion
        // used for the label.
        mapService.setCircle(LatLng(nowLocation!!.lat, nowLocation!!.lng), companyInfo.companyAroundRange)
    }
}
