/*
 * ホスト部品の代替をテストと起動コマンドが操作する窓口: 端末の現在地、画面の地図、カメラに映す QR コード、届く SMS、
 * Play のアプリ内アップデート、FCM の登録トークン、WebView のページ。各代替は Robolectric にない部品
 * (Play services の地図・位置情報・SMS、カメラと ML Kit、FCM、Play ストア、WebView の描画) の代わりで、
 * robolectric.properties の shadows= で全テストに組み込まれる。状態はテストごとのアプリケーションに結び付き、
 * 次のテストでは初期値に戻る。
 */
package stubs.host

import android.app.Application
import android.location.Location
import android.os.Looper
import android.os.SystemClock
import android.webkit.WebView
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.firebase.messaging.FirebaseMessaging
import java.lang.reflect.Proxy
import java.util.UUID
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

object HostStandIns {

    /** テスト 1 件分の状態 */
    internal class State(val app: Application) {
        var location: Location? = Location("fused").apply {
            // 既定の現在地: 東京駅
            latitude = 35.681236
            longitude = 139.767125
            accuracy = 10f
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        val locationRequests = LinkedHashMap<LocationCallback, (Location) -> Unit>()
        val maps = LinkedHashMap<SupportMapFragment, StandInMap>()
        val camera = mutableListOf<BoundUseCase>()
        var smsConsent: SmsConsent? = null
        var fcmToken = "stand-in:" + UUID.randomUUID()
        val appUpdates by lazy { FakeAppUpdateManager(app) }
        var messaging: FirebaseMessaging? = null
    }

    private var current: State? = null

    internal val state: State
        get() {
            val app = RuntimeEnvironment.getApplication()
            return current?.takeIf { it.app === app } ?: State(app).also { current = it }
        }

    /** 端末の現在地 (null は測位できない状態)。変えると位置の更新を受けているアプリへ届く */
    var location: Location?
        get() = state.location
        set(value) {
            state.location = value
            if (value != null) state.locationRequests.values.toList().forEach { it(value) }
        }

    /** 最後に getMapAsync で用意された地図 (画面に出ている地図)。まだなければ null */
    val map: StandInMap?
        get() = state.maps.values.lastOrNull()

    /** アプリが SetFcmToken で送る FCM の登録トークン */
    var fcmToken: String
        get() = state.fcmToken
        set(value) {
            state.fcmToken = value
        }

    /** Play のアプリ内アップデート。既定は更新なし。例: appUpdates.setUpdateAvailable(2, AppUpdateType.IMMEDIATE) */
    val appUpdates: FakeAppUpdateManager
        get() = state.appUpdates

    /** 背面カメラに QR コードを 1 フレーム映す。アプリの画像解析器が ML Kit の読み取り結果として text を受け取る */
    fun showQrCode(text: String) = showCameraFrame(text)

    /**
     * SMS が届く。startSmsUserConsent で待ち受け中なら Play services と同じく同意画面の Intent を配信し、
     * アプリがその画面を開けば利用者の選択 (allow) を結果として返す
     */
    fun receiveSms(message: String, allow: Boolean = true, sender: String = "+819012345678") =
        deliverSms(message, allow, sender)

    /** WebView に表示中のページの HTML */
    fun page(webView: WebView): String? = standIn(webView).page

    /** 利用者が WebView のページの index 番目のフォームに fields を入力して送信する (移動先の読み込みまで進める) */
    fun submitForm(webView: WebView, fields: Map<String, String> = emptyMap(), index: Int = 0) {
        standIn(webView).submitForm(fields, index)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** 利用者が WebView のページで文字列 text を含むリンクを押す (移動先の読み込みまで進める) */
    fun clickLink(webView: WebView, text: String) {
        standIn(webView).clickLink(text)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** 型 T の内部インターフェースを handler (メソッド名, 引数) で実装する。戻り値なしのときは型の既定値を返す */
internal fun <T> proxy(type: Class<T>, handler: (String, Array<Any?>) -> Any?): T =
    type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { self, method, args ->
        val a = args ?: emptyArray()
        when {
            method.declaringClass == Any::class.java -> when (method.name) {
                "equals" -> self === a[0]
                "hashCode" -> System.identityHashCode(self)
                else -> type.simpleName + "@" + Integer.toHexString(System.identityHashCode(self))
            }
            method.name == "asBinder" -> null
            else -> handler(method.name, a).takeUnless { it == Unit }
                ?: method.returnType.takeIf { it.isPrimitive && it != Void.TYPE }
                    ?.let { java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(it, 1), 0) }
        }
    })
