/*
 * Checks four input validators against tables of sample inputs and expected verdicts.
 */
package jp.or.quadano.smart.Main.common

import org.junit.Assert.assertEquals
import org.junit.Test

class ValidationsTest {
    /** The input rules as the screens call them (an empty field is never allowed there). */
    @Test
    fun inputRules() {
        // Each map pairs an input with its expected verdict, and comparing whole tables reports
        // every mismatch at once. For example, ten or twelve digits, hyphens and full-width digits
        // all fail.
        val phone = mapOf("09012345678" to true, "0901234567" to false, "090123456789" to false, "090-1234-5678" to false, "０９０１２３４５６７８" to false, "" to false)
        val kana = mapOf("ヤマダ　ハナコ" to true, "ヴァン ゴッホ" to true, "ヤマダー" to true, "やまだ" to false, "山田" to false, "Yamada" to false, "　" to false)
        val email = mapOf("hanako@example.jp" to true, "h.yamada+taxi@mail.example.co.jp" to true, "hanako@example" to false,
            ".hanako@example.jp" to false, "hanako@@example.jp" to false, "hana ko@example.jp" to false, "" to false)
        // Passwords need upper case, lower case and a digit. The seven-character Pass0rd fails,
        // and so does one containing a space and kana.
        val password = mapOf("Passw0rd" to true, "Passw0rd!#" to true, "passw0rd" to false, "PASSW0RD" to false, "Password" to false,
            "Pass0rd" to false, "Passw0rd あ" to false)
        assertEquals(phone, phone.mapValues { Validations.isValidPhoneNumber(it.key, false) })
        assertEquals(kana, kana.mapValues { Validations.isValidKanaText(it.key, false) })
        assertEquals(email, email.mapValues { Validations.isValidEmail(it.key, false) })
        assertEquals(password, password.mapValues { Validations.isValidPassword1(it.key, false) })
    }
}
