/*
 * Collects inline latLng XML entries, each read as a LatLng, into a nullable list.
 */
package jp.or.quadano.smart.Main.common

import org.simpleframework.xml.ElementList

data class LatLngList @JvmOverloads constructor(
    @field:ElementList(entry = "latLng", inline = true)
    var latLngs: List<LatLng>? = null
)
