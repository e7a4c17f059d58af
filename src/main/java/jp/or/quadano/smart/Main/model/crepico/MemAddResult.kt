/*
 * Receives a member-add response: Jackson binds each capitalised JSON key to its property by
 * @JsonProperty, drops keys with no matching property, and leaves any missing field as an empty
 * string.
 */
package jp.or.quadano.smart.Main.model.crepico

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class MemAddResult {

    @JsonProperty("TransactionId")
    var transactionId = ""

    @JsonProperty("TransactionDate")
    var transactionDate = ""

    @JsonProperty("TransactionTime")
    var transactionTime = ""

    @JsonProperty("ResponseCd")
    var responseCd = ""

    @JsonProperty("KaiinId")
    var kaiinId = ""

    @JsonProperty("CompanyCd")
    var companyCd = ""

    @JsonProperty("CompanyNm")
    var companyNm = ""

    @JsonProperty("McSecCd")
    var mcSecCd = ""
}
