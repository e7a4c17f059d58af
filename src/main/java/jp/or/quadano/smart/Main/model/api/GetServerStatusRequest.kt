/*
 * Request body that nests the app key and app company code under one getServerStatus property.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable

class GetServerStatusRequest : Serializable {
    var getServerStatus: GetServerStatus = GetServerStatus()

    class GetServerStatus {
        var appKey: String = ""
        var appCompanyCode: String = ""
    }
}
