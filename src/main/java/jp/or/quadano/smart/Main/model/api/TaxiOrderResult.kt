/*
 * Response to a taxi order.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import jp.or.quadano.smart.Main.model.common.CommonArgs

@JsonIgnoreProperties(ignoreUnknown = true)
class TaxiOrderResult : CommonArgs.ResponseArgs() {
    var response: Response? = null

    /**
     * Has no fields, so with unknown properties ignored, parsing keeps only whether response was
     * present.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class Response
}
