/*
 * Settings screen that shows the user's phone number, name, email, default payment, point-link
 * status, start-up page and terms agreement, and opens a sub-screen for each row. On every resume
 * it shows a progress overlay and runs four server requests one after another in a coroutine. Each
 * request suspends until the continuation it hands to its manager factory is resumed, and the
 * callbacks fill the preview TextViews on the UI thread. Sub-screens return Serializable result
 * objects through activity-result launchers, which update the cached user, SharedPreferences and
 * previews. The cached user survives activity recreation through BackUpData in the saved-instance
 * Bundle.
 */
package jp.or.quadano.smart.Main.view.activity.setting

import android.annotation.SuppressLint
import android.app.Activity
import android.content.SharedPreferences
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import java.io.Serializable
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.ActivityList
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LangUtil
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetCreditCardManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetUserManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetUserPreferenceManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.SetUserPreferenceManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.UserDataStore
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.controller.common.Utils.Companion.toDate
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.GetCreditCardRequest
import jp.or.quadano.smart.Main.model.api.GetCreditCardResult
import jp.or.quadano.smart.Main.model.api.GetUserPreferenceRequest
import jp.or.quadano.smart.Main.model.api.GetUserPreferenceResult
import jp.or.quadano.smart.Main.model.api.GetUserRequest
import jp.or.quadano.smart.Main.model.api.GetUserResult
import jp.or.quadano.smart.Main.model.api.SetUserPreferenceRequest
import jp.or.quadano.smart.Main.model.api.SetUserPreferenceResult
import jp.or.quadano.smart.Main.view.activity.MainActivity
import jp.or.quadano.smart.Main.view.activity.payment.PaymentMethodsActivity
import jp.or.quadano.smart.Main.view.dialog.ListDialog
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class SettingMenuActivity : BaseActivity() {

    /**
     * Last user record, loaded from the server, a sub-screen result or a restored Bundle. The
     * phone, email and phone-result handlers dereference it with !!, so they rely on one of those
     * sources having filled it first.
     */
    private var responseUser: GetUserResult.Response? = null

    private var isErrorDialogShow = false

    /**
     * Set only by showUserInfo when the user has a non-empty email, and passed to the payment
     * screen. An empty email leaves whatever value was set before.
     */
    private var userEmail: String? = null

    private lateinit var telNumberPreview: TextView
    private lateinit var namePreview: TextView
    private lateinit var termsOfServicePreview: TextView
    private lateinit var paymentPreview: TextView
    private lateinit var emailPreview: TextView
    private lateinit var vPointPreview: TextView
    private lateinit var initPagePreview: TextView

    private lateinit var btnToOrder: Button
    private lateinit var preferences: SharedPreferences

    /**
     * Point-link state mirrored from SharedPreferences. It is loaded in onCreate, read again
     * before the procedure screen opens, and replaced by that screen's result.
     */
    private var isVPointProcessed = false
    private var vPointProcessedDateTime: String? = null
    private var isEmailRegistered = false

    /**
     * Every launcher is created as a field initialiser because registerForActivityResult must be
     * called before the activity reaches STARTED. Each one decodes its result with the typed
     * getSerializableExtra overload on API 33 and later, and with a cast below that. The extra key
     * string must match the one the called screen writes.
     */
    private val termsOfServiceLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result?.resultCode == Activity.RESULT_OK) {
                LogUtils.d("RESULT_OK")
                result.data?.let {
                    val resultArgs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        it.getSerializableExtra("UpdateTermsOfServiceActivity.ActivityResultArgs", UpdateTermsOfServiceActivity.ResultArgs::class.java)!!
                    } else {
                        it.getSerializableExtra("UpdateTermsOfServiceActivity.ActivityResultArgs") as UpdateTermsOfServiceActivity.ResultArgs
                    }
                    // Only a RESULT_OK with data changes the label. A cancel keeps the label from
                    // the last server read in getLastTimeToAgreeTermOfServiceCallBack.
                    val isAgree = resultArgs.isAgree
                    if (isAgree) {
                        termsOfServicePreview.text = getText(R.string.lbl_agree)
                    } else {
                        termsOfServicePreview.text = getText(R.string.lbl_notAgree)
                    }
                }
            } else {
                LogUtils.d("RESULT_CANCEL")
            }
        }

    private val vPointProcedureLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result?.resultCode == Activity.RESULT_OK) {
                LogUtils.d("RESULT_OK")
                result.data?.let {
                    val resultArgs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        it.getSerializableExtra("VPointProcedureActivity.ResultArgs", VPointProcedureActivity.ResultArgs::class.java)!!
                    } else {
                        it.getSerializableExtra("VPointProcedureActivity.ResultArgs") as VPointProcedureActivity.ResultArgs
                    }
                    // Writes both values to SharedPreferences so onCreate and
                    // layoutVPointOnClickListener later read the same state, then redraws the
                    // preview through setVPointPreview.
                    isVPointProcessed = resultArgs.isVPointProcessed
                    Utils.setIsVPointProcessedToPreferences(isVPointProcessed, preferences)
                    vPointProcessedDateTime = resultArgs.vPointProcessedDateTime
                    Utils.setVPointProcessedDateTimeToPreferences(vPointProcessedDateTime, preferences)
                    this.isVPointProcessed = resultArgs.isVPointProcessed
                    vPointProcessedDateTime = resultArgs.vPointProcessedDateTime
                    setVPointPreview(this.isVPointProcessed, resultArgs.vPointProcessedDateTime)
                }
            } else {
                LogUtils.d("RESULT_CANCEL")
            }
        }

    private val paymentMethodsActivityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result?.resultCode == Activity.RESULT_OK) {
                LogUtils.d("RESULT_OK")
                result.data?.let {
                    val resultArgs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        it.getSerializableExtra("PaymentMethodsActivity.ResultArgs", PaymentMethodsActivity.ResultArgs::class.java)!!
                    } else {
                        it.getSerializableExtra("PaymentMethodsActivity.ResultArgs") as PaymentMethodsActivity.ResultArgs
                    }
                    // The payment screen supplies finished label text, so no card lookup happens
                    // here. The next onResume replaces the label again from getCreditCardCallBack.
                    paymentPreview.text = resultArgs.defaultPaymentText
                }
            } else {
                LogUtils.d("RESULT_CANCEL")
            }
        }

    private val updateUserInfoActivityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result?.resultCode == Activity.RESULT_OK) {
                LogUtils.d("RESULT_OK")
                result.data?.let {
                    val resultArgs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        it.getSerializableExtra("UpdateUserInfoActivity.ActivityResultArgs", UpdateUserInfoActivity.ResultArgs::class.java)!!
                    } else {
                        it.getSerializableExtra("UpdateUserInfoActivity.ActivityResultArgs") as UpdateUserInfoActivity.ResultArgs
                    }
                    // Replaces the whole cached record with the edited one, redraws it, and
                    // persists it through UserDataStore. The result is expected to carry a
                    // non-null user because both uses assert it.
                    responseUser = resultArgs.resultUser

                    showUserInfo(resultArgs.resultUser!!)
                    UserDataStore(this).storeUserDataToPreferences(responseUser!!)
                }
            } else {
                LogUtils.d("RESULT_CANCEL")
            }
        }

    private val updatePhoneNumberActivityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result?.resultCode == Activity.RESULT_OK) {
                LogUtils.d("RESULT_OK")
                result.data?.let {
                    val resultArgs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        it.getSerializableExtra("UpdatePhoneNumberActivity.ActivityResultArgs", UpdatePhoneNumberActivity.ActivityResultArgs::class.java)!!
                    } else {
                        it.getSerializableExtra("UpdatePhoneNumberActivity.ActivityResultArgs") as UpdatePhoneNumberActivity.ActivityResultArgs
                    }
                    // Only the phone number of the cached user changes here; the rest of the
                    // record stays as loaded.
                    responseUser!!.phoneNumber = resultArgs.phoneNumber
                    telNumberPreview.text = resultArgs.phoneNumber
                }
            } else {
                // On cancel, a non-zero SMS request count in preferences shows the
                // not-authenticated prompt again. Its button reopens this same phone screen
                // through layoutTelOnClickListener, so every cancel with a pending count offers
                // the prompt again.
                if (preferences.getInt(
                        Constants.PreferencesCode.SMS_REQUEST_COUNT.value, 0
                    ) != 0
                ) {
                    runOnUiThread {
                        Utils.showDialog(
                            this,
                            "",
                            getString(R.string.common_dialog_message_phone_number_not_authenticated),
                            getString(R.string.btn_to_update_phone_number),
                            { dialog, _ ->
                                dialog.dismiss()

                                layoutTelOnClickListener()
                            }
                        )
                    }
                }
            }
        }

    private val emailSettingLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result?.resultCode == Activity.RESULT_OK) {
                LogUtils.d("RESULT_OK")
                result.data?.let {
                    val resultArgs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        it.getSerializableExtra("EmailSettingActivity.ActivityResultArgs", EmailSettingActivity.ResultArgs::class.java)!!
                    } else {
                        it.getSerializableExtra("EmailSettingActivity.ActivityResultArgs") as EmailSettingActivity.ResultArgs
                    }
                    // When the address was not changed, only the email on the cached user is
                    // replaced, redisplayed and persisted. A changed address instead shows the
                    // progress overlay before the user data is fetched again.
                    if (!resultArgs.isChangeEmail) {
                        responseUser!!.email = resultArgs.mailAddress
                        showUserInfo(responseUser!!)
                        UserDataStore(this).storeUserDataToPreferences(responseUser!!)
                    } else {
                        Utils.showProgress(this, layoutInflater)
                        // 変更後のユーザー情報を再取得する
                        emailSettingLauncher()
                    }
                }
            } else {
                LogUtils.d("RESULT_CANCEL")
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_menu)

        // Restores the cached user before any view is bound. onResume later overwrites it with a
        // fresh server copy.
        restoreInstanceState(savedInstanceState)

        setTabHeader(getString(R.string.title_setting), getString(R.string.btn_other), getString(R.string.btn_logout))
        leftButton.setOnSingleClickListener {
            finish()
        }
        // The logout button is hidden right below and is shown again only by showUserInfo, once
        // the email status is authorised.
        rightButton.setOnSingleClickListener {
            confirmLogout()
        }
        // メールアドレス未登録のため、ログアウトボタンを非表示にする
        rightButton.visibility = View.GONE

        telNumberPreview = findViewById(R.id.text_tel_val_setting)
        namePreview = findViewById(R.id.text_user_info_val_setting)
        paymentPreview = findViewById(R.id.text_payment_val_setting)
        emailPreview = findViewById(R.id.text_mail_val_setting)
        vPointPreview = findViewById(R.id.text_v_point_val_setting)
        initPagePreview = findViewById(R.id.text_init_display_val_setting)
        termsOfServicePreview = findViewById(R.id.text_terms_of_service_val_setting)
        btnToOrder = findViewById(R.id.btn_to_order_setting_menu)

        // Every read and write in this screen uses the private "quadano" preferences file. Several
        // methods reopen it locally, and getSharedPreferences returns the same shared instance for
        // the same name.
        preferences = getSharedPreferences("quadano", MODE_PRIVATE)

        findViewById<RelativeLayout>(R.id.layout_tel_setting).setOnSingleClickListener {
            layoutTelOnClickListener()
        }

        findViewById<RelativeLayout>(R.id.layout_user_info_setting).setOnSingleClickListener {
            layoutUserInfoOnClickListener()
        }

        findViewById<RelativeLayout>(R.id.layout_payment_setting).setOnSingleClickListener {
            layoutPaymentOnClickListener()
        }

        findViewById<RelativeLayout>(R.id.layout_mail_setting).setOnSingleClickListener {
            layoutEmailOnClickListener()
        }

        // The point row and its divider are hidden outside the Japanese locale. The point preview
        // below is also filled only in that locale.
        val vPointContainer = findViewById<RelativeLayout>(R.id.layout_v_point_setting)
        vPointContainer.setOnSingleClickListener {
            layoutVPointOnClickListener()
        }
        val vPointLine = findViewById<TextView>(R.id.line_v_point_setting)
        if (!LangUtil.isJapaneseLocale()) {
            vPointContainer.visibility = View.GONE
            vPointLine.visibility = View.GONE
        }

        // ListDialog is attached with the plain click listener rather than the single-click
        // helper. On OK, the chosen text is mapped back to a start-up page code, and
        // setInitialDisplayScreen sends that code to the server.
        val initialDisplayDialog = ListDialog(this, R.string.dlg_titleInitialDisplayInput, R.string.dlg_commentInitialDisplayInput, R.array.lst_startUpPage, initPagePreview)
        initialDisplayDialog.setOnOkCallback {
            setInitialDisplayScreen(
                Utils.getStartUpPageCdFromText(
                    this, it
                )
            )
        }
        findViewById<RelativeLayout>(R.id.layout_init_display_setting).setOnClickListener(
            initialDisplayDialog
        )

        findViewById<RelativeLayout>(R.id.layout_terms_of_service_setting).setOnSingleClickListener {
            layoutTermsOfServiceOnClickListener()
        }

        btnToOrder.setOnSingleClickListener {
            btnToOrderOnClickListener()
        }

        // Back only finishes, the same as the left header button. No result is set for a caller.
        onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finish()
                }
            })

        // The first point preview comes from preferences, not from the server.
        isVPointProcessed = Utils.getIsVPointProcessedFromPreferences(preferences)
        vPointProcessedDateTime = Utils.getVPointProcessedDateTimeFromPreferences(preferences)
        if (LangUtil.isJapaneseLocale()) {
            setVPointPreview(isVPointProcessed, vPointProcessedDateTime)
        }
    }

    override fun onResume() {
        LogUtils.d()

        super.onResume()
        // The overlay shown here is dismissed by getLastTimeToAgreeTermOfServiceCallBack on every
        // branch. The user and card callbacks also dismiss it when they report an error.
        Utils.showProgress(this, layoutInflater)
        lifecycleScope.launch {
            // coroutineScope runs the four requests strictly in order, because each one suspends
            // until its continuation is resumed. This runs on every resume, including the return
            // from any sub-screen, so previews are refreshed from the server after each visit.
            coroutineScope {
                getUserInfo()
                getCreditCard()
                getInitialDisplayScreen()
                getLastTimeToAgreeTermOfService()
            }
        }
    }

    /**
     * A backup is written only while a user is cached. restoreInstanceState checks for the key, so
     * a missing backup leaves responseUser null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        responseUser?.let {
            val backup = BackUpData().also { backUp ->
                backUp.responseUser = responseUser!!
            }
            outState.putSerializable(BackUpData.KEY, backup)
        }
    }

    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            if (savedInstanceState.keySet().contains(BackUpData.KEY)) {
                val backup = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    savedInstanceState.getSerializable(BackUpData.KEY, BackUpData::class.java)!!
                } else {
                    savedInstanceState.getSerializable(BackUpData.KEY) as BackUpData
                }
                responseUser = backup.responseUser
            }
        }
    }

    /**
     * Opens the phone screen seeded with the cached number; responseUser must already be loaded.
     * The result, or a cancel, is handled by updatePhoneNumberActivityLauncher.
     */
    private fun layoutTelOnClickListener() {
        val startArgs = UpdatePhoneNumberActivity.ActivityStartArgs().also {
            it.phoneNumber = responseUser!!.phoneNumber
        }
        val intent =
            Intent(this, UpdatePhoneNumberActivity::class.java).apply {
                putExtra("UpdatePhoneNumberActivity.ActivityStartArgs", startArgs)
            }
        updatePhoneNumberActivityLauncher.launch(intent)
    }

    /**
     * Passes the whole cached record, which may still be null, to the edit screen. The edited
     * record comes back through updateUserInfoActivityLauncher.
     */
    private fun layoutUserInfoOnClickListener() {
        val startArgs = UpdateUserInfoActivity.StartArgs().also {
            it.resultUser = responseUser
        }
        val intent = Intent(this, UpdateUserInfoActivity::class.java).apply {
            putExtra("UpdateUserInfoActivity.ActivityStartArgs", startArgs)
        }
        updateUserInfoActivityLauncher.launch(intent)
    }

    private fun layoutPaymentOnClickListener() {
        val intent = Intent(this, PaymentMethodsActivity::class.java)
        val startArgs = PaymentMethodsActivity.StartArgs().also {
            it.userEmail = userEmail
        }
        intent.putExtra("PaymentMethodsActivity.SendData", startArgs)
        paymentMethodsActivityLauncher.launch(intent)
    }

    /**
     * Passes both the record and its emailStatus. mailStatus needs responseUser to be non-null.
     */
    private fun layoutEmailOnClickListener() {
        val startArgs = EmailSettingActivity.StartArgs().also {
            it.resultUser = responseUser
            it.mailStatus = responseUser!!.emailStatus
        }
        val intent =
            Intent(this, EmailSettingActivity::class.java).apply {
                putExtra("EmailSettingActivity.ActivityStartArgs", startArgs)
            }
        emailSettingLauncher.launch(intent)
    }

    /**
     * Reads the state again from preferences instead of trusting the fields, so the procedure
     * screen always starts from the persisted values.
     */
    private fun layoutVPointOnClickListener() {
        val startArgs = VPointProcedureActivity.StartArgs()
        isVPointProcessed = Utils.getIsVPointProcessedFromPreferences(preferences)
        vPointProcessedDateTime = Utils.getVPointProcessedDateTimeFromPreferences(preferences)
        startArgs.isVPointProcessed = isVPointProcessed
        startArgs.vPointProcessedDateTime = vPointProcessedDateTime
        val intent = Intent(this, VPointProcedureActivity::class.java)
        intent.putExtra("VPointProcedureActivity.StartArgs", startArgs)
        vPointProcedureLauncher.launch(intent)
    }

    private fun layoutTermsOfServiceOnClickListener() {
        val intent = Intent(this, UpdateTermsOfServiceActivity::class.java)
        termsOfServiceLauncher.launch(intent)
    }

    /**
     * Opens MainActivity on the order tab in a new task, with the existing task cleared, then
     * finishes this screen. Back from there therefore does not return here.
     */
    private fun btnToOrderOnClickListener() {
        val intent = Intent(this, MainActivity::class.java)
        val startArgs = MainActivity.StartArgs().also {
            it.destinationFragmentKey = R.id.navigation_order_now
        }
        intent.putExtra("MainActivity.SendData", startArgs)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    /**
     * Builds the request from the stored app key and a fixed company code, starts GetUserManager,
     * and suspends until the continuation passed through getUserManager is resumed. Only after
     * that does onResume move on to getCreditCard.
     */
    suspend fun getUserInfo() {
        val getUserRequest = GetUserRequest()
        getUserRequest.getUser.appKey = Utils.getAppKey(preferences)
        getUserRequest.getUser.appCompanyCode = "001001"

        suspendCancellableCoroutine<Unit> { continuation ->
            GetUserManager(
                this,
                preferences,
                getUserRequest,
                getUserManager(continuation)
            ).start()
        }
    }

    /**
     * There are three outcomes. Full success caches, shows and persists the user, and prompts for
     * verification when phoneNumberStatus is false. An API failure shows the maintenance dialog,
     * and an HTTP failure shows the connection dialog with a call option; both dismiss the
     * overlay. The cache assignment runs on the calling thread, before the UI block.
     */
    fun getUserCallback(result: ConnectionHelper.Companion.Result<GetUserResult>) {
        when {
            result.status == ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                // HTTP通信結果成功
                LogUtils.d("HTTP成功:")

                if (result.data!!.success) {
                    LogUtils.d("API処理成功:")
                    this.responseUser = result.data!!.response
                    runOnUiThread {
                        showUserInfo(result.data!!.response!!)

                        UserDataStore(this).storeUserDataToPreferences(result.data!!.response!!)

                        if (result.data!!.response != null && !result.data!!.response!!.phoneNumberStatus) {
                            Utils.showDialog(
                                this,
                                "",
                                getString(R.string.common_dialog_message_phone_number_not_authenticated),
                                getString(R.string.btn_to_update_phone_number),
                                { dialog, _ ->
                                    dialog.dismiss()

                                    // This prompt starts the phone screen with plain
                                    // startActivity, without start args and not through the
                                    // launcher. So no result from it reaches
                                    // updatePhoneNumberActivityLauncher.
                                    startActivity(
                                        Intent(
                                            this,
                                            UpdatePhoneNumberActivity::class.java
                                        )
                                    )
                                }
                            )
                        }
                    }
                } else {
                    // API処理失敗
                    LogUtils.d("API処理失敗: errorCode = " + result.data!!.errorCode)
                    runOnUiThread {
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
            else -> {
                // HTTP通信結果失敗
                val error = result.responseCode
                LogUtils.d("HTTPエラー: $error")
                runOnUiThread {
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
     * Fills the previews from one record, choosing the passenger or English name by locale. An
     * empty email shows the register label and leaves userEmail untouched. Otherwise the address
     * and the authorised or not-authorised label are joined by a newline. A true emailStatus makes
     * the logout button visible; nothing here hides it again.
     */
    @SuppressLint("SetTextI18n")
    private fun showUserInfo(responseUser: GetUserResult.Response) {
        LogUtils.d()

        telNumberPreview.text = responseUser.phoneNumber

        if (LangUtil.isJapaneseLocale()) {
            namePreview.text = responseUser.passengerName
        } else {
            namePreview.text = responseUser.englishName
        }

        val userEmailString =
            if (responseUser.email.isNullOrEmpty()) {
                getString(R.string.lbl_can_register_email)
            } else {
                userEmail = responseUser.email
                val emailText = responseUser.email + "\n" + if (responseUser.emailStatus) {
                    getString(R.string.lbl_email_authorized)
                } else {
                    getString(R.string.lbl_email_not_authorized)
                }
                if (responseUser.emailStatus) {
                    rightButton.visibility = View.VISIBLE
                }
                emailText
            }
        emailPreview.text = userEmailString
        // Follows emailStatus even when the email is empty.
        isEmailRegistered = responseUser.emailStatus
    }

    /**
     * Same pattern as getUserInfo: builds the request with the fixed company code and app key,
     * then suspends until the continuation given to getCreditCardManager is resumed.
     */
    suspend fun getCreditCard() {
        LogUtils.d()
        val getCreditCardRequest = GetCreditCardRequest().also {
            it.getCreditCard.appCompanyCode = "001001"
            it.getCreditCard.appKey = Utils.getAppKey(preferences)
        }
        suspendCancellableCoroutine<Unit> { continuation ->
            GetCreditCardManager(
                this,
                preferences,
                getCreditCardRequest,
                getCreditCardManager(continuation)
            ).start()
        }
    }

    /**
     * The whole body runs on the UI thread. Only cards flagged isDefault count. With none, the
     * in-car settlement label is shown; otherwise the first default card's brand short name and
     * last four digits fill the label format. The success branch leaves the overlay for the later
     * callbacks.
     */
    fun getCreditCardCallBack(result: ConnectionHelper.Companion.Result<GetCreditCardResult>) {
        LogUtils.d()
        runOnUiThread {
            when (result.status) {
                ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                    // HTTP通信結果成功
                    LogUtils.d("HTTP成功:")

                    if (result.data!!.success) {

                        val getCreditCardResponse =
                            result.data!!.response!!.creditCards.filter { it.isDefault }
                        if (getCreditCardResponse.isEmpty()) {
                            paymentPreview.text = getString(R.string.in_car_settlement)
                        } else {
                            paymentPreview.text =
                                getString(
                                    R.string.lbl_select_default_card_info,
                                    getCreditCardResponse[0].cardBrandShortName,
                                    getCreditCardResponse[0].cardNoLast4Digits
                                )
                        }
                    } else {
                        Utils.dismissProgress()
                        Utils.showErrorDialog(
                            this,
                            "",
                            getString(R.string.dlg_msgSysMente),
                            getString(R.string.btn_close)
                        )
                    }
                }
                else -> {
                    // HTTP通信結果失敗
                    val error = result.responseCode
                    LogUtils.d("HTTPエラー: $error")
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
     * Requests the stored INITIAL_DISPLAY_SCREEN preference. Unlike the other requests, it starts
     * through startProcess with the GET_USER_PREFERENCE process name.
     */
    suspend fun getInitialDisplayScreen() {
        val preferences =
            getSharedPreferences("quadano", MODE_PRIVATE)
        val getRequest = GetUserPreferenceRequest().also {
            it.getUserPreference.appCompanyCode = "001001"
            it.getUserPreference.appKey = Utils.getAppKey(preferences)
            it.getUserPreference.key = Constants.RemotePreferencesKey.INITIAL_DISPLAY_SCREEN.value
        }
        suspendCancellableCoroutine<Unit> { continuation ->
            GetUserPreferenceManager(
                this,
                getSharedPreferences("quadano", MODE_PRIVATE),
                getRequest,
                getInitialDisplayScreenManager(continuation)
            ).startProcess(Constants.ProcessName.GET_USER_PREFERENCE, null)
        }
    }

    /**
     * A value equal to the ORDER_MAP value, compared as a string, shows the order label. Any other
     * value, including a null response, shows the history label. A failed call with error code
     * "G00010" also shows the order label instead of an error. No branch here dismisses the
     * overlay.
     */
    fun getInitialDisplayScreenCallBack(result: ConnectionHelper.Companion.Result<GetUserPreferenceResult>) {
        runOnUiThread {
            when (result.status) {
                ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                    // HTTP通信結果成功
                    LogUtils.d("HTTP成功:")

                    if (result.data!!.success) {

                        if (result.data!!.response?.value == Constants.InitialDisplayType.ORDER_MAP.value.toString()) {
                            initPagePreview.text =
                                getString(R.string.lbl_startUpPageApOdr01)
                        } else {
                            initPagePreview.text =
                                getString(R.string.lbl_startUpPageApHst01)
                        }
                    } else {
                        if (!result.data!!.success && result.data!!.errorCode == "G00010") {
                            initPagePreview.text =
                                getString(R.string.lbl_startUpPageApOdr01)
                        } else {
                            LogUtils.d("API処理失敗: errorCode = " + result.data!!.errorCode)
                            Utils.showErrorDialog(
                                this,
                                "",
                                getString(R.string.dlg_msgSysMente),
                                getString(R.string.btn_close)
                            )
                        }
                    }
                }
                else -> {
                    // HTTP通信結果失敗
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
     * Requests the SERVICE_AGREED_DATE preference the same way and suspends until its continuation
     * is resumed. It is the last step of the onResume sequence.
     */
    suspend fun getLastTimeToAgreeTermOfService() {
        val preferences =
            getSharedPreferences("quadano", MODE_PRIVATE)
        val getRequest = GetUserPreferenceRequest().also {
            it.getUserPreference.appCompanyCode = "001001"
            it.getUserPreference.appKey = Utils.getAppKey(preferences)
            it.getUserPreference.key = Constants.RemotePreferencesKey.SERVICE_AGREED_DATE.value
        }
        suspendCancellableCoroutine<Unit> { continuation ->
            GetUserPreferenceManager(
                this,
                preferences,
                getRequest,
                getLastTimeToAgreeTermOfServiceManager(continuation)
            ).start()
        }
    }

    /**
     * Dismisses the overlay first on every branch, which ends the onResume sequence. An empty
     * value, or a failure with NOT_DATA, shows the not-agreed label. Any other failure shows an
     * error dialog. Otherwise the stored agreement time is compared with the master data's
     * terms-updated time.
     */
    fun getLastTimeToAgreeTermOfServiceCallBack(result: ConnectionHelper.Companion.Result<GetUserPreferenceResult>) {
        runOnUiThread {
            Utils.dismissProgress()

            when (result.status) {
                ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                    // HTTP通信結果成功
                    LogUtils.d("HTTP成功:")

                    if (result.data!!.success) {
                        if (result.data!!.response?.value.isNullOrEmpty()) {
                            termsOfServicePreview.text = getText(R.string.lbl_notAgree)
                        } else {
                            // Both ISO strings go through isoToDateTimeString and then toDate. The
                            // agreement date is asserted non-null on the next line, and the master
                            // response must already be loaded by ActivityList.
                            val lastTimeToAgree = (
                                Utils.isoToDateTimeString(
                                    result.data!!.response?.value.toString()
                                )
                            ).toDate()
                            val termsUpdatedDate = (
                                Utils.isoToDateTimeString(
                                    ActivityList.getMaster(this).response!!.termsUpdatedDate
                                )
                            ).toDate()
                            // before is strict, so an agreement at exactly the update time counts
                            // as agreed. Only a strictly earlier agreement shows the prompt to
                            // agree again.
                            if (lastTimeToAgree!!.before(termsUpdatedDate)) {
                                termsOfServicePreview.text = getText(R.string.hint_agreePlease)
                            } else {
                                termsOfServicePreview.text = getText(R.string.lbl_agree)
                            }
                        }
                    } else {
                        LogUtils.d("API処理失敗: errorCode = " + result.data!!.errorCode)
                        if (result.data!!.errorCode == Constants.ErrorCode.NOT_DATA.value) {
                            termsOfServicePreview.text = getText(R.string.lbl_notAgree)
                        } else {
                            Utils.showErrorDialog(
                                this,
                                "",
                                getString(R.string.dlg_msgSysMente),
                                getString(R.string.btn_close)
                            )
                        }
                    }
                }
                else -> {
                    // HTTP通信結果失敗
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
     * Shows the overlay and writes the chosen code under INITIAL_DISPLAY_SCREEN. The lambda routes
     * the result to setInitialDisplayScreenCallBack, which dismisses the overlay.
     */
    private fun setInitialDisplayScreen(type: String) {
        Utils.showProgress(this, layoutInflater)
        val preferences =
            getSharedPreferences("quadano", MODE_PRIVATE)
        val setRequest = SetUserPreferenceRequest().also {
            it.setUserPreference.appCompanyCode = "001001"
            it.setUserPreference.appKey = Utils.getAppKey(preferences)
            it.setUserPreference.key = Constants.RemotePreferencesKey.INITIAL_DISPLAY_SCREEN.value
            it.setUserPreference.value = type
        }
        SetUserPreferenceManager(
            this,
            getSharedPreferences("quadano", MODE_PRIVATE),
            setRequest
        ) { result ->
            setInitialDisplayScreenCallBack(result)
        }.start()
    }

    /**
     * Success is silent because the preview already holds the chosen text. An API failure or HTTP
     * failure shows the matching error dialog after the overlay is dismissed.
     */
    private fun setInitialDisplayScreenCallBack(result: ConnectionHelper.Companion.Result<SetUserPreferenceResult>) {
        runOnUiThread {
            Utils.dismissProgress()

            when (result.status) {
                ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                    // HTTP通信結果成功
                    LogUtils.d("HTTP成功:")

                    if (!result.data!!.success) {
                        LogUtils.d("API処理失敗: errorCode = " + result.data!!.errorCode)
                        Utils.showErrorDialog(
                            this,
                            "",
                            getString(R.string.dlg_msgSysMente),
                            getString(R.string.btn_close)
                        )
                    }
                }
                else -> {
                    // HTTP通信結果失敗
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
     * When the point link is not set, a fixed message is shown. When it is set, the current
     * datetime string and the stored one are both parsed as Long and subtracted. A difference
     * below 1000000 uses the completed label, and otherwise the check label, both formatted with
     * the month and day from changeDateFormat. When linked, the stored string must be non-null and
     * all digits.
     */
    private fun setVPointPreview(isVPointProcessed: Boolean, vPointProcessedDateTime: String?) {
        if (!isVPointProcessed) {
            // TPoint未連携の場合
            vPointPreview.setText(R.string.lbl_tPointMsg)
        } else {
            // TPoint連携済みの場合
            val nowDateTime = Utils.getNowDatetimeString().toLong()
            val processedDateTimer = vPointProcessedDateTime!!.toLong()
            val differenceDateTime = nowDateTime - processedDateTimer
            val processedDate = changeDateFormat(vPointProcessedDateTime)

            if (differenceDateTime < 1000000) {
                // 連携済みの場合
                vPointPreview.text =
                    String.format(getString(R.string.lbl_tPointComp), processedDate)
            } else {
                // 連携が解除された可能性がある場合
                vPointPreview.text =
                    String.format(getString(R.string.lbl_tPointCheck), processedDate)
            }
        }
    }

    /**
     * Cancel only closes the dialog; OK runs logout.
     */
    private fun confirmLogout() {
        Utils.showErrorDialog(
            this,
            getString(R.string.dlg_title_confirm_logout),
            "",
            getString(R.string.btn_cancel),
            null,
            getString(R.string.btn_ok)
        ) { _, _ ->
            logout()
        }
    }

    /**
     * Removes the app key, user token, refresh token and FCM token from preferences. apply updates
     * memory at once and writes to disk in the background. The completion dialog's close button
     * then finishes every activity in the affinity and kills the process.
     */
    private fun logout() {
        val preferences =
            getSharedPreferences("quadano", MODE_PRIVATE)
        preferences.edit()
            .remove(Constants.PreferencesCode.APP_KEY.value)
            .remove(Constants.PreferencesCode.USER_TOKEN.value)
            .remove(Constants.PreferencesCode.REFRESH_TOKEN.value)
            .remove(Constants.PreferencesCode.FCM_TOKEN.value)
            .apply()

        runOnUiThread {
            Utils.showDialog(
                this, "", getString(R.string.dlg_title_logout_complete),
                getString(R.string.btn_close),
                { dialog, _ ->
                    dialog.dismiss()
                    finishAffinity()
                    android.os.Process.killProcess(android.os.Process.myPid())
                }
            )
        }
    }

    /**
     * Takes the first eight characters, keeps their last four, and splits those into a
     * two-character month and day. For example, "12345678901234" becomes "12345678", then "5678",
     * giving "56月78日".
     */
    private fun changeDateFormat(target: String): String {
        var dateString = getLeftString(target, 8)
        dateString = getRightString(dateString, 4)
        val month = getLeftString(dateString, 2)
        val day = getRightString(dateString, 2)
        return "${month}月${day}日"
    }

    /**
     * When length exceeds the string, substring throws, the exception is swallowed, and the whole
     * string is returned. For example, "123" with length 8 gives "123".
     */
    private fun getLeftString(value: String, length: Int): String {
        var result = value
        try {
            result = value.substring(0, length)
        } catch (e: Exception) {
            // no operation.
        }
        return result
    }

    /**
     * When the string is shorter than length, only its first character is dropped, so "abc" with
     * length 4 gives "bc". For an empty string, substring(1) throws, the exception is swallowed,
     * and "" is returned.
     */
    private fun getRightString(value: String, length: Int): String {
        var result = value
        try {
            result = if (value.length >= length) {
                value.substring(value.length - length)
            } else {
                value.substring(1)
            }
        } catch (e: Exception) {
            // no operation.
        }
        return result
    }

    /**
     * Wrapper stored in the saved-instance Bundle under KEY. Java serialization of it also
     * serializes the responseUser object it holds.
     */
    class BackUpData : Serializable {
        companion object {
            const val KEY: String = "SettingMenuActivity.BackUp"
        }
        var responseUser: GetUserResult.Response? = null
    }
}
