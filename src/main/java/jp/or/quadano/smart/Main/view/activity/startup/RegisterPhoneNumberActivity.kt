/*
 * Collects a phone number, checks it, and sends it to the server. If no user token is stored in
 * shared preferences, it registers a new user; otherwise it updates the existing user's number.
 * Registration runs a chain of steps: register request, then saving the number, user ID, temporary
 * password, SMS time and count, then a token request using that ID and password, then saving the
 * tokens. The update path skips the token step. Both paths end by opening the SMS authentication
 * screen. When that screen returns RESULT_OK, this screen passes RESULT_OK on and finishes. The
 * temporary password survives activity recreation through BackupData.
 */
package jp.or.quadano.smart.Main.view.activity.startup

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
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
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetUserTokenManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.RegisterPhoneNumberManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.UpdatePhoneNumberManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.RegisterPhoneNumberRequest
import jp.or.quadano.smart.Main.model.api.RegisterPhoneNumberResult
import jp.or.quadano.smart.Main.model.api.UpdatePhoneNumberRequest
import jp.or.quadano.smart.Main.model.api.UpdatePhoneNumberResult
import jp.or.quadano.smart.Main.model.api.UserTokenRequest
import jp.or.quadano.smart.Main.model.api.UserTokenResult

/**
 * 電話番号登録画面
 *
 */
class RegisterPhoneNumberActivity : BaseActivity() {

    /**
     * Start argument read from the launching intent only on a fresh start. If it is present, its
     * phoneNumber is written into the input field.
     */
    class ActivityStartArgs : Serializable {

        companion object {
            const val KEY = "RegisterPhoneNumberActivity.ActivityStartArgs"
        }

        /**
         * 入力済みの電話番号
         */
        var phoneNumber: String? = null
    }

    /**
     * Saved into the instance state on every onSaveInstanceState and read back with a non-null
     * assertion on recreation. It carries the temporary password that the token request still
     * needs.
     */
    class BackupData : Serializable {

        companion object {
            const val KEY = "RegisterPhoneNumberActivity.BackupData"
        }

        /**
         * ユーザーパスワード
         */
        var password: String? = null
    }

    private lateinit var editPhoneNumber: EditText
    /**
     * Assigned only after customizeTelEdit has attached the text watcher that reads it. Text must
     * not change between those two steps, or the watcher would touch an uninitialized property.
     */
    lateinit var registrationButton: Button
    /**
     * Assigned at the end of onCreate. Only click handlers and network callbacks read it, so it is
     * set before any use.
     */
    private lateinit var preferences: SharedPreferences
    /**
     * Temporary password from the register response. getUserToken asserts it is non-null, so the
     * token request works only after a successful register or a restore that carried it.
     */
    private var receivedPassword: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        LogUtils.d()

        super.onCreate(savedInstanceState)

        // XMLからViewを生成する
        setContentView(R.layout.activity_resister_phonenumber)
        // Sets the title, the left (back) label and the right (fetch device number) label. The
        // leftButton and rightButton handlers are attached below.
        setTabHeader(getString(R.string.title_register_phone_number),
         getString(R.string.btn_back),
          getString(R.string.btn_get_phone_number))

        // 左ボタンの設定(戻る)
        leftButton.setOnSingleClickListener {
            // Closes the screen without calling setResult, so the caller does not get RESULT_OK.
            finish()
        }
        // 右ボタンの設定
        rightButton.setOnSingleClickListener {
            // Tries to fill the field with the device's own line number.
            getPhoneNumber()
        }
        // 電話番号入力欄の設定
        editPhoneNumber = findViewById(R.id.etPhoneNumber)


        // A null bundle means a fresh start, so the field is prefilled from the intent. On
        // recreation only the password is restored here.
        if (savedInstanceState == null) {
            // 新規起動
            initializePhoneNumberFromStartArgs()
        } else {
            // バックグラウンドからの復帰
            val data = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The typed overload is used from API 33 on. The non-null assertion relies on
                // onSaveInstanceState always writing this key.
                savedInstanceState.getSerializable(BackupData.KEY, BackupData::class.java)!!

            } else {
                // Before API 33 the untyped call plus a cast does the same job.
                @Suppress("DEPRECATION")
                savedInstanceState.getSerializable(BackupData.KEY) as BackupData
            }
            // Without this, a token request after recreation would fail the non-null assertion in
            // getUserToken.
            receivedPassword = data.password
        }

        // The watcher is attached after the prefill, so the prefill's setText does not trigger it.
        // For that reason the button's enabled state is set explicitly right after.
        customizeTelEdit(editPhoneNumber)
        // 登録ボタンの設定
        registrationButton = findViewById(R.id.btnSendAuthenticationCode)
        // 電話番号入力欄がブランクの場合無効とする。
        registrationButton.isEnabled = editPhoneNumber.text.isNotEmpty()
        // Each press runs validation first, then the SMS wait check, then registration or update.
        setRegisterButtonOnClickListener()

        // The same preferences file is opened by name elsewhere in this class; the helper methods
        // share this instance.
        preferences = getSharedPreferences("quadano", Context.MODE_PRIVATE)

    }
    /**
     * 電話番号入力欄に直前の値をセットする。
     */
    private fun initializePhoneNumberFromStartArgs() {
        // 直前の値を取得
        val args = intent?.let { intent ->
            if (intent.hasExtra(ActivityStartArgs.KEY)) {
                // The extra is read only when hasExtra is true. Otherwise args is null and the
                // field keeps its empty default.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getSerializableExtra(ActivityStartArgs.KEY, ActivityStartArgs::class.java)!!
                } else {
                    @Suppress("DEPRECATION")
                    intent.getSerializableExtra(ActivityStartArgs.KEY) as ActivityStartArgs
                }
            } else null
        }
        // 直前の値をセット
        args?.let {
            // Prefills the field with the number the caller passed in.
            editPhoneNumber.setText(args.phoneNumber, TextView.BufferType.NORMAL)
        }
    }
    /**
     * 端末の電話番号を取得して入力欄にセットする
     */
    @SuppressLint("HardwareIds")
    @Suppress("DEPRECATION")
    private fun getPhoneNumber() {

        // line1Number is read only after the permission check below.
        val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        // Starts as an empty string, not null. When permission is missing it stays "", the null
        // check at the end passes, and the field is cleared; the watcher then disables the button.
        @SuppressLint("HardwareIds")
        var phoneNumber : String? = ""

        // From API 30 on, line1Number needs READ_PHONE_NUMBERS; older versions use
        // READ_PHONE_STATE. This method only checks permission and never requests it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if ((checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) ==PackageManager.PERMISSION_GRANTED)) {
                // line1Number can itself return null, in which case the field is left unchanged.
                phoneNumber = tm.line1Number
            }
        } else {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                phoneNumber = tm.line1Number
            }
        }
        // Only a null result skips the update; an empty string still overwrites the field.
        if (phoneNumber != null) {
            editPhoneNumber.setText(phoneNumber)
        }
    }
    /**
     * 電話番号EditTextのカスタマイズ
     *
     * @param telEdit EditText
     */
    private fun customizeTelEdit(telEdit: EditText) {

        // 電話番号入力欄が変更された場合のリスナー
        telEdit.addTextChangedListener(object : TextWatcher {
            // Runs after each edit. It hides the keyboard and toggles the register button.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // 電話番号入力欄が11桁の場合キーボードを閉じる
                    if (telEdit.text.length == 11) {
                        LogUtils.d("length == 11")

                        // キーボードを閉じる
                        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        inputMethodManager.hideSoftInputFromWindow(telEdit.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    }
                    // 電話番号入力欄がブランクの場合無効にする
                    registrationButton.isEnabled = telEdit.text.isNotEmpty()
                } else {
                    // A null editable is treated like an empty field.
                    registrationButton.isEnabled = false
                }
            }

            // No-op; TextWatcher requires this method.
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // No-op; TextWatcher requires this method.
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // 電話番号入力
        telEdit.inputType = InputType.TYPE_CLASS_PHONE
        // １行のみ
        telEdit.setMaxLines(1)
    }

    /**
     * 登録ボタンクリックリスナーの追加
     *
     */
    private fun setRegisterButtonOnClickListener() {

        // Checks run in order, and each failure returns early with a dialog, so no network request
        // starts.
        registrationButton.setOnSingleClickListener {

            // 電話番号入力値チェック
            if(!Validations.isValidPhoneNumber(editPhoneNumber.text.toString(), false)) {
                // エラーダイアログ表示
                Utils.showErrorDialog(this,
                    getString(R.string.common_invalid_input),
                    getString(R.string.common_dialog_message_registerphonenumbervalidationerror),
                    getString(R.string.btn_close))
                // Stops here, so no progress indicator is shown and no request is sent.
                return@setOnSingleClickListener

            }
            // SMS送信制限時間チェック
            val waitMinutes = Utils.getSmsWaitMinutes(getSharedPreferences("quadano", Context.MODE_PRIVATE))
            // Any positive wait blocks the request. For example, a wait of 3 formats "3" into the
            // restriction message.
            if (waitMinutes > 0) {
                // Click handlers already run on the UI thread, so the block runs at once.
                runOnUiThread {
                    // SMS送信制限設定時間エラーメッセージ
                    val message = getString(R.string.common_dialog_message_sms_restriction,waitMinutes.toString())
                    // エラーダイアログ表示
                    Utils.showErrorDialog(this,
                        "",
                        message,
                        getString(R.string.btn_close))
                }
                // The SMS wait check stops the request in the same way.
                return@setOnSingleClickListener
            }

            // 【初回起動】利用登録（会員情報登録）
            // 【機種変更】およびその他の場合
            // 【パスワードの変更】
            updatePhoneNumberOrRegister()

        }
    }

    /**
     * 電話番号の更新または初回登録の設定
     *
     */
    private fun updatePhoneNumberOrRegister() {

        // The stored user token decides the path. Once storeTokens has saved one, later presses
        // take the update path.
        LogUtils.d()

        // SharedPreferenceに保存されたデータを読み込む
        val userToken : String? = preferences.getString(Constants.PreferencesCode.USER_TOKEN.value,null)

        // ユーザートークンが存在しない場合
        if (userToken == null) {
            // 初回登録
            registerPhoneNumber()
        } else
        // ユーザートークンが存在する場合
        {
            // A token exists, so only the number is updated and no new user is created.
            updatePhoneNumber()
        }

    }

    /**
     * Writes BackupData unconditionally, even with a null password, so the restore's non-null
     * assertion on the bundle entry holds.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val data = BackupData()
        data.password = receivedPassword
        outState.putSerializable(BackupData.KEY, data)
    }

    /**
     * 電話番号情報の登録
     *
     */
    private fun registerPhoneNumber() {
        // Built from the current field text. The company code and country code are fixed literals.
        var mRequest = RegisterPhoneNumberRequest()
        mRequest.registerPhoneNumber.appCompanyCode = "001001"
        mRequest.registerPhoneNumber.appKey = Utils.getAppKey(preferences)
        mRequest.registerPhoneNumber.phoneCountryCode = "81"
        mRequest.registerPhoneNumber.phoneNumber = editPhoneNumber.text.toString()
        // False means the flow expects SMS verification, which the SMS screen performs afterwards.
        mRequest.registerPhoneNumber.skipAuthentication = false
        mRequest.registerPhoneNumber.languageCode = LangUtil.getLanguageCode()

        // The manager reports its result through the lambda, which forwards it to
        // registerPhoneNumberCallback.
        val manager = RegisterPhoneNumberManager(
            this,
            getSharedPreferences("quadano",
            Context.MODE_PRIVATE
        ),mRequest){
            registerPhoneNumberCallback(it)
        }

        // The progress indicator shown here stays up on success until getUserTokenCallback
        // dismisses it. It is dismissed here only in the failure branches.
        runOnUiThread {
            Utils.showProgress(this, getLayoutInflater())
        }

        // 電話番号情報の登録
        manager.startProcess(Constants.ProcessName.REGISTER_PHONE_NUMBER, null)

    }

    /**
     * 電話番号情報の登録時のCallback
     */
    private fun registerPhoneNumberCallback(result : ConnectionHelper.Companion.Result<RegisterPhoneNumberResult>) {

        // Only SUCCESS is inspected. FAILED, TIMEOUT and any other status all fall to the
        // connection-error dialog.
        when(result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                LogUtils.d("HTTP成功:")

                // A SUCCESS status is assumed to carry a body. The body's success flag separates
                // an accepted request from an API error.
                if (result.data!!.success) {
                    // 電話番号入力値をSharedPreferenceに保存する。
                    storePhoneNumber()
                    // ユーザーID、仮ユーザーパスワードを保存
                    storeUserIdAndPassword(result.data!!)
                    // 最後にSMSを要求した日時を保存
                    storeLastSMSRequestAt()

                    // トークン取得
                    getUserToken()
                } else
                // API処理失敗
                {
                    // On API failure the progress indicator is dismissed before the dialog in both
                    // branches.
                    LogUtils.d("API処理失敗: errorCode = ${result.data!!.errorCode}")
                    // A number on the no-SMS list gets its own message; every other error code
                    // shows the maintenance message.
                    if (result.data!!.errorCode == Constants.ErrorCode.NO_SMS_SEND_NUMBER.value) {
                        runOnUiThread {
                            Utils.dismissProgress()
                            // SMS送信拒否リスト登録電話番号メッセージ
                            val message = getString(R.string.common_dialog_message_no_sms_send_number)
                            // エラーダイアログ表示
                            Utils.showErrorDialog(this,
                                "",
                                message,
                                getString(R.string.btn_close))
                        }
                    } else {
                        runOnUiThread {
                            Utils.dismissProgress()
                            // システムメンテナンスメッセージ
                            val message = getString(R.string.dlg_msgSysMente)
                            // エラーダイアログ表示
                            Utils.showErrorDialog(this,
                                "",
                                message,
                                getString(R.string.btn_close))
                        }
                    }
                }

            }
            else -> {
                // HTTPエラー、タイムアウト
                runOnUiThread {
                    // The dialog includes a call option using the company phone string.
                    Utils.dismissProgress()
                    // エラーダイアログ表示
                    Utils.showErrorWithCallDialog(
                        this, getLayoutInflater(),
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.common_dialog_message_timeout),
                        getString(R.string.appCompanyTel)
                    )
                }
            }
        }
    }

    /**
     * ユーザーID、仮パスワードの保存
     *
     */
    private fun storeUserIdAndPassword(data: RegisterPhoneNumberResult) {
        // The password is kept only in memory and in the instance state. The user ID goes to
        // preferences, where apply makes it visible at once to getUserToken's read.
        receivedPassword = data.response!!.userPassword
        preferences.edit().putString(Constants.PreferencesCode.USER_ID.value, data.response!!.userId)
            .apply()
    }

    /**
     * ユーザートークン、履歴用トークン取得
     *
     */
    private fun getUserToken() {

        // Returns the same in-process instance as preferences, so the user ID just stored is
        // readable here.
        val sharedPreferences = getSharedPreferences("quadano", Context.MODE_PRIVATE)

        var mRequest = UserTokenRequest()
        mRequest.grant_type = Constants.TokenType.USER_TOKEN.value
        // Falls back to "" if no user ID is stored.
        mRequest.username = sharedPreferences.getString(Constants.PreferencesCode.USER_ID.value, "").toString()
        // Throws if no register response has set the password in this instance or a restored one.
        mRequest.password = receivedPassword!!

        // No progress call here; the indicator from registerPhoneNumber is still showing.
        val manager = GetUserTokenManager(this, getSharedPreferences("quadano", Context.MODE_PRIVATE),mRequest){
            getUserTokenCallback(it)
        }

        // The result arrives in getUserTokenCallback.
        manager.startProcess(Constants.ProcessName.GET_USER_TOKEN, null)

    }

    /**
     * トークン取得時のCallback
     */
    private fun getUserTokenCallback(result : ConnectionHelper.Companion.Result<UserTokenResult>) {
        // Dismissed before checking the status, so every outcome removes the indicator.
        runOnUiThread {
            Utils.dismissProgress()
        }

        when(result.status) {

            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                LogUtils.d("HTTP成功:")

                // A null body is treated as failure and shows the same connection-error dialog.
                if (result.data != null) {
                    // トークンの保存
                    storeTokens(result.data!!)

                    // Navigates only after the tokens are stored.
                    startSMSCertificationActivity()
                } else
                // API処理失敗
                {
                    LogUtils.d("API処理失敗")
                    runOnUiThread {
                        // エラーダイアログ表示
                        Utils.showErrorWithCallDialog(
                            this, getLayoutInflater(),
                            getString(R.string.common_dialog_title_connecterror),
                            getString(R.string.common_dialog_message_timeout),
                            getString(R.string.appCompanyTel)
                        )
                    }
                }

            }
            // HTTP 403 is shown as an account-lock dialog; any other failure code shows the
            // connection-error dialog.
            ConnectionHelper.Companion.Result.Status.FAILED -> {
                // HTTPエラー
                if (result.responseCode != null && result.responseCode == Constants.HTTP_FORBIDDEN) {
                    // アカウントロックエラー
                    runOnUiThread {
                        // アカウントロックメッセージ
                        val title = getString(R.string.common_dialog_title_getusertokenaccountlocked)
                        // Both title and message are specific to the lock case, unlike the
                        // untitled dialogs elsewhere.
                        val message = getString(R.string.common_dialog_message_getusertokenaccountlocked)
                        // エラーダイアログ表示
                        Utils.showErrorDialog(this,
                            title,
                            message,
                            getString(R.string.btn_close))
                    }
                } else {
                    // HTTPエラー
                    runOnUiThread {
                        // エラーダイアログ表示
                        Utils.showErrorWithCallDialog(
                            this, getLayoutInflater(),
                            getString(R.string.common_dialog_title_connecterror),
                            getString(R.string.common_dialog_message_timeout),
                            getString(R.string.appCompanyTel)
                        )
                    }

                }

            }
            // A timeout shows the same connection-error dialog as a generic HTTP failure.
            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                // タイムアウト
                LogUtils.d("タイムアウト:")
                runOnUiThread {
                    // エラーダイアログ表示
                    Utils.showErrorWithCallDialog(
                        this, getLayoutInflater(),
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.common_dialog_message_timeout),
                        getString(R.string.appCompanyTel)
                    )
                }

            }
            else -> {
            }
        }

    }

    /**
     * ユーザートークンと履歴用トークンの保存
     *
     * @param userToken  ユーザートークンレスポンス
     */
    private fun storeTokens(userToken: UserTokenResult) {
        // Stores both tokens together in one apply. After this, updatePhoneNumberOrRegister treats
        // the user as registered.
        getSharedPreferences("quadano", Context.MODE_PRIVATE).edit()
            .putString(Constants.PreferencesCode.USER_TOKEN.value,userToken.access_token)
            .putString(Constants.PreferencesCode.REFRESH_TOKEN.value,userToken.refresh_token)
            .apply()
    }

    /**
     * ユーザーの電話番号の更新
     *
     */
    private fun updatePhoneNumber() {
        // Unlike registration, the request does not set skipAuthentication.
        var mRequest = UpdatePhoneNumberRequest()
        mRequest.updatePhoneNumber.appCompanyCode = "001001"
        mRequest.updatePhoneNumber.appKey = Utils.getAppKey(preferences)
        mRequest.updatePhoneNumber.phoneCountryCode = "81"
        mRequest.updatePhoneNumber.languageCode = LangUtil.getLanguageCode()

        // The number is read from the field when the request is built.
        mRequest.updatePhoneNumber.phoneNumber = editPhoneNumber.text.toString()

        // Forwards the result to updatePhoneNumberCallback.
        val manager = UpdatePhoneNumberManager(this, getSharedPreferences("quadano", Context.MODE_PRIVATE),mRequest){
            updatePhoneNumberCallback(it)
        }

        // Shown here and dismissed first thing in updatePhoneNumberCallback.
        runOnUiThread {
            Utils.showProgress(this, getLayoutInflater())
        }

        // 電話番号の更新
        manager.startProcess(Constants.ProcessName.UPDATE_PHONE_NUMBER, null)
    }

    /**
     * ユーザーの電話番号更新時のCallback
     */
    private fun updatePhoneNumberCallback(result : ConnectionHelper.Companion.Result<UpdatePhoneNumberResult>) {

        // Dismissed for every status before branching.
        runOnUiThread {
            Utils.dismissProgress()
        }

        when(result.status) {

            // On success no user ID or token is stored, because the user already holds a token.
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                // Then the number is saved and the SMS screen opens.
                LogUtils.d("HTTP成功:")

                // A SUCCESS status is again assumed to carry a body.
                if (result.data!!.success) {
                    // 電話番号入力値をSharedPreferenceに保存する。
                    storePhoneNumber()
                    // 最後にSMSを要求した日時を保存
                    storeLastSMSRequestAt()

                    // SMS画面へ遷移
                    startSMSCertificationActivity()
                } else
                // API処理失敗
                {
                    // Same error-code split as in registration.
                    LogUtils.d("API処理失敗: errorCode = ${result.data!!.errorCode}")
                    // A number on the no-SMS list shows its own message.
                    if (result.data!!.errorCode == Constants.ErrorCode.NO_SMS_SEND_NUMBER.value) {
                        runOnUiThread {
                            // SMS送信拒否リスト登録電話番号メッセージ
                            val message = getString(R.string.common_dialog_message_no_sms_send_number)
                            // エラーダイアログ表示
                            Utils.showErrorDialog(this,
                                "",
                                message,
                                getString(R.string.btn_close))
                        }
                    } else {
                        // Every other code shows the maintenance message.
                        runOnUiThread {
                            // システムメンテナンスメッセージ
                            val message = getString(R.string.dlg_msgSysMente)
                            // エラーダイアログ表示
                            Utils.showErrorDialog(this,
                                "",
                                message,
                                getString(R.string.btn_close))
                        }
                    }

                }

            }
            // Unlike the token callback, a FAILED status has no 403 branch here.
            ConnectionHelper.Companion.Result.Status.FAILED -> {
                // HTTPエラー
                runOnUiThread {
                    // エラーダイアログ表示
                    Utils.showErrorWithCallDialog(
                        this, getLayoutInflater(),
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.common_dialog_message_timeout),
                        getString(R.string.appCompanyTel)
                    )
                }

            }
            // A timeout shows the connection-error dialog.
            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                // タイムアウト
                LogUtils.d("タイムアウト:")
                runOnUiThread {
                    // エラーダイアログ表示
                    Utils.showErrorWithCallDialog(
                        this, getLayoutInflater(),
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.common_dialog_message_timeout),
                        getString(R.string.appCompanyTel)
                    )
                }

            }
            else -> {
            }
        }

    }

    /**
     * 電話番号の保存
     */
    private fun storePhoneNumber() {
        // Saves the field's text as it is when the callback runs.
        preferences.edit().putString(Constants.PreferencesCode.PHONE_NUMBER.value,editPhoneNumber.text.toString())
            .apply()
    }

    /**
     * 最終SMS要求日時、要求回数の保存
     *
     */
    private fun storeLastSMSRequestAt() {
        // SMS送信日時を保存
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
        // Formatted as local time with milliseconds and no zone, in the device's default locale.
        val date = Date(System.currentTimeMillis())
        preferences.edit().putString(Constants.PreferencesCode.LAST_SMS_REQUEST_AT.value, sdf.format(date))
            .apply()
        // SMS要求回数設定
        val now = preferences.getInt(Constants.PreferencesCode.SMS_REQUEST_COUNT.value,0)
        // Read-then-increment: the first request stores 1. The timestamp and count are saved in
        // two separate applies.
        preferences.edit().putInt(Constants.PreferencesCode.SMS_REQUEST_COUNT.value, now+1)
            .apply()

    }

    /**
     * SMSAuthenticationActivityを開始する。
     *
     */
    private fun startSMSCertificationActivity() {
        // Reached from both success paths.
        LogUtils.d()

        // The SMS screen is launched with no extras.
        var newIntent = Intent(this, SMSAuthenticationActivity::class.java)
        // Its result is handled by the launcher below.
        startSMSCertificationActivityLauncher.launch(newIntent)

    }

    /**
     * Registered as a property initializer, so registration happens during construction, before
     * the activity starts.
     */
    private val startSMSCertificationActivityLauncher : ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != RESULT_OK) return@registerForActivityResult
            // 結果を呼び出し元に渡す
            setResult(RESULT_OK)
            // Only an OK result from the SMS screen closes this one with RESULT_OK. Any other
            // result leaves the user here to retry.
            finish()
        }

}
