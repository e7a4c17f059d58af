/*
 * Wraps one GoogleMap together with device-location updates, and draws on it a current-location
 * dot, a range circle, a center pin, nearby-taxi markers and an assigned-car marker. onMapReady
 * stores the map and sets the starting camera, and nearly every other method uses that lateinit
 * googleMap, so they must run after it. startCurrentLocation or startSetLocation registers a
 * LocationCallback with LocationManager, and each result updates nowLatLng, moves the camera once
 * on the first fix (gated by firstFlag) and redraws the current-location marker.
 * stopCurrentLocation unregisters that callback and rearms firstFlag. The taxi markers are matched
 * to car numbers through their tags. The FDMF fields track how far the camera target has drifted
 * from a baseline, with a threshold that depends on the zoom.
 */
package jp.or.quadano.smart.Main.view.activity.common

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Log

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

import java.io.Serializable

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.model.api.AroundTrackingStateResult
import jp.or.quadano.smart.Main.model.api.LocationTrackingStateResult

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * GoogleMapなどのサービス
 */
class MapServices : OnMapReadyCallback, Serializable {
  // 地図
  lateinit var googleMap : GoogleMap

  // 現在地データ
  lateinit var locationManager : LocationManager
  /**
   * The callback registered by the latest start call, and the same one that stopCurrentLocation
   * passes back to LocationManager to unregister.
   */
  var locationCallback : LocationCallback? = null
  /**
   * True until the first location result after a start call, and only that result may move the
   * camera. stopCurrentLocation sets it back to true, so the next start call repeats the first-fix
   * handling.
   */
  var firstFlag = true

  /**
   * Written only by startCurrentLocation and read by onMapReady. A latitude or longitude of
   * exactly 0.0 counts as unset, and the default is used for that component alone.
   */
  private var initLatLng : LatLng? = null

  // 現在地サークル
  private var locationCircle: Circle? = null
  /**
   * While true, setCenterMarker builds nothing and the moveCenterMarker loop keeps the pin at the
   * camera target. Setting it to false ends the loop at its next pass.
   */
  var moveCenterMarker = false

  // 現在地マーカー
  private var currentMarker: Marker? = null
  /**
   * The center pin from setCenterMarker, separate from currentMarker, which holds the
   * device-location dot drawn by setOverlay(LatLng).
   */
  private var locationMarker: Marker? = null

  // 空車マーカー
  var aroundTaxiMarkerList : MutableList<Marker> = mutableListOf()
  /**
   * Only assigned through setDisplayedAroundTaxis; nothing in this class reads it.
   */
  var beforeDisplayAroundCarsList : ArrayList<AroundTrackingStateResult.CarLocation> = arrayListOf()

  // 配車車両マーカー
  var orderCarMarker: Marker? = null
  /**
   * Only assigned through setDisplayedOrderCar; nothing in this class reads it.
   */
  var beforeDisplayOrderCar: LocationTrackingStateResult.Response? = null

  /**
   * Last reported device position. It stays null until a result carries a lastLocation, and a
   * result without one leaves the previous value in place.
   */
  var nowLatLng: LatLng? = null



  // Maps準備完了時処理
  private val latLng: LatLng = LatLng(35.690921, 139.700258)
  /**
   * The camera target for the first fix when no device position is known yet.
   */
  var defaultLatLng: LatLng = LatLng(35.690921, 139.700258)
  /**
   * Called at the end of onMapReady, after googleMap is assigned, so the listener may safely use
   * any method here.
   */
  var onMapReadyListener: (() -> Unit)? = null

  /*
    現在地の取得を開始する
    @param activity          アクティビティ
    @param firstLatLng       初期表示位置
    @param centerMarker      センターマーカー画像
    @param showCurrentMarker 現在地マーカーを表示するか
   */
  fun startCurrentLocation(activity: Activity, firstLatLng: LatLng?, centerMarker: Constants.MarkerImages?, showCurrentMarker: Boolean = true) {
    LogUtils.d(firstLatLng.toString())
    // Each call builds a new callback that captures firstLatLng and showCurrentMarker, so a later
    // start call replaces the earlier behaviour completely.
    locationCallback = object : LocationCallback() {
      override fun onLocationResult(locationResult: LocationResult) {
        try {
          LogUtils.d("startCurrentLocation: $locationResult, $firstLatLng")
          super.onLocationResult(locationResult)
          locationResult.lastLocation?.let {
            nowLatLng = LatLng(it.latitude, it.longitude)
          }
          // On the first fix the camera jumps to the device position at zoom 18 only when the
          // caller gave no start point (null, or latitude 0.0); otherwise it stays where
          // onMapReady put it. The FDMF baseline is then cleared so drift is measured from this
          // moment.
          if (firstFlag) {
            firstFlag = false
            // 初期位置の指定が無い場合は現在地へ移動する
            if (firstLatLng == null || firstLatLng.latitude == 0.0) {
              googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(nowLatLng ?: defaultLatLng, 18f))
            }
            clearFixedDistanceMovementFlag()
          }
          // Runs on every result; it returns at once unless isFunctionFDMF is set.
          setFixedDistanceMovementFlag()
          if (showCurrentMarker && nowLatLng != null) {
            setOverlay(nowLatLng!!)
          }
        } catch (e: Exception) {
          // Any exception from the map calls is logged and swallowed, so one bad update does not
          // end the stream of location results.
          LogUtils.d(e.toString())
        }
      }
    }
    // onMapReady reads this value, so it affects the starting camera only if this call happens
    // before the map becomes ready.
    initLatLng = firstLatLng
    locationManager = LocationManager(activity)
    locationManager.firstLatLng = firstLatLng
    locationManager.startCurrentLocation(locationCallback!!)
  }

  /*
    指定地点を表示しつつ現在地の取得を開始する
    @param activity       アクティビティ
    @param locationLatLng 指定地点
    @param locationIcon   指定地点のアイコン
   */
  fun startSetLocation(activity: Activity, locationLatLng: LatLng, locationIcon: Constants.MarkerImages) {
    LogUtils.d(locationLatLng.toString())
    locationCallback = object : LocationCallback() {
      // One flag per callback object, so the set-location pin is added once per startSetLocation
      // call even though results keep arriving.
      private var locationIconSet = false
      override fun onLocationResult(locationResult: LocationResult) {
        try {
          LogUtils.d("startSetLocation: $locationResult, $locationLatLng")
          // 地点設定アイコンはこのコールバックで一度だけ設置する
          super.onLocationResult(locationResult)
          locationResult.lastLocation?.let {
            nowLatLng = LatLng(it.latitude, it.longitude)
          }
          if (firstFlag) {
            firstFlag = false
            // A latitude of 0.0 counts as "no point given": the camera goes to the device
            // position, or to defaultLatLng if there is none. Any other value centers the camera
            // on the given point.
            if (locationLatLng.latitude == 0.0) {
              googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(nowLatLng ?: defaultLatLng, 18f))
            } else {
              googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locationLatLng, 18f))
            }
          }
          // Unlike startCurrentLocation, the current-location dot is always drawn here, and the
          // FDMF flags are never updated.
          if (nowLatLng != null) {
            setOverlay(nowLatLng!!)
          }
          if (!locationIconSet) {
            setLocationIcon(activity, locationLatLng, locationIcon)
            locationIconSet = true
          }
        } catch (e: Exception) {
          LogUtils.d(e.toString())
        }
      }
    }
    locationManager = LocationManager(activity)
    locationManager.firstLatLng = locationLatLng
    locationManager.startCurrentLocation(locationCallback!!)
  }

  override fun onMapReady (map: GoogleMap) {
    LogUtils.d("onMapReady: ")

    // Assigned before anything else, because every other method uses this lateinit field and would
    // throw UninitializedPropertyAccessException before this point.
    googleMap = map

    // 地図タイプの設定
    googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL

    // 地図の画面操作設定
    googleMap.uiSettings.setAllGesturesEnabled(false) // 一旦すべての画面操作を停止
    // setAllGesturesEnabled(false) turned off scroll, zoom, tilt and rotate; only scroll and zoom
    // come back on, so tilt and rotate stay off.
    googleMap.uiSettings.isScrollGesturesEnabled = true // スクロールは許可
    googleMap.uiSettings.isZoomGesturesEnabled = true // ズームは許可

    // ズーム最大操作範囲の設定
    googleMap.setMaxZoomPreference(Constants.MAX_ZOOM)

    // 屋内マップをoffにする
    googleMap.isIndoorEnabled = false

    // 初期位置（未指定の場合は既定の位置）にカメラを移動する
    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(initLatLng?.latitude.takeIf { it != 0.0 } ?: 35.690921, initLatLng?.longitude.takeIf { it != 0.0 } ?: 139.700258), 18f))

    // Invoked last, so the listener sees the finished settings and the starting camera.
    onMapReadyListener?.invoke()
  }

  fun setCameraIdleListener (onCameraIdle: () -> Unit) {
    // GoogleMap keeps a single camera-idle listener, so each call replaces the previous one.
    googleMap.setOnCameraIdleListener {
      onCameraIdle()
    }
  }

  fun setCameraMoveStartedListener (onCameraMoveStarted: () -> Unit) {
    // A single move-started listener is kept as well, so each call replaces the previous one.
    googleMap.setOnCameraMoveStartedListener {
      onCameraMoveStarted()
    }
  }

  fun getCameraPosition(): LatLng {
    LogUtils.d("ZoomLevel: ${googleMap.cameraPosition.zoom}")
    // The camera target is the point at the middle of the map view, not the device position. The
    // center pin and the FDMF drift check both rely on it.
    return googleMap.cameraPosition.target
  }

  /*
    GoogleMap地図上に適用しているズームレベルを取得する
    @return ズームレベル
   */
  fun getZoomLevel(): Float {
    LogUtils.d("ZoomLevel: ${googleMap.cameraPosition.zoom}")
    return googleMap.cameraPosition.zoom
  }

  fun getNowLocation(): LatLng? {
    LogUtils.d()
    // Returns null until the first fix with a position has arrived.
    return this.nowLatLng
  }



  /*
    GoogleMap地図上に経路を適用する
    @param options 経路の設定
   */
  fun setPolyline(options: PolylineOptions): Polyline {
    LogUtils.d("LatLng: $latLng, ZoomLevel: $options")

    // マップ上に経路の適用をする
    return googleMap.addPolyline(options)
  }


  /*
    GoogleMap地図上の地点を指定のズームレベルに拡大・縮小する
    animateCameraを使用してアニメーション付きで移動する
    @param LatLng(緯度・経度)
    @param 設定したいズームレベル
   */
  fun setZoomCameraByAnimate(latLng: LatLng, zoom: Float) {
    LogUtils.d("LatLng: $latLng, ZoomLevel: $zoom")

    // アニメーションで指定のズームレベルに移動する
    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom))
  }

  fun setZoomCameraByAnimateBearing0(latLng: LatLng, zoom: Float) {
    LogUtils.d("LatLng: $latLng, ZoomLevel: $zoom")

    // Builds a full CameraPosition rather than using newLatLngZoom, so the animation also resets
    // the bearing to 0 and a rotated map turns back to north-up.
    val builder = CameraPosition.Builder()
      .target(latLng)
      .zoom(zoom)
      .bearing(0.0f)
    val cameraPosition = builder.build()

    // アニメーションで指定のズームレベルに移動する
    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition)) // カメラの向きを真北に戻す処理
  }

  /*
GoogleMap地図上の地点を指定のズームレベルに拡大・縮小する
moveCameraを使用してアニメーション無しで移動する
@param LatLng(緯度・経度)
@param 設定したいズームレベル
 */
  fun setZoomCamera(latLng: LatLng, zoom: Float) {
    LogUtils.d("LatLng: $latLng, ZoomLevel: $zoom")

    // アニメーション無しで指定のズームレベルに移動する
    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom))
  }

  /*
    GoogleMap地図上の地点を指定の地点に移動する
   */
  fun setCamera(latLng: LatLng) {
    LogUtils.d("LatLng: $latLng")

    // アニメーションで指定の地点に移動する
    googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng))
  }

  /*
    GoogleMap地図上に指定のズームレベルを適用する
   */
  fun setZoomLevel(zoom: Float) {
    LogUtils.d("ZoomLevel: $zoom")

    // アニメーション無しで指定のズームレベルに移動する
    googleMap.moveCamera(CameraUpdateFactory.zoomTo(zoom))
  }

  /*
    GoogleMap UI設定を初期化する
   */
  fun setUiSettingDisable() {
    // 傾き操作を無効にする
    googleMap.uiSettings.isTiltGesturesEnabled = false

    // 回転操作を無効化する
    googleMap.uiSettings.isRotateGesturesEnabled = false

    // 屋内マップの詳細レベルに関するコントロールの表示
    googleMap.uiSettings.setIndoorLevelPickerEnabled(false)

    // マーカーやカメラの移動時にUI右下で選択できるナビゲーションメニューとGoogle Mapsアプリを起動
    googleMap.uiSettings.isMapToolbarEnabled = false
  }

  /*
    マーカーを作成してMaps上に配置する
    @param マーカーロード用LatLng
   */
  fun setOverlay(nowLowLoc: LatLng) {
    LogUtils.d()
    val options = MarkerOptions()

    //  アイコン画像を設定する
    val icon = BitmapDescriptorFactory.fromResource(Constants.MarkerImages.NOW_HERE.image)

    //  アイコン画像の座標を指定する
    options.position(nowLowLoc)

    //  アイコン画像をオブジェクトに設定する
    options.icon(icon)

    //  アイコン画像の中心点を左上角以外に指定する
    options.anchor(0.5f, 0.5f)

    // The old dot is removed before the new one is added, so at most one current-location marker
    // exists even though this runs on every location update.
    currentMarker?.let {
      currentMarker?.remove()
    }

    //  アイコン画像を有する新しい地図上のオーバーレイを追加する
    currentMarker = googleMap.addMarker(options)
  }

  /*
   個別に配置アイコンを設定する
   @param マーカー位置情報
   @param マーカー用画像のResource
   @param コンテキスト
   */
  fun setOverlay(latLng: LatLng, iconId: Int, context: Context): Marker {
    // The bitmap is decoded and scaled to 220×220 px on every call. The returned marker is not
    // tracked here, so removing it is up to the caller.
    val bitmap = BitmapFactory.decodeResource(context.resources, iconId)
    val resizeBitmap = Bitmap.createScaledBitmap(bitmap, 220, 220, false)
    val icon = BitmapDescriptorFactory.fromBitmap(resizeBitmap)

    val options = MarkerOptions()

    //  アイコン画像の座標を指定する
    options.position(latLng)

    //  アイコン画像をオブジェクトに設定する
    options.icon(icon)

    //  アイコン画像の中心点を左上角以外に指定する
    options.anchor(0.5f, 0.5f)

    //  アイコン画像を有する新しい地図上のオーバーレイを追加する
    return googleMap.addMarker(options)!!
  }

  /*
    GoogleMap地図上に距離サークルを描画しています。
    @param targetLatLng     位置情報
    @param range            距離
 */
  fun setCircle(targetLatLng: LatLng, range: Double) {
    try {
      // The previous circle is removed first, so at most one range circle is shown. The radius
      // goes to CircleOptions, which measures it in meters.
      locationCircle?.remove()
      locationCircle  = null

      // 配車可能エリアを表示する
      val circleOptions = CircleOptions()
      circleOptions.center(targetLatLng)
      circleOptions.radius(range)
      circleOptions.strokeColor(Color.BLUE) // 青
      circleOptions.strokeWidth(3.toFloat())
      locationCircle = googleMap.addCircle(circleOptions)
    } catch (e: Exception) {
      // Failures are logged, and in that case locationCircle may be left null.
      LogUtils.d("Exception: $e")
    }
  }

  /*
    センターマーカーを設定する
    @param コンテキスト、マーカー画像
  */
  fun setCenterMarker(context: Context, centerMarker: Constants.MarkerImages) {
    LogUtils.d()
    // While the follow loop is running, the existing pin is reused and no new one is built.
    if (!moveCenterMarker) {
      val bitmap = BitmapFactory.decodeResource(context.resources, centerMarker.image)
      val resizeBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, false)
      val icon = BitmapDescriptorFactory.fromBitmap(resizeBitmap)

      val options = MarkerOptions()
      // The pin goes at the current camera target. The anchor v of 0.88 places the point near the
      // bottom of the image on that target, and zIndex 100 keeps it above the markers at zIndex
      // 10.
      options.position(getCameraPosition())
      options.icon(icon) // アイコンを設定
      options.anchor(getCenterMarkerAnchorU(centerMarker), 0.88f) // アイコンの下部中央にピンの先を向ける
      options.zIndex(100.0f)
      options.alpha(0.75f)

      //  アイコン画像を有する新しい地図上のオーバーレイを追加する
      locationMarker?.let {
        locationMarker!!.remove()
      }

      // The previous pin was removed just before, so there is only ever one center pin.
      locationMarker = googleMap.addMarker(options)
    }
  }

  private fun getCenterMarkerAnchorU (centerMarker: Constants.MarkerImages): Float {
    LogUtils.d()
    // Returns 0.5 whatever image is passed in.
    return 0.5f
  }

  /*
    センターマーカーを地図の中心に追従させる
    @param コンテキスト（Activity）
  */
  fun moveCenterMarker(context: Context) {
    (context as Activity).let {
      // Each pass starts a coroutine that posts the pin update to the UI thread, because map
      // objects must be changed on the main thread. It then waits about 5 ms and calls this method
      // again, which launches the next pass. Passes continue until moveCenterMarker is false at
      // the start of one. The cast throws ClassCastException if the context is not an Activity.
      CoroutineScope(Dispatchers.Default).launch {
        if (moveCenterMarker) {
          // 現在地マーカー移動
          it.runOnUiThread {
            if (locationMarker != null) {
              locationMarker!!.position = getCameraPosition()
            }
          }

          withContext(Dispatchers.IO) {
            Thread.sleep(5)
          }

          moveCenterMarker(context)
        }
      }
    }
  }

  /**
   * 手動でマーカーを設置する
   */
  fun addMarker(context: Context, latLng: LatLng, marker: Constants.MarkerImages, iconSize: Int) {
    // The marker is not stored, so neither delete method removes it.
    val bitmap = BitmapFactory.decodeResource(context.resources, marker.image)
    val resizeBitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, false)
    val icon = BitmapDescriptorFactory.fromBitmap(resizeBitmap)

    val options = MarkerOptions()
    options.position(latLng)
    options.icon(icon) // アイコンを設定
    options.anchor(0.5f, 0.5f) // アイコンの中央にする

    // 現在地に位置情報を打つ
    googleMap.addMarker(options)
  }

  /**
   * 近隣に待機中のタクシーのマーカーを設置する
   */
  fun setAroundTaxiMarkers(aroundCars: ArrayList<AroundTrackingStateResult.CarLocation>, context: Context) {
    LogUtils.d()
    // An empty list returns early and leaves any current taxi markers on the map;
    // deleteAroundTaxiMarkers is what clears them.
    if (aroundCars.isEmpty()) return

    // One scaled bitmap is decoded per call and shared by every marker this call creates.
    val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.target_taxi_around)
    val resizeBitmap = Bitmap.createScaledBitmap(bitmap, 300, 300, false)
    val icon = BitmapDescriptorFactory.fromBitmap(resizeBitmap)
    val newMarkerList: MutableList<Marker> = mutableListOf()

    // Cars are matched to markers by tag, which holds carNumber. A matched marker is reused and
    // keeps its current position, while an unmatched car gets a new marker. Example: the shown
    // cars are A and B and the input is B and C, so B is kept, C is added and A is removed below.
    aroundCars.forEach { carDataList ->
      val marker = aroundTaxiMarkerList.firstOrNull { exMarker ->
        exMarker.tag == carDataList.carNumber
      }

      if (marker != null) {
        newMarkerList.add(marker)
      } else {
        val options = MarkerOptions()
        options.icon(icon) // アイコンを設定
        options.anchor(0.5f, 0.5f) // アイコンの中央にする
        options.zIndex(10.0f)
        options.position(LatLng(carDataList.latitude, carDataList.longitude))

        val newMarker = googleMap.addMarker(options)
        newMarker?.tag = carDataList.carNumber
        newMarkerList.add(newMarker!!)
      }
    }

    aroundTaxiMarkerList.forEach { exMarker ->
      if (!newMarkerList.contains(exMarker)) {
        // Any marker whose car is missing from this update is taken off the map.
        exMarker.remove()
      }
    }

    // The list is swapped for the matched set, so the next call compares against exactly what is
    // on screen.
    aroundTaxiMarkerList = newMarkerList
  }

  /**
   * 表示済みの車両情報をセットする
   */
  fun setDisplayedAroundTaxis(displayedList: ArrayList<AroundTrackingStateResult.CarLocation>) {
    LogUtils.d()
    beforeDisplayAroundCarsList = displayedList
  }

  /**
   * 設置したマーカーを消す
   */
  fun deleteAroundTaxiMarkers() {
    LogUtils.d()
    if (aroundTaxiMarkerList.isEmpty()) return

    // Every marker is removed from the map before the list is emptied, so none is left behind.
    aroundTaxiMarkerList.forEach { marker ->
      marker.remove()
    }

    aroundTaxiMarkerList.clear()
  }

  private fun getMoveLatLng(fromLatLng: LatLng, toLatLng: LatLng, count: Int): LatLng {
    LogUtils.d()
    val beforeLat = fromLatLng.latitude
    val beforeLng = fromLatLng.longitude
    val afterLat = toLatLng.latitude
    val afterLng = toLatLng.longitude

    val lat = if (beforeLat < afterLat) {
      beforeLat + (afterLat - beforeLat) * 0.05 * count
    } else {
      beforeLat - (beforeLat - afterLat) * 0.05 * count
    }

    val lng = if (beforeLng < afterLng) {
      beforeLng + (afterLng - beforeLng) * 0.05 * count
    } else {
      beforeLng - (beforeLng - afterLng) * 0.05 * count
    }

    return LatLng(lat, lng)
  }

  private fun getMoveDirection(fromDirection: Float, toDirection: Float, count: Int): Float {
    LogUtils.d()
    val dif = toDirection - fromDirection
    var newDirection = if (Math.abs(dif) > 180.0f) {
      if (fromDirection < toDirection) {
        fromDirection - (360 - dif) * 0.05 * count
      } else {
        fromDirection + (360 + dif) * 0.05 * count
      }
    } else {
      fromDirection + dif * 0.05 * count
    }

    if (newDirection > Constants.MAX_DIRECTION_DEGREE) {
      newDirection -= 360
    } else if (newDirection < Constants.MIN_DIRECTION_DEGREE) {
      newDirection += 360
    }

    return newDirection.toFloat()
  }

  private fun geoDirectionDegree(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Int {
    LogUtils.d("${lat1},${lng1} -> ${lat2},${lng2}")

    // 緯度経度をラジアンに変換
    val lat1Rad = Math.PI * lat1 / 180.0
    val lng1Rad = Math.PI * lng1 / 180.0
    val lat2Rad = Math.PI * lat2 / 180.0
    val lng2Rad = Math.PI * lng2 / 180.0

    // 緯度差
    val latDif = lat2Rad - lat1Rad

    // y成分
    val y = cos(lng2Rad) * sin(latDif)
    // x成分
    val x = cos(lng1Rad) * sin(lng2Rad) - sin(lng1Rad) * cos(lng2Rad) * cos(latDif)

    // 計算結果（東（経度差が正の方向）が0度、西（経度差が負の方向）が180度）
    // 南（緯度差が負の方向）が0度、北（緯度差が正の方向）が180度
    val angleDegree = 180.0 * atan2(y, x) / Math.PI

    // 反時計回りが正なので、時計回りにする
    val angleDegreeRevised = if (angleDegree < 0) {
      angleDegree + 360
    } else {
      angleDegree
    }

    // 北の方向が0度、東の方向が90度、南の方向が180度、西の方向が270度
    var direction = (angleDegreeRevised + 90) % 360

    LogUtils.d("${direction.toInt()} (${direction})")

    return direction.toInt()
  }

  /**
   * 配車車両マーカーを設置する
   */
  fun setOrderCarMarker(orderCar: LocationTrackingStateResult.Response, context: Context) {
    LogUtils.d()

    // If the marker already shows the same car number, only its position is updated and the method
    // returns without building a new icon.
    if (orderCarMarker != null) {
      if (orderCarMarker?.tag == orderCar.carNumber) {
        val newLatLng = LatLng(orderCar.latitude!!, orderCar.longitude!!)

        orderCarMarker?.position = newLatLng

        return
      }
    }

    // Otherwise a new marker is built, and it becomes orderCarMarker.
    val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.target_taxi)
    val resizeBitmap = Bitmap.createScaledBitmap(bitmap, 160, 160, false)
    val icon = BitmapDescriptorFactory.fromBitmap(resizeBitmap)

    val options = MarkerOptions()
    options.icon(icon) // アイコンを設定
    options.anchor(0.5f, 0.5f) // アイコンの中央にする
    options.zIndex(10.0f)
    options.position(LatLng(orderCar.latitude!!, orderCar.longitude!!))

    // 現在地に位置情報を打つ
    val marker = googleMap.addMarker(options)
    // The tag is set to carNumber so the next call can match this marker. If addMarker returns
    // null, orderCarMarker becomes null as well.
    orderCarMarker = marker?.let {
      marker.tag = orderCar.carNumber
      it
    }
  }

  /**
   * 表示済みの配車車両をセットする
   */
  fun setDisplayedOrderCar(displayedCarInfo: LocationTrackingStateResult.Response) {
    LogUtils.d()
    beforeDisplayOrderCar = displayedCarInfo
  }

  /**
   * 配車車両マーカーを消す
   */
  fun deleteOrderCarMarker() {
    LogUtils.d()
    if (orderCarMarker == null) return

    orderCarMarker!!.remove()
    // Cleared so that the next setOrderCarMarker call builds a new marker instead of moving a
    // removed one.
    orderCarMarker = null
  }

  /*
    地点設定アイコンを設置する
    @param コンテキスト、マーカー位置情報、マーカー画像
  */
  fun setLocationIcon(context: Context, locationLatLng: LatLng, locationIcon: Constants.MarkerImages) {
    // The pin is not stored. It uses the same anchor as the center pin but zIndex 10, so the
    // center pin (zIndex 100) draws above it.
    LogUtils.d()
    val options = MarkerOptions()
    val bitmap = BitmapFactory.decodeResource(context.resources, locationIcon.image)
    val resizeBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, false)
    val icon = BitmapDescriptorFactory.fromBitmap(resizeBitmap)
    options.position(locationLatLng)
    options.icon(icon) // アイコンを設定
    options.anchor(getCenterMarkerAnchorU(locationIcon), 0.88f) // アイコンの下部中央にピンの先を向ける
    options.zIndex(10.0f)

    //  アイコン画像を有する新しい地図上のオーバーレイを追加する
    googleMap.addMarker(options)
  }

  /*
    現在地を取得し、その地点にカメラを移動してマーカーを配置する
 */
  fun getDeviceLocation(context: Context) {
    LogUtils.d("getDeviceLocation: ")
    try {
      val locationResult = locationManager.getDeviceLocation()

      // The listener is tied to the Activity, so the Task API drops it when that Activity stops. A
      // null task means no listener is attached and nothing happens.
      locationResult?.addOnCompleteListener((context as Activity)) { task ->
        LogUtils.d(task.isSuccessful.toString())

        // 現在のマーカーがある場合は削除する
        if (task.isSuccessful) {
          // On success the camera jumps to the reported position at zoom 18 and the
          // current-location dot is redrawn there.
          task.result.run {
            val location = LatLng(latitude, longitude)

            setZoomCamera(location, 18f)
            setOverlay(location)
          }
        } else {
          LogUtils.d("Current location is null. Using defaults.")
          LogUtils.e("Exception:" + task.exception)
          // On failure the camera goes to the fixed default in the latLng field, and the
          // my-location button is hidden.
          setZoomCamera(latLng, 18f)
          googleMap.uiSettings.isMyLocationButtonEnabled = false
        }
      }
    } catch (e: SecurityException) {
      // A SecurityException raised while the location is requested is logged, and the camera does
      // not move.
      Log.e("Exception: %s", e.message, e)
    }
  }

  /*
    現在地取得し配置し地点をズームさせる
    @return 移動処理完結
 */
  fun moveCurrentLocation() : Boolean {
    LogUtils.d("moveCurrentLocation")
    // Returns false when there is no fix yet, so the caller can react instead of assuming the
    // camera moved.
    if (nowLatLng != null) {
      setZoomCameraByAnimate(nowLatLng!!, 18f)
      return true
    }

    return false
  }

  /*
    現在地の取得処理を終了する
   */
  fun stopCurrentLocation() {
    LogUtils.d("stopCurrentLocation: ")
    // locationManager is set only by the start methods, so this guard turns a stop call without a
    // prior start into a no-op. Resetting firstFlag rearms the first-fix camera jump.
    if (this::locationManager.isInitialized) {
      firstFlag = true
      locationManager.stopCurrentLocation(locationCallback!!)
    }
  }


  /*
     現在のズームレベルが不正な範囲の場合は補正する
     */
  fun checkZoomLevel() {
    LogUtils.d("checkZoomLevel: ")

    // 現在のズームレベルが不正な範囲の場合は補正する
    if (getZoomLevel() < Constants.MIN_ZOOM) {
      setZoomLevel(Constants.MIN_ZOOM)
    } else if (getZoomLevel() > Constants.MAX_ZOOM) {
      setZoomLevel(Constants.MAX_ZOOM)
    }
  }

  /**
   * Master switch: while false, both FDMF methods return at once and isMovementFDMF keeps its last
   * value.
   */
  var isFunctionFDMF = false
  /**
   * Baseline camera target; null means the next setFixedDistanceMovementFlag call starts a new
   * baseline.
   */
  private var beforeLatLngFDMF: LatLng? = null
  var isMovementFDMF = false
  /**
   * 一定距離以上地図をスクロールしている場合に利用できる処理
   */
  fun clearFixedDistanceMovementFlag() {
    // Resetting the baseline makes the next check start from the camera target as it is then.
    if (!isFunctionFDMF) return

    isMovementFDMF = false
    beforeLatLngFDMF = null
  }

  fun setFixedDistanceMovementFlag() {
    if (!isFunctionFDMF) return

    val currentLatLng = getCameraPosition()
    // The first check after a clear records the baseline, so its distance is 0 and the flag stays
    // false.
    if (beforeLatLngFDMF == null) {
      beforeLatLngFDMF = currentLatLng
    }

    // The distance from the baseline to the current camera target, in the unit of
    // WGS84_SEMIMAJOR_AXIS.
    val kyori = getDistance(
      beforeLatLngFDMF!!.latitude,
      beforeLatLngFDMF!!.longitude,
      currentLatLng.latitude,
      currentLatLng.longitude
    )
    val range = Utils.getCircleRange(getZoomLevel())

    // Recomputed on every call rather than latched, so scrolling back within range turns the flag
    // off again. The threshold is the value Utils.getCircleRange returns for the current zoom.
    isMovementFDMF = kyori >= range

    LogUtils.d("LatLng=${beforeLatLngFDMF} -> ${currentLatLng}, kyori=${kyori}, range=${range}, over=${isMovementFDMF}")
  }

  private fun getDistance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    // WGS84楕円体を使う
    val a = Constants.WGS84_SEMIMAJOR_AXIS // 長半径
    val e2 = 0.006694379990197585 // 第一離心率の二乗

    // Uses latitude and longitude differences in radians and radii of curvature at the mean
    // latitude. W = √(1 − e²·sin²φm), the meridian radius M = a(1 − e²)/W³, and the prime-vertical
    // radius N = a/W. The distance is √((Δφ·M)² + (Δλ·N·cos φm)²).
    val mu = Math.toRadians(lat1 - lat2)
    val lambda =  Math.toRadians(lng1 - lng2)
    val s_phai = Math.toRadians((lat1 + lat2) / 2.0)
    var w = Math.sqrt(1.0 - e2 * sin(s_phai) * sin(s_phai))
    val m = (1 - e2) * a / (w * w * w)
    val n = a / w
    // Identical points give 0. Example: a 0.001° latitude step at 35° gives Δφ ≈ 1.745e-5 rad, W ≈
    // 0.99890 and M ≈ 0.99660·a, so the result is about 1.739e-5·a.
    return sqrt((mu * m) * (mu * m) + (lambda * n * cos(s_phai)) * (lambda * n * cos(s_phai)))
  }
}
