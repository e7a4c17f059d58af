/*
 * Wraps the fused location provider and the location settings client for one activity.
 * startCurrentLocation first checks that the device settings can meet a high-accuracy request
 * every 10000 ms. If they can, it starts updates to the caller's callback; if not, and the failure
 * is resolvable, it shows the system settings dialog once per instance. getLastLocation starts
 * updates with a 0 ms interval and no settings check, and getDeviceLocation returns the last
 * cached location. stopCurrentLocation removes updates for the same callback instance. The
 * instance methods accept fine or coarse permission, but the companion checkPermissions reports
 * true only for fine.
 */
package jp.or.quadano.smart.Main.view.activity.common

import android.app.Activity
import android.content.Context
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper

import androidx.core.app.ActivityCompat

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task

import jp.or.quadano.smart.Main.common.LogUtils

/*
        Google Mapの現在位置の取得、取得停止、位置情報ON、OFF判定などの権限を管理するクラス
    */
class LocationManager(private var activity: Activity) {
    //位置情報管理
    private var fusedLocationProviderClient: FusedLocationProviderClient? = null//位置情報取得クライアント
    /**
     * A new settings client is fetched on each startCurrentLocation call.
     */
    private var locationSettingsClient: SettingsClient? = null//位置情報設定クライアント
    /**
     * This is the request code passed to startResolutionForResult, and the activity receives the
     * user's answer to the settings dialog under it.
     */
    private val requestCheckSettings = 2//位置情報設定ダイアログの割り込み番号
    /**
     * Only the failure handler sets this and nothing here clears it, so the settings dialog
     * appears at most once per LocationManager.
     */
    private var mLocationRequestDialogShowed: Boolean = false//位置情報設定ダイアログ表示済みフラグ

    //現在位置管理用
    var firstLatLng: LatLng? = null//初回位置情報

    /*
        現在位置更新開始
        @param locationCallback 位置情報イベント
    */
    fun startCurrentLocation(locationCallback: LocationCallback) {
        LogUtils.d(locationCallback.toString())

        // 位置情報設定クライアントを取得
        locationSettingsClient = LocationServices.getSettingsClient(activity)
        //位置情報取得要求
        val request = LocationRequest.Builder(10000)
            .setWaitForAccurateLocation(true)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).build()
        //クライアントへ設定要求
        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(request)
        // The check runs asynchronously, and the listeners below run on the main thread, which is
        // why Looper.myLooper() is non-null when updates start.
        val task = locationSettingsClient!!.checkLocationSettings(builder.build())

        //位置情報設定成功
        task.addOnSuccessListener {
            // The client is created on this path, in getLastLocation, or in getDeviceLocation
            // when it does not exist yet.
            fusedLocationProviderClient =
                LocationServices.getFusedLocationProviderClient(activity)
            //権限なしは何もしない(リクエストはUI側)
            if (ActivityCompat.checkSelfPermission(
                    activity,
                    android.Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(
                    activity,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Without permission the settings check can still succeed, but no updates start
                // and the callback never fires.
                LogUtils.d("PERMISSION_DENIED")
                return@addOnSuccessListener
            }
            //現在地情報の取得開始
            fusedLocationProviderClient!!.requestLocationUpdates(
                request,
                locationCallback,
                Looper.myLooper()!!
            )
        }

        //位置情報設定失敗ハンドラ
        task.addOnFailureListener { e ->
            val statusCode = (e as ApiException).statusCode
            // Status codes other than the two below are ignored.
            when (statusCode) {
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->                             // 位置情報の設定を修正できる場合
                {
                    LogUtils.i("Location settings are not satisfied. Attempting to upgrade location settings")
                    try {
                        // This guard keeps repeated start calls from opening the dialog again.
                        if (!mLocationRequestDialogShowed) {
                            val rae = e as ResolvableApiException
                            // Nothing here starts updates after the user accepts, so updates begin
                            // only if startCurrentLocation is called again.
                            rae.startResolutionForResult(
                                activity,
                                requestCheckSettings
                            )
                            // The flag is set only after a successful launch, so if the launch
                            // throws, the next call tries again.
                            mLocationRequestDialogShowed = true
                        }
                    } catch (ignored: IntentSender.SendIntentException) {
                        // The failure is only logged, and the flag stays false.
                        LogUtils.i("PendingIntent unable to execute request.")
                    }
                }
                // A dialog cannot fix this case, so it is only logged and no updates start.
                LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                    val errorMessage =
                        "Location settings are inadequate, and cannot be fixed here. Fix in Settings."
                    LogUtils.e(errorMessage)
                }
            }
        }
    }

    /*
        最後に取得された位置情報を取得する
    */
    fun getDeviceLocation(): Task<Location>? {
        // The returned Task may complete with a null Location when the provider has no cached fix.
        LogUtils.d()
        //権限なしは何もしない(リクエストはUI側)
        return if (ActivityCompat.checkSelfPermission(
                activity,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                activity,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Callers get null instead of a Task when neither location permission is granted.
            null
        } else (fusedLocationProviderClient
            ?: LocationServices.getFusedLocationProviderClient(activity)
                .also { fusedLocationProviderClient = it }).lastLocation
    }

    /*
        現在位置更新を停止
    */
    fun stopCurrentLocation(locationCallback: LocationCallback) {
        LogUtils.d(locationCallback.toString())

        // No client exists yet if no start path has reached the point where it creates one, and in
        // that case there is nothing to remove.
        if (fusedLocationProviderClient != null) {
            // The callback must be the same instance passed to requestLocationUpdates, or no
            // updates are removed.
            fusedLocationProviderClient!!.removeLocationUpdates(locationCallback)
        }
    }

    /*
        位置情報の更新要求を開始する
        @param locationCallback 位置情報イベント
    */
    fun getLastLocation(locationCallback: LocationCallback) {
        LogUtils.d(locationCallback.toString())

        //権限なしは何もしない(リクエストはUI側)
        if (ActivityCompat.checkSelfPermission(
                activity,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                activity,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        //位置情報取得要求を作成
        val builder = LocationRequest.Builder(0)
        // With a 0 ms interval, updates arrive as fast as the provider delivers them and continue
        // until stopCurrentLocation is called with the same callback.
        builder.setWaitForAccurateLocation(true)
        builder.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        // This replaces any client created earlier, which is still the one stopCurrentLocation
        // uses afterwards.
        fusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(activity)
        // Looper.myLooper()!! requires the calling thread to have a looper, such as the main
        // thread.
        fusedLocationProviderClient!!.requestLocationUpdates(
            builder.build(),
            locationCallback,
            Looper.myLooper()!!
        )
    }

    //コンパニオンオブジェクトで静的メソッドを提供
    companion object {
        /*
            位置情報権限チェック
            @param context 呼び出し元のContext
            @return 許可ステータス true:許可Available false:未許可
        */
        fun checkPermissions(context: Context) =
            PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(
                context,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            )

        /**
         * 位置情報権限設定ダイアログ表示
         * @param context 呼び出し元のActivity
         * @param requestCode リクエストID
         */
        fun requestPermissions(context: Activity?, requestCode: Int) {
            // Only fine location is requested, and a null context throws here.
            ActivityCompat.requestPermissions(
                context!!,
                arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION),
                requestCode
            )
        }
    }
}
