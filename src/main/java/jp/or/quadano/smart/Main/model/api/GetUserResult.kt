/*
 * Jackson binds the user information answer here, ignoring unknown fields at both levels. Response
 * is Serializable, so it can go into an Intent or Bundle extra.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable
import jp.or.quadano.smart.Main.model.common.CommonArgs

/**
 * ユーザー情報取得 取得データ
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class GetUserResult : CommonArgs.ResponseArgs() {
    var response: Response? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Response : Serializable {
        var phoneNumber: String? = null             // 電話番号
        /**
         * When missing from the JSON, the two status flags read false while every other field
         * reads null.
         */
        var phoneNumberStatus: Boolean = false      // 電話番号認証済みの場合はtrue
        var passengerName: String? = null           // 会員氏名
        var englishName: String? = null             // 英名
        var gender: Int? = null                     // 性別
        var birthMonth: String? = null              // 誕生月(yyyyMM)
        var email: String? = null                   // メールアドレス
        var emailStatus: Boolean = false            // メールアドレス認証済みの場合はtrue
    }
}
