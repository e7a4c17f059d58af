package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import jp.or.quadano.smart.Main.model.common.CommonArgs

/**
 * 電話番号更新 取得データ
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class UpdatePhoneNumberResult : CommonArgs.ResponseArgs() {
    /**
     * レスポンス
     */
    var response: Any? = null
}
