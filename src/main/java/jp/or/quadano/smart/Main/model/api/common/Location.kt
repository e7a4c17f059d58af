/*
 * Wraps one location point for JSON reading and ignores unknown fields. The constructor fills it
 * with a new LatLngData, so it starts non-null.
 */
package jp.or.quadano.smart.Main.model.api.common

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable
import jp.or.quadano.smart.Main.model.common.CommonArgs

/**
 * Location 取得データ
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Location : Serializable {

    /**
     * 位置情報
     */
    var location: CommonArgs.LatLngData

    constructor() {
        // 初期化
        location = CommonArgs.LatLngData()
    }
}
