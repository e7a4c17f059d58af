/*
 * Resolves the fragment's start coordinates to an address and fetches server status only when that
 * address is non-empty and inside the business area; an in-range-miss ends with no action here.
 */
package jp.or.quadano.smart.Main.view.fragment

import com.google.android.gms.maps.model.LatLng

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.controller.common.Utils

class CheckCurrentLocationOnLocationResult(private val fragment: OrderFragment) {
    suspend operator fun invoke() {
        // The !! operators throw if startArgs or either coordinate is null.
        val location =
                LatLng(fragment.startArgs!!.locationLat!!, fragment.startArgs!!.locationLng!!)
        val address = fragment.getAddressByLocation(location)
        if (!address.isNullOrEmpty()) {
            if (fragment.isInBusinessArea(address)) {
                fragment.getServerStatus()
            }
        } else {
            // Null or empty address: progress is dismissed and an error dialog shown on the UI
            // thread.
            fragment.requireActivity().runOnUiThread {
                Utils.dismissProgress()
                Utils.showErrorDialog(
                    fragment.requireActivity(),
                    "", fragment.getString(R.string.dlg_msgLocalAddrFailed),
                    fragment.getString(R.string.btn_close), null
                )
            }
        }
    }
}
