/*
 * Carries the grant type, client id and client secret for an access-token request.
 */
package jp.or.quadano.smart.Main.model.api

class AccessTokenRequest {
    var grant_type: String = ""
    var client_id: String = ""
    var client_secret: String = ""
}
