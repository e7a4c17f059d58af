/*
 * Holds a user record as ten mutable String fields, each starting as an empty string.
 */
package jp.or.quadano.smart.Main.model.database

class UserInfoDto {
    var appKey = ""
    var tel = ""
    var name = ""
    var email = ""
    var ruleVer = ""
    var ruleAgr = ""
    var startUpPage = ""
    var tPointUseFlg = ""
    var tPointLstDte = ""
    var dataAgr = ""
}
