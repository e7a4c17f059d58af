/*
 * Collects card details on screen, validates them, and registers the card in three network steps.
 * First a server call returns a payment endpoint plus AES key and IV. Next a member-add request
 * posts the encrypted card number and a random password to that endpoint. The HTML it returns is
 * then shown in SecureAuthWebViewActivity for 3D Secure. When that activity reports success, a
 * final request stores the member ID, password, brand prefix, last four digits and expiry, and the
 * member ID goes back to the caller in ResultArgs. The password, cardNumber and cardExp fields
 * link the member-add step to the 3D Secure callback, and they are carried across recreation
 * through BackUpData. Each request runs on a manager started with start(), and its callback does
 * UI work through runOnUiThread.
 */
package jp.or.quadano.smart.Main.view.activity.payment

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Base64
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.google.gson.Gson
import java.io.Serializable
import java.nio.charset.StandardCharsets
import java.security.SecureRandom
import java.util.Calendar
import java.util.regex.Pattern
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.common.Validations
import jp.or.quadano.smart.Main.controller.businesslogic.manager.AddCreditCardManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetCrepicoUrlManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.MemAddManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.AddCreditCardRequest
import jp.or.quadano.smart.Main.model.api.AddCreditCardResult
import jp.or.quadano.smart.Main.model.api.GetCrepicoUrlRequest
import jp.or.quadano.smart.Main.model.api.GetCrepicoUrlResult
import jp.or.quadano.smart.Main.model.crepico.MemAddRequest
import jp.or.quadano.smart.Main.model.crepico.TdsMemAddResult
import jp.or.quadano.smart.Main.view.dialog.CardExpInputDialog
import kotlin.random.asKotlinRandom

/**
 * クレジットカード新規登録画面
 */
class AddCreditCardActivity : BaseActivity() {

    /**
     * StartArgs.
     */
    class StartArgs: Serializable {
        companion object {
            /**
             * Extra key for the caller's StartArgs; restoreInstanceState asserts it is present, so
             * launching without this extra throws on either API branch.
             */
            const val KEY = "AddCreditCardActivity.StartArgs"
        }
        /** ユーザーメールアドレス */
        var userEmail: String? = null
    }

    /**
     * BackUpData.
     */
    class BackUpData: Serializable {
        companion object {
            /**
             * Bundle key written by onSaveInstanceState and checked by restoreInstanceState to
             * tell recreation from a fresh start.
             */
            const val KEY = "AddCreditCardActivity.BackUp"
        }
        /** 引数データ */
        var args: StartArgs? = null
        /** 3Dセキュア認証後の登録用データ */
        var password: String = ""
        /**
         * Holds only the first two and last four characters of the card, as written by
         * onSaveInstanceState; for example 4111111111111111 is stored as 411111.
         */
        var cardNumber: String = ""
        /**
         * Already converted by crepicoMemAdd, so it is restored as-is and not converted again.
         */
        var cardExp: String = ""
    }

    /**
     * ResultArgs.
     */
    class ResultArgs: Serializable {
        companion object {
            /**
             * Extra key under which addCreditCardCallback returns the member ID with RESULT_OK.
             */
            const val KEY = "AddCreditCardActivity.Result"
        }
        /** crepico会員ID */
        var netPaymentId: String? = null
    }


    companion object {
        // クレジット番号 [14 - 16]
        const val CREDIT_CARD_NUMBER_MIN = 14
        /**
         * The maximum is applied as a LengthFilter on the number field, and the minimum is checked
         * in isEnableAddButton.
         */
        const val CREDIT_CARD_NUMBER_MAX = 16
        // クレジットカード有効期限の年数
        const val CREDIT_CARD_EXPIRY_LENGTH = 20
        // クレジット名義 [2 - 45]
        const val CREDIT_CARD_HOLDER_MIN = 2
        /**
         * Same pattern: the maximum becomes an input filter and the minimum gates the register
         * button.
         */
        const val CREDIT_CARD_HOLDER_MAX = 45
        // クレジットカードメール 最大254文字
        const val CREDIT_CARD_EMAIL_MAX = 254
        // セキュリティコード [3 - 4]
        const val CREDIT_CARD_SECURITY_CORD_MIN = 3
        /**
         * A 2-digit code is blocked by the minimum and a 5th digit is rejected by the filter.
         */
        const val CREDIT_CARD_SECURITY_CORD_MAX = 4
    }

    // 引数 個別設定
    private var startArgs: StartArgs? = null
    /**
     * Base64 ciphertext of the random password, set in crepicoMemAdd; the same ciphertext is sent
     * as kaiinPass and later as netPaymentPassword.
     */
    private var password: String = ""
    /**
     * Plain card number taken from the field in crepicoMemAdd; after recreation it holds only the
     * six saved characters, which is still enough for getCardBrandCode and the last-four
     * substring.
     */
    private var cardNumber: String = ""
    /**
     * Expiry in the order sent to the payment endpoint, reused unchanged by addCreditCard.
     */
    private var cardExp: String = ""

    // Layouts Views
    private lateinit var editCreditCardNumber: EditText
    private lateinit var editCreditCardHolder: EditText
    private lateinit var editEmail: EditText
    private lateinit var editCreditCardExp: EditText
    private lateinit var editSecurityCode: EditText
    private lateinit var btnAddCreditCard: Button

    // 3Dセキュア認証画面の結果コールバック
    private val secureAuthWebViewActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // Only RESULT_OK with a data intent is handled; without data nothing happens.
            LogUtils.d("RESULT_OK")
            result.data?.let {
                // API 33 and later use the typed getter; both branches throw if the result extra
                // is absent.
                val resultArgs: SecureAuthWebViewActivity.ResultArgs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    it.getSerializableExtra("SecureAuthWebViewActivity.ResultArgs", SecureAuthWebViewActivity.ResultArgs::class.java)!!
                else @Suppress("DEPRECATION") it.getSerializableExtra("SecureAuthWebViewActivity.ResultArgs") as SecureAuthWebViewActivity.ResultArgs
                // isComplete false means the web flow ended without a 3D Secure post, so only the
                // progress indicator is dismissed.
                if(resultArgs.isComplete) {
                    // A missing tdsPostResult falls through to the system-error dialog in the run
                    // block below.
                    resultArgs.tdsPostResult?.let { tdsPostResult ->
                        val secureResultCode = tdsPostResult.secureResultCode
                        val responseCd = tdsPostResult.responseCd
                        // Code 0 with OK registers the card. Code 0 with a non-system responseCd,
                        // or code 1 or 4, shows the card error. Anything else is a system error.
                        // For example, 0 with responseCd ABG has G as its third character, so it
                        // is a card error, not a system error.
                        if (secureResultCode == "0" && responseCd == "OK") {
                            // Uses the fields saved before the web screen was launched, which is
                            // why they are kept as members and backed up.
                            addCreditCard(tdsPostResult.kaiinId.toString(), password, cardNumber, cardExp)
                        } else if (secureResultCode == "0" && !isCrepicoSystemError(responseCd) ||
                            secureResultCode == "1" || secureResultCode == "4" ) {
                            // カード登録エラー
                            runOnUiThread {
                                // Progress from execAddCreditCard is still showing, so it must be
                                // dismissed before the dialog.
                                Utils.dismissProgress()
                                Utils.showErrorDialog(this, getString(R.string.dlg_title_error_add_credit_card),
                                    getString(R.string.dlg_message_api_error_add_credit_card), getString(R.string.btn_close))
                            }
                        } else {
                            // クレピコシステムエラー
                            runOnUiThread {
                                Utils.dismissProgress()
                                Utils.showErrorDialog(this, getString(R.string.dlg_title_error_add_credit_card),
                                    getString(R.string.dlg_message_get_credit_card_system_error), getString(R.string.btn_close))
                            }
                        }
                    } ?: run {
                        // クレピコシステムエラー
                        runOnUiThread {
                            Utils.dismissProgress()
                            Utils.showErrorDialog(this, getString(R.string.dlg_title_error_add_credit_card),
                                getString(R.string.dlg_message_get_credit_card_system_error), getString(R.string.btn_close))
                        }
                    }
                } else {
                    // 認証未完了
                    Utils.dismissProgress()
                }
            }
        } else {
            // Any result code other than RESULT_OK is only logged.
            LogUtils.d("RESULT_CANCEL")
        }
    }

    /**
     * onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before restoreInstanceState and the findViewById calls below.
        setContentView(R.layout.activity_add_credit_card)

        // 画面復元
        restoreInstanceState(savedInstanceState)

        // タイトル設定
        setTabHeader(getString(R.string.title_add_credit_card), getString(R.string.btn_back), null)
        // Returns RESULT_CANCELED with no data, so the caller receives no ResultArgs.
        leftButton.setOnSingleClickListener {
            // 結果を返して戻る
            setResult(RESULT_CANCELED, null)
            finish()
        }

        // レイアウト部品生成
        editCreditCardNumber = findViewById(R.id.et_credit_card_number)
        editCreditCardHolder = findViewById(R.id.et_credit_card_holder)
        editEmail = findViewById(R.id.et_credit_card_email)
        editCreditCardExp = findViewById(R.id.et_credit_card_exp)
        editSecurityCode = findViewById(R.id.et_credit_card_security_code)
        btnAddCreditCard = findViewById(R.id.btn_add_credit_card)

        // Appends to the existing filters instead of replacing them, so any filters set in the
        // layout still apply.
        editCreditCardNumber.filters = editCreditCardNumber.filters + InputFilter.LengthFilter(CREDIT_CARD_NUMBER_MAX)
        // Every input field gets the same watcher, so any edit recomputes whether the register
        // button is enabled.
        editCreditCardNumber.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // ボタン状態更新
                btnAddCreditCard.isEnabled = isEnableAddButton()
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        // Holder name is capped at 45 characters as it is typed.
        editCreditCardHolder.filters = editCreditCardHolder.filters + InputFilter.LengthFilter(CREDIT_CARD_HOLDER_MAX)
        editCreditCardHolder.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // ボタン状態更新
                btnAddCreditCard.isEnabled = isEnableAddButton()
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        // Email is capped at 254 characters; its format is checked only when the button is
        // pressed.
        editEmail.filters = editEmail.filters + InputFilter.LengthFilter(CREDIT_CARD_EMAIL_MAX)
        editEmail.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // ボタン状態更新
                btnAddCreditCard.isEnabled = isEnableAddButton()
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        // The expiry field has no length filter because its text is written by the expiry dialog.
        editCreditCardExp.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // ボタン状態更新
                btnAddCreditCard.isEnabled = isEnableAddButton()
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        // Security code is capped at 4 characters; its minimum of 3 is checked in
        // isEnableAddButton.
        editSecurityCode.filters = editSecurityCode.filters + InputFilter.LengthFilter(CREDIT_CARD_SECURITY_CORD_MAX)
        editSecurityCode.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // ボタン状態更新
                btnAddCreditCard.isEnabled = isEnableAddButton()
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        // 登録ボタン押下
        btnAddCreditCard.isEnabled = isEnableAddButton()
        // The single-click wrapper keeps rapid double taps from starting two registration flows.
        btnAddCreditCard.setOnSingleClickListener {
            // クレジットカード登録処理
            execAddCreditCard()
        }

        // メールアドレス設定
        editEmail.setText(startArgs!!.userEmail)

        // 有効期限入力ダイアログ設定
        val yyyy = Calendar.getInstance().get(Calendar.YEAR)
        // Despite its name, mm is the dialog's maximum year: the current year plus 20.
        val mm = yyyy + 20
        // The dialog is given the expiry field and writes the chosen value into it, which fires
        // that field's watcher.
        val cardExpDialog = ShowCardExpInputDialog(this, yyyy, mm, editCreditCardExp)
        // The dialog object acts as the click listener, so tapping the field opens the picker.
        editCreditCardExp.setOnClickListener(cardExpDialog)
    }

    /**
     * 画面復元.
     */
    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        // Must run before the views read startArgs, since onCreate later asserts startArgs is
        // non-null.
        LogUtils.d()
        // 画面復元
        if (savedInstanceState != null &&
            savedInstanceState.keySet().contains(BackUpData.KEY)) {
            // 保存状態からの復元
            val backUpData : BackUpData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                // Recreation path: the intent is not read, and the saved args, password, shortened
                // card number and expiry replace the defaults.
                savedInstanceState.getSerializable(BackUpData.KEY, BackUpData::class.java)!!
            else @Suppress("DEPRECATION") savedInstanceState.getSerializable((BackUpData.KEY)) as BackUpData
            startArgs = backUpData.args
            password = backUpData.password
            cardNumber = backUpData.cardNumber
            cardExp = backUpData.cardExp
        } else {
            // 通常起動による遷移
            // 引数を取り出してフィールドメンバ などに格納
            startArgs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                // Fresh start: only startArgs is set, and password, cardNumber and cardExp stay
                // empty until crepicoMemAdd runs.
                intent.getSerializableExtra(StartArgs.KEY, StartArgs::class.java)!!
            else @Suppress("DEPRECATION") intent.getSerializableExtra(StartArgs.KEY) as StartArgs
        }
    }

    /**
     * 画面状態保存.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved on every state save, even before any registration has started, in which case the
        // three strings are empty.
        val backUpData = BackUpData()
        backUpData.args = startArgs
        // Keeps the encrypted password so a recreated activity can still finish addCreditCard
        // after 3D Secure.
        backUpData.password = password
        // Only the brand prefix and last four digits are read after the 3D Secure result.
        backUpData.cardNumber = cardNumber.take(2) + cardNumber.takeLast(4)
        // Expiry is saved already converted, so restoration must not reorder it again.
        backUpData.cardExp = cardExp
        outState.putSerializable(BackUpData.KEY, backUpData)
    }

    /**
     * 登録ボタン有効化判定.
     */
    private fun isEnableAddButton(): Boolean {
        // Checks only lengths and non-emptiness: number at least 14, holder at least 2, code at
        // least 3, email and expiry non-empty. For example, a 13-digit number keeps the button
        // disabled. Holder and email formats are validated later, in execAddCreditCard.
        return if ( editCreditCardNumber.text.isNotEmpty() &&
            editCreditCardNumber.text.length >= CREDIT_CARD_NUMBER_MIN &&
            editCreditCardHolder.text.isNotEmpty() &&
            editCreditCardHolder.text.length >= CREDIT_CARD_HOLDER_MIN &&
            editEmail.text.isNotEmpty() &&
            editCreditCardExp.text.isNotEmpty() &&
            editSecurityCode.text.isNotEmpty() &&
            editSecurityCode.text.length >= CREDIT_CARD_SECURITY_CORD_MIN) {
            // ボタン有効
            true
        } else {
            // ボタン無効
            false
        }
    }

    /**
     * 表示用カード有効期限入力ダイアログ表示クラス.
     */
    private class ShowCardExpInputDialog(context: Context, minYear: Int, maxYear: Int, txtView:TextView):
        CardExpInputDialog(context, minYear, maxYear, txtView) {
        /**
         * 入力データを確認します。
         */
        override fun checkInputData(): Boolean {
            // 追加処理なし
            return true
        }
    }

    /**
     * クレジットカード登録処理.
     */
    private fun execAddCreditCard() {
        // 1.会員名義
        val name = editCreditCardHolder.text.toString()
        // Returns before the progress indicator is shown, so these early exits need no
        // dismissProgress.
        if (!Validations.isValidCreditCardHolder(name, false)) {
            runOnUiThread {
                // ダイアログ表示
                Utils.showErrorDialog(this, getString(R.string.invalid_title_input),
                    getString(R.string.invalid_message_credit_card_holder), getString(R.string.btn_close)) { dialog, _ -> dialog.dismiss() }
            }
            // Stops here; the email is not checked until the holder name is valid.
            return
        }
        // 2.メールアドレス
        val email = editEmail.text.toString()
        // Uses the email rule specific to the secure-auth flow, not a general email check.
        if (!Validations.isValidEmailForSecureAuth(email, false)) {
            runOnUiThread {
                // ダイアログ表示
                Utils.showErrorDialog(this, getString(R.string.invalid_title_input),
                    getString(R.string.invalid_message_credit_card_email), getString(R.string.btn_close)) { dialog, _ -> dialog.dismiss() }
            }
            return
        }

        // Progress shown here is dismissed by whichever later callback ends the flow or reports an
        // error.
        runOnUiThread { Utils.showProgress(this, this.layoutInflater) }

        // GetCrepicoUrl
        getCrepicoUrl()
    }

    /**
     * GetCrepicoUrl.
     */
    private fun getCrepicoUrl() {
        // First network step; its callback chains into crepicoMemAdd.
        LogUtils.d()
        // Reads the app key from private preferences; the same file is passed to the manager.
        val pref = getSharedPreferences("quadano", Context.MODE_PRIVATE)
        // リクエスト生成
        val request = GetCrepicoUrlRequest()
        // Fixed code, also sent by addCreditCard.
        request.getCrepicoUrl.appCompanyCode = "001001"
        // A missing key becomes an empty string rather than null.
        val appKey = pref.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
        request.getCrepicoUrl.appKey = appKey
        // 通信スレッド生成
        val manager = GetCrepicoUrlManager(this, pref, request) { getCrepicoUrlCallback(it) }
        // 通信スレッド実行
        manager.start()
    }
    /**
     * GetCrepicoUrl コールバック.
     */
    private fun getCrepicoUrlCallback(result: ConnectionHelper.Companion.Result<GetCrepicoUrlResult>) {
        // Connection failures go to the else branch; API-level failure is signalled by success
        // being false.
        LogUtils.d()
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                // On SUCCESS the data, and every response field below, is asserted non-null, so a
                // missing field throws here instead of showing a dialog.
                val srcData = result.data!!
                if (srcData.success) {
                    LogUtils.d("API成功:")
                    val response = srcData.response!!
                    // 成功時
                    val url = response.url!!
                    val cpKameitenId = response.cpKameitenId!!
                    val merchantAppNo = response.merchantAppNo!!
                    val authenticationCd = response.authenticationCd!!
                    val aesKey = response.aesKey!!
                    // The key and IV are hex strings, decoded by hexStringToByteArray inside
                    // encrypt.
                    val intialrizationVector = response.initializationVector!!

                    // クレピコ会員登録
                    crepicoMemAdd(url, cpKameitenId, merchantAppNo, authenticationCd, aesKey, intialrizationVector)
                } else {
                    // API failure shows the maintenance message with an empty title and an exit
                    // button.
                    LogUtils.d("API失敗:")
                    // 失敗時
                    runOnUiThread {
                        Utils.dismissProgress()
                        val message = getString(R.string.dlg_msgSysMente)
                        Utils.showErrorDialog(this, "", message, getString(R.string.btn_exit), null)
                    }
                }
            }
            else -> {
                // タイムアウト等の通信エラー時
                LogUtils.d("HTTP失敗:")
                // Unlike the other steps, the connection error offers a dialog built with the
                // company phone string.
                runOnUiThread {
                    Utils.dismissProgress()
                    Utils.showErrorWithCallDialog(
                        this,
                        layoutInflater,
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.common_dialog_message_timeout),
                        getString(R.string.appCompanyTel))
                }
            }
        }
    }

    /**
     * crepico MemAdd.
     */
    private fun crepicoMemAdd(url: String, cpKaemiten: String, merchantAppNo: String, authenticationCd: String, aesKey: String, initializationVector: String) {
        // Generates a 12-character random password and encrypts it with the server's AES key and
        // IV. Only the ciphertext is stored in password, and it is reused later by addCreditCard.
        LogUtils.d()
        // パスワード生成・暗号化
        password = encrypt(generateRandomString(12), aesKey, initializationVector)

        // カード番号
        cardNumber = editCreditCardNumber.text.toString()

        // The card number is encrypted with the same key and IV, while the plain copy in
        // cardNumber is kept for the brand code and last four digits.
        val encodeCardNumber = encrypt(editCreditCardNumber.text.toString(), aesKey, initializationVector)

        // 有効期限をYYMM形式に変換
        cardExp = editCreditCardExp.text.toString()
        // Moves the last two characters in front of the first two; for example, a field reading
        // 12/27 becomes 2712. It assumes the dialog writes at least two characters.
        cardExp = cardExp.substring(cardExp.length - 2) + cardExp.substring(0, 2)

        // セキュリティコード
        val securityCode = editSecurityCode.text.toString()

        // Card number and password are sent encrypted; expiry, security code, name and email are
        // sent as plain text.
        val param = MemAddRequest()
        param.cpKameitenId = cpKaemiten
        param.merchantAppNo = merchantAppNo
        param.authenticationCd = authenticationCd
        // The ciphertext itself serves as the member password, matching what addCreditCard later
        // sends.
        param.kaiinPass = password
        param.cardNo = encodeCardNumber
        param.cardExp = cardExp
        // The security code is read straight from the field and is never stored in a member or the
        // backup.
        param.secCd = securityCode
        param.billingFullName = editCreditCardHolder.text.toString()
        param.billingEmail = editEmail.text.toString()

        // 通信スレッド生成
        val manager = MemAddManager(this, param, url) { crepicoMemAddCallback(it) }
        // 通信スレッド実行
        manager.start()
    }
    /**
     * crepico MemAdd コールバック.
     */
    private fun crepicoMemAddCallback(result: ConnectionHelper.Companion.Result<String>) {
        // A successful HTTP result is HTML for the 3D Secure page unless it carries a
        // CREPiCOResult parameter, which signals an error.
        LogUtils.d()
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                val htmlContentArg = result.data
                // Data is asserted non-null, and the presence of the marker text alone decides the
                // branch.
                if (!htmlContentArg!!.contains("CREPiCOResult")) {
                    LogUtils.d("API成功:")
                    // 成功時の処理
                    val intent = Intent(this, SecureAuthWebViewActivity::class.java)
                    val args = SecureAuthWebViewActivity.StartArgs()
                    args.htmlContent = result.data
                    // This literal key must match the one SecureAuthWebViewActivity reads its
                    // StartArgs from.
                    intent.putExtra("SecureAuthWebViewActivity.StartArgs", args)
                    // Progress stays up while the web screen is open; the launcher callback
                    // decides what happens next.
                    secureAuthWebViewActivityLauncher.launch(intent)
                } else {
                    LogUtils.d("API失敗:")
                    // 失敗時の処理
                    val pattern = Pattern.compile("CREPiCOResult=([\\w+/=]+)")
                    val matcher = pattern.matcher(result.data)
                    // 最初に一致する文字列を探す
                    if (matcher.find()) {
                        val encoded = matcher.group(1)

                        var decoded: String? = null
                        try {
                            // Malformed Base64 throws IllegalArgumentException, which is caught
                            // and leaves decoded null, leading to the system-error dialog below.
                            val decodedBytes: ByteArray = Base64.decode(encoded, Base64.DEFAULT)
                            decoded = String(decodedBytes, StandardCharsets.UTF_8)
                        } catch (e: IllegalArgumentException) {
                            e.printStackTrace()
                        }

                        if (decoded != null) {
                            // The decoded text is parsed as JSON into TdsMemAddResult, whose
                            // responseCd decides which message is shown.
                            val errorResponse = Gson().fromJson(decoded, TdsMemAddResult::class.java)

                            // A system error gets the system message; any other code gets the
                            // card-registration error.
                            if (isCrepicoSystemError(errorResponse.responseCd)) {
                                LogUtils.d("API失敗:")
                                runOnUiThread {
                                    Utils.dismissProgress()
                                    Utils.showErrorDialog(this, getString(R.string.dlg_title_error_add_credit_card),
                                        getString(R.string.dlg_message_get_credit_card_system_error), getString(R.string.btn_close))
                                }
                                return
                            } else {
                                LogUtils.d("API失敗:")
                                runOnUiThread {
                                    Utils.dismissProgress()
                                    Utils.showErrorDialog(this, getString(R.string.dlg_title_error_add_credit_card),
                                        getString(R.string.dlg_message_api_error_add_credit_card), getString(R.string.btn_close))
                                }
                                return
                            }
                        } else {
                            LogUtils.d("API失敗:")
                            runOnUiThread {
                                Utils.dismissProgress()
                                Utils.showErrorDialog(this, getString(R.string.dlg_title_error_add_credit_card),
                                    getString(R.string.dlg_message_get_credit_card_system_error), getString(R.string.btn_close))
                            }
                            return
                        }
                    } else {
                        // No matching payload leads to the system-error message.
                        runOnUiThread {
                            Utils.dismissProgress()
                            Utils.showErrorDialog(this, getString(R.string.dlg_title_error_add_credit_card),
                                getString(R.string.dlg_message_get_credit_card_system_error), getString(R.string.btn_close))
                        }
                    }
                }
            }
            else -> {
                // タイムアウト等の通信エラー時
                LogUtils.d("HTTP失敗:")
                // Timeouts and other connection failures get the connection-error message.
                runOnUiThread {
                    Utils.dismissProgress()
                    Utils.showErrorDialog(this, getString(R.string.dlg_title_error_add_credit_card),
                        getString(R.string.dlg_message_connection_error_add_credit_card), getString(R.string.btn_close))
                }
            }
        }
    }

    /**
     * クレピコのシステムエラーか確認.
     */
    private fun isCrepicoSystemError(responseCd: String) : Boolean {
        // responseCd may hold several codes joined by a pipe, and a single system code makes the
        // whole result a system error. For example, ABG|CDX returns true because X is not G. An
        // empty string splits into one empty code and returns false.
        val codes = responseCd.split("|")

        for (code in codes) {
            var isSystemError = false
            // Codes of two characters or fewer have no third character and never count as system
            // errors.
            if (code.length > 2) {
                // 3文字目がGでない場合、クレピコのシステムエラー
                if (code.substring(2, 3) != "G") {
                    isSystemError = true
                }
            }
            if (isSystemError) return true
        }
        return false
    }

    /**
     * クレジットカード登録.
     */
    private fun addCreditCard(kaiinId: String, pwd: String, cardNumberArg: String, cardExpArg: String) {
        // Final step, called from the 3D Secure callback with the fields saved before the web
        // screen opened.
        LogUtils.d()
        // Progress is shown again because this call follows the web screen rather than
        // execAddCreditCard.
        runOnUiThread { Utils.showProgress(this, this.layoutInflater) }
        val pref = getSharedPreferences("quadano", Context.MODE_PRIVATE)
        // リクエスト生成
        val request = AddCreditCardRequest()
        request.addCreditCard.appCompanyCode = "001001"
        val appKey = pref.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
        request.addCreditCard.appKey = appKey
        // The member ID comes from the 3D Secure result, and the same value is returned to the
        // caller on success.
        request.addCreditCard.netPaymentId = kaiinId
        request.addCreditCard.netPaymentPassword = pwd
        // Brand code is derived from the leading digits; an unrecognised prefix sends an empty
        // string.
        request.addCreditCard.cardBrandCode = getCardBrandCode(cardNumberArg)
        // Needs at least four characters, which holds for both the full number (14 or more) and
        // the six-character restored form.
        request.addCreditCard.cardNoLast4Digits = cardNumberArg.substring(cardNumberArg.length - 4)
        request.addCreditCard.cardExp = cardExpArg
        // 通信スレッド生成
        val manager = AddCreditCardManager(this,
            pref, request) { addCreditCardCallback(it, kaiinId) }
        // 通信スレッド実行
        manager.start()
    }
    /**
     * クレジットカード登録 コールバック.
     */
    private fun addCreditCardCallback(result: ConnectionHelper.Companion.Result<AddCreditCardResult>, kaiinId:String) {
        LogUtils.d()
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                // A successful HTTP response is asserted to have data; success false shows the
                // system-error dialog.
                if (result.data!!.success) {
                    LogUtils.d("API成功:")
                    // 成功時の処理
                    runOnUiThread {
                        Utils.dismissProgress()
                        // The completion message reuses the error-dialog helper with an empty
                        // title. The result is returned only when its button is pressed.
                        Utils.showErrorDialog(this, "",
                            getString(R.string.dlg_message_complete_add_credit_card),
                            getString(R.string.btn_close)) { dialog, _ ->
                            dialog.dismiss()

                            // 結果を返して戻る
                            val resultArgs = ResultArgs()
                            // The member ID is returned so the caller can refer to the new card.
                            resultArgs.netPaymentId = kaiinId
                            val data = Intent().apply {
                                putExtra(ResultArgs.KEY, resultArgs)
                            }
                            // Finishes only after the dialog is dismissed, so the caller sees
                            // RESULT_OK after the user acknowledges.
                            setResult(RESULT_OK, data)
                            finish()
                        }
                    }
                } else {
                    LogUtils.d("API失敗:")
                    // 失敗時の処理
                    runOnUiThread {
                        Utils.dismissProgress()
                        Utils.showErrorDialog(this, getString(R.string.dlg_title_error_add_credit_card),
                            getString(R.string.dlg_message_get_credit_card_system_error), getString(R.string.btn_close))
                    }
                }
            }
            else -> {
                // タイムアウト等の通信エラー時
                LogUtils.d("HTTP失敗:")
                runOnUiThread {
                    Utils.dismissProgress()
                    Utils.showErrorDialog(this, getString(R.string.dlg_title_error_add_credit_card),
                        getString(R.string.dlg_message_connection_error_add_credit_card), getString(R.string.btn_close))
                }
            }
        }
    }

    /**
     * 暗号化.
     */
    private fun encrypt(plainText: String, keyHex: String, ivHex: String): String {
        // Key length follows the hex string: 32 hex characters give a 16-byte AES-128 key and 64
        // give AES-256. The IV must decode to 16 bytes, or cipher.init throws.
        val key = hexStringToByteArray(keyHex)
        val iv = hexStringToByteArray(ivHex)

        val secretKey = SecretKeySpec(key, "AES")
        val ivParameterSpec = IvParameterSpec(iv)
        // The same key and IV are used for every call, so equal plaintexts produce equal
        // ciphertexts.
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec)

        // 暗号化処理を実行して結果をBase64エンコードして返す
        val encryptedBytes = cipher.doFinal(plainText.toByteArray(Charsets.UTF_8))
        // NO_WRAP keeps line breaks out of the Base64 text sent in the request.
        return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP)
    }
    /**
     * HEX文字列からByteArrayへ変換.
     */
    private fun hexStringToByteArray(s: String): ByteArray {
        // Each pair of hex digits becomes one byte; for example, 0aFF gives bytes 0x0A and 0xFF.
        // An odd length makes s[i + 1] go out of range on the last pair.
        val len = s.length
        val data = ByteArray(len / 2)
        var i = 0
        while (i < len) {
            // Character.digit returns -1 for a non-hex character, and that value is combined
            // without being rejected.
            data[i / 2] = ((Character.digit(s[i], 16) shl 4) + Character.digit(s[i + 1], 16)).toByte()
            i += 2
        }
        return data
    }

    /**
     * パスワード生成.
     */
    private fun generateRandomString(length: Int): String {
        // 62 possible characters, so 12 picks give about 71 bits of randomness.
        val charPool : List<Char> = ('A'..'Z') + ('a'..'z') + ('0'..'9')
        // SecureRandom is adapted to Kotlin's Random so the collection random() extension can use
        // it.
        val random = SecureRandom().asKotlinRandom()

        return (1..length)
            .map { charPool.random(random) }
            .joinToString("")
    }

    /**
     * Returns the leading digits sent as the brand code: 4 gives 4, 54 gives 54, 37 gives 37 and
     * 35 gives 35, while 36 or 6 gives an empty string.
     */
    private fun getCardBrandCode(cardNumber: String): String {
        return when {
            cardNumber.startsWith("4") -> { // VISA
                "4"
            }
            // Only second digits 1 through 5 qualify, so 56 falls through to the empty code.
            cardNumber.startsWith("5") && cardNumber[1] in '1'..'5' -> { // 5で始まり2文字目が1から5 + マスター
                cardNumber.substring(0, 2)
            }
            // Checked before the 35 branch, but the prefixes do not overlap, so the order does not
            // change the result.
            cardNumber.startsWith("34") || cardNumber.startsWith("37") -> { // 34または37で始まる + アメックス
                cardNumber.substring(0, 2)
            }
            cardNumber.startsWith("35") -> { //  JCB
                cardNumber.substring(0, 2)
            }
            else -> {
                ""
            }
        }
    }
}
