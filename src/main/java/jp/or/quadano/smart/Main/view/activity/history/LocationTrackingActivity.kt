/*
 * Shows one order's car on a map and keeps its position updated by polling two APIs in a loop.
 * onResume resolves nothing itself: startArgs (from the intent or saved state in onCreate)
 * supplies the departure point and order keys, and onResume starts a round with
 * locationTrackingOrder. Each order reply yields a termReqNo that locationTrackingState polls,
 * after a 5 s (first) or 10 s (update) sleep, until the car position arrives. A successful
 * position draws the car marker and calls repeatGetCarInfo, which launches the next order request.
 * The loop ends when onPause clears isPossibleGetCarInfo, a newer round starts, or an error ends
 * the chain with a dialog.
 */
package jp.or.quadano.smart.Main.view.activity.history

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.widget.ImageButton
import androidx.activity.OnBackPressedCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import java.io.Serializable
import java.lang.Thread.sleep
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.manager.LocationTrackingOrderManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.LocationTrackingStateManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.LocationTrackingOrderRequest
import jp.or.quadano.smart.Main.model.api.LocationTrackingOrderResult
import jp.or.quadano.smart.Main.model.api.LocationTrackingStateRequest
import jp.or.quadano.smart.Main.model.api.LocationTrackingStateResult
import jp.or.quadano.smart.Main.model.api.common.Location
import jp.or.quadano.smart.Main.view.activity.common.MapServices
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LocationTrackingActivity : BaseActivity() {
    /**
     * Holds the map, both markers and the last shown order car; beforeDisplayOrderCar being null
     * makes the next state poll run as FIRST_TIME.
     */
    private val mapService = MapServices()
    /**
     * Set once by restoreInstanceState and dereferenced with !! everywhere afterwards, so it must
     * be non-null before onResume.
     */
    private var startArgs: StartArgs? = null
    /**
     * Read inside the polling coroutine; onPause sets it false so the next scheduled poll removes
     * the car marker instead of calling the API again.
     */
    private var isPossibleGetCarInfo = true
    // Counts the rounds that onResume starts; a round from before the last resume stops rescheduling.
    private var trackingRound = 0
    private lateinit var zoomUpButton: ImageButton
    private lateinit var zoomDownButton: ImageButton

    //region データ構造

    class StartArgs : Serializable {
        companion object {
            /**
             * Extra key under which the caller must put a StartArgs; restoreInstanceState throws
             * if it is absent and no saved state exists.
             */
            const val KEY = "LocationTrackingActivity.StartArgs"
        }

        /**
         * companyCode, orderNo and carNumber go straight into each order request; departurePoint
         * anchors the camera and the distance used for the first zoom.
         */
        var companyCode: String = ""
        var orderNo: String = ""
        var carNumber: String = ""
        var departurePoint: Location = Location()
        /**
         * Optional; when null no second target overlay is drawn.
         */
        var destinationPoint: Location? = null
    }

    /**
     * FIRST_TIME shows and dismisses the progress dialog, waits 5 s instead of 10 s, sets the
     * initial zoom and reports order-API errors; UPDATE polls silently on those errors.
     */
    enum class TrackingStatus {
        FIRST_TIME, UPDATE
    }

    /**
     * Wrapper written in onSaveInstanceState so startArgs survives recreation without relying on
     * the intent.
     */
    class BackUpData : Serializable {
        companion object {
            const val KEY = "LocationTrackingActivity.BackUp"
        }

        var args: StartArgs? = null
    }
    //endregion

    //region 生命周期

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_tracking)

        // Must run before onResume, which dereferences startArgs.
        restoreInstanceState(savedInstanceState)

        val supportMapFragment =
            supportFragmentManager.findFragmentById(R.id.map_view_location_tracking) as SupportMapFragment

        // 地图加载完成的事件处理
        supportMapFragment.getMapAsync {
            // Passes the loaded GoogleMap to the map service; overlays are drawn later through
            // onMapReadyListener set in onResume.
            mapService.onMapReady(it)
        }

        //タブバーの状態を設定
        setTabHeader(
            getString(R.string.title_apHst06), getString(R.string.btn_odrDtl), null
        )

        // findViewById
        zoomDownButton = findViewById(R.id.btn_zoom_down_location_tracking)
        zoomUpButton = findViewById(R.id.btn_zoom_up_location_tracking)
        // The 100 argument is passed to the single-click helper for each of these buttons.
        leftButton.setOnSingleClickListener(100) { finish() }
        zoomDownButton.setOnSingleClickListener(100) { zoomDownButtonOnClick() }
        zoomUpButton.setOnSingleClickListener(100) { zoomUpButtonOnClick() }

        //戻るボタン処理
        this.onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            // Leaves with RESULT_CANCELED, unlike the header button, which finishes without
            // setting a result.
            override fun handleOnBackPressed() {
                LogUtils.d()
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        })
    }

    override fun onResume() {
        LogUtils.d()
        super.onResume()

        // Restarts device-location updates centred on the departure point; onPause stops them.
        mapService.startCurrentLocation(this, startArgs!!.departurePoint.location.toLatLng(), null)
        isPossibleGetCarInfo = true
        // Pre-increment gives this resume a new round number, so any loop still carrying an older
        // number stops at repeatGetCarInfo.
        locationTrackingOrder(TrackingStatus.FIRST_TIME, ++trackingRound)

        // Draws the departure target and, if present, the destination target when the map service
        // invokes this listener.
        mapService.onMapReadyListener = {
            mapService.setOverlay(startArgs!!.departurePoint.location.toLatLng(),
                R.drawable.target1_2x,
                this)
            startArgs!!.destinationPoint?.let { l ->
                mapService.setOverlay(l.location.toLatLng(), R.drawable.target2_2x, this)
            }
        }
    }

    override fun onPause() {
        LogUtils.d()
        super.onPause()

        // Reset so the first touch after returning calls moveCenterMarker again.
        mapService.moveCenterMarker = false
        isPossibleGetCarInfo = false
        mapService.stopCurrentLocation()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        LogUtils.d()
        super.onSaveInstanceState(outState)
        // Only startArgs is saved; markers and polling state are rebuilt by onResume.
        val data = BackUpData()
        data.args = startArgs
        outState.putSerializable(BackUpData.KEY, data)
    }

    /**
     * Runs super first, then always routes the same event through onTouchEvent, so touches on the
     * map also reach the zoom and centre-marker handling below.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        LogUtils.d("dispatchTouchEvent: $ev")
        super.dispatchTouchEvent(ev)
        return onTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        LogUtils.d(event.toString())

        // ユーザーが map に触った
        if (!mapService.moveCenterMarker) {
            // Flag makes moveCenterMarker run once per resume, on the first touch.
            mapService.moveCenterMarker = true
            mapService.moveCenterMarker(this)
        }

        // Throws if the event is null.
        if (event!!.action == MotionEvent.ACTION_UP) {
            // マップのズーム変更後のズームレベルを取得
            val zoom = mapService.getZoomLevel()
            // ズームボタンの状態を変更
            setZoomBtn(zoom)
            // Pulls a gesture zoom back to the 19 ceiling after the buttons were updated, e.g. a
            // pinch to 19.6 disables zoom-up and then resets the map to 19.
            if (zoom > 19f) {
                mapService.setZoomLevel(19f)
            }
        }

        return super.onTouchEvent(event)
    }

    //endregion

    //region 画面操作

    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        LogUtils.d()
        // Saved state wins over the intent, so a recreated activity keeps the arguments it was
        // saved with.
        if (savedInstanceState != null &&
            savedInstanceState.keySet().contains(BackUpData.KEY)
        ) {
            val backUp: BackUpData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getSerializable(
                    BackUpData.KEY, BackUpData::class.java
                ) !!
            } else {
                savedInstanceState.getSerializable(BackUpData.KEY) as BackUpData
            }
            startArgs = backUp.args
        } else {
            // Both branches throw if the extra is missing or of another type.
            val intent = intent
            //Intentから引数を取得
            startArgs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(
                    StartArgs.KEY, StartArgs::class.java
                ) !!
            } else {
                intent.getSerializableExtra(StartArgs.KEY) as StartArgs
            }
        }
    }

    /**
     * Builds the order request from the stored app key (empty string when absent) and startArgs,
     * then starts the manager; status and round are carried through to the callback unchanged.
     */
    private fun locationTrackingOrder(status: TrackingStatus, round: Int) {
        LogUtils.d(status.toString())
        val pref = getSharedPreferences("quadano", Context.MODE_PRIVATE)

        // リクエストデータ作成
        val req = LocationTrackingOrderRequest()
        req.locationTrackingOrder.appCompanyCode = "001001"
        req.locationTrackingOrder.appKey =
            pref.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
        req.locationTrackingOrder.companyCode = startArgs!!.companyCode
        req.locationTrackingOrder.orderNo = startArgs!!.orderNo
        req.locationTrackingOrder.carNumber = startArgs!!.carNumber

        // The progress dialog is dismissed later by whichever callback ends the first pass: the
        // order callback on errors or the state callback on a result.
        if (status == TrackingStatus.FIRST_TIME) {
            Utils.showProgress(this,
                layoutInflater,
                getString(R.string.dlg_titleTracing),
                getString(R.string.dlg_msgSearching))
        }

        // API コール
        LocationTrackingOrderManager(this, pref, req) {
            // The callback continues the chain: on success it calls locationTrackingState, which
            // leads to repeatGetCarInfo and back here.
            locationTrackingOrderCallback(it, status, round)
        }.start()
    }

    /**
     * Waits, then polls the state for the returned termReqNo; on FAILED or TIMEOUT during the
     * first pass it shows a dialog, and during UPDATE it does nothing, which ends the polling
     * loop.
     */
    private fun locationTrackingOrderCallback(
        res: ConnectionHelper.Companion.Result<LocationTrackingOrderResult>,
        status: TrackingStatus,
        round: Int,
    ) {
        LogUtils.d()
        when (res.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> { // 成功
                res.data !!.let {
                    if (it.success) {
                        LogUtils.d("API成功: ")
                        // Blocking sleep on the thread running this callback gives the server time
                        // before the state is polled: 5 s on the first pass, 10 s afterwards.
                        if (status == TrackingStatus.FIRST_TIME) {
                            sleep(5_000)
                        } else {
                            sleep(10_000)
                        }

                        val response = it.response !!
                        // While no car has been displayed yet, the state poll runs as FIRST_TIME
                        // even during UPDATE, so the progress dismissal and initial zoom happen
                        // once a position first arrives.
                        if (mapService.beforeDisplayOrderCar == null) {
                            locationTrackingState(response.termReqNo, TrackingStatus.FIRST_TIME, round)
                        } else {
                            // A car was already shown, so the dialog opened for this pass is
                            // closed here and the state poll runs as UPDATE with no second zoom.
                            if (status == TrackingStatus.FIRST_TIME) runOnUiThread { Utils.dismissProgress() }
                            locationTrackingState(response.termReqNo, TrackingStatus.UPDATE, round)
                        }
                    } else { // API失敗
                        LogUtils.d("API失敗:　errorCode = ${it.errorCode} ")
                        // API-level failures are reported only on the first pass; in UPDATE the
                        // chain just stops.
                        if (status == TrackingStatus.FIRST_TIME) { //初回動作
                            runOnUiThread {
                                Utils.dismissProgress()
                                val message = getString(R.string.dlg_msgSysMente)
                                Utils.showErrorDialog(this,
                                    "",
                                    message,
                                    getString(R.string.btn_close))
                            }
                        }
                    }
                }
            }
            // Connection error dialog that also offers the company phone number.
            ConnectionHelper.Companion.Result.Status.FAILED -> { // HTTPエラー
                if (status == TrackingStatus.FIRST_TIME) { //初回動作
                    runOnUiThread {
                        Utils.dismissProgress()
                        val title = getString(R.string.common_dialog_title_connecterror)
                        val message = getString(R.string.common_dialog_message_timeout)
                        val tel = getString(R.string.appCompanyTel)
                        Utils.showErrorWithCallDialog(this, layoutInflater, title, message, tel)
                    }
                }
            }
            // Timeout is shown with the not-yet-dispatched texts.
            ConnectionHelper.Companion.Result.Status.TIMEOUT -> { // タイムアウト
                if (status == TrackingStatus.FIRST_TIME) { //初回動作
                    runOnUiThread {
                        Utils.dismissProgress()
                        val title = getString(R.string.dlg_titleNotYet)
                        val message = getString(R.string.dlg_msgNotYet)
                        Utils.showErrorDialog(this,
                            title,
                            message,
                            getString(R.string.btn_close),
                            null)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Sends the termReqNo from the order reply and forwards term, status and round so a PROCESSING
     * reply can be polled again with the same values.
     */
    private fun locationTrackingState(term: Int, status: TrackingStatus, round: Int) {
        LogUtils.d()
        val pref = getSharedPreferences("quadano", Context.MODE_PRIVATE)

        // リクエストデータ作成
        val req = LocationTrackingStateRequest()
        req.locationTrackingState.appCompanyCode = "001001"
        req.locationTrackingState.appKey =
            pref.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
        // Ties this poll to the order request that produced the term.
        req.locationTrackingState.termReqNo = term

        // API コール
        LocationTrackingStateManager(this, pref, req) {
            locationTrackingStateCallback(it, term, status, round)
        }.start()
    }

    /**
     * SUCCESS with coordinates draws the car and schedules the next round; no coordinates removes
     * the marker and still schedules; PROCESSING re-polls the same term; FAILURE or any error
     * shows a dialog and schedules nothing.
     */
    private fun locationTrackingStateCallback(
        res: ConnectionHelper.Companion.Result<LocationTrackingStateResult>,
        term: Int,
        status: TrackingStatus,
        round: Int,
    ) {
        LogUtils.d()
        when (res.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> { // 成功
                res.data !!.let {
                    if (it.success) {
                        LogUtils.d("API成功: ")
                        val response = it.response !!
                        // processStatus is compared with the values of Constants.ProcessStatus.
                        if (response.processStatus == Constants.ProcessStatus.SUCCESS.value) {
                            if (response.latitude != null && response.longitude != null) {
                                val latLng = LatLng(response.latitude !!, response.longitude !!)
                                // Zoom is derived from the departure-to-car distance and the
                                // camera is centred on the departure point, so both should fit on
                                // screen.
                                if (status == TrackingStatus.FIRST_TIME) { //初回動作
                                    val distance = Utils.getDistance(
                                        startArgs!!.departurePoint.location.toLatLng(), latLng
                                    )
                                    val zoom = Utils.getZoomLvlFromDist(this, distance)
                                    runOnUiThread {
                                        Utils.dismissProgress()
                                        mapService.setZoomCamera(
                                            startArgs!!.departurePoint.location.toLatLng(),
                                            zoom)
                                    }
                                }
                                // 地図にオーダー車をマーキングする
                                runOnUiThread {
                                    // Scheduling happens before the marker update; the next
                                    // request itself runs on a Default coroutine.
                                    repeatGetCarInfo(round)
                                    mapService.setOrderCarMarker(response, this)
                                }
                                // オーダー車の情報を保存する
                                mapService.setDisplayedOrderCar(response)
                            } else { // 位置情報が取れなかった時に、マーカーを消す。
                                // No coordinates still has to close the first-pass dialog,
                                // otherwise it would stay open while polling continues.
                                if (status == TrackingStatus.FIRST_TIME) { //初回動作
                                    runOnUiThread {
                                        Utils.dismissProgress()
                                    }
                                }
                                runOnUiThread {
                                    mapService.deleteOrderCarMarker()
                                }
                                // 定期的にオーダー車の位置を取得する
                                repeatGetCarInfo(round)
                            }
                        } else if (response.processStatus == Constants.ProcessStatus.PROCESSING.value) {
                            // Same waits as the order callback: 5 s on the first pass, 10 s on
                            // updates.
                            if (status == TrackingStatus.FIRST_TIME) { //初回動作
                                sleep(5_000)
                            } else { //初回動作しない時
                                sleep(10_000)
                            }
                            // Re-polls directly rather than through repeatGetCarInfo, so neither
                            // the round nor isPossibleGetCarInfo is checked on this path.
                            locationTrackingState(term, status, round)
                        } else if (response.processStatus == Constants.ProcessStatus.FAILURE.value) {
                            // Server-side failure ends the loop with the system maintenance
                            // message.
                            runOnUiThread {
                                Utils.dismissProgress()
                                val message = getString(R.string.dlg_msgSysMente)
                                Utils.showErrorDialog(this,
                                    "",
                                    message,
                                    getString(R.string.btn_close),
                                    null)
                            }
                        }
                    } else { // API失敗
                        // Any API error removes the car marker and stops polling, whatever the
                        // pass.
                        LogUtils.d("API失敗:　errorCode = ${it.errorCode} ")
                        runOnUiThread {
                            Utils.dismissProgress()
                            mapService.deleteOrderCarMarker()
                        }
                        // Expired tracking period and car not yet dispatched get their own titles;
                        // every other code gets the maintenance message.
                        when (it.errorCode) {
                            Constants.ErrorCode.TRACKING_PERIOD_ENDED.value -> {
                                runOnUiThread {
                                    val title = getString(R.string.dlg_titleOverdue)
                                    val message = getString(R.string.dlg_msgOverdue)
                                    Utils.showErrorDialog(this,
                                        title,
                                        message,
                                        getString(R.string.btn_close),
                                        null)
                                }
                            }
                            Constants.ErrorCode.TRACKING_CAR_NOT_DISPATCHED.value -> {
                                runOnUiThread {
                                    val title = getString(R.string.dlg_titleNotYet)
                                    val message = getString(R.string.dlg_msgNotYet)
                                    Utils.showErrorDialog(this,
                                        title,
                                        message,
                                        getString(R.string.btn_close),
                                        null)
                                }
                            }
                            else -> {
                                runOnUiThread {
                                    val message = getString(R.string.dlg_msgSysMente)
                                    Utils.showErrorDialog(this,
                                        "",
                                        message,
                                        getString(R.string.btn_close),
                                        null)
                                }
                            }
                        }
                    }
                }
            }
            else -> { // それ以外
                // Covers every non-success status, including FAILED and TIMEOUT, and reports it on
                // every pass.
                LogUtils.d("HTTP失敗:")
                runOnUiThread {
                    mapService.deleteOrderCarMarker()
                    Utils.dismissProgress()
                    val title = getString(R.string.common_dialog_title_connecterror)
                    val message = getString(R.string.common_dialog_message_timeout)
                    val tel = getString(R.string.appCompanyTel)
                    Utils.showErrorWithCallDialog(this, layoutInflater, title, message, tel)
                }
            }
        }
    }

    /**
     * Continues the loop only for the current round; it launches the next order request as UPDATE,
     * or removes the car marker when the screen has been paused.
     */
    private fun repeatGetCarInfo(round: Int) { //情報バックエンドから毎回に取ります。
        LogUtils.d()
        // E.g. a chain started in round 1 that returns after the user paused and resumed (round 2)
        // stops here, so only one loop runs per resume.
        if (round != trackingRound) return
        CoroutineScope(Dispatchers.Default).launch {
            // Checked when the coroutine runs, so a pause between scheduling and execution still
            // stops the poll.
            if (isPossibleGetCarInfo) {
                locationTrackingOrder(TrackingStatus.UPDATE, round)
            } else {
                // Marker changes go through the UI thread because the coroutine runs on a Default
                // worker.
                runOnUiThread {
                    mapService.deleteOrderCarMarker()
                }
            }
        }
    }

    /**
     * Zoom range 3 to 19: e.g. 19.4 gives zoom-up off and zoom-down on, 2.8 gives the reverse, 10
     * gives both on.
     */
    private fun setZoomBtn(zoomLevel: Float) {
        // ズームレベルが上限(19)・下限(3)に達したら該当するボタンを無効化する
        if (zoomLevel >= 19F) {
            zoomUpButton.isEnabled = false
            zoomDownButton.isEnabled = true
        } else if (zoomLevel <= 3F) {
            zoomUpButton.isEnabled = true
            zoomDownButton.isEnabled = false
        } else {
            zoomUpButton.isEnabled = true
            zoomDownButton.isEnabled = true
        }
    }

    /**
     * Steps out by one level without going below 3: at 3.5, nextZoom is 2.5, the map is set to 3
     * and zoom-down is disabled; at 3 or below only the button is disabled.
     */
    private fun zoomDownButtonOnClick() {
        val nextZoom = mapService.getZoomLevel() - 1
        // Tests the current level, not nextZoom, so a level between 3 and 4 still gets one clamped
        // step.
        if (mapService.getZoomLevel() > 3F) {
            mapService.setZoomLevel(nextZoom.coerceAtLeast(3F))
            if (nextZoom < 19F) {
                zoomUpButton.isEnabled = true
            }
            if (nextZoom <= 3F) {
                zoomDownButton.isEnabled = false
            }
        } else {
            zoomDownButton.isEnabled = false
        }
    }

    /**
     * Steps in by one level; nextZoom is passed unclamped, e.g. 18.5 sets 19.5 and disables
     * zoom-up, and at 19 or above only the button is disabled.
     */
    private fun zoomUpButtonOnClick() {
        val nextZoom = mapService.getZoomLevel() + 1
        // Any level below 19 allows a step, and the ACTION_UP handling above clamps values over 19
        // only after a touch gesture.
        if (mapService.getZoomLevel() < 19F) {
            mapService.setZoomLevel(nextZoom)
            if (nextZoom > 3F) {
                zoomDownButton.isEnabled = true
            }
            if (nextZoom >= 19F) {
                zoomUpButton.isEnabled = false
            }
        } else {
            zoomUpButton.isEnabled = false
        }
    }
    //endregion

}
