/*
 * Holds a result that Gson binds by the @SerializedName keys, and is Serializable so the whole
 * object can be passed on.
 */
package jp.or.quadano.smart.Main.model.crepico

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class TdsPostResult : Serializable {

    /**
     * The only nullable field, so a missing NewKaiinPass reads as null, while every other field
     * keeps its empty-string default when its key is missing.
     */
    @SerializedName("NewKaiinPass")
    var newKaiinPass: String? = null

    @SerializedName("TransactionId")
    var transactionId = ""

    @SerializedName("TransactionDate")
    var transactionDate = ""

    @SerializedName("TransactionTime")
    var transactionTime = ""

    @SerializedName("ResponseCd")
    var responseCd = ""

    @SerializedName("KaiinId")
    var kaiinId = ""

    @SerializedName("CompanyCd")
    var companyCd = ""

    @SerializedName("CompanyNm")
    var companyNm = ""

    @SerializedName("McSecCd")
    var mcSecCd = ""

    @SerializedName("SecureResultCode")
    var secureResultCode = ""

}
