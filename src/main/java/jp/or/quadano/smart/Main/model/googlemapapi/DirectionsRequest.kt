/*
 * Carries the inputs for a route lookup as a Serializable object: origin and destination
 * coordinates as strings, a key, and a toll flag.
 */
package jp.or.quadano.smart.Main.model.googlemapapi

import java.io.Serializable

class DirectionsRequest : Serializable {
    var useToll = false
    var originLat: String = ""
    var originLng: String = ""
    var destinationLat: String = ""
    var destinationLng: String = ""
    var key: String = ""
}
