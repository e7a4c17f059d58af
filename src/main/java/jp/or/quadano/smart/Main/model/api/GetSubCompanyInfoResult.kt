/*
 * Decodes a sub-company lookup reply into its code and three name variants, skipping unknown JSON
 * fields.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import jp.or.quadano.smart.Main.model.common.CommonArgs

@JsonIgnoreProperties(ignoreUnknown = true)
class GetSubCompanyInfoResult : CommonArgs.ResponseArgs() {
    var response: Response? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Response {
        /**
         * Fields missing from the reply keep their empty-string default instead of becoming null.
         */
        var subCompanyCode: String = ""
        var subCompanyName: String = ""
        var subCompanyNameKana: String = ""
        var subCompanyQuestionnaireName: String = ""
    }
}
