/*
 * Lets the user edit their name, gender and birth month, send the change to the server, and delete
 * their account. The values start from the caller's StartArgs, or from BackUpData after the
 * activity is recreated, and are kept in one Args object. Each row opens a picker activity through
 * an ActivityResult launcher, and the picker's result updates both Args and the matching preview
 * label. The update button checks the displayed name, sends the request through UpdateUserManager,
 * then fetches the user again with GetUserManager and returns the fresh record to the caller as
 * ResultArgs. Account deletion goes through a confirm dialog and UnregisterUserManager, then
 * removes stored preference keys and ends the process.
 */
package jp.or.quadano.smart.Main.view.activity.setting

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts

import java.io.Serializable

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LangUtil
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.common.Validations
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetUserManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.UnregisterUserManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.UpdateUserManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.controller.common.Utils.Companion.serializable
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.GetUserRequest
import jp.or.quadano.smart.Main.model.api.GetUserResult
import jp.or.quadano.smart.Main.model.api.UnregisterUserRequest
import jp.or.quadano.smart.Main.model.api.UnregisterUserResult
import jp.or.quadano.smart.Main.model.api.UpdateUserRequest
import jp.or.quadano.smart.Main.model.api.UpdateUserResult
import jp.or.quadano.smart.Main.view.activity.common.InputTextActivity
import jp.or.quadano.smart.Main.view.activity.common.SelectBirthMonthActivity
import jp.or.quadano.smart.Main.view.activity.common.SelectOfGenderActivity

class UpdateUserInfoActivity : BaseActivity() {

    /**
     * Holds the request that every edit on this screen writes into and that updateUser later
     * sends. It is Serializable so that it can be stored in the saved-instance Bundle inside
     * BackUpData.
     */
    class Args : Serializable {
        var updateUserRequest: UpdateUserRequest = UpdateUserRequest()

        /**
         * Each new Args starts with the fixed company code, the current language code and an
         * explicitly null password. The profile fields are filled in later by restoreInstanceState
         * or by the picker results.
         */
        init {
            updateUserRequest.updateUser.appCompanyCode = "001001"
            updateUserRequest.updateUser.languageCode = LangUtil.getLanguageCode()
            updateUserRequest.updateUser.password = null
        }
    }

    /**
     * Wrapper that onSaveInstanceState stores under KEY. restoreInstanceState checks for this key
     * to decide between restoring saved edits and reading StartArgs from the intent.
     */
    class BackUpData : Serializable {
        var args: Args? = null

        companion object {
            const val KEY = "InputTextActivity.BackUp"
        }
    }

    /**
     * The caller must put this in the starting intent under KEY with a non-null resultUser,
     * because restoreInstanceState asserts resultUser with !! as soon as the extra is present.
     */
    class StartArgs : Serializable {
        var resultUser: GetUserResult.Response? = null

        companion object {
            const val KEY = "UpdateUserInfoActivity.ActivityStartArgs"
        }
    }

    /**
     * Sent back to the caller with RESULT_OK only after the update succeeds and the user record
     * has been fetched again. Every other way of leaving this screen calls finish() without
     * setting a result.
     */
    class ResultArgs : Serializable {
        var resultUser: GetUserResult.Response? = null

        companion object {
            const val KEY = "UpdateUserInfoActivity.ActivityResultArgs"
        }
    }

    /**
     * Stays null until restoreInstanceState runs at the end of onCreate. The click handlers,
     * callbacks and onSaveInstanceState all rely on it being set and use !!.
     */
    private var args: Args? = null

    private lateinit var userNameRow: RelativeLayout
    private lateinit var genderRow: RelativeLayout
    private lateinit var birthMonthRow: RelativeLayout

    private lateinit var userNamePreview: TextView
    private lateinit var genderPreview: TextView
    private lateinit var birthMonthPreview: TextView

    private lateinit var updateButton: Button
    private lateinit var cancelButton: Button
    private lateinit var deleteAccountButton: TextView

    /**
     * The source of the app key sent with every request. After a successful account deletion its
     * token and user keys are removed.
     */
    private lateinit var preferences: SharedPreferences

    /**
     * The order matters here. The preview TextViews must be bound before restoreInstanceState,
     * because showUserInfo writes into them. preferences must also be set before any click can
     * reach updateUser or unRegisterUser.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtils.d()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_user_info)
        setTabHeader(
            getString(
                R.string.title_update_user_info,
            ),
            getString(R.string.btn_back),
            null,
        )
        // The header button, the cancel button and the back press all just finish(). Android then
        // reports RESULT_CANCELED to the caller, and the edits made in Args are discarded.
        leftButton.setOnSingleClickListener {
            finish()
        }
        userNamePreview = findViewById(R.id.text_name_val_update_user)
        userNamePreview.setHintTextColor(Color.GRAY)
        // Each preview shows its hint in gray while it has no text, for example when StartArgs was
        // absent or a field is empty.
        userNamePreview.setHint(R.string.lbl_required)
        genderPreview = findViewById(R.id.text_gender_val_update_user)
        genderPreview.setHintTextColor(Color.GRAY)
        genderPreview.setHint(R.string.lbl_not_required)
        birthMonthPreview = findViewById(R.id.text_birth_month_val_update_user)
        birthMonthPreview.setHintTextColor(Color.GRAY)
        birthMonthPreview.setHint(R.string.lbl_not_required)

        preferences = getSharedPreferences("quadano", Context.MODE_PRIVATE)

        userNameRow = findViewById(R.id.layout_name_update_user)
        setUserKanaRowOnClickListener()

        genderRow = findViewById(R.id.layout_gender_update_user)
        setGenderRowOnClickListener()

        birthMonthRow = findViewById(R.id.layout_birth_month_update_user)
        setBirthDateRowOnClickListener()

        updateButton = findViewById(R.id.btn_update)
        setUpdateButtonOnClickListener()
        cancelButton = findViewById(R.id.btn_cancel)
        cancelButton.setOnSingleClickListener {
            finish()
        }
        deleteAccountButton = findViewById(R.id.text_delete_account)
        deleteAccountButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG)
        deleteAccountButton.setOnSingleClickListener {
            deleteAccount()
        }
        // The callback is created enabled, so a system back press always finishes the screen the
        // same way as the header button.
        onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finish()
                }
            },
        )
        // This runs last in onCreate so that all views and listeners are in place before
        // showUserInfo fills the labels.
        restoreInstanceState(savedInstanceState)
    }

    /**
     * Opens InputTextActivity with the name currently shown as the initial text. The locale
     * chooses the input type and title: kana for Japanese, alphabet otherwise. The result comes
     * back through inputTextActivityForNameLauncher.
     */
    private fun setUserKanaRowOnClickListener() {
        userNameRow.setOnSingleClickListener {
            val args = InputTextActivity.Args(1)
            args.firstFlag = true
            args.initialText = userNamePreview.text.toString()
            args.textHint = getString(R.string.hint_name)
            args.sample = getString(R.string.sample_name)
            args.explanation = getString(R.string.text_explanation_update_name)
            if (LangUtil.isJapaneseLocale()) {
                args.settingNumber = Constants.InputTextType.KANA_NAME
                args.headerTitle = getString(R.string.text_title_username_kana)
            } else {
                args.settingNumber = Constants.InputTextType.ALPHABET_NAME
                args.headerTitle = getString(R.string.text_title_username_en)
            }
            val intent = Intent(this, InputTextActivity::class.java)
            // inputTextActivityForNameLauncher reads the result intent under this same key, so the
            // edited name must come back under it.
            intent.putExtra(
                "InputTextActivity.SendData",
                args,
            )
            inputTextActivityForNameLauncher.launch(intent)
        }
    }

    /**
     * Passes the gender stored in Args, which may be null, so the picker can preselect it. The
     * choice comes back through selectOfGenderActivityLauncher.
     */
    private fun setGenderRowOnClickListener() {
        genderRow.setOnSingleClickListener {
            val args = SelectOfGenderActivity.GenderSelectArgs(1)
            args.firstFlag = true
            args.genderType = this.args!!.updateUserRequest.updateUser.gender
            args.explanation = getString(R.string.text_explanation_gender)
            args.headerTitle = getString(R.string.text_title_gender)
            val intent = Intent(this, SelectOfGenderActivity::class.java)
            intent.putExtra("SelectOfGenderActivity.SendData", args)
            selectOfGenderActivityLauncher.launch(intent)
        }
    }

    /**
     * A stored birth month is passed on only when it is non-empty. Otherwise the picker keeps
     * whatever default its own Args gives. The result is read under the same key by
     * selectBirthMonthActivityLauncher.
     */
    private fun setBirthDateRowOnClickListener() {
        birthMonthRow.setOnSingleClickListener {
            val args = SelectBirthMonthActivity.Args(0)
            args.firstFlag = true
            args.explanation = getString(R.string.text_explanation_birth_month)
            args.headerTitle = getString(R.string.text_title_birth_month)
            if (!this.args?.updateUserRequest?.updateUser?.birthMonth.isNullOrEmpty()) {
                args.birthMonth = this.args?.updateUserRequest?.updateUser?.birthMonth!!
            }
            val intent = Intent(this, SelectBirthMonthActivity::class.java)
            intent.putExtra("SelectBirthDateActivity.SendData", args)
            selectBirthMonthActivityLauncher.launch(intent)
        }
    }

    /**
     * The check runs on the preview text rather than on Args, because the preview always shows the
     * name that will be sent. For example, a 15-character name passes, while a 16-character name
     * opens the locale's error dialog and sends nothing. In the Japanese locale the text must also
     * pass isValidKanaText.
     */
    private fun setUpdateButtonOnClickListener() {
        updateButton.setOnSingleClickListener {
            // Names longer than 15 characters are rejected
            if (LangUtil.isJapaneseLocale()) {
                if (Validations.isValidKanaText(userNamePreview.text.toString(), false) && userNamePreview.text.toString().length <= 15) {
                    updateUser()
                } else {
                    Utils.showErrorDialog(
                        this,
                        getString(R.string.invalid_title_input),
                        getString(R.string.invalid_message_name_kana),
                        getString(R.string.btn_close),
                    )
                }
            } else {
                if (userNamePreview.text.toString().length <= 15) {
                    updateUser()
                } else {
                    Utils.showErrorDialog(
                        this,
                        getString(R.string.invalid_title_input),
                        getString(R.string.invalid_message_name_eng),
                        getString(R.string.btn_close),
                    )
                }
            }
        }
    }

    /**
     * The app key is read from preferences on each call. The progress dialog shown here is
     * dismissed by updateUserCallback on failure, or by getUserCallback after the follow-up fetch
     * on success.
     */
    private fun updateUser() {
        val request = this.args!!.updateUserRequest
        request.updateUser.appKey = Utils.getAppKey(this.preferences)
        val manager =
            UpdateUserManager(
                this,
                this.preferences,
                request,
                this::updateUserCallback,
            )
        runOnUiThread {
            Utils.showProgress(
                this,
                layoutInflater,
            )
        }
        manager.start()
    }

    /**
     * On API success the progress dialog is left open and getUserInfo starts. Any non-SUCCESS
     * status, whether a failure or a timeout, closes the dialog and offers the call dialog with
     * the company phone string.
     */
    private fun updateUserCallback(result: ConnectionHelper.Companion.Result<UpdateUserResult>) {
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS ->
                {
                    LogUtils.d("HTTP成功:")
                    if (result.data!!.success) {
                        getUserInfo()
                    } else {
                        LogUtils.d("API処理失敗: errorCode = ${result.data!!.errorCode}")
                        runOnUiThread {
                            Utils.dismissProgress()
                            Utils.showErrorDialog(
                                this,
                                "",
                                getString(R.string.dlg_msgSysMente),
                                getString(R.string.btn_close),
                            )
                        }
                    }
                }
            else ->
                {
                    runOnUiThread {
                        Utils.dismissProgress()
                        Utils.showErrorWithCallDialog(
                            this,
                            layoutInflater,
                            getString(R.string.common_dialog_title_connecterror),
                            getString(R.string.common_dialog_message_timeout),
                            getString(R.string.appCompanyTel),
                        )
                    }
                }
        }
    }

    /**
     * Builds a new request with the same company code and the current app key, then runs it as the
     * GET_USER process. The progress dialog from updateUser is still showing at this point.
     */
    private fun getUserInfo() {
        val request = GetUserRequest()
        request.getUser.appKey = Utils.getAppKey(this.preferences)
        request.getUser.appCompanyCode = "001001"
        val manager = GetUserManager(
            this,
            preferences,
            request,
            this::getUserCallback,
        )
        manager.startProcess(Constants.ProcessName.GET_USER, null)
    }

    /**
     * The progress dialog is dismissed first, so every outcome below begins with it closed.
     */
    private fun getUserCallback(result: ConnectionHelper.Companion.Result<GetUserResult>) {
        runOnUiThread {
            Utils.dismissProgress()
        }
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS ->
                {
                    LogUtils.d("HTTP成功:")
                    if (result.data!!.success) {
                        LogUtils.d("API処理成功:")
                        // The refreshed user record from the server is what goes back to the
                        // caller, not the locally edited Args.
                        val args = ResultArgs()
                        args.resultUser = result.data!!.response
                        val intent = Intent()
                        intent.putExtra(ResultArgs.KEY, args)
                        setResult(RESULT_OK, intent)
                        finish()
                    } else {
                        LogUtils.d("API処理失敗: errorCode = ${result.data!!.errorCode}")
                        runOnUiThread {
                            Utils.showErrorDialog(
                                this,
                                "",
                                getString(R.string.dlg_msgSysMente),
                                getString(R.string.btn_close),
                            )
                        }
                    }
                }
            else ->
                {
                    LogUtils.d("HTTPエラー: ${result.responseCode}")
                    runOnUiThread {
                        Utils.showErrorWithCallDialog(
                            this,
                            layoutInflater,
                            getString(R.string.common_dialog_title_connecterror),
                            getString(R.string.common_dialog_message_timeout),
                            getString(R.string.appCompanyTel),
                        )
                    }
                }
        }
    }

    /**
     * Shows a two-button confirmation. Cancel only closes the dialog, and only OK goes on to
     * unRegisterUser.
     */
    private fun deleteAccount() {
        runOnUiThread {
            Utils.showErrorDialog(
                this,
                "",
                getString(R.string.dlg_message_confirm_delete_account),
                getString(R.string.btn_cancel),
                { di, _ ->
                    di.dismiss()
                },
                getString(R.string.btn_ok),
                { di, _ ->
                    di.dismiss()
                    unRegisterUser()
                },
            )
        }
    }

    /**
     * This is called from the dialog's OK click, which is already on the UI thread, so
     * showProgress is called directly here, unlike in updateUser.
     */
    private fun unRegisterUser() {
        val request = UnregisterUserRequest()
        request.unregisterUser.appCompanyCode = "001001"
        request.unregisterUser.appKey = Utils.getAppKey(this.preferences)
        val manager =
            UnregisterUserManager(
                this,
                this.preferences,
                request,
                this::unRegisterUserCallback,
            )
        Utils.showProgress(
            this,
            layoutInflater,
        )
        manager.startProcess()
    }
    /**
     * Dismisses the progress dialog for every status. A status other than SUCCESS, FAILED or
     * TIMEOUT gets no further handling.
     */
    private fun unRegisterUserCallback(result: ConnectionHelper.Companion.Result<UnregisterUserResult>) {
        runOnUiThread {
            Utils.dismissProgress()
        }
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS ->
                {
                    LogUtils.d("HTTP成功:")
                    if (result.data!!.success) {
                        LogUtils.d("API処理成功:")
                        // The stored keys are removed only when a user token exists. closeApp runs
                        // either way. apply() updates the in-memory preferences at once and writes
                        // them to disk in the background.
                        if (this.preferences.contains(Constants.PreferencesCode.USER_TOKEN.value)) {
                            this.preferences.edit()
                                .remove(Constants.PreferencesCode.ACCESS_TOKEN.value)
                                .remove(Constants.PreferencesCode.USER_TOKEN.value)
                                .remove(Constants.PreferencesCode.REFRESH_TOKEN.value)
                                .remove(Constants.PreferencesCode.APP_KEY.value)
                                .remove(Constants.PreferencesCode.LAST_UPDATE.value)
                                .remove(Constants.PreferencesCode.USER_ID.value)
                                .remove(Constants.PreferencesCode.PHONE_NUMBER.value)
                                .remove(Constants.PreferencesCode.USER_DATA.value)
                                .remove(Constants.PreferencesCode.MASTER.value)
                                .remove(Constants.PreferencesCode.LAST_SMS_REQUEST_AT.value)
                                .remove(Constants.PreferencesCode.SMS_REQUEST_COUNT.value)
                                .remove(Constants.PreferencesCode.DISPLAY_AFTER_REGISTERED.value)
                                .remove(Constants.PreferencesCode.V_POINT_PROCESSED.value)
                                .remove(Constants.PreferencesCode.V_POINT_PROCESSED_DATETIME.value)
                                .remove(Constants.PreferencesCode.RESERVE_SERVER_STATUS.value)
                                .apply()
                        }
                        closeApp()
                    } else {
                        LogUtils.d("API処理失敗: errorCode = ${result.data!!.errorCode}")
                        // A refusal with the UN_DELETABLE_ACCOUNT code gets its own message. Every
                        // other error code gets the general maintenance dialog.
                        if (result.data!!.errorCode == Constants.ErrorCode.UN_DELETABLE_ACCOUNT.value) {
                            runOnUiThread {
                                Utils.showErrorDialog(
                                    this,
                                    "",
                                    getString(R.string.common_dialog_message_un_deletable_account),
                                    getString(
                                        R.string.btn_close,
                                    ),
                                )
                            }
                        } else {
                            runOnUiThread {
                                Utils.showErrorDialog(
                                    this,
                                    "",
                                    getString(R.string.dlg_msgSysMente),
                                    getString(R.string.btn_close),
                                )
                            }
                        }
                    }
                }
            ConnectionHelper.Companion.Result.Status.FAILED ->
                {
                    LogUtils.d("HTTPエラー: ${result.responseCode}")
                    runOnUiThread {
                        Utils.showErrorWithCallDialog(
                            this,
                            layoutInflater,
                            getString(R.string.common_dialog_title_connecterror),
                            getString(R.string.common_dialog_message_timeout),
                            getString(R.string.appCompanyTel),
                        )
                    }
                }
            ConnectionHelper.Companion.Result.Status.TIMEOUT ->
                {
                    LogUtils.d("タイムアウト:")
                    runOnUiThread {
                        Utils.showErrorWithCallDialog(
                            this,
                            layoutInflater,
                            getString(R.string.common_dialog_title_connecterror),
                            getString(R.string.common_dialog_message_timeout),
                            getString(R.string.appCompanyTel),
                        )
                    }
                }
            else -> {}
        }
    }

    /**
     * The final dialog has only a close button, and its handler is the only way out of this state.
     * After a successful deletion the screen cannot go back to editing.
     */
    private fun closeApp() {
        runOnUiThread {
            Utils.showDialog(
                this,
                "",
                getString(R.string.dlg_message_account_deleted),
                getString(R.string.btn_close),
                { di, _ ->
                    di.dismiss()
                    // Terminate the whole app after the account is deleted
                    finishAffinity()
                    android.os.Process.killProcess(android.os.Process.myPid())
                },
            )
        }
    }

    /**
     * There are three paths. With saved state containing BackUpData, the saved Args are restored
     * and shown. Without it, a fresh Args is made and filled from StartArgs. With neither, the
     * fresh Args stays empty and the previews keep their hints.
     */
    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        if (savedInstanceState == null || !savedInstanceState.keySet().contains(BackUpData.KEY)) {
            this.args = Args()
            if (intent == null || !intent.hasExtra(StartArgs.KEY)) return
            val startArgs = intent.serializable<StartArgs>(StartArgs.KEY)
            val resultUser = startArgs.resultUser!!
            // Only the name fields, gender, birth month and email are copied. The company code,
            // language code and password keep the defaults set in Args.init.
            this.args!!.apply {
                updateUserRequest.updateUser.passengerName = resultUser.passengerName
                updateUserRequest.updateUser.englishName = resultUser.englishName
                updateUserRequest.updateUser.gender = resultUser.gender
                updateUserRequest.updateUser.birthMonth = resultUser.birthMonth
                updateUserRequest.updateUser.email = resultUser.email
                showUserInfo()
            }
        } else {
            this.args = savedInstanceState.serializable<BackUpData>(BackUpData.KEY).args
            showUserInfo()
        }
    }

    /**
     * Chooses the name by locale: passengerName for Japanese, englishName otherwise. An empty
     * string leaves the hint visible. Gender is a 1-based index into SelectGender, so gender 2
     * maps to values()[1].
     */
    private fun showUserInfo() {
        if (LangUtil.isJapaneseLocale()) {
            if (this.args!!.updateUserRequest.updateUser.passengerName != "") {
                userNamePreview.text = this.args!!.updateUserRequest.updateUser.passengerName
            }
        } else {
            if (this.args!!.updateUserRequest.updateUser.englishName != "") {
                userNamePreview.text = this.args!!.updateUserRequest.updateUser.englishName
            }
        }
        if (this.args!!.updateUserRequest.updateUser.gender != null) {
            genderPreview.text = getString(
                Constants.SelectGender.values()[this.args!!.updateUserRequest.updateUser.gender!! - 1].value,
            )
        }
        // Birth month is stored as yyyyMM
        if (!this.args!!.updateUserRequest.updateUser.birthMonth.isNullOrEmpty()) {
            // For example, a stored value of "199905" is split into "1999" and "05", and both
            // parts are passed to the lbl_display_birth_month format string.
            birthMonthPreview.text = getString(
                R.string.lbl_display_birth_month,
                this.args!!.updateUserRequest.updateUser.birthMonth!!.substring(
                    0,
                    4,
                ),
                this.args!!.updateUserRequest.updateUser.birthMonth!!.substring(4, 6),
            )
        }
    }

    /**
     * The launchers are registered in property initializers, which run when the activity is
     * constructed. AndroidX requires registration to happen before the activity is started.
     */
    private val inputTextActivityForNameLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) {
        if (it != null && it.resultCode == RESULT_OK) {
            LogUtils.d("RESULT_OK")
            it.data?.let { resultIntent ->
                val tempArgs =
                    resultIntent.serializable<InputTextActivity.Args>(
                        "InputTextActivity.SendData",
                    )
                LogUtils.d("tempArgs.settingNumber" + tempArgs.settingNumber)
                if (LangUtil.isJapaneseLocale()) {
                    // Only the name field for the current locale is overwritten. The other name
                    // field keeps the value that came from StartArgs.
                    this.args!!.updateUserRequest.updateUser.passengerName = tempArgs.initialText
                } else {
                    this.args!!.updateUserRequest.updateUser.englishName = tempArgs.initialText
                }
                // The preview is updated as well, because the update button validates the preview
                // text.
                userNamePreview.text = tempArgs.initialText
            }
        } else {
            LogUtils.d("RESULT_CANCEL")
        }
    }

    private val selectOfGenderActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) {
        if (it != null && it.resultCode == RESULT_OK) {
            LogUtils.d("RESULT_OK")
            it.data?.let { resultIntent ->
                val tempArgs =
                    resultIntent.serializable<SelectOfGenderActivity.GenderSelectArgs>(
                        "SelectOfGenderActivity.SendData",
                    )

                // The stored gender is replaced even when the result is null, but the label
                // changes only for a non-null value, using the same 1-based mapping as
                // showUserInfo.
                this.args!!.updateUserRequest.updateUser.gender = tempArgs.genderType
                if (tempArgs.genderType != null) {
                    genderPreview.text = getString(Constants.SelectGender.values()[tempArgs.genderType!! - 1].value)
                }
            }
        } else {
            LogUtils.d("RESULT_CANCEL")
        }
    }
    private val selectBirthMonthActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) {
        if (it != null && it.resultCode == RESULT_OK) {
            LogUtils.d("RESULT_OK")
            it.data?.let { resultIntent ->
                val tempArgs =
                    resultIntent.serializable<SelectBirthMonthActivity.Args>(
                        "SelectBirthDateActivity.SendData",
                    )

                // The result must carry a non-null birthMonth of at least six characters, because
                // both substring calls run without a check.
                this.args!!.updateUserRequest.updateUser.birthMonth = tempArgs.birthMonth
                birthMonthPreview.text = getString(
                    R.string.lbl_display_birth_month,
                    tempArgs.birthMonth!!.substring(0, 4),
                    tempArgs.birthMonth!!.substring(4, 6),
                )
            }
        } else {
            LogUtils.d("RESULT_CANCEL")
        }
    }

    /**
     * Saves the current Args so that edits made through the pickers survive recreation.
     * restoreInstanceState finds them under BackUpData.KEY.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val backUpData = BackUpData()
        backUpData.args = this.args!!
        outState.putSerializable(BackUpData.KEY, backUpData)
    }
}
