package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import jp.or.quadano.smart.Main.model.common.CommonArgs

/**
 * アンケート状態更新 取得データ
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class UpdateQuestionnaireStatusResult : CommonArgs.ResponseArgs() {

    /**
     * レスポンス
     */
    var response: Response? = null

    /**
     * レスポンスクラス
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class Response {
    }
}
