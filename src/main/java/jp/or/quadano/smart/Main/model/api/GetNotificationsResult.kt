/*
 * Result model for notifications. Jackson maps response.notifications into Notification entries
 * and ignores unrecognized fields.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import jp.or.quadano.smart.Main.model.common.CommonArgs

/**
 * 通知配車情報取得Result
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class GetNotificationsResult : CommonArgs.ResponseArgs() {
    /** 通知配車情報 */
    var response : Response? = null

    /**
     * The list starts empty, so a response without notifications yields an empty list rather than
     * null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class Response {
        /** 通知配車情報 */
        var notifications : ArrayList<Notification> = arrayListOf()
    }

    /**
     * A banner may come as bytes in bannerImage, which Jackson reads from a Base64 string, or as
     * bannerUrl, with hasBannerImage as a separate flag. Id, order and frequency keep -1 when
     * absent.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class Notification {
        /** 通知Id */
        var notificationId      : Int = -1

        /** タイトル */
        var title               : String? = null

        /** メッセージ */
        var message             : String? = null

        /** ボタンのテキスト */
        var optionButtonText    : String? = null

        /** ボタンのURL */
        var optionButtonUrl     : String? = null

        /** バナー画像の有無 */
        var hasBannerImage      : Boolean = false

        /** バナー画像 */
        var bannerImage         : ByteArray? = null

        /** バナー画像のURL */
        var bannerUrl           : String? = null

        /** 表示順 */
        var displayOrder        : Int = -1

        /** 表示頻度 */
        var frequencyType       : Int = -1
    }
}
