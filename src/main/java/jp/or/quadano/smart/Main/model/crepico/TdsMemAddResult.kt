/*
 * Response holder bound by Gson through its @SerializedName keys; Gson skips unknown keys on its
 * own, and the Jackson ignoreUnknown annotation matters only when Jackson reads it.
 */
package jp.or.quadano.smart.Main.model.crepico

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class TdsMemAddResult : Serializable {

    @SerializedName("TransactionId")
    var transactionId = ""

    @SerializedName("TransactionDate")
    var transactionDate = ""

    @SerializedName("TransactionTime")
    var transactionTime = ""

    @SerializedName("ResponseCd")
    var responseCd = ""
}
