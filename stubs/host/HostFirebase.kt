/*
 * Firebase Cloud Messaging の登録トークンの代替: Robolectric ではマニフェストの初期化プロバイダが動かず
 * FirebaseApp がないため FirebaseMessaging.getInstance が失敗し、FirebaseApp があっても FCM への登録が失敗する。
 * getInstance は FCM の内部処理を持たないインスタンスを返し、getToken は端末の登録トークン
 * (HostStandIns.fcmToken) で完了する。
 */
package stubs.host

import com.google.android.datatransport.TransportFactory
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.events.Subscriber
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal
import com.google.firebase.inject.Provider
import com.google.firebase.installations.FirebaseInstallationsApi
import com.google.firebase.messaging.FirebaseMessaging
import java.util.concurrent.Executor
import org.robolectric.annotation.ClassName
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(FirebaseMessaging::class)
class ShadowFirebaseMessaging {

    /** 内部処理 (自動初期化・トークン同期) を始めない */
    @Implementation
    fun __constructor__(
        app: FirebaseApp?, iid: FirebaseInstanceIdInternal?, transport: Provider<TransportFactory>?, subscriber: Subscriber?,
        @ClassName("com.google.firebase.messaging.Metadata") metadata: Any?,
        @ClassName("com.google.firebase.messaging.GmsRpc") rpc: Any?,
        installations: FirebaseInstallationsApi?, taskExecutor: Executor?, initExecutor: Executor?, fileIoExecutor: Executor?,
    ) {
    }

    /**
     * Completes at once with the token held for the current test, while Firebase's task completes
     * only after it registers with FCM.
     */
    @Implementation
    fun getToken(): Task<String> = Tasks.forResult(HostStandIns.fcmToken)

    companion object {
        // Works without any FirebaseApp and gives one instance per test, built with null
        // arguments.
        @JvmStatic
        @Implementation
        fun getInstance(): FirebaseMessaging = HostStandIns.state.let { state ->
            state.messaging ?: (
                FirebaseMessaging::class.java.declaredConstructors.first { it.parameterCount == 10 }
                    .apply { isAccessible = true }
                    .newInstance(*arrayOfNulls(10)) as FirebaseMessaging
                ).also { state.messaging = it }
        }
    }
}
