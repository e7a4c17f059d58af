/*
 * Serves as the sign-in entry screen: the user logs in with email and password, opens phone-number
 * registration, resets a password, or skips ahead through a chain of server calls. Skipping is
 * offered only when an old local user table holds a usable name and phone number. Login gets a
 * user token, stores it, then opens phone-number registration. The skip path registers the stored
 * phone number without SMS, gets a token with the credentials the server returns, registers the
 * name and, if the old terms flag was set, records terms agreement. The fields phoneNumber, name
 * and isTermsOfServiceAgree are filled in onCreate only for skipping and read later in that chain.
 * A successful flow sets RESULT_OK and finishes; most failures show a dialog and leave this
 * activity open.
 */
package jp.or.quadano.smart.Main.view.activity.startup

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import java.io.Serializable
import java.net.HttpURLConnection
import java.text.SimpleDateFormat
import java.util.Locale
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.ActivityList
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LangUtil
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.common.Validations
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetUserTokenManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.RegisterPhoneNumberManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.RegisterUserManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.SetUserPreferenceManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.NotificationUtils
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.controller.database.FavoriteDao
import jp.or.quadano.smart.Main.controller.database.SmatakuDBHelper
import jp.or.quadano.smart.Main.controller.database.UserInfoDao
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.RegisterPhoneNumberRequest
import jp.or.quadano.smart.Main.model.api.RegisterPhoneNumberResult
import jp.or.quadano.smart.Main.model.api.RegisterUserRequest
import jp.or.quadano.smart.Main.model.api.RegisterUserResult
import jp.or.quadano.smart.Main.model.api.SetUserPreferenceRequest
import jp.or.quadano.smart.Main.model.api.SetUserPreferenceResult
import jp.or.quadano.smart.Main.model.api.UserTokenRequest
import jp.or.quadano.smart.Main.model.api.UserTokenResult

class StartUsingActivity : BaseActivity() {

    /**
     * Serializable launch argument read from the intent extra under KEY; when isToReset is true,
     * onCreate opens the password reset screen once setup is done.
     */
    class StartArgs : Serializable {
        companion object {
            const val KEY = "StartUsingActivity.StartArgs"
        }

        /**
         * Nullable, so onCreate compares it with == true; null and false both mean no reset.
         */
        var isToReset: Boolean? = false
    }

    /**
     * Set from the old user row's agreement flag; after user registration in the skip path, true
     * adds the terms-agreement update before finishing.
     */
    private var isTermsOfServiceAgree = false
    /**
     * Filled only when the skip button is made visible, which is the only way to reach
     * registerPhoneNumber, so its !! holds there.
     */
    private var phoneNumber: String? = null
    /**
     * Old user name, checked in onCreate against the character rule for the current locale and
     * sent by registerUser as either the Japanese or the English name.
     */
    private var name: String? = null
    private var startArgs: StartArgs? = null
    /**
     * Written in onCreate from the old row's ruleVer through convertAgreeDate, and only when the
     * agreement flag is set.
     */
    private var termsOfServiceAgreeDate: String? = null

    /**
     * Always leaves startArgs non-null: a default instance with isToReset false is set first and
     * replaced only when the intent carries the extra. Android 13 and later use the typed
     * getSerializableExtra; older versions use the deprecated form with a cast, which throws if
     * the extra is of another type.
     */
    private fun restoreInstanceState() {
        startArgs = StartArgs()
        if (intent != null && intent.hasExtra(StartArgs.KEY)) {
            startArgs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(StartArgs.KEY, StartArgs::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra(StartArgs.KEY) as StartArgs
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtils.d()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_using)
        // Must run before the end of onCreate, where startArgs is read with !!.
        restoreInstanceState()

        setTabHeader(
            getString(R.string.title_start_using),
            null,
            getString(R.string.btn_skip)
        )
        // The header's right button starts hidden and becomes the skip button only when the old
        // user data passes the checks below.
        rightButton.visibility = View.GONE

        // These lateinit fields are assigned here, before the text watchers and isValidations read
        // them.
        editMailAddress = findViewById(R.id.etEmail)
        editMailAddress.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        editPassword = findViewById(R.id.editPassword)
        editPassword.transformationMethod = PasswordTransformationMethod()

        val btnRegisterPhone = findViewById<TextView>(R.id.btnRegisterPhone)
        btnRegisterPhone.setOnSingleClickListener(100) {
            startRegisterPhoneNumberActivity()
        }

        val btnLogin = findViewById<TextView>(R.id.btnLogin)
        // Starts disabled; the two text watchers below enable it only while both fields are
        // non-empty.
        btnLogin.isEnabled = false
        btnLogin.setOnSingleClickListener {
            // Local validation runs first, so no token request is sent for an email or password
            // these checks reject.
            if (isValidations()) {
                getUserToken()
            }
        }

        // 旧ユーザー情報の氏名・電話番号が有効な場合のみスキップボタンを表示
        if (hasOldUserTable()) {
            // The old user table was confirmed just above before any of its rows are read.
            val userInfoDto = UserInfoDao(
                SmatakuDBHelper(this)
            ).selectUserInfos()
            // Skip is offered only if the first row has a non-empty phone number and a name of at
            // most 15 characters. Under a Japanese locale the name may hold only katakana, the
            // long-vowel mark and half- or full-width spaces; otherwise it may hold only ASCII
            // letters and spaces. For example, a katakana name with a space passes in a Japanese
            // locale, while one containing kanji or digits fails and the button stays hidden.
            if (userInfoDto != null &&
                userInfoDto.size != 0 &&
                userInfoDto[0].tel.isNotEmpty() &&
                userInfoDto[0].name.isNotEmpty() &&
                userInfoDto[0].name.length <= 15 && (
                        (LangUtil.isJapaneseLocale()
                            && userInfoDto[0].name.matches(Regex("([ァ-ヶ]|[ー]|　| )+")))
                        || !LangUtil.isJapaneseLocale()
                            && userInfoDto[0].name.matches(Regex("([a-z]|[A-Z]|　| )+")))
            ) {
                phoneNumber = userInfoDto[0].tel
                name = userInfoDto[0].name
                // Only the exact string "1" counts as agreed; any other value leaves the flag
                // false, and the terms update is skipped later.
                isTermsOfServiceAgree = userInfoDto[0].ruleAgr == "1"
                if (isTermsOfServiceAgree) {
                    // ruleVer is expected in the year/month/day slash form that convertAgreeDate
                    // parses.
                    termsOfServiceAgreeDate = convertAgreeDate(userInfoDto[0].ruleVer)
                }
                rightButton.visibility = View.VISIBLE
                // Starts the skip chain: registerPhoneNumber, then getUserTokenForSkip, then
                // registerUser, then the optional terms update.
                rightButton.setOnSingleClickListener {
                    registerPhoneNumber()
                }
            }
        }

        NotificationUtils().showNotification(this)

        val txtForgotPassword = findViewById<TextView>(R.id.txtForgotPassword)
        txtForgotPassword.setOnSingleClickListener {
            startForgotPasswordActivity()
        }

        // Both watchers compute the same condition from both fields, because typing in either one
        // can change whether login is allowed.
        editMailAddress.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(text: Editable?) {
                // A null Editable disables login instead of reading the fields.
                if (text != null) {
                    btnLogin.isEnabled =
                        editMailAddress.text.isNotEmpty() && editPassword.text.isNotEmpty()
                } else {
                    btnLogin.isEnabled = false
                }
            }
        })

        editPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(text: Editable?) {
                if (text != null) {
                    btnLogin.isEnabled =
                        editMailAddress.text.isNotEmpty() && editPassword.text.isNotEmpty()
                } else {
                    btnLogin.isEnabled = false
                }
            }
        })

        // Opened only after all views and listeners are set up; a RESULT_OK from the reset screen
        // finishes this activity too, through startForgotPasswordLauncher.
        if (startArgs!!.isToReset == true) {
            val intent = Intent(this, ForgotPasswordActivity::class.java)
            startForgotPasswordLauncher.launch(intent)
        }
    }

    /**
     * Declared lateinit and assigned in onCreate; reading them before that throws.
     */
    lateinit var editMailAddress: EditText
    lateinit var editPassword: EditText

    /**
     * Checks the email first, then the password, and shows a dialog only for the first check that
     * fails; returns true only when both pass. Each dialog dismisses itself on close and leaves
     * the typed text in place.
     */
    private fun isValidations(): Boolean {
        LogUtils.d()
        if (!Validations.isValidEmail(editMailAddress.text.toString(), false)) {
            this.runOnUiThread {
                Utils.showErrorDialog(
                    this,
                    getString(R.string.common_invalid_input),
                    getString(R.string.common_dialog_message_invalid_email),
                    getString(R.string.btn_close)
                ) { dialog, _ -> dialog.dismiss() }
            }
            return false
        }

        if (!Validations.isValidPassword1(editPassword.text.toString(), false)) {
            this.runOnUiThread {
                Utils.showErrorDialog(
                    this,
                    getString(R.string.common_invalid_input),
                    getString(R.string.common_dialog_message_invalid_password),
                    getString(R.string.btn_close)
                ) { dialog, _ -> dialog.dismiss() }
            }
            return false
        }
        return true
    }

    /**
     * Registered as a property initializer, so it exists before the activity starts, as the
     * Activity Result API requires. RESULT_OK from phone registration is passed on to this
     * activity's caller; any other result leaves this screen open.
     */
    private val startRegisterPhoneNumberLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                setResult(RESULT_OK)
                finish()
            }
        }

    /**
     * Pre-fills the phone number from the saved preference when that key exists, otherwise from
     * the first old user row when the table exists and has rows; if neither applies, the number
     * stays at the args default. The same logic appears in startResisterPhoneNumber, which differs
     * only in the launcher used.
     */
    private fun startRegisterPhoneNumberActivity() {
        val activityStartArgs = RegisterPhoneNumberActivity.ActivityStartArgs()

        val pref = this.getSharedPreferences("quadano", Context.MODE_PRIVATE)
        if (pref.contains(Constants.PreferencesCode.PHONE_NUMBER.value)) {
            activityStartArgs.phoneNumber =
                pref.getString(Constants.PreferencesCode.PHONE_NUMBER.value, "")
        } else if (hasOldUserTable()) {
            val userInfoDto = UserInfoDao(
                SmatakuDBHelper(this)
            ).selectUserInfos()
            if (userInfoDto != null && userInfoDto.size != 0) {
                activityStartArgs.phoneNumber = userInfoDto[0].tel
            }
        }

        val intent = Intent(this, RegisterPhoneNumberActivity::class.java)
        // The args travel as an extra under this literal key, the same one
        // startResisterPhoneNumber uses.
        intent.putExtra("RegisterPhoneNumberActivity.ActivityStartArgs", activityStartArgs)
        startRegisterPhoneNumberLauncher.launch(intent)
    }

    /**
     * Serves both the forgot-password link and the isToReset start in onCreate; only RESULT_OK
     * finishes this activity.
     */
    private val startForgotPasswordLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                setResult(RESULT_OK)
                finish()
            }
        }
    private fun startForgotPasswordActivity() {
        val intent = Intent(this, ForgotPasswordActivity::class.java)
        startForgotPasswordLauncher.launch(intent)
    }

    /**
     * Handles the phone registration opened after a successful login; non-OK results return early
     * and keep this screen.
     */
    private val registerPhoneNumberActivityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode != RESULT_OK) {
                return@registerForActivityResult
            }
            setResult(RESULT_OK)
            finish()
        }

    /**
     * Reached only after a login token has been stored; the opened screen gets the same pre-filled
     * number as from the register button.
     */
    private fun startResisterPhoneNumber() {
        LogUtils.d("startResisterPhoneNumber")
        val activityStartArgs = RegisterPhoneNumberActivity.ActivityStartArgs()

        val pref = this.getSharedPreferences("quadano", Context.MODE_PRIVATE)
        if (pref.contains(Constants.PreferencesCode.PHONE_NUMBER.value)) {
            activityStartArgs.phoneNumber =
                pref.getString(Constants.PreferencesCode.PHONE_NUMBER.value, "")
        } else if (hasOldUserTable()) {
            val userInfoDto = UserInfoDao(
                SmatakuDBHelper(this)
            ).selectUserInfos()
            if (userInfoDto != null && userInfoDto.size != 0) {
                activityStartArgs.phoneNumber = userInfoDto[0].tel
            }
        }

        val intent = Intent(this, RegisterPhoneNumberActivity::class.java)
        intent.putExtra("RegisterPhoneNumberActivity.ActivityStartArgs", activityStartArgs)
        registerPhoneNumberActivityLauncher.launch(intent)
    }

    /**
     * Looks through every returned table name for MTR_USER_INFO; a null list or no match gives
     * false. onCreate and both phone launch methods call it before querying UserInfoDao.
     */
    private fun hasOldUserTable(): Boolean {
        val kindList = FavoriteDao(
            SmatakuDBHelper(this)
        ).selectAllTables()
        if (kindList != null) {
            for (kind in kindList) {
                if (kind == "MTR_USER_INFO") {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Sends the typed email as username and the typed password, with the user-token grant type;
     * the reply arrives in getUserTokenCallback.
     */
    private fun getUserToken() {
        val sp = this.getSharedPreferences("quadano", Context.MODE_PRIVATE)
        val request = UserTokenRequest()
        request.grant_type = Constants.TokenType.USER_TOKEN.value
        request.username = editMailAddress.text.toString()
        request.password = editPassword.text.toString()
        val getUserTokenManager =
            GetUserTokenManager(
                this,
                sp,
                request,
                { result ->
                    getUserTokenCallback(result = result)
                })

        getUserTokenManager.startProcess(Constants.ProcessName.GET_USER_TOKEN, null)
    }

    /**
     * Only SUCCESS with data moves on, and the tokens are stored before startResisterPhoneNumber
     * so later requests can read them. SUCCESS without data, a timeout and any unlisted failure
     * code show the connection error dialog with a call option. Other statuses do nothing.
     */
    private fun getUserTokenCallback(result: ConnectionHelper.Companion.Result<UserTokenResult>) {
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                LogUtils.d("HTTP成功:")
                if (result.data != null) {
                    storeTokens(result.data!!)
                    startResisterPhoneNumber()
                } else {
                    LogUtils.d("API処理失敗")
                    this.runOnUiThread {
                        Utils.showErrorWithCallDialog(
                            this,
                            layoutInflater,
                            getString(R.string.common_dialog_title_connecterror),
                            getString(R.string.common_dialog_message_timeout),
                            getString(R.string.appCompanyTel)
                        )
                    }
                }
            }

            ConnectionHelper.Companion.Result.Status.FAILED -> {
                when (result.responseCode) {
                    // A 400 reply means the login was refused: a message with an empty title is
                    // shown and the fields stay as typed.
                    HttpURLConnection.HTTP_BAD_REQUEST -> {
                        this.runOnUiThread {
                            Utils.showErrorDialog(
                                this,
                                "",
                                getString(R.string.common_dialog_message_getusertokenlogin),
                                getString(R.string.btn_close)
                            )
                        }
                    }
                    // 403 shows the account-locked dialog instead of the generic connection error.
                    HttpURLConnection.HTTP_FORBIDDEN -> {
                        this.runOnUiThread {
                            Utils.showErrorDialog(
                                this,
                                getString(R.string.common_dialog_title_getusertokenaccountlocked),
                                getString(R.string.common_dialog_message_getusertokenaccountlocked),
                                getString(R.string.btn_close)
                            )
                        }
                    }
                    else -> {
                        this.runOnUiThread {
                            Utils.showErrorWithCallDialog(
                                this,
                                layoutInflater,
                                getString(R.string.common_dialog_title_connecterror),
                                getString(R.string.common_dialog_message_timeout),
                                getString(R.string.appCompanyTel)
                            )
                        }
                    }
                }
            }

            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                LogUtils.d("タイムアウト:")
                this.runOnUiThread {
                    Utils.showErrorWithCallDialog(
                        this,
                        layoutInflater,
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.common_dialog_message_timeout),
                        getString(R.string.appCompanyTel)
                    )
                }
            }
            else -> {}
        }
    }

    /**
     * Parses a slash-separated year/month/day in which month and day may have one digit, and
     * reformats it as year-month-day with a time part. The input has no time, so the result always
     * ends in T00:00:00.000. SimpleDateFormat.parse throws ParseException on text it cannot read.
     */
    private fun convertAgreeDate(oldDate: String): String {
        val sdfOld = SimpleDateFormat("yyyy/M/d", Locale.JAPAN)
        val date = sdfOld.parse(oldDate)

        val sdfNew = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.JAPAN)
        return sdfNew.format(date!!)
    }

    /**
     * apply writes asynchronously, but the in-memory preferences update at once. Later reads of
     * "quadano" in this process therefore see both tokens before the next request starts.
     */
    private fun storeTokens(data: UserTokenResult) {
        val sp = this.getSharedPreferences("quadano", Context.MODE_PRIVATE)
        // ユーザートークンとリフレッシュトークンを保存
        sp.edit()
            .putString(Constants.PreferencesCode.USER_TOKEN.value, data.access_token)
            .putString(Constants.PreferencesCode.REFRESH_TOKEN.value, data.refresh_token)
            .apply()
    }

    /**
     * Sends the old user's phone number with skipAuthentication set, so no SMS step is needed. The
     * progress dialog shown here stays up through the whole skip chain until a later callback
     * dismisses it.
     */
    private fun registerPhoneNumber() {
        val sp = this.getSharedPreferences(
            "quadano",
            Context.MODE_PRIVATE
        )
        val registerPhoneNumberRequest = RegisterPhoneNumberRequest()
        // 会社コード
        registerPhoneNumberRequest.registerPhoneNumber.appCompanyCode =
            "001001"

        // ＤＢを登録または参照してキーを取得
        registerPhoneNumberRequest.registerPhoneNumber.appKey =
            Utils.getAppKey(sp)

        // 携帯電話国内国際コード
        registerPhoneNumberRequest.registerPhoneNumber.phoneCountryCode =
            "81"

        // 旧ユーザー情報の携帯電話番号
        registerPhoneNumberRequest.registerPhoneNumber.phoneNumber = phoneNumber!!

        // フラグ ＳＭＳ認証無視
        registerPhoneNumberRequest.registerPhoneNumber.skipAuthentication = true
        registerPhoneNumberRequest.registerPhoneNumber.languageCode =
            LangUtil.getLanguageCode()

        val connectManager = RegisterPhoneNumberManager(
            this,
            sp,
            registerPhoneNumberRequest,
            { result ->
                registerPhoneNumberCallback(result)
            })
        runOnUiThread {
            Utils.showProgress(this, this.layoutInflater)
        }
        // Started after the progress request is posted; the reply is handled in
        // registerPhoneNumberCallback.
        connectManager.startProcess(Constants.ProcessName.REGISTER_PHONE_NUMBER, null)
    }

    /**
     * On a successful reply, the returned userId and userPassword become the credentials for the
     * next token request. A NO_SMS_SEND_NUMBER error shows its own message, any other error code
     * shows the maintenance message, and any non-SUCCESS status shows the connection error. Each
     * of these error paths dismisses the progress first.
     */
    private fun registerPhoneNumberCallback(result: ConnectionHelper.Companion.Result<RegisterPhoneNumberResult>) {
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                LogUtils.d("HTTP成功:")
                if (result.data!!.success) {
                    getUserTokenForSkip(
                        result.data!!.response!!.userId, result.data!!.response!!.userPassword
                    )
                } else {
                    LogUtils.d(
                        "API処理失敗: errorCode = "
                                + result.data!!.errorCode
                    )
                    if (result.data!!.errorCode == Constants.ErrorCode.NO_SMS_SEND_NUMBER.value) {
                        this.runOnUiThread {
                            Utils.dismissProgress()
                            Utils.showErrorDialog(
                                this,
                                "",
                                getString(R.string.common_dialog_message_no_sms_send_number),
                                getString(R.string.btn_close)
                            )
                        }
                    } else {
                        this.runOnUiThread {
                            Utils.dismissProgress()
                            Utils.showErrorDialog(
                                this,
                                "",
                                getString(R.string.dlg_msgSysMente),
                                getString(R.string.btn_close)
                            )
                        }
                    }
                }
            }
            else -> {
                this.runOnUiThread {
                    Utils.dismissProgress()
                    Utils.showErrorWithCallDialog(
                        this,
                        layoutInflater,
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.common_dialog_message_timeout),
                        getString(R.string.appCompanyTel)
                    )
                }
            }
        }
    }

    /**
     * Uses the credentials issued by phone registration instead of typed input; both must be
     * non-null.
     */
    private fun getUserTokenForSkip(userId: String?, password: String?) {
        val request = UserTokenRequest()
        request.grant_type = Constants.TokenType.USER_TOKEN.value
        request.username = userId!!
        request.password = password!!
        val getUserTokenManager =
            GetUserTokenManager(
                this,
                getSharedPreferences("quadano", MODE_PRIVATE),
                request,
                { result ->
                    getUserTokenForSkipCallback(result = result)
                })

        getUserTokenManager.startProcess(Constants.ProcessName.GET_USER_TOKEN, null)
    }

    /**
     * Follows getUserTokenCallback, but continues to registerUser instead of phone registration
     * and dismisses the progress before every error dialog. A 400 reply has no case of its own
     * here and falls into the connection error branch.
     */
    private fun getUserTokenForSkipCallback(result: ConnectionHelper.Companion.Result<UserTokenResult>) {
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                LogUtils.d("HTTP成功:")
                if (result.data != null) {
                    storeTokens(result.data!!)
                    // The tokens are stored first, so the registration request that follows can
                    // read them from preferences.
                    registerUser()
                } else {
                    LogUtils.d("API処理失敗")

                    this.runOnUiThread {
                        Utils.dismissProgress()
                        Utils.showErrorWithCallDialog(
                            this,
                            layoutInflater,
                            getString(R.string.common_dialog_title_connecterror),
                            getString(R.string.common_dialog_message_timeout),
                            getString(R.string.appCompanyTel)
                        )
                    }
                }
            }

            ConnectionHelper.Companion.Result.Status.FAILED -> {
                when (result.responseCode) {
                    HttpURLConnection.HTTP_FORBIDDEN -> {

                        this.runOnUiThread {
                            Utils.dismissProgress()
                            Utils.showErrorDialog(
                                this,
                                getString(R.string.common_dialog_title_getusertokenaccountlocked),
                                getString(R.string.common_dialog_message_getusertokenaccountlocked),
                                getString(R.string.btn_close)
                            )
                        }
                    }
                    else -> {
                        this.runOnUiThread {
                            Utils.dismissProgress()
                            Utils.showErrorWithCallDialog(
                                this,
                                layoutInflater,
                                getString(R.string.common_dialog_title_connecterror),
                                getString(R.string.common_dialog_message_timeout),
                                getString(R.string.appCompanyTel)
                            )
                        }
                    }
                }
            }

            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                LogUtils.d("タイムアウト:")

                this.runOnUiThread {
                    Utils.dismissProgress()
                    Utils.showErrorWithCallDialog(
                        this,
                        layoutInflater,
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.common_dialog_message_timeout),
                        getString(R.string.appCompanyTel)
                    )
                }
            }
            else -> {}
        }
    }

    /**
     * Sends only the name, as passengerName under a Japanese locale and as englishName otherwise.
     * This is the same locale test that chose the name's allowed characters in onCreate. Gender,
     * birth month, email and password are sent as null.
     */
    private fun registerUser() {
        val sp = this.getSharedPreferences("quadano", Context.MODE_PRIVATE)

        val request = RegisterUserRequest()
        // 会社コード
        request.registerUser.appCompanyCode = "001001"

        // ＤＢを登録または参照してキーを取得
        request.registerUser.appKey = Utils.getAppKey(sp)

        // ユーザネーム
        if (LangUtil.isJapaneseLocale()) {
            request.registerUser.passengerName = name!!
        } else {
            request.registerUser.englishName = name!!
        }

        // 性別
        request.registerUser.gender = null
        // 誕生月
        request.registerUser.birthMonth = null
        // メールアドレス
        request.registerUser.email = null
        // パスワード
        request.registerUser.password = null
        request.registerUser.languageCode = LangUtil.getLanguageCode()

        val connectManager = RegisterUserManager(
            this,
            sp,
            request
        ) { result ->
            resisterUserCallBack(result)
        }
        connectManager.start()
    }

    /**
     * On success, a true isTermsOfServiceAgree hands finishing over to the terms update callback
     * while the progress stays shown. Otherwise the progress is dismissed and the activity
     * finishes with RESULT_OK. A failed reply and any non-SUCCESS status show a dialog with the
     * exit button label.
     */
    private fun resisterUserCallBack(result: ConnectionHelper.Companion.Result<RegisterUserResult>) {
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                LogUtils.d("HTTP成功:")
                if (result.data!!.success) {
                    if (isTermsOfServiceAgree) {
                        updateLastTimeToAgreeTermOfService()
                    } else {
                        this.runOnUiThread {
                            Utils.dismissProgress()
                        }
                        setResult(RESULT_OK, null)
                        finish()
                    }
                } else {
                    LogUtils.d(
                        "API処理失敗: errorCode = "
                                + result.data!!.errorCode
                    )
                    this.runOnUiThread {
                        Utils.dismissProgress()
                        Utils.showErrorDialog(
                            this,
                            getString(R.string.common_dialog_title_connecterror),
                            getString(R.string.common_dialog_message_timeout),
                            getString(R.string.btn_exit)
                        )
                    }
                }
            }
            else -> {
                this.runOnUiThread {
                    Utils.dismissProgress()
                    Utils.showErrorDialog(
                        this,
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.common_dialog_message_timeout),
                        getString(R.string.btn_exit)
                    )
                }
            }
        }
    }

    /**
     * Sends the terms-updated date from the master data, not termsOfServiceAgreeDate, as the value
     * of the service-agreed-date remote preference. ActivityList.getMaster must already hold a
     * response, since it is dereferenced with !!.
     */
    private fun updateLastTimeToAgreeTermOfService() {
        val sp = this.getSharedPreferences(
            "quadano",
            Context.MODE_PRIVATE
        )
        val baseResult = ActivityList.getMaster(this).response!!
        val termsUpdatedDate = baseResult.termsUpdatedDate

        val setUserPreferenceRequest = SetUserPreferenceRequest()
        // 会社コード
        setUserPreferenceRequest.setUserPreference.appCompanyCode = "001001"

        // ＤＢを登録または参照してキーを取得
        setUserPreferenceRequest.setUserPreference.appKey = Utils.getAppKey(sp)

        // 利用規約同意日時
        setUserPreferenceRequest.setUserPreference.key =
            Constants.RemotePreferencesKey.SERVICE_AGREED_DATE.value
        setUserPreferenceRequest.setUserPreference.value = termsUpdatedDate

        val connectManager = SetUserPreferenceManager(
            this,
            getSharedPreferences("quadano", MODE_PRIVATE),
            setUserPreferenceRequest
        ) { result: ConnectionHelper.Companion.Result<SetUserPreferenceResult> ->
            updateLastTimeToAgreeTermOfServiceCallback(result)
        }
        connectManager.start()
    }

    /**
     * Last step of the skip chain when terms were agreed. Only a successful reply finishes with
     * RESULT_OK; any failure leaves the activity open behind an error dialog.
     */
    private fun updateLastTimeToAgreeTermOfServiceCallback(
        result: ConnectionHelper.Companion.Result<SetUserPreferenceResult>
    ) {
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                LogUtils.d("HTTP成功:")
                if (result.data!!.success) {
                    this.runOnUiThread {
                        Utils.dismissProgress()
                    }
                    setResult(RESULT_OK, null)
                    finish()
                } else {
                    LogUtils.d(
                        "API処理失敗: errorCode = "
                                + result.data!!.errorCode
                    )
                    this.runOnUiThread {
                        Utils.dismissProgress()
                        Utils.showErrorDialog(
                            this,
                            getString(R.string.common_dialog_title_connecterror),
                            getString(R.string.common_dialog_message_timeout),
                            getString(R.string.btn_exit)
                        )

                    }
                }
            }
            else -> {
                this.runOnUiThread {
                    Utils.dismissProgress()
                    Utils.showErrorDialog(
                        this,
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.common_dialog_message_timeout),
                        getString(R.string.btn_exit)
                    )
                }
            }
        }
    }
}
