/*
 * Request for notifications, sending the app key, company code and language code under
 * getNotifications.
 */
package jp.or.quadano.smart.Main.model.api

/**
 * 通知配車情報取得Request
 */
class GetNotificationsRequest {
    /**
     * All three fields default to empty strings.
     */
    var getNotifications : GetNotifications = GetNotifications()

    /**
     * 通知配車情報
     */
    class GetNotifications {
        /** アプリのキー */
        var appKey          : String = ""
        /** 運用会社コード */
        var appCompanyCode  : String = ""
        /** 言語コード */
        var languageCode    : String = ""
    }
}
