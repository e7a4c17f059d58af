/*
 * Refresh-token request with flat snake_case fields and no wrapper object, unlike the other
 * requests.
 */
package jp.or.quadano.smart.Main.model.api

class RefreshTokenRequest {
    var grant_type: String = ""
    var client_id: String = ""
    var refresh_token: String = ""
}
