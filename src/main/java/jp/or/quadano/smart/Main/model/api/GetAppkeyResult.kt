/*
 * Response model whose optional payload carries a single app key string; unknown JSON properties
 * are ignored.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import jp.or.quadano.smart.Main.model.common.CommonArgs

/**
 * プロトコル取得APIレスポンスモデルクラス
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class GetAppkeyResult : CommonArgs.ResponseArgs() {

    var response: Response? = null

    /**
     * APPKEY取得モデルクラス
     *
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class Response {

        /**
         * Defaults to empty when the field is missing.
         */
        var appKey: String = ""
    }
}
