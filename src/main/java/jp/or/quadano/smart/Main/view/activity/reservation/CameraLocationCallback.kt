/*
 * Moves the map camera of the held ReservationPickupLocationActivity to each LatLng passed to
 * invoke, through its mapService.
 */
package jp.or.quadano.smart.Main.view.activity.reservation

import com.google.android.gms.maps.model.LatLng

internal class CameraLocationCallback(private val activity: ReservationPickupLocationActivity): Function1<LatLng, Unit> {
    override operator fun invoke(location: LatLng) {
        activity.mapService.setCamera(location)
    }
}
