/*
 * Collects a user's basic registration details by opening a child screen for each row and copying
 * each returned result into one BasicUserInfoArgs. The details are a kana or English name (chosen
 * by locale), gender, birth month and agreement to the terms. Each result callback updates the
 * matching preview text and then calls checkButtonEnabled, which enables the two action buttons
 * only when a name is present and the terms are agreed. Either button stores which screen to show
 * after registration and sends the request through RegisterUserManager. On success, a second call
 * through SetUserPreferenceManager records the terms date, and the activity finishes with
 * RESULT_OK only when that call also succeeds.
 */
package jp.or.quadano.smart.Main.view.activity.startup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import java.io.Serializable
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.ActivityList
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LangUtil
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.manager.RegisterUserManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.SetUserPreferenceManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.RegisterUserRequest
import jp.or.quadano.smart.Main.model.api.RegisterUserResult
import jp.or.quadano.smart.Main.model.api.SetUserPreferenceRequest
import jp.or.quadano.smart.Main.model.api.SetUserPreferenceResult
import jp.or.quadano.smart.Main.view.activity.common.InputTextActivity
import jp.or.quadano.smart.Main.view.activity.common.SelectBirthMonthActivity
import jp.or.quadano.smart.Main.view.activity.common.SelectOfGenderActivity

class InputBasicUserInfoActivity : BaseActivity() {

    /**
     * Each launcher is created in a property initializer because registerForActivityResult must be
     * called before the activity reaches the started state. A cancelled or null result returns
     * early and leaves the stored name and the preview unchanged.
     */
    private val inputTextActivityForKanaLauncher: ActivityResultLauncher<Intent> =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult? ->
        if (result?.resultCode != Activity.RESULT_OK) {
            LogUtils.d("RESULT_CANCEL")
            return@registerForActivityResult
        }
        LogUtils.d("RESULT_OK")

        val data = result.data
        if (data != null) {
            // On API 33 and above the typed getSerializableExtra is used, and older versions fall
            // back to the deprecated untyped form with a cast. Both forms throw if the extra is
            // absent from a result that has data.
            val args = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                data.getSerializableExtra("InputTextActivity.SendData", InputTextActivity.Args::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                data.getSerializableExtra("InputTextActivity.SendData") as InputTextActivity.Args
            }

            // The request field and the preview are written together, because checkButtonEnabled
            // reads the preview text while registration sends the request field.
            basicUserInfoArgs.registerUserRequest.registerUser.passengerName = args.initialText
            kanaPreview.text = args.initialText
        }

        // This runs even when the result carries no data, so the button state always matches the
        // previews after a child screen returns.
        this.checkButtonEnabled()
    }

    /**
     * This mirrors the kana launcher but writes englishName. It is only reachable when the locale
     * is not Japanese, since onCreate attaches the English row's listener only in that case.
     */
    private val inputTextActivityForEnglishNameLauncher: ActivityResultLauncher<Intent> =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult? ->
        if (result?.resultCode != Activity.RESULT_OK) {
            LogUtils.d("RESULT_CANCEL")
            return@registerForActivityResult
        }
        LogUtils.d("RESULT_OK")

        val data = result.data
        if (data != null) {
            val args = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                data.getSerializableExtra("InputTextActivity.SendData", InputTextActivity.Args::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                data.getSerializableExtra("InputTextActivity.SendData") as InputTextActivity.Args
            }

            basicUserInfoArgs.registerUserRequest.registerUser.englishName = args.initialText
            alphabetPreview.text = args.initialText
        }

        this.checkButtonEnabled()
    }

    private val genderLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult? ->
        val resultCode = result?.resultCode
        if (resultCode != Activity.RESULT_OK) {
            LogUtils.d("RESULT_CANCEL")
            return@registerForActivityResult
        }
        // 結果が得られたはずのActivityから戻ってきた
        LogUtils.d("RESULT_OK")
        val data = result!!.data
        if (data != null) {
            val args = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                data.getSerializableExtra("SelectOfGenderActivity.SendData", SelectOfGenderActivity.GenderSelectArgs::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                data.getSerializableExtra("SelectOfGenderActivity.SendData") as SelectOfGenderActivity.GenderSelectArgs
            }

            // nowGender is kept beside the request field so that genderRowOnClick can preselect it
            // and restoreInstanceState can rebuild the preview.
            basicUserInfoArgs.nowGender = args.genderType
            basicUserInfoArgs.registerUserRequest.registerUser.gender = args.genderType

            // When genderType is null, both stored fields become null but the preview keeps
            // whatever text it had.
            if (args.genderType != null) {
                // genderType is treated as a 1-based index into SelectGender.values(). For
                // example, 2 reads values()[1], whose value is a string resource id passed to
                // getString. A type of 0 or above the entry count throws
                // ArrayIndexOutOfBoundsException.
                this.genderPreview.text = getString(Constants.SelectGender.values()[args.genderType!!  - 1].value)
            }
        }
        this.checkButtonEnabled()
    }

    private val selectBirthDateActivityLauncher: ActivityResultLauncher<Intent> =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult? ->
        if (result?.resultCode != Activity.RESULT_OK) {
            LogUtils.d("RESULT_CANCEL")
            return@registerForActivityResult
        }
        LogUtils.d("RESULT_OK")

        val data = result.data
        if (data != null) {
            val args = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // This key must match both the one birthMonthRowOnClick puts on the request and
                // the one the child screen replies with.
                data.getSerializableExtra("SelectBirthDateActivity.SendData", SelectBirthMonthActivity.Args::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                data.getSerializableExtra("SelectBirthDateActivity.SendData") as SelectBirthMonthActivity.Args
            }

            basicUserInfoArgs.birthMonth = args.birthMonth
            basicUserInfoArgs.registerUserRequest.registerUser.birthMonth = args.birthMonth

            // The first four characters and characters 4–5 of birthMonth fill the two format
            // arguments. A value shorter than six characters throws
            // StringIndexOutOfBoundsException.
            birthMonthPreview.text = getString(R.string.text_preview_birth_month, basicUserInfoArgs.birthMonth!!.substring(0, 4), basicUserInfoArgs.birthMonth!!.substring(4, 6))
        }
        this.checkButtonEnabled()
    }

    private val agreementLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result?.resultCode != Activity.RESULT_OK) {
            LogUtils.d("RESULT_CANCEL")
            return@registerForActivityResult
        }
        LogUtils.d("RESULT_OK")

        val data = result.data
        if (data != null) {
            val args = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                data.getSerializableExtra("TermsOfServiceActivity.SendData", TermsOfServiceActivity.TermsOfServiceArgs::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                data.getSerializableExtra("TermsOfServiceActivity.SendData") as TermsOfServiceActivity.TermsOfServiceArgs
            }

            // agreementFlg is one of the two conditions in checkButtonEnabled, so this result
            // alone can enable or disable both buttons.
            basicUserInfoArgs.agreementFlg = args.agreement

            // Both branches set the text, so withdrawing agreement in the child screen also
            // replaces an earlier agree label.
            if (args.agreement) {
                this.termsOfServicePreview.text = getString(R.string.lbl_agree)
            } else {
                this.termsOfServicePreview.text = getString(R.string.lbl_notAgree)
            }
        }

        this.checkButtonEnabled()
    }

    /**
     * These previews are read back as data: checkButtonEnabled tests the two name previews, and
     * the name rows pass their text as initial input.
     */
    private lateinit var kanaPreview: TextView
    private lateinit var alphabetPreview: TextView
    private lateinit var genderPreview: TextView
    private lateinit var birthMonthPreview: TextView
    private lateinit var termsOfServicePreview: TextView

    /**
     * Both buttons run the same registration and differ only in the after-registration value they
     * store.
     */
    private lateinit var toOrderButton: Button
    private lateinit var toOtherButton: Button

    /**
     * This holder is mutated by every launcher callback, saved in onSaveInstanceState and replaced
     * as a whole in restoreInstanceState.
     */
    private var basicUserInfoArgs: BasicUserInfoArgs = BasicUserInfoArgs()
    /**
     * This is assigned in onCreate, and the button handlers and registerUser dereference it with
     * !!, so they depend on onCreate having run.
     */
    private var preferences: SharedPreferences? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtils.d()

        super.onCreate(savedInstanceState)

        this.setContentView(R.layout.activity_input_basic_user_info)

        // The previews must be bound before restoreInstanceState, which writes restored text into
        // them.
        this.kanaPreview = findViewById(R.id.text_kana_name_val_input_user_info)
        this.alphabetPreview = findViewById(R.id.text_en_name_val_input_user_info)
        this.genderPreview = findViewById(R.id.text_gender_val_input_user_info)
        this.birthMonthPreview = findViewById(R.id.text_birth_month_val_input_user_info)
        this.termsOfServicePreview = findViewById(R.id.text_terms_val_input_user_info)

        // Restoring before the listeners and checkButtonEnabled run lets the first button state
        // reflect saved or passed-in data.
        this.restoreInstanceState(savedInstanceState)

        this.preferences = this.getSharedPreferences("quadano", Context.MODE_PRIVATE)

        // 各種リスナーを設定
        val userKanaRow = this.findViewById<RelativeLayout>(R.id.layout_kana_name_input_user_info)
        val englishNameRow = this.findViewById<RelativeLayout>(R.id.layout_en_name_input_user_info)

        // Only one name row is shown and clickable, but checkButtonEnabled accepts text in either
        // preview, so a name passed through the intent also counts.
        if (LangUtil.isJapaneseLocale()) {
            userKanaRow.setOnSingleClickListener { userKanaRowOnClick() }
            englishNameRow.visibility = View.GONE
        } else {
            englishNameRow.setOnSingleClickListener { englishNameRowOnClick() }
            userKanaRow.visibility = View.GONE
        }

        val genderRow = this.findViewById<RelativeLayout>(R.id.layout_gender_input_user_info)
        genderRow.setOnSingleClickListener { genderRowOnClick() }

        val birthMonthRow = this.findViewById<RelativeLayout>(R.id.layout_birth_month_input_user_info)
        birthMonthRow.setOnSingleClickListener { birthMonthRowOnClick() }

        val termsOfServiceRow = this.findViewById<RelativeLayout>(R.id.layout_terms_input_user_info)
        termsOfServiceRow.setOnSingleClickListener { termsOfServiceRowOnClick() }

        this.toOrderButton = findViewById(R.id.btnToOrder)
        // Both buttons start disabled until checkButtonEnabled runs.
        this.toOrderButton.isEnabled = false
        this.toOrderButton.setOnSingleClickListener { toOrderButtonOnClick() }

        this.toOtherButton = findViewById(R.id.btnToOther)
        this.toOtherButton.isEnabled = false
        this.toOtherButton.setOnSingleClickListener { toOtherButtonOnClick() }
        // This computes the initial enabled state from whatever restoreInstanceState left in the
        // previews and args.
        this.checkButtonEnabled()

        this.setTabHeader(this.getString(R.string.title_input_basic_user_info), null, null)

        // Back always returns RESULT_CANCELED with no data, and nothing entered here is handed to
        // the caller.
        this.onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    setResult(RESULT_CANCELED, null)
                    finish()
                }
            })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The args are wrapped in BackUpData under their own key, so restoreInstanceState can tell
        // saved state apart from the launching intent's extra.
        val backUpData = BackUpData()
        backUpData.args = this.basicUserInfoArgs
        outState.putSerializable(BackUpData.KEY, backUpData)
    }

    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        // Saved state takes precedence, and the intent is consulted only when no backup is
        // present.
        if (savedInstanceState != null && savedInstanceState.keySet().contains(BackUpData.KEY)) {
            val backUpData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getSerializable(BackUpData.KEY, BackUpData::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                savedInstanceState.getSerializable(BackUpData.KEY) as BackUpData
            }
            this.basicUserInfoArgs = backUpData.args
            val restoredUser = this.basicUserInfoArgs.registerUserRequest.registerUser
            this.kanaPreview.text = restoredUser.passengerName
            this.alphabetPreview.text = restoredUser.englishName
            if (this.basicUserInfoArgs.nowGender != null) {
                this.genderPreview.text = getString(Constants.SelectGender.values()[this.basicUserInfoArgs.nowGender!! - 1].value)
            }
            if (this.basicUserInfoArgs.birthMonth != null) {
                this.birthMonthPreview.text = getString(R.string.text_preview_birth_month, this.basicUserInfoArgs.birthMonth!!.substring(0, 4), this.basicUserInfoArgs.birthMonth!!.substring(4, 6))
            }
            // Only the agree label is restored. When agreementFlg is false, the preview keeps its
            // layout text.
            if (this.basicUserInfoArgs.agreementFlg) {
                this.termsOfServicePreview.text = getString(R.string.lbl_agree)
            }
            return
        }

        // This is a fresh instance whose init sets the company and current language codes before
        // any intent values are copied in.
        this.basicUserInfoArgs = BasicUserInfoArgs()

        // Without the extra, the screen starts with empty names and both buttons disabled.
        if (this.intent == null || !this.intent.hasExtra(BasicUserInfoArgs.KEY)) {
            return
        }

        val sendArgs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.intent.getSerializableExtra(BasicUserInfoArgs.KEY, BasicUserInfoArgs::class.java)!!
        } else {
            @Suppress("DEPRECATION")
            this.intent.getSerializableExtra(BasicUserInfoArgs.KEY) as BasicUserInfoArgs
        }

        // Only the two names are taken from the passed args; gender, birth month, agreement and
        // the codes inside sendArgs are ignored.
        val user = sendArgs.registerUserRequest.registerUser
        this.basicUserInfoArgs.registerUserRequest.registerUser.passengerName = user.passengerName
        this.basicUserInfoArgs.registerUserRequest.registerUser.englishName = user.englishName

        this.kanaPreview.text = user.passengerName
        this.alphabetPreview.text = user.englishName
    }

    private fun userKanaRowOnClick() {
        // The editor starts from the current preview text, so reopening the row lets the user edit
        // the existing value instead of starting over.
        val args = InputTextActivity.Args(1)
        args.firstFlag = true
        args.initialText = this.kanaPreview.text.toString()
        args.textHint = this.getString(R.string.hint_name)
        args.sample = this.getString(R.string.sample_name)
        args.explanation = this.getString(R.string.text_explanation_update_name)
        args.settingNumber = Constants.InputTextType.KANA_NAME
        args.headerTitle = this.getString(R.string.text_title_username_kana)

        val intent = Intent(this, InputTextActivity::class.java)
        intent.putExtra("InputTextActivity.SendData", args)
        this.inputTextActivityForKanaLauncher.launch(intent)
    }

    private fun englishNameRowOnClick() {
        // This is the same setup as the kana row except for the input type, the header title and
        // the launcher that receives the result.
        val args = InputTextActivity.Args(1)
        args.firstFlag = true
        args.initialText = this.alphabetPreview.text.toString()
        args.textHint = this.getString(R.string.hint_name)
        args.sample = this.getString(R.string.sample_name)
        args.explanation = this.getString(R.string.text_explanation_update_name)
        args.settingNumber = Constants.InputTextType.ALPHABET_NAME
        args.headerTitle = this.getString(R.string.text_title_username_en)

        val intent = Intent(this, InputTextActivity::class.java)
        intent.putExtra("InputTextActivity.SendData", args)
        this.inputTextActivityForEnglishNameLauncher.launch(intent)
    }

    private fun genderRowOnClick() {
        val args = SelectOfGenderActivity.GenderSelectArgs(1)
        args.firstFlag = true
        // The current gender, possibly null, is passed so the selection screen can show it.
        args.genderType = this.basicUserInfoArgs.nowGender
        args.explanation = this.getString(R.string.text_explanation_gender)
        args.headerTitle = this.getString(R.string.text_title_gender)

        val intent = Intent(this, SelectOfGenderActivity::class.java)
        intent.putExtra("SelectOfGenderActivity.SendData", args)
        this.genderLauncher.launch(intent)
    }

    private fun birthMonthRowOnClick() {
        val args = SelectBirthMonthActivity.Args(0)
        args.firstFlag = true
        args.typeName = "InputBasicUserInfoActivity"
        // The birth month is only sent when one is already chosen, and otherwise the child args
        // keep their own default.
        if (this.basicUserInfoArgs.birthMonth != null) {
            args.birthMonth = this.basicUserInfoArgs.birthMonth!!
        }
        args.headerTitle = this.getString(R.string.text_title_birth_month)
        args.explanation = this.getString(R.string.text_explanation_birth_month)

        val intent = Intent(this, SelectBirthMonthActivity::class.java)
        intent.putExtra("SelectBirthDateActivity.SendData", args)
        this.selectBirthDateActivityLauncher.launch(intent)
    }

    private fun termsOfServiceRowOnClick() {
        val args = TermsOfServiceActivity.TermsOfServiceArgs(0)
        args.firstFlag = true
        // Passing the current flag lets the terms screen open in the state the user last chose.
        args.agreement = this.basicUserInfoArgs.agreementFlg

        val intent = Intent(this, TermsOfServiceActivity::class.java)
        intent.putExtra("TermsOfServiceActivity.SendData", args)
        this.agreementLauncher.launch(intent)
    }

    private fun toOrderButtonOnClick() {
        // apply writes asynchronously, but the in-memory preferences already hold the value when
        // registration starts.
        this.preferences!!.edit().putString(Constants.PreferencesCode.DISPLAY_AFTER_REGISTERED.value, Constants.DisplayAfterRegistered.ORDER.value).apply()
        this.registerUser()
    }

    private fun toOtherButtonOnClick() {
        this.preferences!!.edit().putString(Constants.PreferencesCode.DISPLAY_AFTER_REGISTERED.value, Constants.DisplayAfterRegistered.SETTING.value).apply()
        this.registerUser()
    }

    private fun registerUser() {
        // AppKeyの取得
        val appKey = Utils.getAppKey(this.preferences!!)

        // APIに渡すRegisterUserRequestにAppKeyをセット
        val args = this.basicUserInfoArgs.registerUserRequest
        // The app key is written into the shared request object, so it also ends up in any later
        // saved instance state.
        args.registerUser.appKey = appKey

        // The same appKey is passed on so the follow-up preference call uses the key that was
        // registered.
        val manager = RegisterUserManager(this, this.preferences!!, args){
            this.resisterUserCallBack(it, appKey)
        }
        // Click handlers run on the main thread, where runOnUiThread executes the block
        // immediately, so the progress shows before the request starts.
        runOnUiThread {
            Utils.showProgress(this, layoutInflater)
        }
        manager.start()
    }

    /**
     * The progress stays visible across both calls. It is dismissed here only on failure, and on
     * success updateLastTimeToAgreeTermOfServiceCallback dismisses it.
     */
    private fun resisterUserCallBack(result: ConnectionHelper.Companion.Result<RegisterUserResult>, appKey: String) {
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                LogUtils.d("HTTP成功:")
                // A SUCCESS status is treated as always carrying data, so a null body throws here.
                if (result.data!!.success) {
                    this.updateLastTimeToAgreeTermOfService(appKey)
                } else {
                    LogUtils.d("API処理失敗: errorCode = ${result.data!!.errorCode}")
                    runOnUiThread {
                        Utils.dismissProgress() // 終わったらprogress消す
                        Utils.showErrorDialog(
                            this,
                            "",
                            this.getString(R.string.dlg_msgSysMente),
                            this.getString(R.string.btn_close)
                        )
                    }
                }
            }
            else -> {
                // Every status other than SUCCESS leads to the connection-error dialog that offers
                // a call.
                runOnUiThread {
                    Utils.dismissProgress() // 終わったらprogress消す
                    Utils.showErrorWithCallDialog(
                        this,
                        layoutInflater,
                        this.getString(R.string.common_dialog_title_connecterror),
                        this.getString(R.string.common_dialog_message_timeout),
                        this.getString(R.string.appCompanyTel)
                    )
                }
            }
        }
    }

    private fun updateLastTimeToAgreeTermOfService(appKey: String) {
        // This throws if the master response has not been loaded. Its termsUpdatedDate becomes the
        // stored agreed date, not the current time.
        val master = ActivityList.getMaster(this).response!!
        val termsUpdatedDate = master.termsUpdatedDate
        val setUserPreferenceRequest = SetUserPreferenceRequest()
        // This is the same company code literal that BasicUserInfoArgs sets on the registration
        // request.
        setUserPreferenceRequest.setUserPreference.appCompanyCode = "001001"
        setUserPreferenceRequest.setUserPreference.appKey = appKey
        setUserPreferenceRequest.setUserPreference.key = Constants.RemotePreferencesKey.SERVICE_AGREED_DATE.value
        setUserPreferenceRequest.setUserPreference.value = termsUpdatedDate

        // This reads the same preferences file that onCreate opened into this.preferences.
        val preferences = this.getSharedPreferences("quadano", Context.MODE_PRIVATE)
        val manager = SetUserPreferenceManager(
            this,
            preferences,
            setUserPreferenceRequest
        ) {
            this.updateLastTimeToAgreeTermOfServiceCallback(it)
        }
        manager.start()
    }

    private fun updateLastTimeToAgreeTermOfServiceCallback(result: ConnectionHelper.Companion.Result<SetUserPreferenceResult>) {
        // The progress is dismissed before branching, so every outcome of the second call clears
        // it.
        runOnUiThread {
            Utils.dismissProgress()
        }

        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                LogUtils.d("HTTP成功:")
                if (result.data!!.success) {
                    // This is the only place the screen finishes with RESULT_OK, and the caller
                    // receives no result intent.
                    this.setResult(RESULT_OK, null)
                    this.finish()
                } else {
                    LogUtils.d("API処理失敗: errorCode = ${result.data!!.errorCode}")
                    runOnUiThread {
                        Utils.showErrorDialog(
                            this,
                            "",
                            this.getString(R.string.dlg_msgSysMente),
                            this.getString(R.string.btn_close)
                        )
                    }
                }
            }
            else -> {
                runOnUiThread {
                    Utils.showErrorWithCallDialog(
                        this,
                        layoutInflater,
                        this.getString(R.string.common_dialog_title_connecterror),
                        this.getString(R.string.common_dialog_message_timeout),
                        this.getString(R.string.appCompanyTel)
                    )
                }
            }
        }
    }

    private fun checkButtonEnabled() {
        // Enabled means at least one name preview is non-empty and agreementFlg is true. With both
        // names empty the result is false whatever the agreement, and with a kana name but
        // agreementFlg false it is also false.
        this.toOrderButton.isEnabled = !(this.kanaPreview.text == "" && this.alphabetPreview.text == "") && this.basicUserInfoArgs.agreementFlg
        this.toOtherButton.isEnabled = !(this.kanaPreview.text == "" && this.alphabetPreview.text == "") && this.basicUserInfoArgs.agreementFlg
        LogUtils.d(this.toOrderButton.isEnabled.toString())
    }

    /**
     * These args travel in intent extras and the saved-state bundle through Java serialization, so
     * every field, including RegisterUserRequest, is serialized with them.
     */
    class BasicUserInfoArgs : Serializable {

        var nowGender: Int? = null
        var birthMonth: String? = null
        var agreementFlg: Boolean = false
        var registerUserRequest: RegisterUserRequest = RegisterUserRequest()

        /**
         * Every constructed instance picks up the language in effect at that moment. Java
         * deserialization does not run this initializer, so restored instances keep their saved
         * codes.
         */
        init {
            this.registerUserRequest.registerUser.appCompanyCode = "001001"
            this.registerUserRequest.registerUser.languageCode = LangUtil.getLanguageCode()
        }

        companion object {
            /**
             * Callers use this key for the intent extra that restoreInstanceState reads when there
             * is no saved state.
             */
            const val KEY = "InputBasicUserInfoActivity.SendData"
        }

    }

    class BackUpData : Serializable {
        /**
         * This defaults to a fresh instance, and onSaveInstanceState replaces it with the live
         * args before serializing.
         */
        var args: BasicUserInfoArgs = BasicUserInfoArgs()

        companion object {
            const val KEY = "InputBasicUserInfoActivity.BackUp"
        }
    }

}
