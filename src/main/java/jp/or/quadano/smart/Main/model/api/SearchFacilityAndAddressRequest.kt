/*
 * Search request nested under searchFacilityAndAddress, where both classes are Serializable and
 * each field holds an empty string until it is assigned.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable

class SearchFacilityAndAddressRequest : Serializable {
    var searchFacilityAndAddress: SearchFacilityAndAddress = SearchFacilityAndAddress()
    class SearchFacilityAndAddress : Serializable {
        var appCompanyCode: String = ""
        var appKey: String = ""
        var searchWord : String = ""
        var languageCode: String = ""
    }
}
