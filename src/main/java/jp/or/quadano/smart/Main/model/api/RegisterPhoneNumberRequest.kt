/*
 * Phone number registration request in which both the wrapper and the nested class are
 * Serializable, so the nested value is Java-serialized along with it.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable

class RegisterPhoneNumberRequest(

) :Serializable {
    var registerPhoneNumber: RequestPhoneNumber = RequestPhoneNumber()
    class RequestPhoneNumber() :Serializable {
        // Defaults to false unless a caller sets it.
        var skipAuthentication: Boolean = false
        var appCompanyCode: String = ""
        var appKey: String = ""
        var phoneCountryCode: String = ""
        var phoneNumber: String = ""
        var languageCode: String = ""

    }
}
