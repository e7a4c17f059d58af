/*
 * Request body that nests the app key, app company code and car number under one getSubCompanyInfo
 * property. Both levels are Serializable.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable

class GetSubCompanyInfoRequest : Serializable {
    var getSubCompanyInfo: GetSubCompanyInfo = GetSubCompanyInfo()

    class GetSubCompanyInfo : Serializable {
        var appKey: String = ""
        var appCompanyCode: String = ""
        var carNo: String = ""
    }
}
