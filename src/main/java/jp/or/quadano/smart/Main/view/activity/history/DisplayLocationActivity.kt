/*
 * Shows one stored point on a Google map with a departure or destination marker. The header title
 * and back label depend on how the screen was reached, and the zoom buttons are bounded to levels
 * 3 through 19. Start arguments come from the intent or, after recreation, from saved instance
 * state. The map callback, onResume and the header code all dereference them, so
 * restoreInstanceState must run first in onCreate. Every touch also passes through onTouchEvent,
 * so that releasing a gesture re-syncs the buttons with the map's real zoom and pulls a zoom above
 * 19 back to 19.
 */
package jp.or.quadano.smart.Main.view.activity.history

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.widget.ImageButton
import android.widget.TextView

import androidx.activity.OnBackPressedCallback

import com.google.android.gms.maps.SupportMapFragment

import java.io.Serializable

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.common.CommonArgs
import jp.or.quadano.smart.Main.view.activity.common.MapServices

/**
 * 地図画面
 */
class DisplayLocationActivity : BaseActivity() {

    /**
     * Wrapper saved under its KEY in onSaveInstanceState so the start arguments survive recreation
     * of the activity.
     */
    class BackUpData: Serializable {
        companion object {
            const val KEY = "DisplayLocationActivity.BackUp"
        }
        var args: StartArgs? = null
    }
    
    enum class MapType {
        DEPARTURE,
        DESTINATION
    }

    /**
     * Only OPTION_SETTING and FAVORITE_LOCATION_DETAIL get their own back label; ORDER_DETAIL,
     * which is also the default, falls to the else branch.
     */
    enum class TransitionFrom {
        OPTION_SETTING,
        FAVORITE_LOCATION_DETAIL,
        ORDER_DETAIL
    }

    /**
     * Launch parameters read from the intent under KEY. point must be non-null, because onResume
     * and setLocationMarker dereference it with !!.
     */
    class StartArgs: Serializable {
        companion object {
            const val KEY = "DisplayLocationActivity.StartArgs"
        }
        var mapType: MapType = MapType.DEPARTURE
        var transitionFrom: TransitionFrom = TransitionFrom.ORDER_DETAIL
        var point: CommonArgs.LatLngData? = null
    }

    /**
     * Set only by restoreInstanceState; every later use assumes it is non-null.
     */
    private var startArgs: StartArgs? = null

    private val mapService = MapServices()
    private lateinit var textMapComment: TextView
    private lateinit var zoomDownButton: ImageButton
    private lateinit var zoomUpButton: ImageButton

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_display_location)

        // 前画面からの引き継ぎデータを取得
        restoreInstanceState(savedInstanceState)

        // GoogleMapFragmentの追加（現在値の表示用）
        supportFragmentManager.findFragmentById(R.id.map_view_favorite).let { mapFragment ->
            val supportMapFragment = mapFragment as SupportMapFragment
            // The map loads asynchronously, so the marker can only be placed once this callback
            // delivers it.
            supportMapFragment.getMapAsync {
                mapService.onMapReady(it)
                setLocationMarker()
            }
        }

        // UI部品の設定
        zoomDownButton = findViewById(R.id.btn_zoom_down_display_location)
        zoomUpButton = findViewById(R.id.btn_zoom_up_display_location)
        textMapComment = findViewById(R.id.text_comment_display_location)

        // Example: DEPARTURE opened from FAVORITE_LOCATION_DETAIL gives the departure title with
        // the favorite back label.
        startArgs!!.let {
            // タイトル
            val title = if(it.mapType == MapType.DEPARTURE) {
                getString(R.string.title_departure_favorite_map)
            } else {
                getString(R.string.title_destination_favorite_map)
            }
            // パンくず１
            val backTitle = when(it.transitionFrom) {
                TransitionFrom.OPTION_SETTING -> {
                    getString(R.string.btn_dtlOdr)
                }
                TransitionFrom.FAVORITE_LOCATION_DETAIL -> {
                    getString(R.string.btn_back_favorite)
                }
                else -> {
                    getString(R.string.btn_odrDtl)
                }
            }

            setTabHeader(
                title,
                backTitle,
                null
            )
        }

        // 戻るボタン
        leftButton.setOnSingleClickListener {
            // Unlike the system back press, this closes the screen without setting a result.
            finish()
        }

        // ズーム・ダウン
        zoomDownButton.setOnSingleClickListener(100) {
            zoomDownButtonOnClick()
        }

        // ズーム・アップ
        zoomUpButton.setOnSingleClickListener(100) {
            zoomUpButtonOnClick()
        }

        // 初期ズーム値
        setZoomButton(18F)

        // バックアクションハンドラ
        onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    LogUtils.d()
                    // A back press reports RESULT_CANCELED to the caller before closing.
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            }
        )
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        LogUtils.d("dispatchTouchEvent: $ev")
        // The result of the normal dispatch is discarded. onTouchEvent then runs for every event
        // and its value is returned instead, so gestures on the map also drive the zoom sync.
        super.dispatchTouchEvent(ev)
        return onTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        LogUtils.d("$event")
        // Center-marker movement is started once on the first touch; onPause clears the flag so
        // the next touch after resuming starts it again.
        if(!mapService.moveCenterMarker) {
            mapService.moveCenterMarker = true
            mapService.moveCenterMarker(this)
        }
        // event is dereferenced with !!, so a null event throws. Example: a pinch that leaves the
        // map at 19.6 disables zoom-up, enables zoom-down, then sets the map back to 19.
        if(event!!.action == MotionEvent.ACTION_UP) {
            val zoom = mapService.getZoomLevel()
            setZoomButton(zoom)
            if(zoom > 19F) {
                mapService.setZoomLevel(19F)
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onResume() {
        LogUtils.d()

        super.onResume()

        // 現在位置表示
        mapService.startCurrentLocation(
            this,
            startArgs!!.point!!.toLatLng(),
            null
        )
    }

    override fun onPause() {
        LogUtils.d()
        super.onPause()
        mapService.moveCenterMarker = false
        mapService.stopCurrentLocation()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        LogUtils.d()
        super.onSaveInstanceState(outState)

        val backUp = BackUpData()
        backUp.args = startArgs
        outState.putSerializable(BackUpData.KEY, backUp)
    }

    /**
     *  最終画面を復元する
     *  @param savedInstanceState   前画面の状態
     */
    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        LogUtils.d()
        // 保持した状態を復元
        if(savedInstanceState != null && savedInstanceState.keySet().contains(BackUpData.KEY)) {
            // On API 33 and above the typed lookup is used; older versions cast the untyped value,
            // which throws if it is not BackUpData.
            startArgs = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getSerializable(BackUpData.KEY, BackUpData::class.java)!!
            } else {
                savedInstanceState.getSerializable(BackUpData.KEY) as BackUpData
            }.args
            // Saved state takes priority over the intent extra, so the intent is read only on a
            // fresh start.
            return
        }

        // ハンドラからの引数を復元
        startArgs = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // A missing extra throws on either path: through !! on the typed call, or through
            // casting null to the non-null StartArgs type on the older one.
            intent.getSerializableExtra(StartArgs.KEY, StartArgs::class.java)!!
        } else {
            intent.getSerializableExtra(StartArgs.KEY) as StartArgs
        }
    }

    /**
     *  ロケーションマーカーの設定
     */
    private fun setLocationMarker() {
        startArgs!!.let {
            val markerImage = if(it.mapType == MapType.DEPARTURE) {
                Constants.MarkerImages.TAXI_DEPARTURE_ACTIVE
            } else {
                Constants.MarkerImages.TAXI_DESTINATION_ACTIVE
            }
            mapService.addMarker(
                this,
                it.point!!.toLatLng(),
                markerImage,
                220
            )
        }
    }

    //---------------------------------------------------------------------------------------------------------------------------
    // Zoom・Down
    //---------------------------------------------------------------------------------------------------------------------------
    private fun zoomDownButtonOnClick() {
        // Lowers the zoom by one, clamped at 3, and keeps both buttons in step. Example: at 3.5
        // the new level is 3, so zoom-up is enabled and zoom-down disabled. At 3 or below the map
        // is not changed.
        val currentZoomLevel = mapService.getZoomLevel()
        val newZoomLevel = (currentZoomLevel - 1).coerceAtLeast(3F)
        if (currentZoomLevel > 3F) {
            // 最小値より上の場合
            mapService.setZoomLevel(newZoomLevel)

            if (newZoomLevel < 19F) {
                // 最大値より下の場合
                zoomUpButton.isEnabled = true
            }

            if (newZoomLevel <= 3F) {
                // 最小値になった場合
                zoomDownButton.isEnabled = false
            }
        } else {
            // 最小値に到達している場合
            zoomDownButton.isEnabled = false
        }
    }

    //---------------------------------------------------------------------------------------------------------------------------
    // Zoom・Up
    //---------------------------------------------------------------------------------------------------------------------------
    private fun zoomUpButtonOnClick() {
        // Raises the zoom by one, capped at 19. Example: at 18.4 the new level is 19, so zoom-down
        // is enabled and zoom-up disabled. At 19 or above the map is left as it is.
        val currentZoomLevel = mapService.getZoomLevel()
        val newZoomLevel = (currentZoomLevel + 1).coerceAtMost(19F)
        if (currentZoomLevel < 19F) {
            // 最大値より下の場合
            mapService.setZoomLevel(newZoomLevel)

            if (newZoomLevel > 3F) {
                // 最小値より上の場合
                zoomDownButton.isEnabled = true
            }

            if (newZoomLevel >= 19F) {
                // 最大値になった場合
                zoomUpButton.isEnabled = false
            }
        } else {
            // 最大値に到達している場合
            zoomUpButton.isEnabled = false
        }
    }

    //---------------------------------------------------------------------------------------------------------------------------
    // ズームレベルに応じたボタンの設定
    //---------------------------------------------------------------------------------------------------------------------------
    private fun setZoomButton(zoom: Float) {
        // Both bounds are inclusive: exactly 19 disables zoom-up, exactly 3 disables zoom-down,
        // and any level in between enables both buttons.
        if (zoom >= 19F) {
            zoomUpButton.isEnabled = false
            zoomDownButton.isEnabled = true
        } else if (zoom <= 3F) {
            zoomUpButton.isEnabled = true
            zoomDownButton.isEnabled = false
        } else {
            zoomUpButton.isEnabled = true
            zoomDownButton.isEnabled = true
        }
    }
}
