/*
 * Request that sends the full list of favorite locations. It reuses the entry type from
 * GetFavoriteLocationResult, so fetched entries can be sent straight back.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable
import java.util.ArrayList

class UpdateFavoriteLocationRequest : Serializable {
    var updateFavoriteLocation = UpdateFavoriteLocation()

    class UpdateFavoriteLocation {
        var appCompanyCode = ""
        var appKey = ""
        var locations: ArrayList<GetFavoriteLocationResult.FavoriteLocation> = ArrayList()
    }
}
