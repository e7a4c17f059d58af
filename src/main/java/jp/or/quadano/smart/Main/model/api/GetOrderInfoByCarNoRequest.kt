/*
 * Request body that nests the app key, app company code and car number under one property.
 */
package jp.or.quadano.smart.Main.model.api

class GetOrderInfoByCarNoRequest {
    var getOrderInfoByCarNo: GetOrderInfoByCarNo = GetOrderInfoByCarNo()

    class GetOrderInfoByCarNo {
        var appKey: String = ""
        var appCompanyCode: String = ""
        var carNo: String = ""
    }
}
