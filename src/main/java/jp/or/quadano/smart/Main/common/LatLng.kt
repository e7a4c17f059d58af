/*
 * Binds a latLng XML element to integer lat and lng fields, each defaulting to zero, and ignores
 * extra elements.
 */
package jp.or.quadano.smart.Main.common

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "latLng", strict = false)
data class LatLng  @JvmOverloads constructor(
    @field:Element(name = "lat")
    var lat: Int = 0,

    @field:Element(name = "lng")
    var lng: Int = 0
)
