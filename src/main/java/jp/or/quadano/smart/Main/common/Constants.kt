/*
 * Holds the app's fixed values in the companion object and in nested enums: preference keys, map
 * defaults, date patterns, input limits and validation regexes, relative server API paths,
 * push-message types, polling intervals and timeouts, and the codes the server and resources use.
 * Nothing here runs logic. Every `const val` is inlined into each place that reads it at compile
 * time. Most enums carry a `var` property, and each enum entry is one shared instance, so
 * assigning to that property would change it for the whole process. OrderResultCode's comments tie
 * many of its entries to ErrorCode strings, so a new server error may need an entry in both.
 */
package jp.or.quadano.smart.Main.common

import java.io.Serializable

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.model.common.CommonArgs

/**
 * 定数
 */
class Constants {

    /**
     * Kept in the companion object so callers read each value as Constants.NAME without creating
     * an instance.
     */
    companion object {
        /**
         * Name of the preference file. Renaming it points reads at a new, empty file, so values
         * saved under the old name are no longer found.
         */
        const val PREFERENCE_FILE_NAME = "quadano" //プリファレンス
        /**
         * The stored order number is looked up by this exact text, so changing it loses the value
         * already saved on the device.
         */
        const val ORDER_INFO_NO = "ORDER_INFO_NO" //現在の配車のオーダー番号を格納するプリファレンスのキー名
        const val INPUT_BASIC_USER_INFO = "InputBasicUserInfoActivity" // 電話本人認証から遷移する時のフラグ

        const val OS_ANDROID = 1 //OSのタイプ

        const val TMP_RESOURCE = "tmp_Resources" //同期のための一時退避フォルダ
        const val DELETE_RESOURCE = "delete_Resources" //ダウンロードリソース削除フォルダ
        const val RESOURCE = "Resources" //リソース保存フォルダ
        /**
         * Android passes this number back in the permission result callback, which is how the
         * callback tells which request it is answering.
         */
        const val REQUEST_PERMISSIONS_REQUEST_CODE = 34  // パーミッション要求のリクエストコード

        const val GOOGLE_ANALYTICS_TRACKING_CODE = "YOUR_GA_TRACKING_ID"//アクセス解析用

        /**
         * Decimal degrees, latitude first, used as the map centre before any location is known.
         */
        const val INIT_LATITUDE = 35.690921 //初期表示の中心点
        const val INIT_LONGITUDE = 139.700258
        const val FARE_SLIDE_LATITUDE = 0 //見本料金の表示位置調整
        const val FARE_SLIDE_LONGITUDE = 400
        /**
         * Float because map zoom levels are floats; 18 shows a closer view than the destination
         * screen's 16.
         */
        const val INIT_ZOOM = 18f //初期表示のズーム率
        const val INIT_ZOOM_DEST = 16f //目的地入力画面のズーム率
        /**
         * Both defaults lie inside these bounds: 3 ≤ 16 < 18 ≤ 19.
         */
        const val MIN_ZOOM = 3.0f //ズームの上限、下限
        const val MAX_ZOOM = 19.0f
        /**
         * IANA zone id for UTC+9, which has no daylight saving, so date arithmetic gives the same
         * result whatever the device's own zone is.
         */
        const val CFG_TIME_ZONE = "Asia/Tokyo" //日付計算の時間  つねに日本の時間

        /**
         * In these patterns, yyyy is the year, MM a zero-padded month and HH a 24-hour hour from
         * 00 to 23.
         */
        const val DATE_FORMAT = "yyyy/MM/dd" //日付フォーマット
        const val TIME_FORMAT = "HH:mm" //時刻フォーマット
        const val DATEANDTIME_FORMAT = "yyyy/MM/dd HH:mm" //日時フォーマット
        /**
         * Day comes before month here, unlike the Japanese pattern above.
         */
        const val DATEANDTIME_FORMAT_EN = "dd/MM/yyyy HH:mm" //日時フォーマット（英語）
        /**
         * EEE prints the short weekday name in the formatter's locale.
         */
        const val DATEANDTIMEANDWEEK_FORMAT = "yyyy/MM/dd(EEE) HH:mm" //曜日付き日時フォーマット
        /**
         * M and d print single-digit month and day without a leading zero, unlike MM/dd.
         */
        const val DATEANDTIME_FORMAT_FOR_MESSAGE = "M/d HH:mm" //メッセージ用日時フォーマット
        /**
         * Carries no zone offset, so a parsed value is read in whatever zone the formatter is set
         * to, for example CFG_TIME_ZONE.
         */
        const val ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS" //ISO形式
        /**
         * With java.time, ZZZZZ prints the offset as +09:00. With SimpleDateFormat, any count of Z
         * prints +0900.
         */
        const val ISO_FORMAT_TZ = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ" //ISO形式（タイムゾーン付き）

        const val RETRY_NUM_GET_ADDRESS = 5 //逆ジオコーダからデータ取れない場合のリトライ回数
        /**
         * A `val` rather than a `const` because a list cannot be a compile-time constant. The
         * ArrayList is one shared mutable instance, so an add or remove by any caller changes the
         * choices everywhere.
         */
        val TIP_AMOUNTS = arrayListOf(200, 500, 1000) //チップ金額の選択肢
        /**
         * Upper bound on a tip; each preset in TIP_AMOUNTS (200, 500, 1000) is below it.
         */
        const val TIP_MAX_AMOUNT = 50000 //チップMAX金額
        /**
         * A Long, so it can be used directly in Long time arithmetic without conversion.
         */
        const val PRESENT_TIP_ENABLE_HOUR = 24L //チップ(配車完了後入力)が有効な時間

        /**
         * These texts are literal Japanese strings rather than string resources, so they do not
         * change with the app's language.
         */
        const val QUESTIONNAIRE_MESSAGE = "アンケートへのご協力ありがとうございました。"
        const val PRESENT_APPLICATION_MESSAGE = "翌月のご協力もお待ちしております。"

        /**
         * Standard HTTP status codes, compared with the server's response code.
         */
        const val HTTP_BAD_REQUEST = 400 //サーバからのエラーコード 400 不正なリクエスト
        const val HTTP_FORBIDDEN = 403  //サーバからのエラーコード 403 権限なし
        const val HTTP_RESPONSE_OK = 200 //サーバからの正常系コード
        /**
         * 30000 ms is 30 seconds.
         */
        const val API_TIMEOUT_MS = 30000 //API通信のタイムアウト

        /**
         * WGS84 ellipsoid constant, equal to 1/298.257223563. With the semi-major axis below, the
         * semi-minor axis is a(1 − f) ≈ 6356752.3 m.
         */
        const val WGS84_FLATTENING = 0.003352810681182319 //	平坦化率
        /**
         * Metres.
         */
        const val WGS84_SEMIMAJOR_AXIS = 6378137.0 // 長半径

        const val DISPLAY_CAR_INTERVAL_SEC = 50L //車両表示の更新間隔
        const val DISPLAY_CAR_MOVE_RATIO = 0.05 // 表示されている車両の位置を移動させる割合

        const val DISPLAY_CAR_NUMBER_OF_TIMES = 1 // 車両位置を移動させる回数

        /**
         * On Android 8.0 and later a notification must name an existing channel, so this id has to
         * match the id the channel is created with.
         */
        const val DEFAULT_CHANNEL_ID = "Default_Notification" //デフォルトでの Notification Channel ID
        /**
         * Milliseconds despite the SEC suffix: 5000 ms is 5 s for the first calls, then 10000 ms
         * (10 s) afterwards.
         */
        const val REPEAT_INTERVAL_SEC_FIRST = 5000L //処理開始時のgetTaxiOrderState コール繰り返し間隔 5秒
        const val REPEAT_INTERVAL_SEC_UPDATE = 10000L //getTaxiOrderState コール繰り返し間隔 10秒

        const val CREPICO_MEM_ADD = "TdsMemAdd" //クレピコ会員登録

        /**
         * Limits count characters. The three name fields share the same limit of 15.
         */
        const val MAX_LENGTH_NAME = 15 // [お名前]の最大文字数
        const val MAX_LENGTH_KANA_NAME = 15 // [ふりがな]の最大文字数
        const val MAX_LENGTH_EN_NAME = 15 // [ローマ字]の最大文字数
        /**
         * Eleven matches the {11} in REGEX_INPUT_PHONE_NUMBER, so the length limit and the pattern
         * agree.
         */
        const val MAX_LENGTH_TEL = 11 // [電話番号]の最大文字数
        const val MAX_LENGTH_MAIL = 255 // [メールアドレス]の最大文字数
        const val MAX_LENGTH_FAV_NAME = 10 // [お気に入り]の最大文字数
        const val MAX_LENGTH_PICKUP_LOCATION = 60 // [迎え地点]の最大文字数
        /**
         * The second pickup-location field allows 20 characters, against 60 for the first.
         */
        const val MAX_LENGTH_PICKUP_LOCATION2 = 20 // [迎え地点2]の最大文字数
        const val MAX_LENGTH_REMARKS = 512 // [備考]の最大文字数

        /**
         * Accepts katakana from ァ to ヶ, the long-vowel mark ー, and full-width or ASCII spaces.
         * There are no ^ or $ anchors, so whether partial matches pass depends on the matching
         * call used.
         */
        const val REGEX_INPUT_NAME_KANA = "([ァ-ヶ]|[ー]|　| )+" // [ふりがな]の文字種別
        /**
         * ASCII letters and spaces only, with no digits or accented letters. Like the pattern
         * above it has no anchors.
         */
        const val REGEX_INPUT_EN_NAME = "([a-z]|[A-Z]|　| )+" // [ローマ字]の文字種別
        /**
         * Anchored: exactly eleven ASCII digits. Ten digits, or eleven digits with a hyphen, fail.
         */
        const val REGEX_INPUT_PHONE_NUMBER = "^[0-9]{11}$" // [電話番号]の文字種別
        const val REGEX_INPUT_EMAIL = "^[a-zA-Z0-9_+-]+([.a-zA-Z0-9_+-]+)*@([a-zA-Z0-9][a-zA-Z0-9-]*[a-zA-Z0-9]*\\.)+[a-zA-Z]{2,}$" // [メールアドレス]の文字種別
        /**
         * A character class with +, so it fits a per-character or partial check rather than a full
         * address check.
         */
        const val REGEX_INPUT_EMAIL_CHARACTER = "[a-zA-Z0-9_+-.@]+" // [メールアドレス]の使用文字種別
        /**
         * Letters, digits, space and the ASCII symbol ranges !-/, :-@, [-` and {-~. Because of *,
         * an empty string also matches, so emptiness has to be checked separately.
         */
        const val REGEX_INPUT_CREDIT_CARD_HOLDER  = "^[a-zA-Z0-9 !-/:-@\\[-`{-~]*$" // [カード名義]の使用文字種別
        /**
         * Same set as the card holder pattern but without the space; the empty string also
         * matches.
         */
        const val REGEX_INPUT_EMAIL_FOR_ADD_CREDIT_CARD = "^[a-zA-Z0-9!-/:-@\\[-`{-~]*$" // [メールアドレス]の使用文字種別
        /**
         * Matches a prefecture at the start of an address: 東京都, 北海道, 大阪府 or 京都府, the three
         * 3-character 県 names, or any two characters followed by 県. For example, 千葉県浦安市 matches
         * 千葉県. The three-character names are listed because .{2} only covers two characters.
         */
        const val REGEX_ADDRESS = "^(?:東京都|北海道|(?:大阪|京都)府|(?:神奈川|和歌山|鹿児島|.{2})県)" // 都道府県判定
        /**
         * One or more ASCII digits, with no anchors.
         */
        const val REGEX_INPUT_NUMBER = "[0-9]+" // 数値のみの入力
        /**
         * Needs at least one digit, one lowercase and one uppercase letter, and a length of 8 or
         * more, using only letters, digits and the listed ASCII symbols. Abcdefg1 passes; abcdefg1
         * fails because it has no uppercase letter.
         */
        const val REGEX_INPUT_PASSWORD1 = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])[0-9a-zA-Z!\\\"#\\$%&'\\(\\)\\*\\+,-\\./:;\\<=\\>\\?@\\[\\]\\^_`\\{|\\}~]{8,}$"
        /**
         * Same as PASSWORD1, plus at least one symbol: Abcdefg1 fails here, while Abcdef1! passes.
         */
        const val REGEX_INPUT_PASSWORD2 = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[!\\\"#\\$%&'\\(\\)\\*\\+,\\-\\./:;\\<=\\>\\?@\\[\\]\\^_`\\{|\\}~])[0-9a-zA-Z!\\\"#\\$%&'\\(\\)\\*\\+,\\-\\./:;\\<=\\>\\?@\\[\\]\\^_`\\{|\\}~]{8,}$"

        /**
         * Token endpoint; the grant type sent to it comes from TokenType.
         */
        const val TOKEN_URL = "OAuth/Token" //アクセストークン、ユーザートークン、アクセストークンリフレッシュ

        /**
         * Relative paths with no host part.
         */
        const val SEND_DEVICE_URL = "api/v1/SendDeviceInfo" //端末情報送信
        const val GET_SERVER_STATUS_URL = "api/v1/GetServerStatus" //サーバ状態取得
        const val SET_FCM_TOKEN_URL = "api/v1/SetFcmToken" //FCMトークンセット
        const val PURGE_REFRESH_TOKEN_URL = "/api/v1/PurgeRefreshToken" //リフレッシュトークン破棄
        const val ADD_PHONE_NUMBER_URL = "/api/v1/RegisterPhoneNumber" //電話番号登録
        const val REGISTER_USER_URL = "/api/v1/RegisterUser" //ユーザー登録
        const val UPDATE_PHONE_NUMBER_URL = "/api/v1/UpdatePhoneNumber" //電話番号更新
        const val AUTH_PHONE_NUMBER_URL = "/api/v1/AuthPhoneNumber" //電話番号認証
        const val GET_USER_URL = "api/v1/GetUser" //ユーザー情報取得
        const val UPDATE_USER_URL = "api/v1/UpdateUser" //ユーザー情報更新
        const val GET_USER_PREFERENCE_URL = "/api/v1/GetUserPreference" //ユーザー設定情報取得
        const val SET_USER_PREFERENCE_URL = "/api/v1/SetUserPreference" //ユーザー設定情報設定
        const val UNREGISTER_USER_URL = "api/v1/UnregisterUser" //ユーザー削除
        const val RESET_PASSWORD_MAIL_URL = "/api/v1/SendResetPasswordMail" //パスワードリセットメール送信
        const val GET_CREPICO_URL_URL = "/api/v1/GetCrepicoUrl" //クレジットカード登録画面ＵＲＬ取得
        const val ADD_CREDIT_CARD_URL = "api/v1/AddCreditCard" //カード登録完了
        const val SET_DEFAULT_CREDIT_CARD_URL = "api/v1/SetDefaultCreditCard" //カードデフォルト設定
        const val GET_CREDIT_CARD_URL = "api/v1/GetCreditCard" //カード情報取得
        const val DELETE_CREDIT_CARD_URL = "api/v1/DeleteCreditCard" //カード情報削除
        const val SEARCH_FACILITY_AND_ADDRESS_URL = "api/v1/SearchFacilityAndAddress" //施設・住所名から位置情報の取得
        const val GET_APPKEY_URL = "apt/h6/FbzEwiElj" //APPKEY取得
        const val ORDER_TERM_NUMBERING_URL = "api/v1/OrderTermNumbering" //利用番号発行
        const val TAXI_ORDER_URL = "api/v1/TaxiOrder" //配車
        const val TAXI_ORDER_STATE_URL = "api/v1/TaxiOrderState" //配車確認
        const val UPDATE_ORDER_URL = "api/v1/UpdateOrder" //配車変更、キャンセル
        const val GET_ORDER_HISTORY_URL = "api/v1/GetOrderHistory" //配車履歴
        const val GET_MESSAGES_URL = "api/v1/GetMessages" //受信メッセージ履歴
        const val DELETE_ORDER_HISTORY_URL = "api/v1/DeleteOrderHistory" //配車履歴削除
        const val GET_FAVORITE_LOCATION_URL = "api/v1/GetFavoriteLocation" //お気に入り場所取得
        const val ADD_FAVORITE_LOCATION_URL = "api/v1/AddFavoriteLocation" //お気に入り場所登録
        const val UPDATE_FAVORITE_LOCATION_URL = "api/v1/UpdateFavoriteLocation" //お気に入り場所更新
        const val DELETE_FAVORITE_LOCATION_URL = "api/v1/DeleteFavoriteLocation" //お気に入り場所削除
        const val LOCATION_TRACKING_ORDER_URL = "api/v1/LocationTrackingOrder"//指定位置待機車両追跡開始処理
        const val LOCATION_TRACKING_STATE_URL = "api/v1/LocationTrackingState"//指定位置待機車両追跡状態
        const val AROUND_TRACKING_ORDER_URL = "api/v1/AroundTrackingOrder"//近隣待機車両追跡開始処理
        const val AROUND_TRACKING_STATE_URL = "api/v1/AroundTrackingState"//近隣待機車両追跡状態
        const val TAXI_DISPATCH_STATE_URL = "api/v1/TaxiDispatchState"//配車状況
        const val GET_BANNER_IMAGE_URL = "api/v1/GetBannerImage"//バナー画像取得
        const val PRESENT_TIP_URL = "api/v1/PresentTip" //チップ送信
        const val UPDATE_QUESTIONNAIRE_STATUS_URL = "api/v1/UpdateQuestionnaireStatus"  //アンケートステータス更新
        const val SEND_MESSAGE_URL = "api/v1/SendMessage" // メッセージ送信
        const val SET_MESSAGE_READ_URL = "api/v1/SetMessageRead" // メッセージ既読

        const val SEND_RECEIPT_URL = "api/v1/SendReceipt"  //Push通知の受信確認送信
        const val GET_APP_MASTER_URL = "/api/v1/GetAppMaster"  //アプリ用マスタ情報取得
        const val GET_NOTIFICATIONS_URL = "api/v1/GetNotifications"  //お知らせ取得
        const val GET_CALCULATED_FEE_URL = "api/v1/GetCalculatedFee"  //配車情報から料金を算出する
        const val GET_CAR_INFO_BY_CAR_NO_URL = "api/v1/GetOrderInfoByCarNo"  //車番号を元にタクシー情報を取得する
        const val REGISTER_QR_PAYMENT_URL = "api/v1/RegisterQrPayment"  //QRコード払い登録
        const val GET_SUB_COMPANY_INFO_URL = "api/v1/GetSubCompanyInfo"  //子会社情報取得

        const val MASKING_PASSWORD = "*"  //パスワード入力用マスキング用文字

        /**
         * Order history keeps at most 30 entries and notifications at most 20.
         */
        const val GET_ORDER_HISTORY_MAX_COUNT = 30 //配車履歴最大保持数
        const val GET_NOTIFICATION_MAX_COUNT = 20 //お知らせ通知保持数

        /**
         * Push type strings. Their letter case is not uniform (partialfix, partnerFix,
         * partnerPartialfix), so any case-sensitive comparison needs them exactly as written.
         */
        const val PUSH_MESSAGE_FIX = "fix" // 配車確定
        const val PUSH_MESSAGE_PARTIAL_FIX = "partialfix" // 配車確定（部分）
        const val PUSH_MESSAGE_STATUS_CHANGE = "statuschange" // 配車ステータス変更
        const val PUSH_MESSAGE_EXIT_IN_CAR_PAYMENT = "exitincar" // 車内決済降車完了
        const val PUSH_MESSAGE_EXIT_NET_PAYMENT = "exitnet" // ネット決済降車完了
        const val PUSH_MESSAGE_CANCEL_CHARGE = "cancel" // キャンセル料金通知
        const val PUSH_MESSAGE_CAR_CHANGE = "carchange" // 車両交換
        const val PUSH_MESSAGE_QUESTIONNAIRE = "questionnaire" // アンケート
        const val PUSH_MESSAGE_PARTNER_FIX = "partnerFix" // パートナー配車確定
        const val PUSH_MESSAGE_PARTIAL_PARTNER_FIX = "partnerPartialfix" // パートナー配車確定（部分）
        const val PUSH_MESSAGE_MESSAGE_READ = "read" // メッセージ既読
        const val PUSH_MESSAGE_RECEIVE_MESSAGE = "msg" // メッセージ受信

        const val PUSH_CHANNEL_TITLE = "quadano-channel" // Pushチャネルタイトル
        const val PUSH_CHANNEL_DESCRIPTION = "quadano-push" // Pushチャネル概要
        const val PUSH_MESSAGE = "message" // Pushメッセージ

        /**
         * Key under which a push payload carries the order number.
         */
        const val PUSH_ORDER_NO = "orderNo" // プッシュ配車オーダー番号
        const val DRIVER_TYPE_NONE = "00" //受信メッセージの送信元指定

        const val QR_CODE_PREFIX = "TM Online Payment:" //QRコード

        /**
         * Strings in key=value form; the two differ only in the code digits.
         */
        const val V_POINT_NORMAL = "code=00" //Vポイント 正常
        const val V_POINT_CANCEL = "code=22" //Vポイント キャンセル

        /**
         * The product is computed in Int and then widened, giving 30000 ms (30 s). Kotlin still
         * treats it as a compile-time constant.
         */
        const val SYNCHRO_SERVICE_LOOP = (1000 * 30).toLong() // 同期サービスのループ間隔 (ms)
        /**
         * 5000 ms is 5 seconds.
         */
        const val ORDER_SERVICE_LOOP_TERM_MS = (1000 * 5).toLong() // 配車状態を監視するループ周期
        /**
         * 1000 × 60 × 60 = 3,600,000 ms, which is one hour. The multiplication happens in Int
         * before toLong(), so a product above 2,147,483,647 would overflow before widening; such a
         * value would need Long operands from the start.
         */
        const val ORDER_TIMEOUT_MS = (1000 * 60 * 60).toLong() // 配車受付の有効期限タイムアウト(ms)

        /**
         * 5000 ms; canceling is blocked for the first 5 seconds after an order.
         */
        const val WAIT_CANCEL_ORDER_NO =  (1000 * 5).toLong() // 配車後キャンセル禁止期間 (ms)

        const val AROUND_TAXI_UNSUPPORTED = 0
        /**
         * 5000 ms, the same period as ORDER_SERVICE_LOOP_TERM_MS.
         */
        const val AROUND_TRACKING_STATE_INTERVAL_MS = 5000L //5秒刻みで位置情報取得

        /**
         * Eight-character codes kept as strings so their leading zeros survive.
         */
        const val CAR_TYPE_NONE = "00000000" //車種指定なし
        const val CAR_TYPE_JPN_TAXI = "00000100" //JPN TAXI
        const val CAR_TYPE_JPN_DAIWAJ = "00000001" //JPN TAXI（DAIWAJ）
        const val CAR_TYPE_SEDAN_DAIWAJ = "00000002" // セダン（DAIWAJ）
        const val CAR_TYPE_BLACK_DAIWAJ = "01000001" //ブラック（DAIWAJ）
        const val CAR_TYPE_BLACK_DAIWAJ_202211 = "01000000" //ブラック（DAIWAJ、202211）
        const val CAR_TYPE_HIGH_GRADE = "00030000" //上級ハイヤー

        /**
         * Same string as CAR_TYPE_NONE, so the two cannot be told apart by value.
         */
        const val CAR_TYPE_NONE_DAIWAJ = "00000000" //車種指定なし（DAIWAJ）

        const val AROUND_TRACING_TIMEOUT: Long = 40 * 1000

        const val STORE_URL = "https://play.google.com/store/apps/details?id=jp.or.quadano.smart.Main&launch=true" //ストアURL

        /**
         * Strings "1" and "2", not booleans.
         */
        const val RULE_AGREEMENT_YES = "1"
        const val RULE_AGREEMENT_NO = "2"

        const val MESSAGE_VIEWABLE_MONTH = 1L

        /**
         * Inclusive range 0 to 359, which gives 360 whole degrees; 360 itself is outside it.
         */
        const val MAX_DIRECTION_DEGREE = 359
        const val MIN_DIRECTION_DEGREE = 0

        /**
         * 画面遷移元
         **/
        const val TRANSITION_FROM_APFAV01 = "ApFav01"
        /**
         * Screen-origin tags passed between screens and compared as strings. All values in this
         * group are distinct, so a check for one tag cannot match another screen.
         */
        const val TRANSITION_FROM_APHST01 = "ApHst01"
        const val TRANSITION_FROM_APFAR01 = "ApFar01"
        const val TRANSITION_FROM_APFAR02 = "ApFar02"
        const val TRANSITION_FROM_APFAV05 = "ApFav05"
        const val TRANSITION_FROM_APFAV06 = "ApFav06"
        const val TRANSITION_FROM_APRES07 = "ApRes07"
        const val TRANSITION_FROM_APSTR01 = "ApStr01"
        const val TRANSITION_FROM_APODR06 = "ApOdr06"
        const val TRANSITION_FROM_APODR01 = "ApOdr01"
        const val TRANSITION_FROM_APFAV02 = "ApFav02"
        const val TRANSITION_FROM_APODR08 = "ApOdr08"
        const val TRANSITION_FROM_APRES08 = "ApRes08"
        const val TRANSITION_FROM_APRES03 = "ApRes03"
        const val TRANSITION_FROM_APRES04 = "ApRes04"
        const val TRANSITION_FROM_APRES05 = "ApRes05"
        const val TRANSITION_FROM_APODR04 = "ApOdr04"
        const val TRANSITION_FROM_APODR03 = "ApOdr03"
        const val TRANSITION_FROM_APSET01 = "ApSet01"
        const val TRANSITION_FROM_APSET02 = "ApSet02"
        const val TRANSITION_FROM_APSET05 = "ApSet05"
        const val TRANSITION_FROM_APODR05 = "ApOdr05"
        const val TRANSITION_FROM_APRES11 = "ApRes11"
        const val TRANSITION_FROM_APRES06 = "ApRes06"
        const val TRANSITION_FROM_APARD01 = "ApArd01"
        const val TRANSITION_FROM_APOTH07 = "ApOth07"
        const val TRANSITION_FROM_APOTH01 = "ApOth01"
        const val TRANSITION_FROM_APHST02 = "ApHst02"
        const val TRANSITION_FROM_APHST03 = "ApHst03"
        const val TRANSITION_FROM_SYNCHRON = "Synchron"
        const val TRANSITION_FROM_QUESTIONNAIRE_DIALOG = "QuestionnaireDlg"
        const val TRANSITION_FROM_RESERVATION_FRAGMENT = "RESERVATION_FRAGMENT"
        const val TRANSITION_FROM_SELECT_FIXED_AREA = "SELECT_FIXED_AREA"
        const val TRANSITION_FROM_SELECT_FIXED_TYPE = "SELECT_FIXED_TYPE"

        /**
         * 会社コード
         */
        const val APP_TYPE = "01"
        /**
         * Six-digit company codes kept as strings so their leading zeros survive.
         */
        const val QUADANO_COMPANY_CODE = "001001"
        const val DAIWAJ_COMPANY_CODE = "001002"
        /**
         * Alias of QUADANO_COMPANY_CODE, inlined as "001001" wherever it is used.
         */
        const val APP_COMPANY_CODE = QUADANO_COMPANY_CODE
    }

    /**
     * サーバーステータス設定値
     */
    enum class OperationStatus(var value: Int) {
        /**
         * Values run from 0 to 7 in sequence, not as bit flags. For example, 3 OR 5 gives 7, which
         * is FIX_CALL_NOW_RESERVE_BY_DATE_DISABLE, while the combination of 5 and 3 by name is 6.
         */
        ALL_ENABLE(0),
        ALL_DISABLE(1),
        RESERVE_BY_DATE_DISABLE(2),
        FIX_RESERVE_DISABLE(3),
        ALL_RESERVE_DISABLE(4),
        FIX_CALL_NOW_DISABLE(5),
        FIX_CALL_NOW_FIX_RESERVE_DISABLE(6),
        FIX_CALL_NOW_RESERVE_BY_DATE_DISABLE(7)
    }

    /**
     * 入力タイプ文字種別
     */
    enum class InputTextType {
        /**
         * No explicit values; each entry is identified only by its name and ordinal.
         */
        NAME, //お名前
        KANA_NAME, //ふりがな
        ADDRESS, //乗車地、降車地（場所）
        MAIL_ADDRESS, //メールアドレス
        FREE_TEXT,    //1行テキストフリー
        FLIGHT_NUMBER, //便名
        FLIGHT_END_NUMBER, //便名末尾
        ALPHABET_NAME, //ローマ字
        KANJI_NAME, //漢字
        PHONE_NUMBER, //電話番号
        FREE_MULTI_LINE_TEXT,  //複数行フリーテキスト
        NUMBER,   //数字
        NUMBER_PASSWORD  //数字入力だが, パスワードとしてマスク
    }

    /**
     * 固定エリアタイプ
     * **/
    enum class FixedPointType {
        HANEDA,
        NARITA,
        TDR
    }

    /**
     * 指定エリア
     * **/
    enum class  FixedPoint(val labelDepartureId: Int,val labelDestinationId:Int, var point: CommonArgs.LatLngData, val address: String) {
        /**
         * Each entry holds departure and destination label resource ids, a coordinate and a
         * display address. point is a var on a shared enum instance, so reassigning it changes the
         * location for every user of that entry.
         */
        HANEDA1(R.string.lbl_pickHaneda1,R.string.lbl_pickHaneda1iki, CommonArgs.LatLngData(35.550864, 139.783244), "大田区羽田空港３丁目３－２　第一　2階予約タクシー乗場"),
        HANEDA2(R.string.lbl_pickHaneda2,R.string.lbl_pickHaneda2iki, CommonArgs.LatLngData(35.552527, 139.787049), "大田区羽田空港３丁目４－２　第二　2階予約タクシー乗場"),
        HANEDA3(R.string.lbl_pickHaneda3,R.string.lbl_pickHaneda3iki, CommonArgs.LatLngData(35.545730, 139.767660), "大田区羽田空港２丁目５ 羽田第三ターミナル 一般車乗降エリア"),
        NARITA1(R.string.lbl_pickNarita1,R.string.lbl_pickNarita1iki, CommonArgs.LatLngData(35.763832, 140.386229), "千葉県成田市　成田空港第１ターミナル　一般車送迎レーン"),
        NARITA2(R.string.lbl_pickNarita2,R.string.lbl_pickNarita2iki, CommonArgs.LatLngData(35.773232, 140.387814), "千葉県成田市　成田空港第２ターミナル　一般車送迎レーン"),
        /**
         * The entries from here to the end of the enum pass the same string resource for both
         * labels, so departure and destination texts are identical.
         */
        DISNEY_LAND_TAXI_RANK(R.string.lbl_pickDestTdr1,R.string.lbl_pickDestTdr1, CommonArgs.LatLngData(35.636214, 139.880879), "千葉県浦安市舞浜１－１"),
        DISNEY_SEA_TAXI_RANK(R.string.lbl_pickDestTdr2,R.string.lbl_pickDestTdr2, CommonArgs.LatLngData(35.628842, 139.887741), "千葉県浦安市舞浜１－１３"),
        AMBASSADOR_HOTEL(R.string.lbl_pickDestTdr3,R.string.lbl_pickDestTdr3, CommonArgs.LatLngData(35.632946, 139.887270), "千葉県浦安市舞浜２－１１"),
        HOTEL_MIRACOSTA(R.string.lbl_pickDestTdr4,R.string.lbl_pickDestTdr4, CommonArgs.LatLngData(35.627371, 139.887439), "千葉県浦安市舞浜１－１３"),
        DISNEY_LAND_HOTEL(R.string.lbl_pickDestTdr5,R.string.lbl_pickDestTdr5, CommonArgs.LatLngData(35.636720, 139.878198), "千葉県浦安市舞浜２９－１"),
        SUNROUTE_PLAZA_TOKYO(R.string.lbl_pickDestTdr6,R.string.lbl_pickDestTdr6, CommonArgs.LatLngData(35.631582, 139.873598), "千葉県浦安市舞浜１－６"),
        SHERATON_GRANDE_TOKYO_BAY_HOTEL(R.string.lbl_pickDestTdr7,R.string.lbl_pickDestTdr7, CommonArgs.LatLngData(35.626308, 139.877656), "千葉県浦安市舞浜１－９"),
        TOKYO_BAY_MAIHAMA_HOTEL(R.string.lbl_pickDestTdr8,R.string.lbl_pickDestTdr8, CommonArgs.LatLngData(35.630653, 139.873598), "千葉県浦安市舞浜１－３４"),
        TOKYO_BAY_MAIHAMA_HOTEL_CLUB_RESORT(R.string.lbl_pickDestTdr9,R.string.lbl_pickDestTdr9, CommonArgs.LatLngData(35.629301, 139.873598), "千葉県浦安市舞浜１－７"),
        HILTON_TOKYO_BAY(R.string.lbl_pickDestTdr10,R.string.lbl_pickDestTdr10, CommonArgs.LatLngData(35.627644, 139.873852), "千葉県浦安市舞浜１－８"),
        HOTEL_OKURA_TOKYO_BAY(R.string.lbl_pickDestTdr11,R.string.lbl_pickDestTdr11, CommonArgs.LatLngData(35.626308, 139.876172), "千葉県浦安市舞浜１－８"),
        /**
         * This entry and the one two lines below share identical coordinates, so a lookup by
         * position alone cannot tell them apart.
         */
        IKSPIARI(R.string.lbl_pickDestTdr12,R.string.lbl_pickDestTdr12, CommonArgs.LatLngData(35.631944, 139.887972), "千葉県浦安市舞浜１－４"),
        BON_VOYAGE(R.string.lbl_pickDestTdr13,R.string.lbl_pickDestTdr13, CommonArgs.LatLngData(35.636444, 139.881806), "千葉県浦安市舞浜１－１－２４"),
        MAIHAMA_AMPHITHEATER(R.string.lbl_pickDestTdr14,R.string.lbl_pickDestTdr14, CommonArgs.LatLngData(35.631944, 139.887972), "千葉県浦安市舞浜２－５０"),
        TOKYO_DISNEY_RESORT_TOY_STORY_HOTEL(R.string.lbl_pickDestTdr15,R.string.lbl_pickDestTdr15, CommonArgs.LatLngData(35.626361, 139.875139), "千葉県浦安市舞浜１－４７"),
        FANTASY_SPRINGS_HOTEL(R.string.lbl_pickDestTdr16,R.string.lbl_pickDestTdr16, CommonArgs.LatLngData(35.628919, 139.875959), "千葉県浦安市舞浜１−２")
    }

    /**
     * タクシー乗り場の場所
     */
    enum class TaxiStandEndpoint(var value: String) {
        /**
         * Five entries, one for each airport entry in FixedPoint; the TDR points have no entry
         * here.
         */
        TAXI_STAND_HANEDA1("Haneda1"),
        TAXI_STAND_HANEDA2("Haneda2"),
        TAXI_STAND_HANEDA3("Haneda3"),
        TAXI_STAND_NARITA1("Narita1"),
        TAXI_STAND_NARITA2("Narita2")
    }

    /**
     * 「空港」or「TDR」導線の区別
     */
    enum class AboutReservationType {
        RESERVE ,
        FIXED ,
        HANEDA ,
        NARITA ,
        TDR,
        HANEDA_RANK,
        NARITA_RANK
    }

    /**
     * 配車タイプ(予約or即時)
     */
    enum class ReserveCode(var value: Int) {
        /**
         * The values are 0 and 2; no entry uses 1.
         */
        CALL_NOW(0), // 即時配車
        RESERVE(2) // 予約配車
    }

    /**
     * 配車サービス種類
     */
    enum class OrderMode(var value: Int) {
        /**
         * Values 1 to 6, one for each way an order can be started.
         */
        SIMPLE_ORDER(1), // 簡単配車
        DETAIL_ORDER(2), // 詳細配車
        FAVORITE_ORDER(3), // お気に入り配車
        REPEAT_ORDER(4), // リピート配車
        RESERVE_ORDER(5), // 予約配車
        FIXED_ORDER(6) // 空港、ＴＤＲ配車
    }

    /**
     * オーダーコード
     */
    enum class OrderCode(var value: Int) {
        /**
         * Sent as an int with an order to mark it as new, changed or canceled.
         */
        NEW(0), // 配車
        CHANGE(1), // 配車変更
        CANCEL(2) // 配車キャンセル
    }

    /**
     * 定額の有無
     */
    enum class FixedFareCode(var value: Int) {
        NO_FIX(0), // 定額なし
        FIX(1) // 定額
    }

    /**
     * 定額のタイプ
     */
    enum class FixedFareType(var value: Int) {
        /**
         * Odd values go from an airport or TDR to a fixed-fare point, and even values go the other
         * way.
         */
        HANEDA_TO_FIX(1), // 羽田→定額
        FIX_TO_HANEDA(2), // 定額→羽田
        NARITA_TO_FIX(3), // 成田→定額
        FIX_TO_NARITA(4), // 定額→成田
        TDR_TO_FIX(5), // TDR→定額
        FIX_TO_TDR(6) // 定額→TDR
    }

    /**
     * 「羽田、成田」、「ＴＤＲ」かで定まる予約時間
     */
    enum class ReservationLeadTime(var value: Int) {
        /**
         * Several entries share the value 1, so the value alone does not identify an entry. Per
         * the comment on HANEDA, the value is a number of hours: NARITA's 2 means two hours before
         * the ride.
         */
        DATETIME(1),
        HANEDA(1), //配車の1時間前
        NARITA(2),
        TDR(1)
    }

    /**
     * 処理状態
     */
    enum class ProcessStatus(var value: Int) {
        /**
         * Values 0 to 2.
         */
        SUCCESS(0), // 成功
        FAILURE(1), //  失敗
        PROCESSING(2)   // 処理中
    }

    /**
     * The trailing comma after the last entry is allowed in Kotlin.
     */
    enum class MessageSendFrom(var value: Int) {
        USER(1), // お客様から
        DRIVER(2), //  ドライバーから
    }
    /**
     * APIキーのタイプ
     */
    enum class ApiKeyType {
        /**
         * A single entry.
         */
        MapsAPI
    }

    /**
     * 性別
     */
    enum class SelectGender(var value: Int, var apiValue: Int): Serializable {
        /**
         * value is the string resource for the on-screen label, and apiValue is the number sent to
         * the server (1, 2 or 3).
         */
        MALE(R.string.lbl_male,1),
        FEMALE(R.string.lbl_female,2),
        UNKNOWN(R.string.lbl_genderNotSpecify,3)
    }

    /**
     * 言語
     */
    enum class LanguageCode(var value: String) {
        /**
         * Two-letter ISO 639-1 language codes.
         */
        JAPANESE("ja"),
        ENGLISH("en")
    }

    /**
     * SharedPreferencesのkey設定値
     */
    enum class PreferencesCode(var value: String) {
        /**
         * The text in parentheses is the stored key, not the entry name, and its spelling and
         * casing vary from key to key. Changing any of these strings stops the app from reading
         * values already saved under the old key.
         */
        ACCESS_TOKEN("AccessToken"), // 取得したアクセストークンを保持
        APP_KEY("AppKey"), // 取得したアプリキーを保持
        FCM_TOKEN("FcmToken"), // 取得したFCMを保持
        USER_TOKEN("UserToken"), //  取得したユーザートークンを保持
        REFRESH_TOKEN("RefreshToken"), //リフレッシュトークン保持
        LAST_UPDATE("LastUpdatedAt"), // ユーザーデータの直近の更新日時を保持
        VERSION_CODE("VersionCode"), //アプリバージョンコードを保持
        USER_ID("USER_ID"), // ユーザーIDを保持
        PHONE_NUMBER("PHONE_NUMBER"), //電話番号を保持
        USER_DATA("USER_DATA"), // ユーザーデータ
        MASTER("MASTER"), //マスターデータ
        LAST_SMS_REQUEST_AT("LastSMSRequestAt"), // SMS送信した最新の日付
        SMS_REQUEST_COUNT("SMSRequestCount"), // SMS送信の回数
        DISPLAY_AFTER_REGISTERED("DisplayAfterRegistered"), // ログイン後に表示する画面の設定
        V_POINT_PROCESSED("VPointProcessed"), // Vポイント処理 (true or false)
        V_POINT_PROCESSED_DATETIME("VPointProcessedDateTIme"), // Vポイント処理日時
        RESERVE_SERVER_STATUS("ReserveServerStatus"), //予約が可能かどうかのステータス
        READ_NOTIFICATIONS("READ_NOTIFICATIONS"), // 読み込んだお知らせ
        NUMBER_UNREAD("NumberUnread"), // 未読
        /**
         * The stored key isOmiQrConfirm differs from the entry name, so searches for it need the
         * string, not the name.
         */
        QR_CONFIRM_NEVER_SHOW("isOmiQrConfirm") //qr確認アラートを出さない
    }

    /**
     * エラーコード
     */
    enum class ErrorCode(var value: String) {
        /**
         * Server error strings: a letter followed by five digits, compared as text with the code
         * in a response.
         */
        OTHER_SYSTEM_MAINTENANCE("E99999"), // システムメンテナンス(他アプリ稼働中)
        SYSTEM_MAINTENANCE("E00090"), // システムメンテナンス
        INTERFACE_ERROR("F00091"), // インターフェース処理エラー(項目不足)
        ITEM_ERROR("F00092"), // 項目エラー(種別外、文字数オーバー)
        OTHER_ERROR("E00099"), // その他エラー
        NOT_DATA("G00010"), // 該当データなし
        EMAIL_DUPLICATE("G00011"), // メールアドレス重複
        TEMPORARILY_DISABLE_ORDERING("G00015"), // 一時的に配車不可メッセージ
        UN_DELETABLE_ACCOUNT("G00020"), // 削除できないユーザーデータ
        BLACK_LIST_DEVICE("G00024"), // ブラックリストに登録されたデバイス
        NO_SMS_SEND_NUMBER("G00028"), // 該当SMS限度番号なし
        OUT_OF_ORDERABLE_AREA("G00032"), // 配車不可エリアエラー
        DISPATCH_PROHIBITION("G00033"), // 配車を行っている営業区域・時間帯について、配車が禁止されている
        RESERVATION_CHANGE_LIMIT_OVER("G00034"), // 予約変更制限時間を過ぎている
        CANCEL_STATUS_ERROR("G00036"), // キャンセル不可配車ステータスエラー
        CANCEL_LIMIT_OVER("G00037"), // キャンセル可能時間を過ぎている
        CANCEL_FAILURE("G00038"), // キャンセル失敗
        CREPICO_CONNECTION_ERROR("G00041"), // クレピコ接続エラー
        CREPICO_SYSTEM_ERROR("G00042"), // クレピコシステムエラー
        CREPICO_INVALID_CREDIT_CARD("G00043"), // クレジットカード登録エラー
        CREPICO_CREDIT_CARD_EXPIRED("G00044"), // クレジットカード期限切れエラー
        CREDIT_CARD_IS_NOT_EXIST("G00045"), // クレジットカード登録なし
        OVER_RESERVE_TIME_LIMIT("G00051"), // 予約時間が制限時間を超えている
        CANNOT_MEET_RESERVATION_TIME("G00052"), // 予約時間に間に合わない
        NO_AVAILABLE_CAR_OF_SPECIFIED_TYPE("G00053"), // 周辺に指定車種の待機車両なし
        TRACKING_PERIOD_ENDED("G00071"), // 追跡期限切れ
        TRACKING_CAR_NOT_DISPATCHED("G00072"), // ドライバー側での配車受付待ち
        OUT_OF_AREA("G00081"), // エリアから検索範囲外
        NO_AROUND_TAXI("G00082"), // 近隣にタクシーなし
        DISABLE_ALL("G00091"), // サーバステータス　すべて配車不可
        DISABLE_RESERVE("G00092"), // サーバステータス　すべて予約不可
        DISABLE_FIXED_RESERVE("G00093"), // サーバステータス　定額予約不可
        DISABLE_RESERVE_AND_FIXED_RESERVE("G00094"), // サーバステータス　すべて予約不可と定額予約不可
        DISABLE_FIXED_NOW("G00095"), // サーバステータス　定額即時配車不可
        DISABLE_FIXED_NOW_AND_FIXED_RESERVE("G00096"), // サーバステータス　定額すべて配車不可
        DISABLE_FIXED_NOW_AND_RESERVE("G00097"), // サーバステータス　定額即時配車不可と予約不可
        OVER_RESERVE_LIMIT("G00098"), // 予約可能時間外
        MESSAGE_SEND_DISABLE_STATE("G00101"), // メッセージ送信不可ステータス
        MESSAGE_PAYMENT_METHOD_CAN_NOT_BE_CHANGED("G00202"), // 支払い方法を変更出来ないとき
        TIP_ALREADY_SENT("G00301") // 既にチップ金額を送信済み
    }

    /**
     * 配車状態
     */
    enum class OrderStatus(var value: Int) {
        /**
         * Values 1 to 8, with no 0.
         */
        ORDER_STATUS_UNKNOWN(1), //不明ステータス
        ORDER_STATUS_WAITING(2), // 配車待ち
        ORDER_STATUS_DOING(3), // 配車成立
        ORDER_STATUS_ARRIVE(4), // 迎い地点到着
        ORDER_STATUS_FINISH(5), // 乗車完了
        ORDER_STATUS_CANCEL(6), // キャンセル
        ORDER_STATUS_HALF(7),
        ORDER_STATUS_RESERVE(8) // 予約受付
    }

    /**
     * 配車後のダイアログ種類
     */
    enum class OrderResultCode {
        SYSTEM_ERROR, //その他システムエラー
        SYSTEM_MAINTENANCE, // システムメンテナンス ,E00090
        OTHER_SYSTEM_MAINTENANCE, //他アプリでのメンテナンス
        DISABLE_ALL, // サーバステータス　すべて配車不可, G00091
        DISABLE_RESERVE, // サーバステータス　すべて予約不可, G00092
        DISABLE_FIXED_RESERVE, // サーバステータス　定額予約不可, G00093
        DISABLE_RESERVE_AND_FIXED_RESERVE, // サーバステータス　すべて予約不可と定額予約不可, G00094
        DISABLE_FIXED_NOW, // サーバステータス　定額即時配車不可, G00095
        DISABLE_FIXED_NOW_AND_FIXED_RESERVE, // サーバステータス　定額すべて配車不可, G00096
        DISABLE_FIXED_NOW_AND_RESERVE, // サーバステータス　定額即時配車不可と予約不可, G00097
        OVER_RESERVE_LIMIT, // 予約可能時間外, G00098
        TEMPORARILY_DISABLE_ORDERING, // 一時的な配車の不適エラー, G00015
        BLACK_LIST_DEVICE, // ブラックリスト, G00024
        DISPATCH_PROHIBITION, //配車禁止, G00033
        OVER_RESERVE_TIME_LIMIT, // 予約時間が制限時間を超えている, G00051
        NO_AVAILABLE_CAR_OF_SPECIFIED_TYPE, // 周辺に指定車種の待機車両なし, G00053
        RESULT_ORDER_ACCEPTED, // 配車成立
        RESULT_ORDER_HALF_ACCEPTED,
        RESULT_RESERVED_ACCEPTED, // 予約成立
        RESULT_FIXED_ACCEPTED, // 定額成立
        RESULT_ORDER_INQUIRY_TIMEOUT, // 問い合わせタイムアウト
        CREPICO_SYSTEM_ERROR, //クレジットカードシステムエラー
        CREPICO_INVALID_CREDIT_CARD, //無効なクレジットカードチェックエラー
        CREPICO_CREDIT_CARD_EXPIRED, //クレジットカード有効期限エラー
        QR_PAYMENT_COMPLETE //QR払い
    }

    /**
     * 登録後に表示する画面
     */
    enum class DisplayAfterRegistered(var value: String) {
        /**
         * Strings "1" and "2", not ints.
         */
        ORDER("1"),
        SETTING("2")
    }

    /**
     * 提携会社の地方
     */
    enum class PartnerCompanyRegion {
        HOKKAIDO,
        TOHOKU,
        KANTO,
        CHUBU,
        KANSAI,
        CHUGOKU,
        SHIKOKU,
        KYUSHU,
        TAXI_TICKET_PARTNER
    }

    /**
     * リクエストヘッダーの認証タイプ
     */
    enum class RequestHeaderPrefix(var value: String) {
        /**
         * Each prefix ends with a space, so a token or credential can be appended directly to form
         * the Authorization header value.
         */
        BEARER("Bearer "),
        BASIC("Basic ")
    }

    /**
     * プロセス名
     */
    enum class ProcessName {
        /**
         * No explicit values; each entry names one remote call.
         */
        GET_ACCESS_TOKEN,
        GET_APP_KEY,
        GET_USER_TOKEN,
        USER_TOKEN_REFRESH,
        SEND_DEVICE_INFO,
        GET_SERVER_STATUS,
        SET_FCM_TOKEN,
        PURGE_REFRESH_TOKEN,
        REGISTER_PHONE_NUMBER,
        UPDATE_PHONE_NUMBER,
        AUTH_PHONE_NUMBER,
        REGISTER_USER,
        GET_USER,
        UPDATE_USER,
        GET_USER_PREFERENCE,
        SET_USER_PREFERENCE,
        UNREGISTER_USER,
        SEND_RESET_PASSWORD_MAIL,
        GET_CREPICO_URL,
        ADD_CREDIT_CARD,
        SET_DEFAULT_CREDIT_CARD,
        GET_CREDIT_CARD,
        DELETE_CREDIT_CARD,
        ORDER_TERM_NUMBERING,
        TAXI_ORDER,
        TAXI_ORDER_STATE,
        TAXI_DISPATCH_STATE,
        UPDATE_ORDER,
        LOCATION_TRACKING_ORDER,
        LOCATION_TRACKING_STATE,
        AROUND_TRACKING_ORDER,
        AROUND_TRACKING_STATE,
        GET_ORDER_HISTORY,
        DELETE_ORDER_HISTORY,
        ADD_FAVORITE_LOCATION,
        GET_FAVORITE_LOCATION,
        UPDATE_FAVORITE_LOCATION,
        DELETE_FAVORITE_LOCATION,
        SEARCH_FACILITY_AND_ADDRESS,
        GET_SUB_COMPANY_INFO,
        UPDATE_QUESTIONNAIRE_STATUS,
        SEND_RECEIPT,
        GET_APP_MASTER,
        GET_BANNER_IMAGE,
        GET_CALCULATED_FEE,
        GET_CAR_INFO_BY_CAR_NO,
        REGISTER_QR_PAYMENT,
        PRESENT_TIP,
        GET_MESSAGES,
        SEND_MESSAGE,
        SET_MESSAGE_READ,
        YAHOO_REVERSE_GEO_CODER,
        GOOGLE_MAPS_DIRECTIONS,
        CREPICO_MEM_ADD
    }

    /**
     * 電話番号認証動作の結果コード
     */
    enum class AuthPhoneResultCode(var value: Int) {
        /**
         * 0 means the code matched, 1 that it did not match, and 2 that it had expired.
         */
        SUCCESS(0),
        CODE_NOT_EQUAL(1),
        EXPIRED_CODE(2)
    }

    /**
     * リモートプリファレンスキー
     */
    enum class RemotePreferencesKey(var value: String) {
        /**
         * Key texts for preferences held on the server, read and written through the preference
         * API paths.
         */
        SERVICE_AGREED_DATE("ServiceAgreedDate"),
        INITIAL_DISPLAY_SCREEN("InitialDisplayScreen")
    }

    /**
     * 初期表示画面
     */
    enum class InitialDisplayType(var value: Int) {
        ORDER_MAP(1),
        FAVORITE(2)
    }

    /**
     * 配車履歴カードの配車履歴モード
     */
    enum class HistoryListMode {
        DETAIL,
        DELETE
    }

    /**
     * Oauth に必要なトークン種別
     */
    enum class TokenType(var value: String) {
        /**
         * The values are the standard OAuth 2.0 grant_type strings for the client-credentials,
         * password and refresh-token grants.
         */
        TOKEN("client_credentials"),
        USER_TOKEN("password"),
        TOKEN_REFRESH("refresh_token")
    }

    /**
     * 決済方法
     */
    enum class PaymentMethodType(var value: String, var apiValue: Int): Serializable {
        /**
         * value is the Japanese display label and apiValue the number sent to the server.
         */
        IN_CAR("車内決済", 1),
        ONLINE("ネット決済", 2),
    }


    /**
     * 近隣待機車追跡の追跡状態種別
     */
    enum class AroundTrackingStateResultStatus(var value: Int) {
        /**
         * Values 0 to 2: no inquiry made yet, inquiry under way, result received.
         */
        NOT_INQUIRED(0),
        CONNECTING(1),
        RESULT_RECEIVED(2)
    }

    /**
     * 表示カードモード
     */
    enum class CreditCardMode(var value: Int) {
        SHOWN(1),
        DELETE(2),
        SELECT(3)
    }

    /**
     * 地図マーカー画像
     */
    enum class MarkerImages(var image: Int) {
        /**
         * Drawable resource ids. Departure and destination markers each come in an active and a
         * passive (off) image.
         */
        NOW_HERE(R.drawable.target3_2x),
        TAXI_DEPARTURE_ACTIVE(R.drawable.target1_2x),
        TAXI_DEPARTURE_PASSIVE(R.drawable.target1_off_2x),
        TAXI_DESTINATION_ACTIVE(R.drawable.target2_2x),
        TAXI_DESTINATION_PASSIVE(R.drawable.target2_off_2x),
    }
}
