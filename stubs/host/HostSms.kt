/*
 * SMS User Consent API の代替: Robolectric では SmsRetriever のクライアントが失敗し (ApiException 17)、SMS も届かない。
 * startSmsUserConsent が待ち受けを始め、HostStandIns.receiveSms で届いた SMS を Play services と同じく
 * SMS_RETRIEVED_ACTION (状態 SUCCESS と同意画面の Intent) で配信する。アプリが同意画面を開くと、利用者の選択を
 * 結果 (許可なら EXTRA_SMS_MESSAGE に本文) として返す。待ち受けは SMS 1 通で終わる。
 */
package stubs.host

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** startSmsUserConsent の待ち受け (sender が null なら誰からの SMS でも) */
internal class SmsConsent(val context: Context, val sender: String?)

@Implements(SmsRetriever::class)
class ShadowSmsRetriever {
    companion object {
        @JvmStatic
        @Implementation
        fun getClient(context: Context): SmsRetrieverClient = StandInSmsRetrieverClient(context)

        @JvmStatic
        @Implementation
        fun getClient(activity: Activity): SmsRetrieverClient = StandInSmsRetrieverClient(activity)
    }
}

private class StandInSmsRetrieverClient(private val context: Context) : SmsRetrieverClient(context) {

    override fun startSmsUserConsent(sender: String?): Task<Void> {
        // This wait never expires, while Play services sends a TIMEOUT status if no message
        // arrives within five minutes.
        HostStandIns.state.smsConsent = SmsConsent(context, sender)
        return Tasks.forResult(null)
    }

    /**
     * The SMS Retriever flow without user consent is not offered here; the call throws instead of
     * starting to listen for a message.
     */
    override fun startSmsRetriever(): Task<Void> = throw UnsupportedOperationException("startSmsRetriever")
}

/**
 * 待ち受け中で、送信者が合い、本文に 4〜10 文字の英数字 (数字を含む) のコードがあれば配信する。
 * 同意画面を開いたアクティビティへ、allow なら RESULT_OK と本文を、そうでなければ RESULT_CANCELED を返す。
 */
internal fun deliverSms(message: String, allow: Boolean, sender: String) {
    val consent = HostStandIns.state.smsConsent ?: return
    if (consent.sender != null && consent.sender != sender) return
    if (!Regex("\\b(?=[A-Za-z]*\\d)[A-Za-z0-9]{4,10}\\b").containsMatchIn(message)) return
    HostStandIns.state.smsConsent = null
    val prompt = Intent("com.google.android.gms.auth.api.phone.USER_CONSENT").setPackage("com.google.android.gms")
    consent.context.sendBroadcast(
        Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .setPackage(consent.context.packageName)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status.RESULT_SUCCESS)
            .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, prompt),
        SmsRetriever.SEND_PERMISSION
    )
    shadowOf(Looper.getMainLooper()).idle()
    val activity = consent.context as? Activity ?: return
    if (shadowOf(activity).peekNextStartedActivityForResult()?.intent?.action != prompt.action) return
    val started = shadowOf(activity).nextStartedActivityForResult.intent
    if (allow) {
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message))
    } else {
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null)
    }
}
