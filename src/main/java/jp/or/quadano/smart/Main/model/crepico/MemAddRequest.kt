/*
 * Carries the fields of a member-add request: each property maps to the capitalised JSON key in
 * its @JsonProperty for Jackson, and every field starts as an empty string until set.
 */
package jp.or.quadano.smart.Main.model.crepico

import com.fasterxml.jackson.annotation.JsonProperty

class MemAddRequest {

    @JsonProperty("CpKameitenId")
    var cpKameitenId = ""

    @JsonProperty("MerchantAppNo")
    var merchantAppNo = ""

    @JsonProperty("AuthenticationCd")
    var authenticationCd = ""

    @JsonProperty("KaiinPass")
    var kaiinPass = ""

    @JsonProperty("CardNo")
    var cardNo = ""

    @JsonProperty("CardExp")
    var cardExp = ""

    @JsonProperty("SecCd")
    var secCd = ""

    @JsonProperty("BillingFullName")
    var billingFullName = ""

    @JsonProperty("BillingEmail")
    var billingEmail = ""
}
