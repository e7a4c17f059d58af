/*
 * Decodes a place-search reply: an optional Response carries a count and a list of Place entries,
 * each a coordinate pair with a name and address, and unknown JSON fields are skipped.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import jp.or.quadano.smart.Main.model.common.CommonArgs

@JsonIgnoreProperties(ignoreUnknown = true)
class SearchFacilityAndAddressResult : CommonArgs.ResponseArgs() {
    var response: Response? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Response {
        var count: Int = -1
        var places: java.util.ArrayList<Place> = java.util.ArrayList<Place>()
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Place {
        var lat: Double = 0.toDouble()
        var lng: Double = 0.toDouble()
        var name: String = ""
        var address: String = ""
    }
}
