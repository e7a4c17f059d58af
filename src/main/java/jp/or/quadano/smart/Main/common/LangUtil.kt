/*
 * Derives the app's language code from the JVM default locale: Japanese maps to the JAPANESE
 * constant, and every other language maps to ENGLISH.
 */
package jp.or.quadano.smart.Main.common

import java.util.Locale

class LangUtil {
    companion object {
        fun getLanguageCode(): String {
            LogUtils.d()

            // Only the language part is compared, so both ja_JP and plain ja count as Japanese,
            // whatever the country.
            if (Locale.getDefault().language == Locale.JAPANESE.language) {
                return Constants.LanguageCode.JAPANESE.value
            }
            return Constants.LanguageCode.ENGLISH.value
        }

        fun isJapaneseLocale(): Boolean {
            LogUtils.d()

            return Locale.getDefault().language == Locale.JAPANESE.language
        }
    }
}
