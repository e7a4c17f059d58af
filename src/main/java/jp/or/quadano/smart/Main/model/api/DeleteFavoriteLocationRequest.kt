/*
 * Builds a request to delete favorite locations, listing them as integers in locations, which
 * starts empty.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable
import java.util.ArrayList

class DeleteFavoriteLocationRequest : Serializable {
    var deleteFavoriteLocation: DeleteFavoriteLocation = DeleteFavoriteLocation()

    class DeleteFavoriteLocation {
        var appCompanyCode: String = ""
        var appKey: String = ""
        var locations: ArrayList<Int> = ArrayList()
    }
}
