/*
 * Response model whose optional payload holds six nullable strings, including a URL, a key, an
 * initialization vector and IDs, for QR payment; unknown JSON properties are ignored.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import jp.or.quadano.smart.Main.model.common.CommonArgs

/**
 * QRコード決済時の読込URLとAPIアクセス時のトークン取得APIレスポンスモデルクラス
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class GetCrepicoUrlResult : CommonArgs.ResponseArgs() {
    var response: Response? = null

    /**
     * response
     *
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class Response {
        /**
         * Every field stays null when absent, so callers must null-check each one.
         */
        var aesKey: String? = null
        var authenticationCd: String? = null
        var cpKameitenId : String? = null
        var initializationVector : String? = null
        var merchantAppNo : String? = null
        var url : String? = null
    }
}
