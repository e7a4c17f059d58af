package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.util.Objects

import jp.or.quadano.smart.Main.model.common.CommonArgs

/**
 * Unknown keys are ignored, so only the ResponseArgs fields and response bind.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PurgeRefreshTokenResult: CommonArgs.ResponseArgs() {
    var response: Objects? = null
}
