/*
 * Request body for a password-reset mail, holding the app identifiers, target email and language
 * code under sendResetPasswordMail.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable

class SendResetPasswordMailRequest : Serializable
{
    var sendResetPasswordMail: SendResetPasswordMail = SendResetPasswordMail()

    class SendResetPasswordMail {
        var appCompanyCode: String = ""
        var appKey: String = ""
        var email: String = ""
        var languageCode: String = ""
    }
}
