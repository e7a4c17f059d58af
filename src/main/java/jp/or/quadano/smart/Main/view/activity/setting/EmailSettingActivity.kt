/*
 * Lets the user enter an email address plus a new password and its confirmation, checks them, and
 * sends an update-user request through UpdateUserManager. All screen state lives in one Args
 * object. On first launch it is built from the StartArgs intent extra; after recreation it comes
 * back from the saved-state bundle inside BackUpData. Text watchers write each edit straight into
 * its request. The update button is enabled only while all three fields have text. A click
 * validates the input, shows progress and starts the manager, whose callback shows either an error
 * dialog or one of three completion dialogs that end the screen with RESULT_OK and a ResultArgs
 * extra.
 */
package jp.or.quadano.smart.Main.view.activity.setting

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import androidx.activity.OnBackPressedCallback

import java.io.Serializable

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LangUtil
import jp.or.quadano.smart.Main.common.LogUtils.Companion.d
import jp.or.quadano.smart.Main.common.Validations
import jp.or.quadano.smart.Main.controller.businesslogic.manager.UpdateUserManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.GetUserResult
import jp.or.quadano.smart.Main.model.api.UpdateUserRequest
import jp.or.quadano.smart.Main.model.api.UpdateUserResult

class EmailSettingActivity : BaseActivity() {

    /**
     * 画面内で引き回すデータ群.
     */
    private var args: Args? = null

    /**
     * Serializable so it can go into the saved-state bundle; it holds the request being edited
     * plus the original address and mail status that showCompleteDialogs compares against.
     */
    private class Args : Serializable {
        /**
         * アップデートユーザーリクエスト.
         */
        var updateUserRequest = UpdateUserRequest()

        /**
         * 元のメールアドレス.
         */
        var originalMailAddress: String? = null

        /**
         * メールの配信状態.
         */
        var mailStatus = false

        /**
         * どこから遷移したか判定する変数.
         */
        var transitionFrom: String? = null

        /**
         * Runs only when a new Args is constructed, so the fixed company code and current language
         * code are in place before restoreInstanceState copies the profile fields in; a
         * deserialized Args gets its fields from the stream instead.
         */
        init {
            updateUserRequest.updateUser.appCompanyCode = "001001"
            updateUserRequest.updateUser.languageCode = LangUtil.getLanguageCode()
        }
    }

    /**
     * 復元用.
     */
    private class BackUpData : Serializable {
        companion object {
            const val KEY = "UpdateMailAddressActivity.BackUp"
        }

        /**
         * Written in onSaveInstanceState and read back in restoreInstanceState under KEY; it is
         * the only state this screen saves itself.
         */
        var args: Args? = null
    }

    /**
     * 開始用.
     */
    class StartArgs : Serializable {
        companion object {
            const val KEY = "EmailSettingActivity.ActivityStartArgs"
        }

        /**
         * ユーザ情報.
         */
        var resultUser: GetUserResult.Response? = null

        /**
         * メール配信状態.
         */
        var mailStatus = false

        /**
         * Copied into Args; showCompleteDialogs checks it against "ApOdr08" to decide whether
         * closing the registration dialog also finishes the screen.
         */
        var transitionFrom: String? = null

    }

    /**
     * 復帰用.
     */
    class ResultArgs : Serializable {
        /**
         * The caller reads ResultArgs under this key from the intent passed to setResult in
         * finishWithOK.
         */
        companion object {
            const val KEY = "EmailSettingActivity.ActivityResultArgs"
        }

        /**
         * メールアドレス変更.
         */
        var isChangeEmail = false

        /**
         * メールアドレス.
         */
        var mailAddress: String = ""
    }

    /**
     * Views and their watchers must exist before restoreInstanceState runs, because showUserInfo
     * calls setText on etEmail and that fires the email watcher, which writes into args.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_email_setting)

        setTabHeader(
            getString(R.string.title_email_setting),
            getString(R.string.btn_back),
            null
        )

        // The header back button reports RESULT_CANCELED explicitly and leaves without saving
        // anything.
        leftButton.setOnSingleClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }

        etEmail = findViewById(R.id.et_email)
        setEmailEditTextListeners()

        etPassword = findViewById(R.id.et_password)
        setPasswordEditTextListeners()

        etPasswordConfirm = findViewById(R.id.et_password_confirm)
        setPasswordConfirmEditTextListeners()

        btnUpdate = findViewById(R.id.btn_update)
        // Starts disabled; only checkAcceptEnabled turns it on, and filling the email from the
        // start args alone keeps it off because both password fields are still empty.
        btnUpdate.isEnabled = false
        setUpdateButtonListeners()

        // System back finishes without calling setResult, so the caller gets whatever result was
        // set last, which is RESULT_CANCELED by default.
        onBackPressedDispatcher.addCallback(object :
            OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                d()
                finish()
            }
        })

        // The preferences are read later by Utils.getAppKey at submit time and handed to
        // UpdateUserManager.
        preferences = getSharedPreferences(
            "quadano",
            Context.MODE_PRIVATE
        )

        restoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        val backUpData = BackUpData()
        // Relies on restoreInstanceState having assigned args during onCreate; the !! throws
        // otherwise.
        backUpData.args = args!!

        outState.putSerializable(BackUpData.KEY, backUpData)
    }

    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        d()

        if (savedInstanceState != null && savedInstanceState.keySet()
                .contains(BackUpData.KEY)
        ) {
            // On API 33 and above the typed getSerializable is used; older versions use the
            // deprecated untyped call with a cast.
            val backUpData = if (Build.VERSION.SDK_INT >= 33) {
                savedInstanceState.getSerializable(BackUpData.KEY, BackUpData::class.java)
            } else {
                @Suppress("DEPRECATION")
                savedInstanceState.getSerializable(BackUpData.KEY) as BackUpData
            }
            args = backUpData!!.args

        } else {//通常起動時の処理
            // If the intent has no StartArgs, args stays fresh with a null email and a null
            // originalMailAddress, so a later success falls into the registration case.
            args = Args()

            if (intent != null) {
                if (intent.hasExtra(StartArgs.KEY)) {

                    val extras = intent

                    val sArgs = if (Build.VERSION.SDK_INT >= 33) {
                        extras.getSerializableExtra(StartArgs.KEY, StartArgs::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        extras.getSerializableExtra(StartArgs.KEY) as StartArgs
                    }

                    // The profile fields are copied so the outgoing request carries the user's
                    // current values next to the new email and password; resultUser must be
                    // non-null or these !! calls throw.
                    args!!.updateUserRequest.updateUser.passengerName = sArgs!!.resultUser!!.passengerName
                    args!!.updateUserRequest.updateUser.englishName = sArgs.resultUser!!.englishName
                    args!!.updateUserRequest.updateUser.gender = sArgs.resultUser!!.gender
                    args!!.updateUserRequest.updateUser.birthMonth = sArgs.resultUser!!.birthMonth
                    // The original and editable address start out equal; showCompleteDialogs later
                    // compares them to tell an address change from an unchanged one.
                    args!!.originalMailAddress = sArgs.resultUser!!.email
                    args!!.updateUserRequest.updateUser.email = sArgs.resultUser!!.email

                    args!!.mailStatus = sArgs.mailStatus
                    args!!.transitionFrom = sArgs.transitionFrom

                    showUserInfo()
                }
            }
        }
    }

    /**
     * メールアドレス変更のEditTextにリスナーを設定する.
     */
    private fun setEmailEditTextListeners() {
        etEmail.addTextChangedListener(object :
            TextWatcher {
            override fun onTextChanged(
                s: CharSequence, start: Int, before: Int,
                count: Int
            ) {
            }

            override fun beforeTextChanged(
                s: CharSequence, start: Int,
                count: Int, after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {
                // Every edit overwrites the request's email, including with an empty string, so
                // the request always mirrors the field.
                args!!.updateUserRequest.updateUser.email = s.toString()
                checkAcceptEnabled()
            }
        })
    }

    /**
     * パスワード変更のEditTextにリスナーを設定する.
     */
    private fun setPasswordEditTextListeners() {
        etPassword.addTextChangedListener(object :
            TextWatcher {
            override fun onTextChanged(
                s: CharSequence, start: Int, before: Int,
                count: Int
            ) {
            }

            override fun beforeTextChanged(
                s: CharSequence, start: Int,
                count: Int, after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {
                // The password goes into the request as typed; the confirmation field is never
                // stored and is only compared on click.
                args!!.updateUserRequest.updateUser.password = s.toString()
                checkAcceptEnabled()
            }
        })
    }

    /**
     * パスワード確認用のEditTextにリスナーを設定する.
     */
    private fun setPasswordConfirmEditTextListeners() {
        etPasswordConfirm.addTextChangedListener(object :
            TextWatcher {
            override fun onTextChanged(
                s: CharSequence, start: Int, before: Int,
                count: Int
            ) {
            }

            override fun beforeTextChanged(
                s: CharSequence, start: Int,
                count: Int, after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {
                checkAcceptEnabled()
            }
        })
    }

    /**
     * 設定ボタンにリスナーを設定する.
     */
    private fun setUpdateButtonListeners() {

        // The checks run in order and only the first failure shows a dialog. For example, a valid
        // email and valid password with a different confirmation reach the third branch, which
        // reuses the invalid-password message.
        btnUpdate.setOnSingleClickListener {
            if (!Validations.isValidEmail(
                    etEmail.text.toString(),
                    false
                )
            ) {
                runOnUiThread {
                    Utils.showErrorDialog(
                        this,
                        getString(R.string.common_invalid_input),
                        getString(R.string.common_dialog_message_invalid_email),
                        getString(R.string.btn_close)
                    )
                }
            } else if (!Validations.isValidPassword2(
                    etPassword.text.toString(),
                    false
                )
            ) {
                runOnUiThread {
                    Utils.showErrorDialog(
                        this,
                        getString(R.string.common_invalid_input),
                        getString(R.string.common_dialog_message_invalid_password),
                        getString(R.string.btn_close)
                    )
                }
            } else if (etPassword.text.toString() != etPasswordConfirm.text.toString()) {
                runOnUiThread {
                    Utils.showErrorDialog(
                        this,
                        getString(R.string.common_invalid_input),
                        getString(R.string.common_dialog_message_invalid_password),
                        getString(R.string.btn_close)
                    )
                }
            } else {
                d("isValidMailAddressAndPassword")

                // アップデートユーザー
                updateMailAddress()
            }
        }
    }

    /**
     * ユーザーメールアドレス更新.
     */
    private fun updateMailAddress() {

        // The app key is read from preferences at submit time rather than cached, so it reflects
        // the stored value when the request is sent.
        args!!.updateUserRequest.updateUser.appKey = Utils.getAppKey(preferences)

        val updateUserManager = UpdateUserManager(
            this,
            preferences,
            args!!.updateUserRequest,
            ::updateMailAddressCallback
        )

        // Progress is shown before the request starts; updateMailAddressCallback dismisses it
        // first on every outcome.
        runOnUiThread {
            Utils.showProgress(this, layoutInflater)
        }

        updateUserManager.start()
    }

    /**
     * ユーザー更新コールバック.
     */
    private fun updateMailAddressCallback(result: ConnectionHelper.Companion.Result<UpdateUserResult>) {

        runOnUiThread {
            Utils.dismissProgress()
        }

        // With no response body this falls back to OTHER_ERROR, so the duplicate-address branch
        // can only match when the server actually returned that code.
        val errorCode = result.data?.errorCode ?: Constants.ErrorCode.OTHER_ERROR.value

        // SUCCESS only means the call completed; data.success decides the API outcome. Every other
        // status shows the connection-error dialog offering the contact number string.
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                d("HTTP成功:")

                if (result.data!!.success) {
                    showCompleteDialogs()

                } else {
                    d("API処理失敗: errorCode = " + result.data!!.errorCode)

                    // A duplicate address gets its own title and message; every other API error
                    // gets the maintenance message with an empty title.
                    if (errorCode == Constants.ErrorCode.EMAIL_DUPLICATE.value) {
                        runOnUiThread {
                            Utils.showErrorDialog(
                                this,
                                getString(R.string.dlg_title_email_exist),
                                getString(R.string.dlg_message_email_exist),
                                getString(R.string.btn_close)
                            )
                        }
                    } else {
                        runOnUiThread {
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
                runOnUiThread {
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
     * 更新完了ダイアログを表示する.
     */
    private fun showCompleteDialogs() {
        runOnUiThread {

            // The button is enabled only with a non-empty email field, and the watcher has copied
            // that text here, so this is non-null on the click path.
            val email = args!!.updateUserRequest.updateUser.email!!

            // && binds tighter than ||, so registration means original is null, or the address is
            // unchanged and mailStatus is false. With original "a": "a" and false gives
            // registration; "b" and true gives change; "b" and false, or "a" and true, give the
            // password dialog.
            if (args!!.originalMailAddress == null ||
                args!!.originalMailAddress == email &&
                !args!!.mailStatus
            ) {//会員登録
                d("MailAddress register")
                Utils.showDialog(
                    this,
                    getString(R.string.dlg_title_email_send),
                    getString(
                        R.string.dlg_message_send_password_reset_mail,
                        email
                    ),
                    getString(R.string.btn_close),
                    negativeListener = { dialog, which ->
                    dialog!!.dismiss()
                    if (args!!.transitionFrom != "ApOdr08") {
                        finishWithOK(mail = email, isChangeEmail = false)
                    }
                })
            } else if (args!!.originalMailAddress != email &&
                args!!.mailStatus
            ) {//メールアドレス変更
                d("MailAddress change")
                Utils.showDialog(
                    this,
                    getString(R.string.dlg_title_email_send),
                    getString(
                        R.string.dlg_message_send_password_reset_mail,
                        email
                    ),
                    getString(R.string.btn_close),
                    negativeListener = { dialog, which ->
                    dialog!!.dismiss()
                    finishWithOK(mail = email, isChangeEmail = true)
                })
            } else {//パスワード変更
                d("Password change")
                Utils.showDialog(
                    this,
                    getString(R.string.common_dialog_title_info),
                    getString(R.string.dlg_message_password_changed),
                    getString(R.string.btn_close),
                    negativeListener = { dialog, which ->
                    dialog!!.dismiss()
                    finishWithOK(mail = email, isChangeEmail = false)
                })
            }
        }
    }

    /**
     * 結果を設定して画面を終了する.
     *
     */
    private fun finishWithOK(mail: String, isChangeEmail: Boolean) {
        // Packs the final address and the change flag into ResultArgs and returns them with
        // RESULT_OK; the caller reads them under ResultArgs.KEY.
        val resultArgs = ResultArgs()
        resultArgs.mailAddress = mail
        resultArgs.isChangeEmail = isChangeEmail

        val intent = Intent()
        intent.putExtra(ResultArgs.KEY, resultArgs)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Enables the button only when all three fields are non-empty; content is not checked here.
     * For example, email and password filled with an empty confirmation gives false. The real
     * validation happens on click.
     */
    private fun checkAcceptEnabled() {
        d()
        var enabled = true
        if (etEmail.text.toString() != "") {
            if (etPassword.text.toString() != "") {
                if (etPasswordConfirm.text.toString() == "") {
                    enabled = false
                }
            } else {
                enabled = false
            }
        } else {
            enabled = false
        }
        btnUpdate.isEnabled = enabled
        d(btnUpdate.isEnabled.toString())
    }

    /**
     * EditTextにユーザー情報を設定する.
     */
    private fun showUserInfo() {
        // Only fills the field when an address exists; setText re-triggers the email watcher,
        // which writes the same value back and re-evaluates the button.
        if (args!!.updateUserRequest.updateUser.email != null) {
            etEmail.setText(args!!.updateUserRequest.updateUser.email)
        }
    }

    /**
     * メールアドレスEditText
     */
    private lateinit var etEmail: EditText

    /**
     * パスワードEditText
     */
    private lateinit var etPassword: EditText

    /**
     * パスワード確認用EditText
     */
    private lateinit var etPasswordConfirm: EditText

    /**
     * 更新ボタン.
     */
    private lateinit var btnUpdate: TextView

    /**
     * シェアッドプリファレンス.
     */
    private lateinit var preferences: SharedPreferences

}
