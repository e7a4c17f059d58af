package jp.or.quadano.smart.Main.view.fragment

import com.google.android.gms.maps.model.LatLng

/**
 * Moves the map camera to the given location
 * @param fragment OrderFragment
 */
internal class SetCameraOnLocation(
    private val fragment: OrderFragment
) : (LatLng) -> Unit {
    /**
     * Implements (LatLng) -> Unit so it can be passed as a location callback.
     */
    override fun invoke(location: LatLng) {
        /** カメラの位置を設定する */
        fragment.mapService.setCamera(location)
    }
}
