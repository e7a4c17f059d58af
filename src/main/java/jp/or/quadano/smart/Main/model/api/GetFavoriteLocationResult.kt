/*
 * Response model for the favorites list. Jackson fills response.locations with FavoriteLocation
 * entries and skips unknown JSON keys at every level.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable
import jp.or.quadano.smart.Main.model.api.common.Location
import jp.or.quadano.smart.Main.model.common.CommonArgs

/**
 * お気に入り一覧取得Result
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class GetFavoriteLocationResult : CommonArgs.ResponseArgs() {
    /**
     * Stays null when the reply has no response object, so callers must null-check it before
     * reading locations.
     */
    var response : Response? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Response {
        /** お気に入り情報 */
        var locations : ArrayList<FavoriteLocation> = arrayListOf()
    }

    /**
     * お気に入り情報
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class FavoriteLocation : Serializable {
        /**
         * The -1 defaults on id, display order and car count remain only when the payload omits
         * those fields.
         */
        var favoriteSpotId      : Int = -1              // お気に入りスポットId
        var displayOrder        : Int = -1              // 表示順
        var name                : String = ""           // スポット名
        var departureAddress    : String = ""           // 乗車地
        var departurePoint      : Location = Location() // 乗車地（位置）
        var numberCars          : Int = -1              // 配車台数
        /**
         * Pickup position, destination and car type are nullable and may be absent, while
         * departure fields fall back to empty defaults.
         */
        var pickupLocation      : String? = null           // 乗車位置
        var destinationAddress  : String? = null           // 目的地
        var destinationPoint    : Location? = null         // 目的地（位置）
        var carTypeCode         : String? = null           // 車種コード
    }
}
