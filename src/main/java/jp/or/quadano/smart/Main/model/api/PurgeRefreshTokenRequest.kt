/*
 * Request body for purging a refresh token, grouped under a single property.
 */
package jp.or.quadano.smart.Main.model.api

class PurgeRefreshTokenRequest {
    /**
     * The type here resolves to the nested class below, because its name shadows the outer class
     * inside this body.
     */
    var purgeRefreshToken: PurgeRefreshTokenRequest = PurgeRefreshTokenRequest()
    class PurgeRefreshTokenRequest{
        var appCompanyCode: String = "000001"
        var appKey: String = ""
        var refreshToken: String = ""
    }
}
