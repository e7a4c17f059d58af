/*
 * Holds the request body for a questionnaire status update. All of its fields sit inside one
 * updateQuestionnaireStatus object, which the outer constructor builds.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable

/**
 * アンケート状態更新 リクエストデータ
 */
class UpdateQuestionnaireStatusRequest : Serializable {

    /**
     * 更新条件
     */
    var updateQuestionnaireStatus: UpdateQuestionnaireStatus

    /**
     * 更新条件クラス
     */
    class UpdateQuestionnaireStatus {

        /**
         * Both flags stay null until they are set, unlike the company code and key fields, which
         * start as empty strings.
         */
        var isPresentApplied: Boolean? = null
        var isQuestionnaireCompleted: Boolean? = null
        var appCompanyCode: String
        var appKey: String
        var orderInfoNo: Int

        constructor() {
            // 初期化
            appCompanyCode = ""
            appKey = ""
            // orderInfoNo starts at -1 rather than 0.
            orderInfoNo = -1
        }
    }

    constructor() {
        this.updateQuestionnaireStatus = UpdateQuestionnaireStatus()
    }
}
