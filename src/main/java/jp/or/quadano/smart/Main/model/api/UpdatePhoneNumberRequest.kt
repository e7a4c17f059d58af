/*
 * Holds the request body for a phone-number update. All of its fields sit inside one
 * updatePhoneNumber object, which the outer constructor creates, so that object is never null.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable

/**
 * 電話番号更新 リクエストデータ
 */
class UpdatePhoneNumberRequest : Serializable {

    /**
     * 更新条件
     */
    var updatePhoneNumber: UpdatePhoneNumber

    /**
     * 更新条件クラス
     */
    class UpdatePhoneNumber {

        var appCompanyCode: String
        var appKey: String
        var phoneCountryCode: String
        var phoneNumber: String
        var languageCode: String

        /**
         * Every field starts as an empty string, never null.
         */
        constructor() {
            // 初期化
            appCompanyCode = ""
            appKey = ""
            phoneCountryCode = ""
            phoneNumber = ""
            languageCode = ""
        }
    }

    constructor() {
        this.updatePhoneNumber = UpdatePhoneNumber()
    }
}
