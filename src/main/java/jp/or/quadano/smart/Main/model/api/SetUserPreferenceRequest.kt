/*
 * Request body that saves one user preference as a key and string value, along with the app
 * company code and app key.
 */
package jp.or.quadano.smart.Main.model.api

class SetUserPreferenceRequest {
    var setUserPreference = SetUserPreference()

    class SetUserPreference {
        var appCompanyCode: String = ""
        var appKey: String = ""
        var key: String = ""
        var value: String = ""
    }
}
