/*
 * Builds a request that submits an authentication code, nested under the authPhoneNumber property.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable

class AuthPhoneNumberRequest : Serializable {
    var authPhoneNumber: AuthPhoneNumber = AuthPhoneNumber()

    class AuthPhoneNumber : Serializable {
        var appCompanyCode: String = ""
        var appKey: String = ""
        var authenticationCode: String = ""
    }
}
