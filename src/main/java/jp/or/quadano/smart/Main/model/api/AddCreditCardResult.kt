/*
 * Receives the result of registering a credit card, ignoring unknown JSON fields; response stays
 * null when the body has none.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import jp.or.quadano.smart.Main.model.common.CommonArgs

/**
 * クレジットカード情報登録(addCreditCard）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AddCreditCardResult : CommonArgs.ResponseArgs() {
    var response: Response? = null
}
