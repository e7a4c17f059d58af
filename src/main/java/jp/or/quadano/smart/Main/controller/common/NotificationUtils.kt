/*
 * Shows the saved notifications one dialog at a time, downloading banner images first when any
 * notification needs one. showNotification loads the list from ActivityList into the shared
 * notifications field. If any entry has hasBannerImage, it launches a main-dispatcher coroutine
 * that calls getBannerImage once per such entry and waits for all of them. getBannerImage suspends
 * until GetBannerImageManager's callback stores the decoded bytes on that notification. Display
 * then starts at index 0, and each dialog's close callback saves read state and opens the next
 * index, so the field must be filled before showNextNotificationDialog runs.
 */
package jp.or.quadano.smart.Main.controller.common

import android.app.Activity
import android.util.Base64
import jp.or.quadano.smart.Main.common.ActivityList
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetBannerImageManager
import jp.or.quadano.smart.Main.model.api.GetBannerImageRequest
import jp.or.quadano.smart.Main.model.api.GetBannerImageResult
import jp.or.quadano.smart.Main.model.api.GetNotificationsResult
import java.util.Date
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * お知らせユーティリティクラス
 */
class NotificationUtils
{
    // コルーチン
    private val scope = CoroutineScope(Dispatchers.Main)

    // お知らせデータ
    internal var notifications: ArrayList<GetNotificationsResult.Notification>? = null


    /**
     * お知らせ表示
     *
     * @param activity 呼び出し元
     */
    fun showNotification(activity: Activity)
    {
        // The stored list is removed from ActivityList right after the first dialog is opened, not
        // after all are read. Later dialogs still work because they read the notifications field
        // assigned below, not ActivityList. An empty or null stored list shows nothing and removes
        // nothing.
        LogUtils.d()

        // 保存されているお知らせ情報の取得
        notifications = ActivityList.getNotifications()?.response?.notifications

        // お知らせ情報あり
        if (notifications?.isNotEmpty() == true)
        {
            // バナー画像を取得するお知らせ有無
            val isBannerImage = notifications?.any { it.hasBannerImage }

            // バナー画像取得あり
            if (isBannerImage == true)
            {
                // コルーチンで非同期処理
                scope.launch {

                    // すべてのダウンロードが完了するまで待機
                    coroutineScope {

                        // バナー画像の取得を行う
                        val deferred = notifications!!
                                .filter { it.hasBannerImage }
                                .map { notification -> async { getBannerImage(activity, notification) } }

                        // すべての取得完了を待つ
                        deferred.awaitAll()

                        // お知らせダイアログ表示
                        showNextNotificationDialog(activity, 0)

                        // お知らせ情報の削除
                        ActivityList.removeNotifications()
                    }
                }
            }
            else
            {
                // お知らせダイアログ表示
                showNextNotificationDialog(activity, 0)

                // お知らせ情報の削除
                ActivityList.removeNotifications()
            }
        }
    }

    /**
     * 次のお知らせを表示
     *
     * @param activity 呼び出し元
     * @param index 表示するお知らせインデックス
     */
    internal fun showNextNotificationDialog(activity: Activity, index: Int)
    {
        // A null field shows nothing, and index must be in 0 until size or it[index] throws. The
        // dialog receives index + 1 and the size, so index 0 of 3 is passed as 1 and 3. The last
        // argument is true for every frequencyType except 3.
        notifications?.let {

            // お知らせ（index指定）
            val notification = it[index]

            // 表示
            Utils.showNotificationDialog(
                    activity,                // アクティビティ
                    activity.layoutInflater, // レイアウト
                    notification.title,      // タイトル
                    notification.message,    // メッセージ
                    index + 1,               // 何件目か
                    it.size,                 // 全件数
                    notification.bannerImage, // バナー画像
                    notification.bannerUrl,   // バナークリックURL
                    notification.optionButtonText,   // オプションボタンテキスト
                    notification.optionButtonUrl,    // オプションボタンクリックURL
                    notification.frequencyType != 3
            ) { dialog, which, isChecked, activity ->

                // * 役割 * --------------------------------------
                // 1.既読保存
                // 2.次のお知らせ表示
                //------------------------------------------------

                // 既読保存
                val notificationData = ActivityList.Companion.NotificationData(
                        notification.notificationId,
                        isChecked,
                        Date()
                )
                // The read record holds the notification id, the dialog's checkbox state and the
                // current time, and it is saved before the dialog is dismissed.
                ActivityList.saveReadNotificationData(activity, notificationData)

                // Dismissing the dialog and opening the next one are posted to the UI thread, so
                // the callback can trigger them from any thread.
                activity.runOnUiThread {
                    // ダイアログを閉じる
                    dialog.dismiss()

                    // 次のお知らせを表示
                    val nextIndex = index + 1
                    // The chain stops when nextIndex reaches the size. With 3 notifications,
                    // closing index 2 gives nextIndex 3, so no further dialog opens.
                    if (nextIndex != it.size)
                    {
                        // 次のお知らせ表示
                        showNextNotificationDialog(activity, nextIndex)
                    }
                }
            }
        }
    }

    /**
     * バナー画像取得
     *
     * @param activity 呼び出し元
     * @param notification お知らせ
     */
    internal suspend fun getBannerImage(activity: Activity, notification: GetNotificationsResult.Notification)
    {
        // プリファレンス
        val pref = activity.getSharedPreferences("quadano", Activity.MODE_PRIVATE)

        // getBannerImageリクエスト
        val request = GetBannerImageRequest().apply {
            // アプリ会社コード
            getBannerImage.appCompanyCode = "001001"

            // アプリキー
            getBannerImage.appKey = Utils.getAppKey(pref)

            // お知らせID
            getBannerImage.notificationId = notification.notificationId
        }

        // 取得完了まで中断
        return suspendCancellableCoroutine {

            // バナー画像取得リクエスト
            GetBannerImageManager(activity, pref, request) { result ->

                // コールバック処理
                notification.bannerImage =  getBannerImageCallback(result)

                // 処理終了を通知
                it.resume(Unit)

            }.start()
        }
    }

    /**
     * コールバック処理
     *
     * @param result 結果
     */
    private fun getBannerImageCallback(result: ConnectionHelper.Companion.Result<GetBannerImageResult>): ByteArray?
    {
        // base64イメージ置き換え用
        val bytes: ByteArray?

        //-----------------------------------
        // コールバック
        //-----------------------------------
        when (result.status)
        {
            // This maps a banner result to bytes for notification.bannerImage, and getBannerImage
            // calls resume after it for each result, success or failure. Only a SUCCESS status
            // whose data reports success is decoded. On SUCCESS, data is asserted non-null, and so
            // is response when success is true.
            ConnectionHelper.Companion.Result.Status.SUCCESS -> // 通信成功
            {
                LogUtils.d("HTTP成功:")

                // API処理結果の判定
                if (result.data!!.success)
                {
                    // The base64 text is decoded with default flags, and a malformed string makes
                    // Base64.decode throw rather than return null.
                    LogUtils.d("API処理成功:")

                    // base64→バイト配列に変換
                    bytes = Base64.decode(result.data!!.response!!.bannerImage, Base64.DEFAULT)
                }
                else
                {
                    // nullを設定
                    bytes = null
                }
            }
            else -> // 通信失敗
            {
                // nullを設定
                bytes = null

                // Any status other than SUCCESS lands here and leaves the banner null, while the
                // response code is only logged.
                LogUtils.d("HTTPエラー: " + result.responseCode)
            }
        }

        // A null return means that notification's bannerImage is left null when its dialog is
        // shown.
        return bytes
    }
}
