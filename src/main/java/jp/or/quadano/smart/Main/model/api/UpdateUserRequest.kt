/*
 * Holds the request body for a user update inside one updateUser object made by the outer
 * constructor. Profile fields such as email, gender and password are nullable and start as null,
 * while the company code, key and language code start as empty strings.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable

/**
 * ユーザー更新 リクエストデータ
 */
class UpdateUserRequest : Serializable {

    /**
     * 更新条件
     */
    var updateUser: UpdateUser

    /**
     * 更新条件クラス
     */
    class UpdateUser : Serializable {

        /**
         * 誕生月
         */
        var birthMonth: String? = null

        /**
         * 会員自身のメールアドレス
         */
        var email: String? = null

        /**
         * 会員自身の英名
         */
        var englishName: String? = null

        /**
         * 性別
         */
        var gender: Int? = null

        /**
         * 会員氏名
         */
        var passengerName: String? = null

        /**
         * パスワード
         */
        var password: String? = null

        var appCompanyCode: String
        var appKey: String
        var languageCode: String

        /**
         * Only the three non-null fields are set here, because the nullable ones already default
         * to null.
         */
        constructor() {
            // 初期化
            appCompanyCode = ""
            appKey = ""
            languageCode = ""
        }

    }

    constructor() {
        this.updateUser = UpdateUser()
    }
}
