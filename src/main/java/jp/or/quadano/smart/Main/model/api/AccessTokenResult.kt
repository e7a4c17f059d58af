/*
 * Receives an access-token response, skipping unknown JSON fields; fields missing from the JSON
 * keep their defaults of zero or an empty string.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class AccessTokenResult {
    var expires_in: Int = 0
    var access_token: String = ""
    /**
     * Binds the JSON key token_type to this capitalised property; without this, Jackson would use
     * the name tokenType.
     */
    @get:JsonProperty("token_type")
    @set:JsonProperty("token_type")
    var TokenType: String = ""
    var refresh_token: String = ""
}
