/*
 * Response model for master data: an optional payload holding a terms date, optional fee settings
 * and a list of template messages. All four classes skip unknown JSON properties, so extra server
 * fields do not break deserialization.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.util.ArrayList
import jp.or.quadano.smart.Main.model.common.CommonArgs

/**
 * マスタ更新情報取得APIレスポンスモデルクラス
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class GetAppMasterResult : CommonArgs.ResponseArgs() {

    /**
     * Null when the body carries no response object, so callers must check before use.
     */
    var response: Response? = null

    /**
     * マスタ更新情報取得モデルクラス
     *
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class Response {

        var termsUpdatedDate: String = ""
        var feeSetting: FeeSetting? = null
        var messageMasterList: ArrayList<TemplateMessage> = ArrayList()
    }

    /**
     * 料金設定情報
     *
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class FeeSetting {

        /**
         * Each fee is nullable, so null means absent rather than zero.
         */
        var pickupCharge: Int? = null
        var reservationFee: Int? = null
        var additionalFare: Int? = null
    }

    /**
     * ユーザー用テンプレートメッセージ
     *
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class TemplateMessage {

        var userTemplateMessageId: Int = 0
        var displayOrder: Int = 0
        var messageText: String = ""
        var messageTextEn: String = ""
    }
}
