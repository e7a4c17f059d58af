/*
 * Response model whose optional payload carries a fare and a late-night fare; unknown JSON
 * properties are skipped.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import jp.or.quadano.smart.Main.model.common.CommonArgs

@JsonIgnoreProperties(ignoreUnknown = true)
class GetCalculatedFeeResult : CommonArgs.ResponseArgs() {

    var response: Response? = null

    /**
     * 概算料金取得モデルクラス
     *
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class Response {

        /**
         * Both fares stay -1 when absent from the JSON.
         */
        var fare: Int = -1
        var lateNightFare: Int = -1
    }
}
