/*
 * Jackson binds the user preference answer here. Unknown fields are ignored at both levels, and
 * response or value stays null when the JSON lacks it.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import jp.or.quadano.smart.Main.model.common.CommonArgs

/**
 * ユーザー設定取得 取得データ
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class GetUserPreferenceResult : CommonArgs.ResponseArgs() {
    var response: Response? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Response {
        var value: String? = null                   // 設定値
    }
}
