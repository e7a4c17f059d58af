package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import jp.or.quadano.smart.Main.model.common.CommonArgs

/**
 * ユーザー更新 取得データ
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class UpdateUserResult : CommonArgs.ResponseArgs() {
    /**
     * レスポンス
     */
    var response: Any? = null
}
