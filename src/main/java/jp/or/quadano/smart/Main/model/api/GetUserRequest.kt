/*
 * Request body that nests only the app key and app company code under the getUser property.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable

class GetUserRequest : Serializable {
    var getUser: RequestUser = RequestUser()

    class RequestUser {
        var appKey: String = ""
        var appCompanyCode: String = ""
    }
}
