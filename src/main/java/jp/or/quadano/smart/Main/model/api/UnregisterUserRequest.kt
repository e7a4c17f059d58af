/*
 * Request to unregister the user, carrying only the app company code and app key.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable

class UnregisterUserRequest : Serializable {
    var unregisterUser = UnregisterUser()

    class UnregisterUser {
        var appCompanyCode: String = ""
        var appKey: String = ""
    }
}
