/*
 * Receives the deletion result; because response is typed Any, Jackson keeps whatever JSON value
 * arrives, with no fixed shape.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import jp.or.quadano.smart.Main.model.common.CommonArgs

/**
 * クレジットカード情報削除(deleteCreditCard）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DeleteCreditCardResult : CommonArgs.ResponseArgs() {
    var response: Any? = null
}
