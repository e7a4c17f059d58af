/*
 * Runs the screen where a user changes their registered phone number, sends the SMS that confirms
 * it, and returns the confirmed number to the caller. On creation, restoreInstanceState fills the
 * private Args holder, either from saved state or from the caller's ActivityStartArgs extra. A
 * text watcher then copies every edit of the number field into the request inside Args. The send
 * button checks the input and the SMS wait limit, then hands the request to
 * UpdatePhoneNumberManager. Its callback saves the number and the SMS counters, then opens
 * SMSAuthenticationActivity. An OK result from that screen is returned to the caller as
 * ActivityResultArgs.
 */
package jp.or.quadano.smart.Main.view.activity.setting

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import androidx.activity.result.contract.ActivityResultContracts
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LangUtil
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.common.Validations
import jp.or.quadano.smart.Main.controller.businesslogic.manager.UpdatePhoneNumberManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.UpdatePhoneNumberRequest
import jp.or.quadano.smart.Main.model.api.UpdatePhoneNumberResult
import jp.or.quadano.smart.Main.view.activity.startup.SMSAuthenticationActivity

class UpdatePhoneNumberActivity : BaseActivity() {

    /**
     * Holder for Args under KEY in a saved-state Bundle; restoreInstanceState reads it back when
     * the Bundle has that key.
     */
    private class BackUpData : Serializable {
        companion object {
            const val KEY = "UpdatePhoneNumberActivity.BackUp"
        }

        var args: Args? = null
    }

    /**
     * Extra the caller may pass under KEY; when it is present, phoneNumber must be non-null,
     * because restoreInstanceState dereferences it with !! and uses it as both the starting and
     * the original number.
     */
    class ActivityStartArgs : Serializable {
        companion object {
            const val KEY = "UpdatePhoneNumberActivity.ActivityStartArgs"
        }

        var phoneNumber: String? = null
    }

    /**
     * Result extra set only when SMS authentication returns RESULT_OK, so validated is true
     * whenever it is delivered, and phoneNumber holds the number sent in the request.
     */
    class ActivityResultArgs : Serializable {
        companion object {
            const val KEY = "UpdatePhoneNumberActivity.ActivityResultArgs"
        }

        var validated = false
        var phoneNumber = ""
    }

    /**
     * Per-screen state kept as Serializable: originalPhoneNumber is compared with the edited
     * number to reject an unchanged one, and the request is what the manager sends.
     */
    private class Args : Serializable {
        var originalPhoneNumber: String? = null
        var updatePhoneNumberRequest = UpdatePhoneNumberRequest()

        /**
         * Fixed company and country codes and the current language are set once, when Args is
         * built, so a restored Args keeps the language from when it was first created.
         */
        init {
            updatePhoneNumberRequest.updatePhoneNumber.appCompanyCode =
                "001001"
            updatePhoneNumberRequest.updatePhoneNumber.phoneCountryCode = "81"
            updatePhoneNumberRequest.updatePhoneNumber.languageCode = LangUtil.getLanguageCode()
        }
    }

    /**
     * Null until restoreInstanceState runs; the watcher, the click handler and the callbacks all
     * dereference it with !!, so they depend on that method having run in onCreate.
     */
    private var args: Args? = null

    /**
     * 画面部品
     */
    private lateinit var sendSmsButton: Button
    private lateinit var editPhoneNumber: EditText

    /**
     * 設定値保存用
     */
    private lateinit var preferences: SharedPreferences

    /**
     * ACTIVITYコールバック

     *
     * @param savedInstanceState the saved instance state
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_update_phone_number)

        // The left header button closes the screen without a result; the right one fills the field
        // with the device's own number.
        setTabHeader(
            getString(R.string.title_update_phone_number),
            getString(R.string.btn_back),
            getString(R.string.btn_get_phone_number)
        )
        leftButton!!.setOnSingleClickListener {
            finish()
        }
        rightButton.setOnSingleClickListener {
            getPhoneNumber()
        }

        editPhoneNumber = findViewById(R.id.etPhoneNumber)
        customizeTelEdit(editPhoneNumber)
        sendSmsButton = findViewById(R.id.btn_send_sms_update_phone_number)
        // Sets the button from the field's current text, because the watcher only updates it once
        // the text changes.
        sendSmsButton.isEnabled = editPhoneNumber.text.isNotEmpty()
        setSendSmsButtonOnClickListener()

        // Must be set before any send, because updatePhoneNumber reads the app key from it and the
        // callback writes the number and SMS counters into it.
        preferences =
            getSharedPreferences("quadano", Context.MODE_PRIVATE)

        // Must come after editPhoneNumber and sendSmsButton are bound: calling setText here fires
        // the watcher, which writes into args and toggles the button.
        restoreInstanceState(savedInstanceState)
    }

    /**
     * 電話番号取得

     */
    private fun getPhoneNumber() {
        val manager =
            getSystemService(TELEPHONY_SERVICE)
                    as TelephonyManager
        val phoneNumber: String?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            phoneNumber =
                if (checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) ==
                    PackageManager.PERMISSION_GRANTED) {
                    manager.line1Number
                } else {
                    ""
                }
        } else {
            phoneNumber =
                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) ==
                    PackageManager.PERMISSION_GRANTED) {
                    manager.line1Number
                } else {
                    ""
                }
        }
        // An empty string from a missing permission clears the field; a null line number leaves
        // the field unchanged.
        if (phoneNumber != null) {
            editPhoneNumber.setText(phoneNumber)
        }
    }

    /**
     * 入力項目カスタマイズ

     *
     * 入力種別を電話番号、最大行数を1行に設定し、入力内容を監視する
     *
     * @param telEdit 対象項目
     */
    private fun customizeTelEdit(telEdit: EditText) {

        //入力監視
        telEdit.addTextChangedListener(
            object : TextWatcher {

                override fun beforeTextChanged(
                    text: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    text: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                // Keeps the request in step with the field on every edit, so the request always
                // holds what is displayed, including text set by code.
                override fun afterTextChanged(s: Editable?) {
                    args!!.updatePhoneNumberRequest.updatePhoneNumber.phoneNumber = s.toString()
                    if (s != null) {
                        // Once the text reaches 11 characters, the keyboard is hidden; longer
                        // input is still accepted.
                        if (telEdit.text.length == 11) {
                            //11桁に達したらキーボードを閉じる
                            LogUtils.d("length == 11")
                            val systemService =
                                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                            systemService.hideSoftInputFromWindow(
                                telEdit.windowToken,
                                InputMethodManager.HIDE_NOT_ALWAYS
                            )
                        }
                        sendSmsButton.isEnabled = telEdit.text.isNotEmpty()
                    } else {
                        sendSmsButton.isEnabled = false
                    }
                }
            })

        telEdit.inputType = EditorInfo.TYPE_CLASS_PHONE

        telEdit.maxLines = 1

    }

    /**
     * 認証用SMS送信ボタンタップ処理定義


     */
    private fun setSendSmsButtonOnClickListener() {
        sendSmsButton.setOnSingleClickListener {
            // The first check rejects any input that Validations.isValidPhoneNumber refuses,
            // before the number is compared or the wait limit is checked.
            if (!Validations.isValidPhoneNumber(editPhoneNumber.text.toString(), false)) {
                Utils.showErrorDialog(
                    this,
                    getString(R.string.common_invalid_input),
                    getString(R.string.common_dialog_message_registerphonenumbervalidationerror),
                    getString(R.string.btn_close)
                )
                return@setOnSingleClickListener
            }

            // Rejects a number equal to the one the screen was opened with. When no start extra
            // was passed, originalPhoneNumber stays null, so any entered number passes this check.
            if (args!!.originalPhoneNumber == args!!.updatePhoneNumberRequest.updatePhoneNumber.phoneNumber) {
                Utils.showErrorDialog(
                    this,
                    getString(R.string.common_invalid_input),
                    getString(R.string.common_dialog_message_the_same_phone_number),
                    getString(R.string.btn_close)
                )
                return@setOnSingleClickListener
            }

            val preferences = getSharedPreferences(
                "quadano",
                Context.MODE_PRIVATE
            )
            // A positive wait from the stored SMS history blocks sending; for example, a wait of 3
            // puts "3" into the restriction message, and no request is made.
            val waitMinutes = Utils.getSmsWaitMinutes(preferences)
            if (waitMinutes > 0) {
                val activity = this
                runOnUiThread {
                    Utils.dismissProgress()
                    Utils.showErrorDialog(
                        activity,
                        "",
                        getString(
                            R.string.common_dialog_message_sms_restriction,
                            waitMinutes.toString()
                        ),
                        getString(R.string.btn_close)
                    )
                }
                return@setOnSingleClickListener
            }

            updatePhoneNumber()
        }
    }

    /**
     * SMS送信変更

     */
    private fun updatePhoneNumber() {
        LogUtils.d()
        val updatePhoneNumberRequest = args!!.updatePhoneNumberRequest
        // The app key comes from the field preferences, which is the same store that the local
        // preferences opens for the manager.
        updatePhoneNumberRequest.updatePhoneNumber.appKey =
            Utils.getAppKey(preferences)
        val preferences = getSharedPreferences(
            "quadano",
            Context.MODE_PRIVATE
        )
        val manager = UpdatePhoneNumberManager(
            this,
            preferences,
            updatePhoneNumberRequest,
            ::updatePhoneNumberCallback
        )

        val activity = this
        // The progress indicator is shown before startProcess, and updatePhoneNumberCallback
        // dismisses it on every path.
        runOnUiThread {
            Utils.showProgress(
                activity,
                activity.layoutInflater
            )
        }
        manager.startProcess(Constants.ProcessName.UPDATE_PHONE_NUMBER, null)
    }

    /**
     * SMS送信変更:コールバック

     * @param updatePhoneNumberResult SMS送信結果

     */
    private fun updatePhoneNumberCallback(
        updatePhoneNumberResult: ConnectionHelper.Companion.Result<UpdatePhoneNumberResult?>
    ) {
        // Dismissed first, so the indicator is gone before any dialog or screen change that
        // follows.
        runOnUiThread { Utils.dismissProgress() }

        when (updatePhoneNumberResult.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                LogUtils.d("HTTP成功:")
                // A transport success can still carry an API failure; only data.success leads to
                // saving the number and opening SMS authentication.
                if (updatePhoneNumberResult.data!!.success) {

                    // The number and the SMS timestamp and count are stored before authentication
                    // starts, so the next wait-limit check counts this send even if authentication
                    // is cancelled.
                    storePhoneNumber()

                    // SMS送信制限用に送信日時と回数を記録
                    storeLastSMSRequestAt()

                    startSMSCertificationActivity()
                } else {
                    LogUtils.d("API処理失敗: errorCode = " + updatePhoneNumberResult.data!!.errorCode)
                    // A NO_SMS_SEND_NUMBER error code gets its own message; every other failing
                    // error code shows the dlg_msgSysMente message.
                    if (updatePhoneNumberResult.data!!.errorCode == Constants.ErrorCode.NO_SMS_SEND_NUMBER.value) {
                        val activity = this
                        runOnUiThread {
                            Utils.dismissProgress()
                            Utils.showErrorDialog(
                                activity,
                                "",
                                getString(R.string.common_dialog_message_no_sms_send_number),
                                getString(R.string.btn_close)
                            )
                        }
                    } else {
                        val activity = this
                        runOnUiThread {
                            Utils.dismissProgress()
                            Utils.showErrorDialog(
                                activity,
                                "",
                                getString(R.string.dlg_msgSysMente),
                                getString(R.string.btn_close)
                            )
                        }
                    }
                }
            }

            else -> {
                // Any status other than SUCCESS shows a connection error dialog that offers the
                // appCompanyTel number to call.
                val activity = this
                runOnUiThread {
                    Utils.showErrorWithCallDialog(
                        activity,
                        this.layoutInflater,
                        getString(R.string.common_dialog_title_connecterror),
                        getString(
                            R.string.common_dialog_message_timeout
                        ),
                        getString(R.string.appCompanyTel)
                    )
                }
            }
        }
    }

    /**
     * Saves the number from the request, which the watcher keeps equal to the submitted field
     * text.
     */
    private fun storePhoneNumber() {
        val phoneNumber =
            args!!.updatePhoneNumberRequest.updatePhoneNumber.phoneNumber
        preferences.edit()
            .putString(Constants.PreferencesCode.PHONE_NUMBER.value, phoneNumber).apply()
    }

    /**
     * Records the send time as local time in the pattern yyyy-MM-dd'T'HH:mm:ss.SSS, then raises
     * the stored count by one, starting from 0, so the first send stores 1.
     */
    private fun storeLastSMSRequestAt() {

        val dteFormat = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault()
        )
        val nowStr = dteFormat.format(Date(System.currentTimeMillis()))

        preferences.edit()
            .putString(Constants.PreferencesCode.LAST_SMS_REQUEST_AT.value, nowStr).apply()

        // The count is read after the timestamp write and saved in a separate edit; each apply
        // commits asynchronously.
        val smsCount =
            preferences.getInt(Constants.PreferencesCode.SMS_REQUEST_COUNT.value, 0)

        preferences.edit()
            .putInt(
                Constants.PreferencesCode.SMS_REQUEST_COUNT.value,
                smsCount + 1
            )
            .apply()
    }

    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        // A Bundle that has the backup key restores the whole Args; without one, a fresh Args with
        // the default codes is built.
        if (savedInstanceState != null && savedInstanceState.keySet()
                .contains(BackUpData.KEY)
        ) {
            val backUp = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getSerializable(
                    BackUpData.KEY,
                    BackUpData::class.java
                )!!
            } else {
                @Suppress("DEPRECATION")
                savedInstanceState.getSerializable(BackUpData.KEY)
                        as BackUpData?
            }
            // The restored BackUpData must be non-null, because it is dereferenced here.
            args = backUp!!.args
        } else {
            args = Args()
            val intent = intent
            // With no start extra, the request number and originalPhoneNumber stay unset, and the
            // field keeps its inflated text.
            if (intent != null && intent.hasExtra(ActivityStartArgs.KEY)) {
                val activityStartArgs =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent.getSerializableExtra(
                            ActivityStartArgs.KEY,
                            ActivityStartArgs::class.java
                        )!!
                    } else {
                        @Suppress("DEPRECATION")
                        intent.getSerializableExtra(ActivityStartArgs.KEY)
                                as ActivityStartArgs?
                    }
                args!!.updatePhoneNumberRequest.updatePhoneNumber.phoneNumber =
                    activityStartArgs!!.phoneNumber!!
                args!!.originalPhoneNumber = activityStartArgs.phoneNumber!!
                // Setting the text fires the watcher, which writes the same number back into the
                // request and enables the send button when it is non-empty.
                editPhoneNumber.setText(args!!.updatePhoneNumberRequest.updatePhoneNumber.phoneNumber)
            }
        }
    }

    /**
     * ACTIVITYLauncher

     *
     * SMS認証画面起動用の情報定義
     *
     * Activityのコールバックで認証結果のチェックも行う
     */
    private val startSMSCertificationActivityLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            val activityResultArgs = ActivityResultArgs()
            // Read when authentication returns, so it holds the number that the request sent. The
            // !! requires that number to be non-null.
            val updatePhoneNumber = args!!.updatePhoneNumberRequest.updatePhoneNumber
            activityResultArgs.phoneNumber = updatePhoneNumber.phoneNumber!!
            val intent = Intent()
            // Only RESULT_OK returns a result and closes this screen; any other code leaves the
            // user here to edit and send again.
            when (result.resultCode) {
                RESULT_OK -> {
                    activityResultArgs.validated = true
                    intent.putExtra(ActivityResultArgs.KEY, activityResultArgs)
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }
        }

    /**
     * The launcher is registered in a property initializer, which happens at construction and
     * therefore before the activity starts, as registerForActivityResult requires.
     */
    private fun startSMSCertificationActivity() {
        LogUtils.d()
        val intent =
            Intent(
                this,
                SMSAuthenticationActivity::class.java
            )
        startSMSCertificationActivityLauncher.launch(intent)
    }
}
