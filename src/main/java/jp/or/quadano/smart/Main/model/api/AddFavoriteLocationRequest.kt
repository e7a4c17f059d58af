/*
 * Builds a request to save a favorite location, nesting departure details and optional destination
 * details under addFavoriteLocation.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable

import jp.or.quadano.smart.Main.model.api.common.Location

class AddFavoriteLocationRequest : Serializable {
    var addFavoriteLocation: AddFavoriteLocation = AddFavoriteLocation()

    class AddFavoriteLocation {
        // These four fields start as null, while the fields below are non-null and have defaults.
        var carTypeCode: String? = null
        var destinationAddress: String ? = null
        var destinationPoint: Location ? = null
        var pickupLocation: String? = null
        var appCompanyCode: String = ""
        var appKey: String = ""
        var name: String = ""
        var departureAddress: String = ""
        var departurePoint: Location = Location()
        // Defaults to -1 until a count is assigned.
        var numberCars: Int = -1
    }
}
