/*
 * Request body registering the device's FCM token for push messages, with the app identifiers,
 * under setFcmToken.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable

class SetFcmTokenRequest : Serializable
{
    var setFcmToken: FcmToken = FcmToken()

    class FcmToken {
        var appCompanyCode: String = ""
        var appKey: String = ""
        var fcmToken: String = ""
    }
}
