/*
 * Request body that nests the app key, app company code and preference key under one
 * getUserPreference property.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable

class GetUserPreferenceRequest : Serializable{
    var getUserPreference: GetUserPreference = GetUserPreference()

    class GetUserPreference : Serializable {
        var appKey: String = ""
        var appCompanyCode: String = ""
        var key: String = ""
    }
}
