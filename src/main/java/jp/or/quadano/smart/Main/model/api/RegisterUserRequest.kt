/*
 * User registration request in which the optional profile fields default to null while the app,
 * name and language fields default to empty strings.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable

class RegisterUserRequest: Serializable {
    var registerUser: RegisterUser = RegisterUser()
    /**
     * Also Serializable, so the nested value is Java-serialized along with the wrapper.
     */
    class RegisterUser:Serializable{
        var birthMonth: String? = null
        var email: String? = null
        var englishName: String? = null
        var gender: Int? = null
        var kanjiName: String? = null
        var password: String? = null
        var appCompanyCode: String = ""
        var appKey: String = ""
        var passengerName: String = ""
        var languageCode: String = ""
    }
}
