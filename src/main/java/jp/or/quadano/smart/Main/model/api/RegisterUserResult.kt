/*
 * Registration result with an untyped response body, where unknown top-level JSON fields are
 * ignored.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import jp.or.quadano.smart.Main.model.common.CommonArgs

@JsonIgnoreProperties(ignoreUnknown = true)
class RegisterUserResult : CommonArgs.ResponseArgs() {
    var response: Any? = null
}
