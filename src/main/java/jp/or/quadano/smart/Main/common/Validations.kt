/*
 * Static input checks for form fields, each taking the raw text and a flag that decides whether
 * empty input passes. Some checks treat whitespace-only input as empty, yet match the regex
 * against the untrimmed text, so leading or trailing spaces are judged by the pattern itself.
 */
package jp.or.quadano.smart.Main.common

import java.util.regex.Pattern

class Validations {
    companion object {
        fun isValidPhoneNumber(text: String, isAllowedEmpty: Boolean): Boolean {
            LogUtils.d()

            // Exactly eleven ASCII digits are required: 09012345678 passes, while a hyphenated or
            // ten-digit number fails.
            if (text == "") {
                return isAllowedEmpty
            } else {
                val p = Pattern.compile("^[0-9]{11}$")
                val m = p.matcher(text)

                return m.matches()
            }
        }

        fun isValidKanaText(text: String, isAllowedEmpty: Boolean): Boolean {
            LogUtils.d()

            // The stripped copy only decides emptiness, so a lone full-width space returns
            // isAllowedEmpty.
            val trimedText = text.filterNot { it.isWhitespace() }

            if (trimedText == "") {
                return isAllowedEmpty
            } else {
                // Accepts full-width katakana from ァ to ヶ, the long vowel mark, and full-width or
                // ASCII spaces, so "ヤマダ タロウ" passes while hiragana or half-width kana fail.
                val compiledRegex = Pattern.compile("([ァ-ヶ]|[ー]|　| )+")
                val m = compiledRegex.matcher(text)

                return m.matches()
            }
        }

        fun isValidEnText(text: String, isAllowedEmpty: Boolean): Boolean {
            LogUtils.d()

            val trimedText = text.filterNot { it.isWhitespace() }

            if (trimedText == "") {
                return isAllowedEmpty
            } else {
                // Allows only ASCII letters plus full-width or ASCII spaces, so digits, hyphens
                // and accented letters fail.
                val compiledRegex = Pattern.compile("([a-zA-Z]|　| )+")
                val m = compiledRegex.matcher(text)

                return m.matches()
            }
        }

        fun isValidEmail(text: String, isAllowedEmpty: Boolean): Boolean {
            LogUtils.d()

            if (text == "") {
                return isAllowedEmpty
            } else {
                val p = Pattern.compile("^[a-zA-Z0-9_+-][.a-zA-Z0-9_+-]*@([a-zA-Z0-9][a-zA-Z0-9-]*\\.)+[a-zA-Z]{2,}$")
                val m = p.matcher(text)

                return m.matches()
            }
        }

        fun isValidCreditCardHolder(text: String, isAllowedEmpty: Boolean): Boolean {
            LogUtils.d()

            val trimedText = text.filterNot { it.isWhitespace() }

            if (trimedText == "") {
                return isAllowedEmpty
            } else {
                // The ranges !-/, :-@, [-` and {-~, together with letters, digits and space, cover
                // all printable ASCII, so any non-ASCII character fails.
                val p = Pattern.compile("^[a-zA-Z0-9 !-/:-@\\[-`{-~]*$")
                val m = p.matcher(text)

                return m.matches()
            }
        }

        fun isValidEmailForSecureAuth(text: String, isAllowedEmpty: Boolean): Boolean {
            LogUtils.d()

            val trimedText = text.filterNot { it.isWhitespace() }

            if (trimedText == "") {
                return isAllowedEmpty
            } else {
                // Uses the same printable-ASCII set as the card-holder check but without space, so
                // any space, even a trailing one, fails.
                val p = Pattern.compile("^[a-zA-Z0-9!-/:-@\\[-`{-~]*$")
                val m = p.matcher(text)

                return m.matches()
            }
        }

        fun isValidPassword1(text: String, isAllowedEmpty: Boolean): Boolean {
            LogUtils.d()

            if (text == "") {
                return isAllowedEmpty
            } else {
                // Requires eight or more characters from letters, digits and the listed ASCII
                // symbols, including at least one digit, one lowercase and one uppercase letter.
                // For example, Passw0rd passes and password1 fails.
                val p = Pattern.compile("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])[0-9a-zA-Z!\\\"#\\\$%&'\\(\\)\\*\\+,-\\./:;\\<=\\>\\?@\\[\\]\\^_`\\{|\\}~]{8,}$")
                val m = p.matcher(text)

                return m.matches()
            }
        }

        fun isValidPassword2(text: String, isAllowedEmpty: Boolean): Boolean {
            LogUtils.d()

            if (text == "") {
                return isAllowedEmpty
            } else {
                // A fourth lookahead also demands one of the listed symbols, so Passw0rd fails and
                // Passw0rd! passes.
                val p = Pattern.compile("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[!\\\"#\\\$%&'\\(\\)\\*\\+,\\-\\./:;\\<=\\>\\?@\\[\\]\\^_`\\{|\\}~])[0-9a-zA-Z!\\\"#\\\$%&'\\(\\)\\*\\+,\\-\\./:;\\<=\\>\\?@\\[\\]\\^_`\\{|\\}~]{8,}$")
                val m = p.matcher(text)

                return m.matches()
            }
        }
    }
}
