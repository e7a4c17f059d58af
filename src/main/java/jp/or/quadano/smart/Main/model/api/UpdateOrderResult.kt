/*
 * Response to an order update: the payload is held untyped, and unknown properties are skipped.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import jp.or.quadano.smart.Main.model.common.CommonArgs

@JsonIgnoreProperties(ignoreUnknown = true)
class UpdateOrderResult : CommonArgs.ResponseArgs() {
    var response: Any? = null
}
