/*
 * Runs a single-field text entry screen whose behaviour is driven by an Args object that the
 * caller passes as a serializable intent extra. onCreate picks input filters, keyboard type, line
 * count and the default length from args.settingNumber. A text watcher keeps args.initialText
 * equal to the field's current text. On accept, isValidations checks that text against per-type
 * rules and either shows an error dialog or returns the whole Args as a RESULT_OK extra. Cancel,
 * the header back button and system back all finish with RESULT_CANCELED.
 */
package jp.or.quadano.smart.Main.view.activity.common

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import java.io.Serializable
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.common.Validations
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.extension.setOnSingleEditorActionListener
import jp.or.quadano.smart.Main.model.common.CommonArgs

class InputTextActivity : BaseActivity() {

    /**
     * Args travels through putExtra and getSerializableExtra under KEY, so every field here must
     * stay serializable. The same object comes back as the result, carrying the edited text in
     * initialText.
     */
    class Args(activityID: Int) : CommonArgs.BaseArgs(activityID) {
        var firstFlag = false
        /**
         * Must be set by the caller; a null value reaches the null branch in onCreate and throws
         * IllegalArgumentException.
         */
        var settingNumber: Constants.InputTextType? = null
        var initialText: String = ""
        var textHint: String? = null
        var sample: String? = null
        var explanation: String? = null
        /**
         * -1 means no length was given. ALPHABET_NAME, PHONE_NUMBER, NAME, KANJI_NAME, KANA_NAME
         * and ADDRESS overwrite it, while FREE_TEXT (11) and FREE_MULTI_LINE_TEXT (512) only fill
         * it in when it is still -1.
         */
        var inputLength: Int = -1
        var isAllowedEmpty: Boolean = false
        var isFilters: Boolean = true
        /**
         * Read only by the NUMBER and NUMBER_PASSWORD checks in isValidations. Null on either side
         * means that side of the length range is not checked.
         */
        var checkLengthMin: Int? = null
        var checkLengthMax: Int? = null
        var headerTitle: String? = null
        companion object{
            const val KEY = "InputTextActivity.SendData"
        }
    }

    /**
     * Holds an Args under its own key, separate from Args.KEY.
     */
    class BackUpData : Serializable {
        var args: Args? = null
        companion object {
            const val KEY = "InputTextActivity.BackUp"
        }
    }

    /**
     * Shared by the listeners and isValidations, which dereference it with !!, so it has to be
     * assigned before the listeners fire.
     */
    private var args: Args? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtils.d()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_text)

        if (intent != null) {
            if (intent.hasExtra(Args.KEY)) {
                val tmp = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getSerializableExtra(Args.KEY, Args::class.java)!!
                } else {
                    intent.getSerializableExtra(Args.KEY) as Args
                }
                // If args already exists and firstFlag is false, only the text and the type are
                // taken from the extra and the other settings are kept. Otherwise the incoming
                // object replaces args wholesale.
                if (args != null) {
                    if (!args!!.firstFlag) {
                        args!!.initialText = tmp.initialText
                        args!!.settingNumber = tmp.settingNumber
                    } else {
                        args = tmp
                    }
                } else {
                    args = tmp
                }
            } else {
                // Without the extra, Args(0) has a null settingNumber, so the when below throws.
                args = Args(0)
            }
        }
        //ヘッダー関連設定
        setTabHeader(args!!.headerTitle, getString(R.string.btn_back), null)
        //各種Listener登録
        this.leftButton.setOnSingleClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }

        val textBox = findViewById<EditText>(R.id.textBox)
        val sample = findViewById<TextView>(R.id.textSample)
        sample.text = args!!.sample
        val explanation = findViewById<TextView>(R.id.explanation)
        explanation.text = args!!.explanation

        textBox.hint = args!!.textHint
        //設定に合わせたcongig
        val activity = this

        // Assigning filters with = drops any filters already on the field, while += appends to
        // them. Each lambda filter returns "" to reject the inserted chunk or source to accept it
        // unchanged.
        when (args!!.settingNumber) {
            Constants.InputTextType.ALPHABET_NAME -> {
                args!!.inputLength = Constants.MAX_LENGTH_EN_NAME
                if (args!!.isFilters) {
                    // The regex is tested against the whole inserted chunk. Typing "a" passes, but
                    // pasting "ab1" is rejected entirely because of the digit. Full-width and
                    // half-width spaces are both allowed. Length is not filtered here and is only
                    // checked in isValidations against MAX_LENGTH_EN_NAME.
                    textBox.filters = arrayOf(
                        InputFilter { source, _, _, _, _, _ ->
                            if (!Regex("([a-z]|[A-Z]|　| )+").matches(source.toString())) "" else source
                        }
                    )
                }
                textBox.inputType = (InputType.TYPE_CLASS_TEXT)
                textBox.maxLines = 1
            }
            Constants.InputTextType.MAIL_ADDRESS -> {
                if (args!!.isFilters) {
                    // Accepts only letters, digits and the listed symbols. Any chunk containing
                    // another character is dropped in full.
                    textBox.filters = arrayOf(
                        InputFilter { source, _, _, _, _, _ ->
                            if (!Regex("[a-zA-Z0-9_+-.@]+").matches(source.toString())) "" else source
                        }
                    )
                }
                textBox.inputType = (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                textBox.maxLines = 1
            }
            Constants.InputTextType.FLIGHT_NUMBER,
            Constants.InputTextType.FLIGHT_END_NUMBER -> {
                if (args!!.inputLength != -1) {
                    // Length is capped only when the caller supplied inputLength. No character
                    // filter is applied, although the keyboard is the email-address variant.
                    textBox.filters += InputFilter.LengthFilter(args!!.inputLength)
                }
                textBox.inputType = (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                textBox.maxLines = 1
            }
            Constants.InputTextType.NUMBER_PASSWORD -> {
                if (args!!.isFilters) {
                    // The digit filter and the optional length cap are appended, so for "12a" the
                    // whole chunk is refused.
                    textBox.filters += InputFilter { source, _, _, _, _, _ ->
                        if (!Regex("[0-9]+").matches(source.toString())) "" else source
                    }
                }
                if (args!!.inputLength != -1) {
                    textBox.filters += InputFilter.LengthFilter(args!!.inputLength)
                }
                textBox.inputType = (InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)
                textBox.maxLines = 1
            }
            Constants.InputTextType.PHONE_NUMBER -> {
                // The cap is applied only when isFilters is true, but inputLength is overwritten
                // either way.
                args!!.inputLength = Constants.MAX_LENGTH_TEL
                if (args!!.isFilters) {
                    textBox.filters = arrayOf(
                        InputFilter.LengthFilter(args!!.inputLength)
                    )
                }
                textBox.inputType = (InputType.TYPE_CLASS_PHONE)
                textBox.maxLines = 1
            }
            Constants.InputTextType.NAME,
            Constants.InputTextType.KANJI_NAME -> {
                args!!.inputLength = Constants.MAX_LENGTH_NAME
                //絵文字を除去する
                textBox.filters += InputFilter { source, _, _, _, _, _ ->
                    val source2 = Utils.removeEmoji(source)
                    source2 ?: source
                }
                textBox.inputType = (InputType.TYPE_CLASS_TEXT)
                textBox.maxLines = 1
            }
            Constants.InputTextType.KANA_NAME -> {
                args!!.inputLength = Constants.MAX_LENGTH_KANA_NAME
                if (args!!.isFilters) {
                    textBox.filters = arrayOf<InputFilter>(
                        //半角スペースを全角スペースに置き換える
                        InputFilter { source, _, _, _, _, _ ->
                            val source2 = source.toString().replace(" ", "　")
                            if (source.toString() != source2) source2 else source
                        }
                    )
                }
                textBox.inputType = (InputType.TYPE_CLASS_TEXT)
                textBox.maxLines = 1
            }
            Constants.InputTextType.ADDRESS -> {
                // Uses a phone keyboard with a fixed cap of 11, and isValidations checks it as a
                // phone number.
                args!!.inputLength = 11
                if (args!!.isFilters) {
                    textBox.filters = arrayOf(
                        InputFilter.LengthFilter(args!!.inputLength)
                    )
                }
                textBox.inputType = (InputType.TYPE_CLASS_PHONE)
                textBox.maxLines = 1
            }
            Constants.InputTextType.FREE_TEXT -> {
                if (args!!.inputLength == -1) {
                    args!!.inputLength = 11
                }
                if (args!!.isFilters) {
                    textBox.filters = arrayOf(
                        InputFilter.LengthFilter(args!!.inputLength)
                    )
                }
                // Appended after the length filter, so a pasted chunk is first trimmed to fit and
                // then has its emoji removed.
                textBox.filters += InputFilter { source, _, _, _, _, _ ->
                    val source2 = Utils.removeEmoji(source)
                    source2 ?: source
                }
                textBox.inputType = (InputType.TYPE_CLASS_TEXT)
                textBox.maxLines = 1
            }
            Constants.InputTextType.FREE_MULTI_LINE_TEXT -> {
                if (args!!.inputLength == -1) {
                    args!!.inputLength = 512
                }
                if (args!!.isFilters) {
                    textBox.filters = arrayOf(
                        InputFilter.LengthFilter(args!!.inputLength)
                    )
                }
                textBox.filters += InputFilter { source, _, _, _, _, _ ->
                    val source2 = Utils.removeEmoji(source)
                    source2 ?: source
                }
                textBox.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                // 複数行の表示
                textBox.gravity = Gravity.START or Gravity.TOP
                //5行分の入力枠を表示
                var lp = textBox.layoutParams
                // Scales the existing layout height to show about five lines; a height of 40
                // becomes 200.
                lp.height = lp.height * 5
                textBox.layoutParams = lp
                textBox.setPadding(5, 5, 5, 5)
                textBox.setBackgroundResource(R.drawable.bg_border_gray)
            }
            Constants.InputTextType.NUMBER -> {
                if (args!!.isFilters) {
                    textBox.filters += InputFilter { source, _, _, _, _, _ ->
                        if (!Regex("[0-9]+").matches(source.toString())) "" else source
                    }
                }
                if (args!!.inputLength != -1) {
                    textBox.filters += InputFilter.LengthFilter(args!!.inputLength)
                }
                textBox.inputType = (InputType.TYPE_CLASS_NUMBER)
                textBox.maxLines = 1
            }
            null -> {
                throw IllegalArgumentException()
            }
            else -> {
            }
        }

        //create and show view
        textBox.visibility = View.VISIBLE
        textBox.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            // Every edit, including the setText below, copies the text into args, which is what
            // the accept button validates and returns.
            override fun afterTextChanged(p0: Editable?) {
                args!!.initialText = p0.toString()
            }
        })
        // Multi-line input gets no editor-action handler, so Enter inserts a newline instead of
        // triggering validation.
        if (args!!.settingNumber != Constants.InputTextType.FREE_MULTI_LINE_TEXT) {
            textBox.setOnSingleEditorActionListener { _, _, _ ->
                if (isValidations(textBox.text.toString())) {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(textBox.windowToken, 0)
                    return@setOnSingleEditorActionListener true
                }
                return@setOnSingleEditorActionListener false
            }
        }
        textBox.setOnFocusChangeListener { view, hasFocus ->
            LogUtils.d(hasFocus.toString())
            // Hides the keyboard whenever the field loses focus, using the focused view's window
            // token.
            if (!hasFocus) {
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }

        // Runs after the filters and the watcher are installed, so the initial text passes through
        // the filters and the possibly filtered result is stored back into args.initialText.
        textBox.setText(args!!.initialText)

        //キャンセルボタンが押された場合
        findViewById<Button>(R.id.cancelButton)
            .setOnSingleClickListener {
                //Activityを戻す
                setResult(RESULT_CANCELED)
                finish()
            }
        //決定ボタンが押された場合
        findViewById<Button>(R.id.acceptButton)
            .setOnSingleClickListener {
                //入力に問題が無いかチェックして問題なければ入力されたテキストを返却
                if (this.isValidations(args!!.initialText)) {
                    // This Intent only carries the result extra back to the caller. The whole Args
                    // is returned, with initialText holding the entered value.
                    val intent = Intent(this, InputTextActivity::class.java)
                    intent.putExtra(Args.KEY, args)
                    setResult(RESULT_OK, intent)
                    //Activityを戻す
                    finish()
                }
            }

        // Cleared once setup is done, so a later pass through onCreate with args already set only
        // takes initialText and settingNumber from the extra.
        args!!.firstFlag = false
        // 戻るボタンの挙動書き換え
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            // Overrides system back so it cancels in the same way as the cancel and header
            // buttons.
            override fun handleOnBackPressed() {
                LogUtils.d()
                setResult(RESULT_CANCELED)
                finish()
            }
        })
    }

    /**
     * Returns true when the text passes the rule for the current settingNumber. Otherwise it shows
     * an error dialog with the type-specific title and message and returns false. Types with no
     * branch keep valid as true.
     */
    private fun isValidations(data: String): Boolean {
        LogUtils.d()

        var valid = true
        var message = ""
        var title = ""

        //表示画面の種類
        when (args!!.settingNumber) {
            Constants.InputTextType.KANA_NAME -> {
                // Checks length first and then delegates to Validations.isValidKanaText, which
                // receives the empty-allowed flag.
                valid = data.length <= args!!.inputLength &&
                        Validations.isValidKanaText(data, args!!.isAllowedEmpty)
                title = getString(R.string.invalid_title_input)
                message = getString(R.string.invalid_message_name_kana)
            }
            Constants.InputTextType.ALPHABET_NAME -> {
                // Only the length is checked against MAX_LENGTH_EN_NAME, because the character set
                // is already limited by the input filter when isFilters is on.
                valid = data.length <= args!!.inputLength
                title = getString(R.string.invalid_title_input)
                message = getString(R.string.invalid_message_name_eng)
            }
            Constants.InputTextType.MAIL_ADDRESS -> {
                valid = Validations.isValidEmail(data, args!!.isAllowedEmpty)
                title = getString(R.string.invalid_title_input)
                message = getString(R.string.invalid_message_email)
            }
            Constants.InputTextType.ADDRESS -> {
                valid = Validations.isValidPhoneNumber(data, args!!.isAllowedEmpty)
                title = getString(R.string.invalid_title_input)
                message = getString(R.string.invalid_message_phone_number)
            }
            Constants.InputTextType.PHONE_NUMBER -> {
                valid = Validations.isValidPhoneNumber(data, args!!.isAllowedEmpty)
                title = getString(R.string.invalid_title_input)
                message = getString(R.string.invalid_message_phone_number)
            }
            Constants.InputTextType.NUMBER_PASSWORD,
            Constants.InputTextType.NUMBER -> {
                // With min 4 and max 6, "123" fails the min check and "1234567" fails the max
                // check. With both bounds null, any length passes.
                valid = true
                if (args!!.checkLengthMin != null) {
                    valid = data.length >= args!!.checkLengthMin!!
                }
                if (args!!.checkLengthMax != null) {
                    if (data.length > args!!.checkLengthMax!!) valid = false
                }
                if (!valid) {
                    title = getString(R.string.invalid_title_input)
                    // Equal bounds give the exact-length message, using the max value. A single
                    // bound gives the generic message, and two different bounds give the range
                    // message.
                    message = if (args!!.checkLengthMin == args!!.checkLengthMax) {
                        getString(R.string.invalid_message_number_equal, args!!.checkLengthMax)
                    } else if(args!!.checkLengthMin == null || args!!.checkLengthMax == null) {
                        getString(R.string.invalid_message_number)
                    } else
                        {
                        getString(R.string.invalid_message_number_range, args!!.checkLengthMin, args!!.checkLengthMax)
                    }
                }
            }
            Constants.InputTextType.NAME,
            Constants.InputTextType.KANJI_NAME -> {
                valid = true
            }
            // No check is made for flight numbers, so valid stays true.
            Constants.InputTextType.FLIGHT_NUMBER ,
            Constants.InputTextType.FLIGHT_END_NUMBER ->{}

            Constants.InputTextType.FREE_MULTI_LINE_TEXT -> {
                // Line breaks are removed before counting, so "ab\ncd" counts as 4 characters.
                // Empty text is accepted only when isAllowedEmpty is true.
                var memo = data.replace("\r","").replace("\n","")
                valid = (memo.isEmpty() && args!!.isAllowedEmpty) || (!memo.isEmpty() && memo.length <= args!!.inputLength)
                title = getString(R.string.invalid_title_memo)
                message = String.format(getString(R.string.invalid_message_memo), args!!.inputLength)
            }
            Constants.InputTextType.FREE_TEXT -> {
                // The same rule as the memo field, except that line breaks are not removed; a
                // blank field with isAllowedEmpty false is invalid.
                valid = (data.isEmpty() && args!!.isAllowedEmpty) || (!data.isEmpty() && data.length <= args!!.inputLength)
                title = getString(R.string.invalid_title_memo)
                message = String.format(getString(R.string.invalid_message_memo), args!!.inputLength)
            }
            else -> {
            }
        }

        if (!valid) {
            // Shows the dialog on the UI thread with a single close button that only dismisses it.
            // The field and args are left unchanged, so the user can keep editing.
            runOnUiThread {
                val context = this
                val negativeListener = { di: DialogInterface, which: Int -> di.dismiss() }
                Utils.showErrorDialog(context, title, message, getString(R.string.btn_close), negativeListener);
            }
            return false
        }
        return true
    }
}
