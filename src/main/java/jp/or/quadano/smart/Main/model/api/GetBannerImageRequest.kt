/*
 * Request model wrapping a notification ID with app key and company code.
 */
package jp.or.quadano.smart.Main.model.api

class GetBannerImageRequest {
    var getBannerImage = GetBannerImage()

    class GetBannerImage {
        var notificationId : Int = 0
        var appKey : String = ""
        var appCompanyCode : String = ""
    }
}
