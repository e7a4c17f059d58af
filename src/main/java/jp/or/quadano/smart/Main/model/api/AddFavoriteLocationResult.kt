/*
 * Receives the result of saving a favorite location, ignoring unknown JSON fields at both levels.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import jp.or.quadano.smart.Main.model.common.CommonArgs

@JsonIgnoreProperties(ignoreUnknown = true)
class AddFavoriteLocationResult : CommonArgs.ResponseArgs() {
    var response: Response? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Response{
        /**
         * Keeps -1 if the response lacks locationId.
         */
        var locationId: Int = -1
    }
}
