/*
 * Receives the favorite deletion result; response is typed Any, so its JSON shape is not fixed.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import jp.or.quadano.smart.Main.model.common.CommonArgs

@JsonIgnoreProperties(ignoreUnknown = true)
class DeleteFavoriteLocationResult : CommonArgs.ResponseArgs() {
    var response: Any? = null
}
