/*
 * Model with no fields, so Jackson maps any JSON object to it by ignoring every property.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class Response(
) {

}
