/*
 * Receives a user token result and ignores any unknown JSON fields. Every field starts at zero or
 * an empty string.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * ユーザートークン 取得結果データ
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class UserTokenResult {

    var expires_in: Int
    var access_token: String
    /**
     * Maps the JSON key token_type onto TokenType for both reading and writing.
     */
    @get:JsonProperty("token_type") @set:JsonProperty("token_type")
    var TokenType: String
    var refresh_token: String

    constructor() {
        // 初期化
        expires_in = 0
        access_token = ""
        TokenType = ""
        refresh_token = ""
    }
}
