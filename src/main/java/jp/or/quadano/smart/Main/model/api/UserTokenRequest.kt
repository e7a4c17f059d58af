/*
 * Holds the grant type, username and password for a user token request, each starting as an empty
 * string.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable

/**
 * ユーザートークン 取得リクエストデータ
 */
class UserTokenRequest : Serializable {

    var grant_type: String
    var username: String
    var password: String

    constructor() {
        // 初期化
        grant_type = ""
        username = ""
        password = ""
    }
}
