/*
 * Decodes the FCM-token reply; response is typed Any, so Jackson keeps whatever JSON it holds as
 * generic maps, lists or scalars.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import jp.or.quadano.smart.Main.model.common.CommonArgs

@JsonIgnoreProperties(ignoreUnknown = true)
class SetFcmTokenResult : CommonArgs.ResponseArgs() {
    var response: Any? = null
}
