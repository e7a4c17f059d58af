/*
 * Moves the map camera of the given CheckFareActivity to each LatLng passed in.
 */
package jp.or.quadano.smart.Main.view.activity.other

import com.google.android.gms.maps.model.LatLng

class CheckFareCameraCallback(private val activity: CheckFareActivity) : (LatLng) -> Unit {
    override fun invoke(location: LatLng) {
        activity.mapService.setCamera(location)
    }
}
