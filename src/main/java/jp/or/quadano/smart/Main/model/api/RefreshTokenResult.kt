/*
 * Token response that Jackson reads with unknown fields ignored, where the snake_case property
 * names match the JSON keys.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class RefreshTokenResult  {
    var expires_in: Int = 0
    var access_token: String = ""
    /**
     * Maps the JSON key token_type to the capitalized TokenType property for both reading and
     * writing.
     */
    @get:JsonProperty("token_type")
    @set:JsonProperty("token_type")
    var TokenType: String = ""
    var refresh_token: String = ""
}
