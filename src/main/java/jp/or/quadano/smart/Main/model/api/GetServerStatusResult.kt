/*
 * Decodes a server-status reply into one status code, skipping unknown JSON fields. The code stays
 * -1 when the reply leaves it out.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import jp.or.quadano.smart.Main.model.common.CommonArgs

@JsonIgnoreProperties(ignoreUnknown = true)
class GetServerStatusResult : CommonArgs.ResponseArgs() {
    var response: Response? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Response {
        var statusCode: Int = -1
    }
}
