/*
 * Lets the user request a password reset email. The send button stays disabled until the address
 * field has text. A tap validates the address, builds a request from the "quadano" shared
 * preferences and the current language code, shows a progress dialog and starts
 * SendResetPasswordMailManager. The manager hands its result to sendResetPasswordMailCallback,
 * which dismisses the progress and shows one of three dialogs: a sent confirmation, a failure
 * message or a connection error. editMailAddress is assigned in onCreate and read by validation,
 * the request and the success message, so those steps depend on onCreate having run first.
 */
package jp.or.quadano.smart.Main.view.activity.startup

import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LangUtil
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.common.Validations
import jp.or.quadano.smart.Main.controller.businesslogic.manager.SendResetPasswordMailManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.SendResetPasswordMailRequest
import jp.or.quadano.smart.Main.model.api.SendResetPasswordMailResult

/**
 * パスワードリセットメール送信画面
 */
class ForgotPasswordActivity : BaseActivity() {

    // メールアドレスのEditText
    lateinit var editMailAddress: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)

        val title = getString(R.string.title_forgot_password)
        val backBtn = getString(R.string.btn_back)
        setTabHeader(title, backBtn, null)

        // The header's left button goes through the back dispatcher, so it behaves the same as a
        // system back press.
        leftButton.setOnSingleClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        val btnSendEmail = findViewById<Button>(R.id.btnSendEmail)
        // The button starts disabled because the field starts empty; the TextWatcher below is the
        // only thing that enables it.
        btnSendEmail.isEnabled = false
        // メール送信ボタン
        btnSendEmail.setOnSingleClickListener {
            // 入力チェック
            if (isValidations()) {
                // Only an address that passes isValidations reaches the API; a rejected one shows
                // a dialog and sends nothing.
                sendResetPasswordMail()
            }
        }

        editMailAddress = findViewById(R.id.etEmail)
        // Sets the keyboard to its email address layout; it does not restrict what can be typed.
        editMailAddress.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS

        editMailAddress.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                if (p0 != null) {
                    // Only emptiness is checked here, so typing "a" enables the button; the format
                    // is checked on tap by isValidations.
                    btnSendEmail.isEnabled = editMailAddress.text.length > 0
                } else {
                    btnSendEmail.isEnabled = false
                }
            }
        })
    }

    /**
     * 入力チェック
     */
    private fun isValidations(): Boolean {
        LogUtils.d()

        // On failure an error dialog is shown and false is returned, so the caller never builds a
        // request.
        val isValidEmail: Boolean = Validations.isValidEmail(editMailAddress.text.toString(), false)
        if (!isValidEmail) {
            // 不正なメールアドレス
            runOnUiThread {
                Utils.showErrorDialog(
                    this@ForgotPasswordActivity,
                    getString(R.string.common_invalid_input),
                    getString(R.string.common_dialog_message_invalid_email),
                    getString(R.string.btn_close)) { dialog, which -> dialog.dismiss() }
            }
            return false
        }

        // 入力チェックOK
        return true
    }

    /**
     * パスワードリセットリンクメール送信
     */
    private fun sendResetPasswordMail() {
        // 共有プリファレンスの取得
        val pref: SharedPreferences = getSharedPreferences("quadano", MODE_PRIVATE)

        val request = SendResetPasswordMailRequest()
        request.sendResetPasswordMail.appCompanyCode = "001001"
        // The app key is read from the same preferences file that is passed to the manager below.
        request.sendResetPasswordMail.appKey = Utils.getAppKey(pref)
        request.sendResetPasswordMail.email = editMailAddress.text.toString()
        request.sendResetPasswordMail.languageCode = LangUtil.getLanguageCode()
        // パスワードリセットリンクメール送信API呼び出し
        val sendResetPasswordMailManager =
            SendResetPasswordMailManager(
                this@ForgotPasswordActivity,
                getSharedPreferences("quadano", MODE_PRIVATE),
                request) { result -> sendResetPasswordMailCallback(result) }

        // プログレスダイアログ表示
        runOnUiThread {
            // The progress is shown before startProcess so it covers the whole call, and the
            // callback dismisses it whatever the outcome.
            Utils.showProgress(this@ForgotPasswordActivity, layoutInflater)
        }

        sendResetPasswordMailManager.startProcess(
            Constants.ProcessName.SEND_RESET_PASSWORD_MAIL, null)
    }

    /**
     * パスワードリセットリンクメール送信のコールバック
     */
    private fun sendResetPasswordMailCallback(result: ConnectionHelper.Companion.Result<SendResetPasswordMailResult>) {
        // Dismissal comes first so the progress closes before any result dialog appears, on every
        // status.
        runOnUiThread {
            // プログレスダイアログ
            Utils.dismissProgress()
        }

        // Only SUCCESS reads result.data; every other status is handled as a connection failure.
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                // HTTP success alone does not mean the mail was sent; the body's success flag
                // chooses between the confirmation and the failure dialog.
                LogUtils.d("HTTP成功:")

                // API成功
                if (result.data!!.success) {

                    // 処理成功
                    LogUtils.d("パスワードリセットメール送信成功:")

                    runOnUiThread {
                        // The entered address is formatted into the message. The close button has
                        // no listener, so the screen stays open after the dialog.
                        Utils.showErrorDialog(
                            this@ForgotPasswordActivity,
                            getString(R.string.dlg_title_send_password_reset_mail),
                            String.format(
                                getString(R.string.dlg_message_send_password_reset_mail),
                                editMailAddress.text.toString()),
                            getString(R.string.btn_close),
                            null)
                    }
                } else {

                    // 処理失敗
                    LogUtils.d(
                        "API処理失敗:"
                                + " errorCode = " + result.data!!.errorCode)

                    // errorCode is only logged. Every API-level failure shows the same message
                    // with an empty title.
                    runOnUiThread {
                        Utils.showErrorDialog(
                            this@ForgotPasswordActivity,
                            "",
                            getString(R.string.dlg_msgSysMente),
                            getString(R.string.btn_close))
                    }
                }
            }

            else -> {

                // HTTP失敗
                runOnUiThread {
                    // Any non-SUCCESS status shows the timeout message together with the company
                    // phone number from resources.
                    Utils.showErrorWithCallDialog(
                        this@ForgotPasswordActivity,
                        layoutInflater,
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.common_dialog_message_timeout),
                        getString(R.string.appCompanyTel))
                }
            }
        }
    }
}
