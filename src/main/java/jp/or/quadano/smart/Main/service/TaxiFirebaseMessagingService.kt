package jp.or.quadano.smart.Main.service

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.icu.text.SimpleDateFormat
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.util.Locale
import java.util.regex.Pattern

import jp.or.quadano.smart.Main.MyApplication
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.ActivityList
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.view.activity.startup.SplashActivity

import me.leolin.shortcutbadger.ShortcutBadger

/**
 * Handles data pushes whose "message" field starts with a known prefix. A push starting with
 * "questionnaire" is always logged to Analytics. After that, the app's foreground state decides
 * between posting a system notification (background) and sending local broadcasts plus a queued
 * dialog (foreground).
 */
class TaxiFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * プッシュの種類
     */
    enum class NotificationType {
        FIX,                 //配車確定の場合
        PARTIAL_FIX,         //半確の場合
        CAR_CHANGE,          //迎車変更の場合
        EXIT_IN_CAR_PAYMENT, //車内決済の場合
        EXIT_NET_PAYMENT,    //ネット決済の場合
        CANCEL_CHARGE,       //キャンセル料の場合
        MESSAGE              //受信メッセージの場合
    }

    /**
     * プッシュダイアログの引数
     */
    data class NotificationArgs(
        val notificationType: NotificationType,
        val orderInfoNo: Int,
        val dialogTitle: String,
        val dialogBody: String
    )

    companion object {
        //リスナーとのブロードキャスト（手配画面再描画）
        const val ACTION_REDRAW = "QuadaNo_OrderRedraw"
        //リスナーとのブロードキャスト（メッセージ再描画）
        const val ACTION_MESSAGE = "QuadaNo_MessageRedraw"

        /**
         * The same id is used by the channel and by the builder, so the two must stay equal or
         * notifications go to a channel that was never created.
         */
        private const val CHANNEL_ID = "Default_Notification"
    }

    //FirebaseAnalyticsのインスタンス
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * サービス生成時に実行
     */
    override fun onCreate() {
        super.onCreate()
        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
    }

    /**
     * ①Firebaseから配信されるデバイストークンが変更となった場合の処理
     */
    override fun onNewToken(token: String) {
        LogUtils.d("Token: $token")
        super.onNewToken(token)
    }

    /**
     * ②Firebaseからプッシュ通知を受信した場合の処理
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        LogUtils.i("Received message")
        // Pushes without a "message" data entry, or with an unlisted prefix, are dropped here. The
        // foreground and background branches below only cover prefixes from this list.
        remoteMessage.data["message"]?.let { pushMessage ->
            if (pushMessage.startsWith("statuschange")
                || pushMessage.startsWith("fix")
                || pushMessage.startsWith("partialfix")
                || pushMessage.startsWith("carchange")
                || pushMessage.startsWith("questionnaire")
                || pushMessage.startsWith("exitincar")
                || pushMessage.startsWith("exitnet")
                || pushMessage.startsWith("partnerFix")
                || pushMessage.startsWith("partnerPartialfix")
                || pushMessage.startsWith("cancel")
                || pushMessage.startsWith("msg")
                || pushMessage.startsWith("read")) {
                generateNotification(applicationContext, pushMessage)
            }
        }
    }


    /**
     * アプリが表示状態かバックグラウンド状態かで処理を分ける.
     * バックグラウンド時は通知領域に通知を出し、
     * 表示時は画面再描画のブロードキャストを送信してダイアログを表示する.
     *
     * @param context
     * @param pushMessage
     */
    private fun generateNotification(context: Context, pushMessage: String) {

        //プッシュ正規表現を定義(Firebaseの通知電文に注文番号を含ませているので、それを抜き出すために利用)
        val regex = "\\[(.*?)\\]".toRegex()
        //プッシュメッセージ本体から配車ID文字列を取得
        val orderNoStr = regex.find(pushMessage)?.groupValues?.get(1)

        //アンケートの場合のみ実行される
        if(pushMessage.startsWith("questionnaire")) {
            //アンケート時刻を配車完了時刻として設定
            val timestamp = System.currentTimeMillis()
            // The timestamp uses the device's default locale and time zone, so the logged value is
            // local time and not UTC.
            val locale = Locale.getDefault()
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale)
            val formattedTimestamp = dateFormat.format(timestamp)

            // Bundleを使ってイベントを記録
            val bundle = Bundle()
            bundle.putString("dispatch_completion_datetime", formattedTimestamp)
            // This event is logged before the foreground check, so it is recorded whether or not
            // the app is visible.
            firebaseAnalytics.logEvent("dispatch_completion", bundle)
        }

        //バックグラウンド（onStop時）
        if(!ActivityList.isApplicationInForeground()) {

            //配車確定、半確定、迎車変更、車内決済、ネット決済、キャンセル、メッセージの場合のみ、コンテントタイトルとコンテントテキストを設定
            if (pushMessage.startsWith("fix")
                || pushMessage.startsWith("partialfix")
                || pushMessage.startsWith("carchange")
                || pushMessage.startsWith("exitincar")
                || pushMessage.startsWith("exitnet")
                || pushMessage.startsWith("cancel")
                || pushMessage.startsWith("msg")
            ) {
                //アプリを明示的に開く
                // スプラッシュ画面に遷移して、起動処理を行う
                val intent = Intent(context, SplashActivity::class.java)
                //遷移先が存在する場合、新しい画面をスタック内の最上位に配置するのではなく、既存の画面をスタックの最上位に移動
                //対象の画面より上にあるすべての画面を削除
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                //タイトル、テキスト設定(content_title,content_text)
                val contentTitle = context.getString(R.string.app_name)
                // Every prefix allowed by the enclosing condition assigns this below, so the empty
                // value is never posted.
                var contentText = ""

                //配車確定
                if (pushMessage.startsWith("fix")) {
                    // Partial fix shares this notification text with fix.
                    contentText = context.getString(R.string.ntf_msgfix)
                }
                //半確定
                else if (pushMessage.startsWith("partialfix")) {
                    contentText = context.getString(R.string.ntf_msgfix)
                }
                //迎車変更
                else if (pushMessage.startsWith("carchange")) {
                    //迎車変更を受信した場合：
                    //pushMessageを[]毎に区切ったリストを取得
                    val parts = extractMessageParts(pushMessage)
                    // Needs at least three bracketed segments. parts[0] is the same value as
                    // orderNoStr. For example, "carchange[12][X][Y]" gives ["12","X","Y"].
                    contentText =
                        context.getString(
                            R.string.ntf_msgCarChange,
                            parts[1],
                            Utils.getCarTypeCode(context, parts[2])
                        )
                }

                //車内決済
                else if (pushMessage.startsWith("exitincar")) {
                    contentText = context.getString(R.string.ntf_msgExitInCarPayment)
                    intent.putExtra(
                        "target_screen",
                        "OrderDetail"
                    ) // 遷移先の画面を識別するためのデータを追加
                    // In the background this extra is passed as a nullable String. The foreground
                    // broadcasts pass it as a nullable Int instead.
                    intent.putExtra("order_info_no", orderNoStr)
                }
                //ネット決済
                else if (pushMessage.startsWith("exitnet")) {
                    contentText = context.getString(R.string.ntf_msgExitNetPayment)
                    intent.putExtra(
                        "target_screen",
                        "OrderDetail"
                    ) // 遷移先の画面を識別するためのデータを追加
                    intent.putExtra("order_info_no", orderNoStr)
                }
                //配車キャンセル
                else if (pushMessage.startsWith("cancel")) {
                    contentText = context.getString(R.string.ntf_msgCancelCharge)
                    intent.putExtra(
                        "target_screen",
                        "OrderDetail"
                    ) // 遷移先の画面を識別するためのデータを追加
                    intent.putExtra("order_info_no", orderNoStr)
                }

                //メッセージ受信
                else if (pushMessage.startsWith("msg")) {

                    val parts = extractMessageParts(pushMessage)
                    // Needs at least four bracketed segments. The fifth segment, when present, is
                    // the unread count and must parse as Int.
                    contentText = parts[3]
                    //メッセージ画面に遷移するように設定
                    intent.putExtra(
                        "target_screen",
                        "Message"
                    ) // 遷移先の画面を識別するためのデータを追加
                    intent.putExtra("order_info_no", orderNoStr)

                    //通知アイコンに未読数を表示する
                    if (4 < parts.size) {
                        // The old badge is cleared before the new count is applied, so the icon
                        // shows exactly parts[4].
                        ShortcutBadger.removeCount(context)
                        ShortcutBadger.applyCount(context, parts[4].toInt())
                        //ホームアイコンの未読数表示のために未読のメッセージの件数を保存
                        Utils.setUnreadPreferences(
                            parts[4].toInt(),
                            getSharedPreferences(
                                "quadano",
                                MODE_PRIVATE
                            )
                        )
                    }
                }

                //PendingIntent.FLAG_IMMUTABLE は、PendingIntent のデータが変更されない不変のフラグを示すものです。
                val pendingIntent =
                    PendingIntent.getActivity(
                        context,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                //チャンネル作成
                createNotificationChannel(context)

                // Every notification is posted with id 0, and its PendingIntent uses request code
                // 0 with FLAG_UPDATE_CURRENT. A new push therefore replaces the one already shown,
                // and the extras are updated for the same target activity.
                val notificationManager = NotificationManagerCompat.from(context)

                //通知作成
                val builder = NotificationCompat.Builder(context, CHANNEL_ID)
                    //ユーザーが通知をタップしたときに通知を削除
                    .setAutoCancel(true)
                    //通知コンテントタイトル設定
                    .setContentTitle(contentTitle)
                    //通知コンテントテキスト設定
                    .setContentText(contentText)
                    //通知小部分の丸アイコン設定
                    .setSmallIcon(R.drawable.ic_stat_name)
                    //通知優先度を設定（Notificationのバナー表示）
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    //通知音、バイブレーション、ライトにデフォルト値を利用する
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    //通知のアクセントカラーを設定
                    .setColor(ContextCompat.getColor(context, R.color.color_40A032))
                    //色付き通知の着色を有効にする
                    .setColorized(true)
                    //ユーザーが通知をタップしたときに起動するインテントを設定
                    .setContentIntent(pendingIntent)

                // Android 13, API 33以降の場合
                if (Build.VERSION.SDK_INT >= (Build.VERSION_CODES.TIRAMISU)) {
                    // On API 33+ without POST_NOTIFICATIONS nothing is posted. The channel, the
                    // badge count and the saved unread count above have already been applied.
                    if (ActivityCompat.checkSelfPermission(
                            this,
                            Manifest.permission.POST_NOTIFICATIONS
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // Permissionがない場合は処理しない
                        return
                    }
                }
                // Show the notification.
                notificationManager.notify(0, builder.build())
            }

        }
        //フォアグランド（onResume時）
        else {

            // 配車状況が変わる通知の場合、手配画面再描画のブロードキャストを送信
            if(pushMessage.startsWith("statuschange")
                || pushMessage.startsWith("fix")
                || pushMessage.startsWith("partialfix")
                || pushMessage.startsWith("carchange")
                || pushMessage.startsWith("exitincar")
                || pushMessage.startsWith("exitnet")
                || pushMessage.startsWith("questionnaire")
                || pushMessage.startsWith("cancel")
                || pushMessage.startsWith("partnerFix")
                || pushMessage.startsWith("partnerPartialfix")
            ) {

                // ブロードキャストを送信
                val intent = Intent(ACTION_REDRAW)
                // A push with no bracketed segment fails at !!. A non-numeric first segment is
                // sent as a null ORDER_INFO_NO.
                intent.putExtra("ORDER_INFO_NO", orderNoStr!!.toIntOrNull())
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

            }
            //メッセージ受信・既読の場合
            else if(pushMessage.startsWith("msg")
                || pushMessage.startsWith("read")
            ){
                // メッセージ受信、未読取得のためのブロードキャストを送信
                val intent = Intent(ACTION_MESSAGE)
                intent.putExtra("ORDER_INFO_NO", orderNoStr!!.toIntOrNull())
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }

            // This stays null for statuschange, questionnaire and read. It also stays null for msg
            // when no activity is current or MessagingActivity is shown. In those cases no dialog
            // is queued.
            var notificationType: NotificationType? = null
            // This is assigned only when a dialog is queued.
            var notificationOrderInfoNo: Int
            var dialogTitle: String
            var dialogBody: String

            //配車確定
            if (pushMessage.startsWith("fix") || pushMessage.startsWith("partnerFix")) {
                notificationType =
                    NotificationType.FIX
                dialogTitle = getString(R.string.dlg_titleHalfOk)
                dialogBody = getString(R.string.dlg_msgAllOk)
            }
            //半確定
            else if (pushMessage.startsWith("partialfix") || pushMessage.startsWith("partnerPartialfix")) {
                notificationType =
                    NotificationType.PARTIAL_FIX
                dialogTitle = getString(R.string.dlg_titleHalfOk)
                dialogBody = getString(R.string.dlg_msgHalfOk)
            }
            //迎車変更
            else if (pushMessage.startsWith("carchange")) {

                notificationType =
                    NotificationType.CAR_CHANGE
                //迎車変更のダイアログ
                val parts = extractMessageParts(pushMessage)
                dialogTitle = getString(R.string.dlg_titleCarChange)
                dialogBody = getString(
                    R.string.dlg_msgCarChange,
                    parts[1],
                    Utils.getCarTypeCode(context, parts[2])
                )
            }
            //車内決済
            else if (pushMessage.startsWith("exitincar")) {

                notificationType =
                    NotificationType.EXIT_IN_CAR_PAYMENT
                dialogTitle =
                    getString(R.string.dlg_titleExitCar)
                dialogBody =
                    getString(R.string.dlg_msgExitInCarPayment)

            }
            //ネット決済
            else if (pushMessage.startsWith("exitnet")) {
                notificationType =
                    NotificationType.EXIT_NET_PAYMENT

                dialogTitle =
                    getString(R.string.dlg_titleExitCar)
                dialogBody =
                    getString(R.string.dlg_msgExitNetPayment)

            }
            //配車キャンセル
            else if (pushMessage.startsWith("cancel")) {

                notificationType =
                    NotificationType.CANCEL_CHARGE
                dialogTitle =
                    getString(R.string.dlg_titleCancelCharge)
                dialogBody =
                    getString(R.string.dlg_msgCancelCharge)

            }

            //2-3-(1).受信メッセージの場合
            else if (pushMessage.startsWith("msg")) {

                //表示中の画面により処理分け
                val applicationContext: Context = context.applicationContext
                // Requires the application object to be MyApplication. currentActivity being null
                // means no dialog for this message.
                val activity = (applicationContext as MyApplication).currentActivity
                //表示中の画面があり、その画面名がMessagingActivity以外の場合のみダイアログ表示あり
                if (activity != null && activity.localClassName.substringAfterLast('.') != "MessagingActivity") {

                    notificationType =
                        NotificationType.MESSAGE

                    val parts = extractMessageParts(pushMessage)
                    //yy/MM/dd HH:mm→MM/dd HH:mm形式に変換
                    val receiveDate: String = Utils.pushDateToMessageReceiveDate(parts[2])
                    //ダイアログ表示
                    dialogTitle = getString(R.string.dlg_titleReceiveMessage)
                    dialogBody = getString(
                        R.string.dlg_MsgReceiveMessage,
                        parts[1],
                        receiveDate,
                        parts[3]
                    )

                    //通知アイコンに未読数を表示する
                    if (4 < parts.size) {
                        ShortcutBadger.removeCount(context)
                        ShortcutBadger.applyCount(context, parts[4].toInt())
                        //ホームアイコンの未読数表示のために未読のメッセージの件数を保存
                        Utils.setUnreadPreferences(
                            parts[4].toInt(),
                            getSharedPreferences(
                                "quadano",
                                MODE_PRIVATE
                            )
                        )
                    }

                } else {
                    // Empty strings only satisfy definite assignment here. With notificationType
                    // null they are never used.
                    dialogTitle = ""
                    dialogBody = ""
                }
            }
            else {
                dialogTitle = ""
                dialogBody = ""
            }

            //ダイアログ表示対象の場合
            if (notificationType != null) {

                // Unlike the broadcasts above, the first bracketed segment must parse as Int here.
                // For example, "fix[123]" gives 123.
                notificationOrderInfoNo = orderNoStr!!.toInt()

                val pushNotificationArgs = NotificationArgs(
                    notificationType,
                    notificationOrderInfoNo,
                    dialogTitle,
                    dialogBody
                )

                // 処理を遅延させる
                val handler = Handler(Looper.getMainLooper())
                // Posted on the main looper, so enqueueDialog runs on the UI thread 3000 ms after
                // the redraw broadcast. applicationContext here is the service's property, not the
                // local val declared in the msg branch.
                handler.postDelayed({

                    //ダイアログ表示キューに追加
                    PushDialogQueue.enqueueDialog(applicationContext, pushNotificationArgs)

                }, 3000)

            }

        }

    }

    private fun createNotificationChannel(context: Context) {
        // NotificationChannel の作成
        val channelName = "quadano-channel"  // チャンネル名
        val channelDescription = "quadano-push"  // チャンネルの説明
        val channelImportance = NotificationManager.IMPORTANCE_HIGH  // 優先度高

        // This is called for every background push. For an existing channel id the system keeps
        // the importance set at first creation, so changing IMPORTANCE_HIGH does not affect
        // channels already installed.
        val channel = NotificationChannel(CHANNEL_ID, channelName, channelImportance).apply {
            description = channelDescription
            setShowBadge(true)  // バッジを表示する場合に設定する
        }

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }



    /**
     * プッシュメッセージから、[]毎に区切ってリストとして取得する
     *
     * @param input 元となるプッシュメッセージ
     * @return 抜き出したメッセージのリスト
     */
    private fun extractMessageParts(input: String): List<String> {
        // Matches the same segments as the regex in generateNotification. An unescaped ']' outside
        // a character class is literal. The lazy match stops at the first ']', so "[a][b]" gives
        // ["a","b"] and "[a[b]" gives ["a[b"]. Input without brackets gives an empty list, so
        // callers indexing parts need enough segments.
        val pattern = Pattern.compile("\\[(.*?)]")
        val matcher = pattern.matcher(input)
        val results = mutableListOf<String>()

        while (matcher.find()) {
            matcher.group(1)?.let { results.add(it) }
        }

        return results
    }

}
