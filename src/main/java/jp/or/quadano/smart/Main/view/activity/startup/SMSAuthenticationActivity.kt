/*
 * Runs a screen where a four-digit code is entered, or read from an SMS, and sent to the server
 * through AuthPhoneNumberManager; a success result code returns RESULT_OK and closes the screen.
 * The code is split over four single-digit EditTexts whose filters, key listeners and text
 * watchers move focus forward and back. The fourth box's watcher sends the request once that box
 * fills while the other three each hold a digit. While the screen is resumed, a receiver listens
 * for SMS User Consent broadcasts; it launches the consent prompt, and the approved SMS body is
 * parsed and spread over the boxes, which triggers the same request. A resend button asks
 * UpdatePhoneNumberManager for a new SMS, gated by a wait time taken from the "quadano"
 * preferences, where the last request time and the request count are also kept and reset.
 */
package jp.or.quadano.smart.Main.view.activity.startup

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LangUtil
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.manager.AuthPhoneNumberManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.UpdatePhoneNumberManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.AuthPhoneNumberRequest
import jp.or.quadano.smart.Main.model.api.AuthPhoneNumberResult
import jp.or.quadano.smart.Main.model.api.UpdatePhoneNumberRequest
import jp.or.quadano.smart.Main.model.api.UpdatePhoneNumberResult

/**
 * SMS認証
 */
class SMSAuthenticationActivity : BaseActivity() {
    /**
     * Holds no fields; onSaveInstanceState puts a new instance into the saved bundle under KEY.
     */
    private class BackupData : Serializable {
        companion object {
            const val KEY = "SMSAuthenticationActivity.BackupData"
        }
    }

    /**
     * The four boxes each hold one digit. The order editOne to editFour is the code order used by
     * authPhoneNumber, and focus moves along it as digits arrive or are deleted.
     */
    private lateinit var editOne: EditText
    private lateinit var editTwo: EditText
    private lateinit var editThree: EditText
    private lateinit var editFour: EditText
    private lateinit var btnRestartAuthorization: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sms_authentication)
        editOne = findViewById(R.id.edit_one)
        editTwo = findViewById(R.id.edit_two)
        editThree = findViewById(R.id.edit_three)
        editFour = findViewById(R.id.edit_four)
        setTabHeader(
            getString(R.string.title_sms_authentication),
            getString(R.string.btn_back), null
        )
        leftButton.setOnSingleClickListener() {
            onBackPressedDispatcher.onBackPressed()
        }

        settingEdit()

        btnRestartAuthorization = findViewById(R.id.btn_restart_authorization)
        btnRestartAuthorization.setOnSingleClickListener() {
            LogUtils.d("btnRestartAuthorization")
            updatePhoneNumber()
        }

        // The number comes from the same preference key that updatePhoneNumber sends; when the key
        // is absent, the default "" is put into the message.
        val appPrefs = getSharedPreferences("quadano", Activity.MODE_PRIVATE)
        val phoneNumber =
            appPrefs.getString(Constants.PreferencesCode.PHONE_NUMBER.value, "")
        val text_send_sms_message =
            findViewById<TextView>(R.id.text_send_sms_message)
        val message = String.format(
            getString(R.string.authentication_code_input_msg),
            phoneNumber
        )
        text_send_sms_message.text = message

        editOne.requestFocus()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val backupData = BackupData()
        outState.putSerializable(BackupData.KEY, backupData)
    }

    /**
     * Lifecycle#onResume
     */
    override fun onResume() {
        LogUtils.d()
        super.onResume()
        val intentFilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
        // Registered with SmsRetriever.SEND_PERMISSION, so only a sender holding that permission
        // can deliver, and exported because the broadcast comes from outside the app. onPause
        // unregisters it, so each resume must pair with exactly one pause.
        ContextCompat.registerReceiver(
            this,
            smsVerificationReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null,
            ContextCompat.RECEIVER_EXPORTED
        )

        // Passing null sets no sender filter, so any incoming SMS may lead to a consent broadcast;
        // listening is restarted on every resume.
        val client = SmsRetriever.getClient(this)
        client.startSmsUserConsent(null)
    }

    /**
     * Lifecycle#onPause
     */
    override fun onPause() {
        super.onPause()

        // Must match the registration in onResume one for one; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(smsVerificationReceiver)
    }

    /**
     * SMSコードを削除し、最初のテキストボックスにフォーカスします
     */
    private fun deleteCode() {
        LogUtils.d()
        // Clearing fires each box's watcher with empty text, which moves no focus and, for box
        // four, sends no request, so focus ends on editOne.
        this@SMSAuthenticationActivity.runOnUiThread {
            editOne.setText("", TextView.BufferType.NORMAL)
            editTwo.setText("", TextView.BufferType.NORMAL)
            editThree.setText("", TextView.BufferType.NORMAL)
            editFour.setText("", TextView.BufferType.NORMAL)

            editOne.requestFocus()
        }
    }

    private fun settingEdit() {

        LogUtils.d()

        // Runs on every change to any box, setText included. When the incoming text has four or
        // more characters, as with a paste, its first four characters are written into the four
        // boxes one each, and each of those setText calls passes through this filter again with
        // one character. For the box being edited, only an all-digit source is kept and anything
        // else becomes "", e.g. "7" stays "7" and "a" is dropped.
        val filter = InputFilter { source, start, end, dest, dstart, dend ->
            LogUtils.d("settingEdit:[${source}]")

            if (source.length >= 4) {
                editOne.setText(source[0].toString(), TextView.BufferType.NORMAL)
                editTwo.setText(source[1].toString(), TextView.BufferType.NORMAL)
                editThree.setText(source[2].toString(), TextView.BufferType.NORMAL)
                editFour.setText(source[3].toString(), TextView.BufferType.NORMAL)
            }

            // The regex needs at least one character, so a deletion's empty source never matches;
            // returning "" then leaves the deletion as it was.
            val match = "[0-9]+".toRegex().matches(source.toString())

            when {
                match -> {
                    LogUtils.d("settingEdit: $source")
                    source
                }
                else ->
                    ""
            }
        }
        // Applied after the digit filter. With one digit already in a box, it cuts a newly
        // inserted digit to nothing, which is why the key listeners clear the box on a digit key
        // first.
        val filter2 = InputFilter.LengthFilter(1)

        // Acts on ACTION_DOWN only. DEL or BACK clears this box and returns true, so the key is
        // consumed; for BACK this means the system back action does not run for that event. A
        // digit key clears the box and returns false, so the digit is then inserted into the empty
        // box instead of being refused by the one-character limit.
        editOne.setOnKeyListener { v, keyCode, event ->

            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL
                || event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
            ) {
                LogUtils.d(" key1: back down")
                editOne.setText("")
                editOne.requestFocus()
                return@setOnKeyListener true
            }
            if (event.action == KeyEvent.ACTION_DOWN && keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                LogUtils.d(" key1: numeric down")
                editOne.setText("")
            }
            LogUtils.d(" key1: ${event.toString()}, keyCode=${keyCode}")
            return@setOnKeyListener false
        }

        // A non-empty box passes focus to the next one; clearing a box fires this with "" and
        // focus stays where it is.
        editOne.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                LogUtils.d(" key1:[${s}]")

                if (s.toString() != "") {
                    editTwo.requestFocus()
                }
            }

        })

        // Unlike box one, DEL or BACK here clears both this box and the previous one and moves
        // focus back, so one press removes two digits; boxes three and four follow the same
        // pattern.
        editTwo.setOnKeyListener { v, keyCode, event ->

            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL
                || event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
            ) {
                LogUtils.d(" key2: back down")
                editTwo.setText("")
                editOne.setText("")
                editOne.requestFocus()
                return@setOnKeyListener true
            } else if (event.action == KeyEvent.ACTION_DOWN && keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                LogUtils.d(" key2: numeric down")
                editTwo.setText("")
            }
            LogUtils.d(" key2: ${event.toString()}, keyCode=$keyCode")

            return@setOnKeyListener false
        }

        editTwo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                LogUtils.d(" key2:[${s}]")

                if (s.toString() != "") {
                    editThree.requestFocus()
                }
            }

        })

        editThree.setOnKeyListener { v, keyCode, event ->

            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL
                || event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
            ) {
                LogUtils.d(" key3: back down")
                editThree.setText("")
                editTwo.setText("")
                editTwo.requestFocus()
                return@setOnKeyListener true
            } else if (event.action == KeyEvent.ACTION_DOWN && keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                LogUtils.d(" key3: numeric down")
                editThree.setText("")
            }
            LogUtils.d(" key3: ${event.toString()}, keyCode=$keyCode")

            return@setOnKeyListener false
        }

        editThree.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                LogUtils.d(" key3:[${s}]")

                if (s.toString() != "") {
                    editFour.requestFocus()
                }
            }

        })

        editFour.setOnKeyListener { v, keyCode, event ->

            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL
                || event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
            ) {
                LogUtils.d(" key4: back down")
                editFour.setText("")
                editThree.setText("")
                editThree.requestFocus()
                return@setOnKeyListener true
            } else if (event.action == KeyEvent.ACTION_DOWN && keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                LogUtils.d(" key4: numeric down")
                editFour.setText("")
            }
            LogUtils.d(" key4: ${event.toString()}, keyCode=$keyCode")

            return@setOnKeyListener false
        }

        editFour.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                LogUtils.d(" key4:[${s}]")

                // This is the only place a code is sent. Filling the boxes in order, by typing or
                // from the SMS, therefore sends once, and typing a new digit into a full box four
                // sends again, because the key listener first empties it and the new digit then
                // refills it.
                if (s != null && s.length == 1) {
                    val key1 = editOne.text
                    val key2 = editTwo.text
                    val key3 = editThree.text

                    if (key1.length == 1) {
                        if (key2.length == 1) {
                            if (key3.length == 1) {
                                LogUtils.d("startFlow: ")
                                authPhoneNumber()
                            }
                        }
                    }
                }
            }

        })

        // The numeric input type asks the keyboard for digits; the filter still drops anything
        // else that arrives, such as pasted text.
        editOne.inputType = InputType.TYPE_CLASS_NUMBER
        editTwo.inputType = InputType.TYPE_CLASS_NUMBER
        editThree.inputType = InputType.TYPE_CLASS_NUMBER
        editFour.inputType = InputType.TYPE_CLASS_NUMBER

        editOne.isCursorVisible = false
        editTwo.isCursorVisible = false
        editThree.isCursorVisible = false
        editFour.isCursorVisible = false

        // Filter order matters: the digit filter sees the full incoming text, so a four-character
        // paste can be spread over the boxes before the length filter cuts it.
        editOne.filters = arrayOf(filter, filter2)
        editTwo.filters = arrayOf(filter, filter2)
        editThree.filters = arrayOf(filter, filter2)
        editFour.filters = arrayOf(filter, filter2)

        editOne.requestFocus()
        // Keeps the soft keyboard shown when the window takes focus, since the boxes are filled by
        // typing.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    /**
     * SMS認証
     */
    private fun authPhoneNumber() {
        val appPrefs = getSharedPreferences("quadano", Activity.MODE_PRIVATE)
        val request = AuthPhoneNumberRequest()
        request.authPhoneNumber.appCompanyCode = "001001"
        request.authPhoneNumber.appKey = Utils.getAppKey(appPrefs)

        val key1 = editOne.text
        val key2 = editTwo.text
        val key3 = editThree.text
        val key4 = editFour.text
        // The code is the four box texts joined in order, e.g. "1", "2", "3", "4" give "1234";
        // since this is only reached from box four's watcher, each part has one character.
        request.authPhoneNumber.authenticationCode = key1.toString() + key2 + key3 + key4

        val manager = AuthPhoneNumberManager(
            this,
            getSharedPreferences("quadano", Activity.MODE_PRIVATE),
            request
        ) { result ->
            authPhoneNumberCallback(
                result
            )
        }
        // Progress is shown before the request starts, and authPhoneNumberCallback dismisses it on
        // every outcome. runOnUiThread runs the block at once on the main thread and posts it
        // otherwise.
        this@SMSAuthenticationActivity.runOnUiThread {
            Utils.showProgress(this, layoutInflater)
        }
        manager.startProcess(Constants.ProcessName.AUTH_PHONE_NUMBER, null)
    }

    /**
     * SMS認証コールバック
     * @param result ConnectionHelper.Result
     */
    private fun authPhoneNumberCallback(result: ConnectionHelper.Companion.Result<AuthPhoneNumberResult?>) {
        // Every status first closes the progress that authPhoneNumber opened. On SUCCESS, data
        // must be non-null, and when success is true response must be too, because the !!
        // operators throw otherwise. success false shows the maintenance message; any other status
        // shows the connection-error dialog, which offers the company phone number.
        this@SMSAuthenticationActivity.runOnUiThread {
            Utils.dismissProgress()
        }
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                run {
                    LogUtils.d("HTTP成功:")

                    val authPhoneNumberResult = result.data
                    if (authPhoneNumberResult!!.success) {
                        handleAuthPhoneNumberResponse(authPhoneNumberResult.response!!)
                    } else {
                        run {
                            // APIの処理に失敗した場合
                            LogUtils.d("API処理失敗: errorCode = " + authPhoneNumberResult.errorCode)

                            this@SMSAuthenticationActivity.runOnUiThread {
                                val error_message_syspente =
                                    getString(R.string.dlg_msgSysMente)
                                Utils.showErrorDialog(
                                    this@SMSAuthenticationActivity, "",
                                    error_message_syspente, getString(R.string.btn_close)
                                )
                            }
                        }
                    }
                }
            }
            else -> run {
                // HTTPに失敗
                this@SMSAuthenticationActivity.runOnUiThread {
                    val error_title_timeout =
                        getString(R.string.common_dialog_title_connecterror)
                    val error_message_timeout =
                        getString(R.string.common_dialog_message_timeout)
                    val compantyTel =
                        getString(R.string.appCompanyTel)
                    Utils.showErrorWithCallDialog(
                        this@SMSAuthenticationActivity,
                        layoutInflater,
                        error_title_timeout, error_message_timeout, compantyTel
                    )
                }
            }
        }
    }

    /**
     * 認証コードレスポンス処理
     */
    private fun handleAuthPhoneNumberResponse(response: AuthPhoneNumberResult.Response) {
        // Only three result codes are handled; any other code shows nothing and leaves the filled
        // boxes as they are. On success the stored SMS request count is reset to 0 before
        // RESULT_OK is set and the screen closes.
        when {
            response.resultCode == Constants.AuthPhoneResultCode.SUCCESS.value -> {
                LogUtils.d("SMS認証成功:")
                resetSMSRequest()
                setResult(RESULT_OK)
                finish()
            }
            // For a wrong or an expired code, the dialog's close handler empties all boxes through
            // deleteCode so the user can type again.
            response.resultCode == Constants.AuthPhoneResultCode.CODE_NOT_EQUAL.value -> {
                LogUtils.d("SMS認証失敗:")
                this@SMSAuthenticationActivity.runOnUiThread {
                    val error_message_unmatchcode =
                        getString(R.string.common_dialog_message_authphonenumberunmatchcode)
                    Utils.showErrorDialog(
                        this@SMSAuthenticationActivity, "",
                        error_message_unmatchcode, null,
                        null, getString(R.string.btn_close),
                    ) { _, _ -> deleteCode() }
                }
            }
            response.resultCode == Constants.AuthPhoneResultCode.EXPIRED_CODE.value -> {
                LogUtils.d("SMS認証コード期限切れ:")
                this@SMSAuthenticationActivity.runOnUiThread {
                    val error_message_unmatchcode =
                        getString(R.string.common_dialog_message_authphonenumberexpiredcode)
                    Utils.showErrorDialog(
                        this@SMSAuthenticationActivity, "",
                        error_message_unmatchcode, null,
                        null, getString(R.string.btn_close),
                    ) { _, _ -> deleteCode() }
                }
            }
        }
    }

    /**
     * 電話番号修正
     */
    private fun updatePhoneNumber() {
        // バリデーションチェック
        val appPrefs = getSharedPreferences("quadano", Activity.MODE_PRIVATE)
        // A resend is refused while Utils.getSmsWaitMinutes reports more than 0 minutes left. The
        // remaining minutes go into the dialog text, e.g. 3 gives a message containing "3", and no
        // request is sent.
        val remainTime = Utils.getSmsWaitMinutes(appPrefs)
        if (remainTime > 0) {
            this@SMSAuthenticationActivity.runOnUiThread {
                Utils.dismissProgress()
                val error_message = getString(
                    R.string.common_dialog_message_sms_restriction,
                    remainTime.toString()
                )
                Utils.showErrorDialog(
                    this@SMSAuthenticationActivity, "",
                    error_message,
                    getString(R.string.btn_close)
                )
            }
            return
        }

        // Resends to the number shown in onCreate; getString returns the "" default when the key
        // is absent.
        val phoneNumber = appPrefs.getString(Constants.PreferencesCode.PHONE_NUMBER.value, "")

        val request = UpdatePhoneNumberRequest()
        request.updatePhoneNumber.appCompanyCode = "001001"
        request.updatePhoneNumber.appKey = Utils.getAppKey(appPrefs)
        request.updatePhoneNumber.phoneCountryCode = "81"
        request.updatePhoneNumber.languageCode = LangUtil.getLanguageCode()
        request.updatePhoneNumber.phoneNumber = phoneNumber!!

        val manager = UpdatePhoneNumberManager(
            this,
            getSharedPreferences("quadano", Activity.MODE_PRIVATE),
            request
        ) { result -> updatePhoneNumberCallback(result) }
        this@SMSAuthenticationActivity.runOnUiThread {
            Utils.showProgress(this, layoutInflater)
        }
        manager.startProcess(Constants.ProcessName.UPDATE_PHONE_NUMBER, null)
    }

    /**
     * 電話番号修正コールバック
     * @param result ConnectionHelper.Result
     */
    private fun updatePhoneNumberCallback(result: ConnectionHelper.Companion.Result<UpdatePhoneNumberResult?>) {
        // Mirrors authPhoneNumberCallback. On success, the SMS time and count are stored before
        // the dialog opens, and closing the dialog empties the boxes and puts focus on editOne;
        // success false shows the maintenance message with an exit button.
        this@SMSAuthenticationActivity.runOnUiThread {
            Utils.dismissProgress()
        }
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                run {
                    LogUtils.d("HTTP成功:")
                    val updatePhoneNumberResult = result.data
                    if (updatePhoneNumberResult!!.success) {
                        // SMS発行時刻と回数を更新
                        storeLastSMSRequestAt()

                        // 認証コード再送信を通知
                        this@SMSAuthenticationActivity.runOnUiThread {
                            val error_message_sms =
                                getString(R.string.common_dialog_message_authentication_code_resend)
                            Utils.showErrorDialog(
                                this@SMSAuthenticationActivity, "",
                                error_message_sms,
                                getString(R.string.btn_close), { _, _ ->
                                    deleteCode()
                                    editOne.requestFocus()
                                }
                                , null, null
                            )
                        }
                    } else {
                        run {
                            // APIの処理に失敗した場合
                            LogUtils.d("API処理失敗: errorCode = " + updatePhoneNumberResult.errorCode)
                            this@SMSAuthenticationActivity.runOnUiThread {
                                val error_message_sysmente =
                                    getString(R.string.dlg_msgSysMente)
                                Utils.showErrorDialog(
                                    this@SMSAuthenticationActivity, "",
                                    error_message_sysmente, getString(R.string.btn_exit)
                                )
                            }
                        }
                    }
                }
            }
            else -> run {
                // HTTPに失敗
                this@SMSAuthenticationActivity.runOnUiThread {
                    val error_title_timeout =
                        getString(R.string.common_dialog_title_connecterror)
                    val error_message_timeout =
                        getString(R.string.common_dialog_message_timeout)
                    val compantyTel =
                        getString(R.string.appCompanyTel)
                    Utils.showErrorWithCallDialog(
                        this@SMSAuthenticationActivity,
                        layoutInflater,
                        error_title_timeout, error_message_timeout, compantyTel
                    )
                }
            }
        }
    }

    /**
     * Sets the stored SMS request count back to 0 after a code is accepted; the last request time
     * stays as stored.
     */
    private fun resetSMSRequest() {
        val sharedPreferences =
            getSharedPreferences("quadano", Activity.MODE_PRIVATE)
        sharedPreferences.edit().putInt(Constants.PreferencesCode.SMS_REQUEST_COUNT.value, 0)
            .apply()
    }

    /**
     * Records a resend. It saves the current local time as text without a zone offset, then reads
     * the count and stores it plus one, e.g. 2 becomes 3, and an absent count becomes 1. The two
     * values are written in separate apply() calls.
     */
    private fun storeLastSMSRequestAt() {
        val now: String = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            Locale.getDefault()
        ).format(Date(System.currentTimeMillis()))
        val sharedPreferences =
            getSharedPreferences("quadano", Activity.MODE_PRIVATE)
        // SMSリクエスト日時
        sharedPreferences.edit().putString(Constants.PreferencesCode.LAST_SMS_REQUEST_AT.value, now)
            .apply()
        // SMSリクエスト回数
        var smsRequestCount =
            sharedPreferences.getInt(Constants.PreferencesCode.SMS_REQUEST_COUNT.value, 0)
        sharedPreferences.edit()
            .putInt(Constants.PreferencesCode.SMS_REQUEST_COUNT.value, ++smsRequestCount).apply()
    }

    /**
     * Gets SMS_RETRIEVED_ACTION only while registered, between onResume and onPause. The status
     * extra is expected to be a Status, and the as cast throws otherwise. SUCCESS hands the intent
     * to requestSmsCode, TIMEOUT only logs, and any other code is ignored.
     */
    private val smsVerificationReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
                val extras = intent.extras
                if (extras != null) {
                    val status =
                        extras[SmsRetriever.EXTRA_STATUS] as Status
                    val statusCode = status.statusCode

                    when (statusCode) {
                        CommonStatusCodes.SUCCESS -> {
                            run {
                                requestSmsCode(intent)
                            }
                        }
                        CommonStatusCodes.TIMEOUT -> {
                            run {
                                val message = "TIMEOUT"
                                LogUtils.d("SMSMessage = $message")
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Created as a field so that registration happens before the activity starts, which
     * registerForActivityResult requires. If the user allows the message to be read, its text
     * arrives in EXTRA_SMS_MESSAGE, and missing text is treated as "". A refusal or missing data
     * leaves the boxes untouched.
     */
    private val requestSmsResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result != null && result.resultCode == Activity.RESULT_OK) {
            // SMS本文からワンタイムコードを取り出し、各入力欄に設定
            if (result.data != null) {
                val message = result.data!!.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
                val code = message ?: ""

                val parcedMessage = parseOneTimeCode(code)
                // Only a parsed code of at least four characters is used, and only its first four
                // characters. Each setText passes through the boxes' filters, so a non-digit
                // leaves its box empty; editFour is written last, so its watcher sends the code
                // when all four are digits.
                if (parcedMessage.length >= 4) {
                    editOne.setText(parcedMessage[0].toString(), TextView.BufferType.NORMAL)
                    editTwo.setText(parcedMessage[1].toString(), TextView.BufferType.NORMAL)
                    editThree.setText(parcedMessage[2].toString(), TextView.BufferType.NORMAL)
                    editFour.setText(parcedMessage[3].toString(), TextView.BufferType.NORMAL)
                }
            }
        }
    }

    private fun requestSmsCode(intent: Intent) {
        val extras = intent.extras
        if (extras != null) {
            // The consent intent opens the system prompt that asks the user to share the one
            // message; its outcome goes to requestSmsResult. Missing extras or a missing intent
            // launch nothing.
            val smsConsentIntent =
                extras.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
            if (smsConsentIntent != null) {
                requestSmsResult.launch(smsConsentIntent)
            }
        }
    }

    /**
     * SMS本文の1行目の「:」以降をワンタイムコードとして取り出します
     */
    private fun parseOneTimeCode(message: String): String {
        // Only the first line is looked at, and it must contain a colon. Just the text between the
        // first and second colon is returned, for example "a:12:34" gives "12". With no colon an
        // empty string is returned.
        val lines = message.split("\n")
        // An empty message splits into one empty line, which also gives "". Text after the code on
        // that line stays in the result, e.g. "Code:1234 ok" gives "1234 ok", and only its first
        // four characters fill the boxes.
        val parts = lines[0].split(":")
        return parts.getOrNull(1) ?: ""
    }
}
