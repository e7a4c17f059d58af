/*
 * 融合位置情報プロバイダとその位置設定クライアントの代替: Robolectric では LocationServices の API が使えず
 * (ApiException 17)、位置も設定の確認も返らない。テストが HostStandIns.location に置いた端末の位置を返し、
 * 位置の更新を求めたコールバックへ届ける (登録時と位置が変わるたび)。位置設定の確認は常に満たされる。
 */
package stubs.host

import android.app.Activity
import android.content.Context
import android.location.Location
import android.os.Handler
import android.os.Looper
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStates
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(LocationServices::class)
class ShadowLocationServices {
    companion object {
        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(activity: Activity): FusedLocationProviderClient = proxy(FusedLocationProviderClient::class.java, ::fused)

        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient = proxy(FusedLocationProviderClient::class.java, ::fused)

        @JvmStatic
        @Implementation
        fun getSettingsClient(activity: Activity): SettingsClient = proxy(SettingsClient::class.java, ::settings)

        @JvmStatic
        @Implementation
        fun getSettingsClient(context: Context): SettingsClient = proxy(SettingsClient::class.java, ::settings)
    }
}

/** FusedLocationProviderClient: アプリが使う最終位置・現在位置・位置の更新の開始と停止 */
private fun fused(name: String, a: Array<Any?>): Task<*> {
    val state = HostStandIns.state
    // getLastLocation and getCurrentLocation both return a copy of the test's location without
    // taking a new fix, and the interval and priority of any LocationRequest are ignored.
    return when (name) {
        "getLastLocation", "getCurrentLocation" -> Tasks.forResult(state.location?.let { Location(it) })
        "requestLocationUpdates" -> {
            val callback = a.first { it is LocationCallback } as LocationCallback
            val executor = a.firstOrNull { it is Executor } as Executor?
                ?: Handler(a.firstOrNull { it is Looper } as Looper? ?: Looper.myLooper()!!).let { h -> Executor { h.post(it) } }
            val deliver = { location: Location ->
                executor.execute {
                    if (state.locationRequests.containsKey(callback)) {
                        callback.onLocationResult(LocationResult.create(listOf(Location(location))))
                    }
                }
            }
            state.locationRequests[callback] = deliver
            // The current location goes out as soon as updates are requested; after that, updates
            // come only when the test sets HostStandIns.location, not on the request's interval.
            state.location?.let(deliver)
            Tasks.forResult(null)
        }
        "removeLocationUpdates" -> {
            state.locationRequests.remove(a[0] as LocationCallback)
            Tasks.forResult(null)
        }
        else -> throw UnsupportedOperationException("FusedLocationProviderClient.$name")
    }
}

/** SettingsClient: 位置設定はいつも満たされている */
private fun settings(name: String, a: Array<Any?>): Task<*> = when (name) {
    "checkLocationSettings" -> Tasks.forResult(
        LocationSettingsResponse(LocationSettingsResult(Status.RESULT_SUCCESS, LocationSettingsStates(true, true, true, true, true, true)))
    )
    else -> throw UnsupportedOperationException("SettingsClient.$name")
}
