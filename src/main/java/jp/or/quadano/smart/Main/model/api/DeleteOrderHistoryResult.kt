/*
 * Response model for the hide request; the payload is untyped, and unknown JSON properties are
 * skipped.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import jp.or.quadano.smart.Main.model.common.CommonArgs

/**
 * 予約履歴非表示APIレスポンスモデルクラス
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DeleteOrderHistoryResult: CommonArgs.ResponseArgs() {

    var response: Any? = null

}
