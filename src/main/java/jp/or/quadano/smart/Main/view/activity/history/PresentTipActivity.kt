/*
 * Shows a screen for sending a tip on a settled order: the user picks a preset amount from a list
 * or types a free amount, and the two inputs cancel each other out. After a confirmation dialog,
 * the chosen amount is checked against a 24-hour window from the settlement time, then sent with
 * PresentTipManager. SUCCESS, TIME_LIMIT_OVER and ALREADY_SENT finish the screen and go back to
 * the caller as ResultArgs in a RESULT_OK intent. Card and other errors are shown as dialogs and
 * leave the screen open. startArgs must be loaded from the saved state or the intent before any
 * view is filled, because later steps dereference it with !!.
 */
package jp.or.quadano.smart.Main.view.activity.history

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.io.Serializable
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Locale

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.manager.PresentTipManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.controller.listcontroller.TipAmountListAdapter
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.PresentTipRequest
import jp.or.quadano.smart.Main.model.api.PresentTipResult

class PresentTipActivity : BaseActivity() {

    /**
     * Outcomes passed back to the caller. Card errors and generic failures are shown here as
     * dialogs and never become a TipResult.
     */
    enum class TipResult {
        SUCCESS,
        TIME_LIMIT_OVER, // 受取から24時間超過
        ALREADY_SENT     // 既に送信済みだった場合
    }

    // 決済後の処理に必要な情報
    class StartArgs : Serializable {
        companion object {
            const val KEY = "PresentTipActivity.StartArgs"
        }
        /**
         * Must be non-null by the time executePresentTip builds the request, because it is read
         * there with !!.
         */
        var orderInfoNo: Int? = null
        /**
         * Defaults to 0 but can be set to null. isValidFreeAmount reads it with !! whenever a free
         * amount has been typed.
         */
        var fee: Int? = 0
        var paymentMethod: String? = null
        /**
         * Parsed by Utils.isoToZonedDateTime in executePresentTip, and the result must be non-null
         * there because it is used as the start of the 24-hour window.
         */
        var settlementReceivedDatetime: String? = null
    }
    /**
     * Wrapper looked up in the saved-instance bundle under KEY. When it is present, its args take
     * the place of the intent's StartArgs.
     */
    class BackUpData : Serializable {
        companion object {
            const val KEY = "PresentTipActivity.BackUp"
        }
        var args: StartArgs? = null
    }
    class ResultArgs : Serializable {
        companion object {
            const val KEY = "PresentTipActivity.ResultArgs"
        }
        /**
         * Carried in the result intent under KEY so the caller can tell which TipResult ended the
         * screen.
         */
        var resultCode: TipResult? = null
    }

    private lateinit var preferences: SharedPreferences
    private var startArgs: StartArgs? = null

    private lateinit var lblPaymentMethod: TextView
    private lateinit var tipAmountListView: RecyclerView
    private lateinit var tipAmountListAdapter: TipAmountListAdapter
    /**
     * Amount picked from the list. null means the typed free amount is used instead, and each
     * input clears the other.
     */
    private var selectedAmount: Int? = null

    private lateinit var etInputFreeAmount: EditText
    private lateinit var lblCautionMessage: TextView
    private lateinit var btnPresentTip: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_present_tip)

        restoreInstanceState(savedInstanceState)

        // The same preferences instance supplies the app key for the request and is also handed to
        // PresentTipManager.
        preferences = getSharedPreferences("quadano", Context.MODE_PRIVATE)

        // ヘッダーを修正
        val title = this.getString(R.string.title_apHst09)
        val back = this.getString(R.string.btn_back)
        setTabHeader(title, back, null)

        // 支払い方法を表示
        lblPaymentMethod = findViewById(R.id.txtVw_default_payment_method)

        // 送信額一覧を作成
        tipAmountListView = findViewById(R.id.tip_amount_list)
        this.tipAmountListAdapter = TipAmountListAdapter(Constants.TIP_AMOUNTS, null, this)
        tipAmountListAdapter.shownType = Constants.CreditCardMode.SELECT.value
        // The adapter calls this with the amount the user tapped, which moves the selection from
        // the text field to the list.
        tipAmountListAdapter.callback = { amount -> setDefaultCreditCardCallback(amount) }

        tipAmountListView.adapter = tipAmountListAdapter
        tipAmountListView.layoutManager = LinearLayoutManager(this)
        // Forces the adapter to draw the preset amounts once it is attached.
        tipAmountListView.adapter?.notifyDataSetChanged()

        etInputFreeAmount = findViewById(R.id.et_input_free_amount)
        lblCautionMessage = findViewById(R.id.lbl_caution_message)
        btnPresentTip = findViewById(R.id.btn_give_tip)

        // 画面の値を設定
        lblPaymentMethod.text = startArgs!!.paymentMethod

        // フォーカス変更イベント
        etInputFreeAmount.setOnFocusChangeListener{ _, hasFocus ->
            if(hasFocus){
                // Focusing the free-amount field drops any list choice, so selectedAmount and the
                // typed text never both count.
                textInputAmountOnClick()
            }
        }

        btnPresentTip.setOnSingleClickListener(100){btnGiveTipOnClick()}

        // 戻るボタン
        this.leftButton.setOnSingleClickListener(100) {
            finish()
        }

        // エンターキー
        etInputFreeAmount.setOnKeyListener { v, keyCode, _ ->
            handleKeyEvent(v, keyCode)
        }

        etInputFreeAmount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Enables the send button only while the free-amount text is non-empty. Clearing the
            // text in setDefaultCreditCardCallback therefore disables it first.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(etInputFreeAmount.text.toString() != ""){
                    btnPresentTip.isEnabled = true
                }else{
                    btnPresentTip.isEnabled = false
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        LogUtils.d()
        if (savedInstanceState != null &&
            savedInstanceState.keySet().contains(BackUpData.KEY)) {
            val backup = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                savedInstanceState.getSerializable(BackUpData.KEY, BackUpData::class.java)!!
            else
                savedInstanceState.getSerializable(BackUpData.KEY) as BackUpData
            startArgs = backup.args
        } else {
            startArgs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                intent.getSerializableExtra(StartArgs.KEY, StartArgs::class.java)!!
            else
                intent.getSerializableExtra(StartArgs.KEY) as StartArgs
        }
    }

    /**
     * Consumes Enter to close the keyboard and drop focus without inserting anything. Every other
     * key returns false so the field handles it as usual.
     */
    private fun handleKeyEvent(view: View, keyCode: Int): Boolean {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
            etInputFreeAmount.clearFocus()
            return true
        }
        return false
    }

    // 送信額をクリア
    private fun textInputAmountOnClick() {
        // Clears the list highlight to match selectedAmount being reset on the next line.
        this.tipAmountListAdapter.clearSelection()
        selectedAmount = null

        // 送信額のテキスト枠がからの場合にボタンを非活性
        if(etInputFreeAmount.text.toString() == "") {
            btnPresentTip.isEnabled = false
        }
    }

    private fun setDefaultCreditCardCallback(tipAmount: Int) {
        LogUtils.d()
        selectedAmount = tipAmount

        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(etInputFreeAmount.windowToken, 0)
        etInputFreeAmount.clearFocus()
        etInputFreeAmount.text.clear()
        // Must run after text.clear(), because clearing fires onTextChanged, which disables the
        // button. Enabling it last keeps it usable for the list choice.
        btnPresentTip.isEnabled = true
    }

    private fun btnGiveTipOnClick() {

        // A preset amount leaves the text empty, so isValidFreeAmount returns true and only typed
        // amounts are range-checked. An invalid amount disables the button until the text changes
        // again.
        if (!isValidFreeAmount()) {
            btnPresentTip.isEnabled = false
        }else {

            runOnUiThread {
                Utils.showErrorDialog(
                    this@PresentTipActivity,
                    this@PresentTipActivity.getString(R.string.dlg_titleConfirm),
                    this@PresentTipActivity.getString(R.string.dlg_MsgConfirmGiveTip),
                    this@PresentTipActivity.getString(R.string.btn_no),
                    { di, _ -> this@PresentTipActivity.runOnUiThread { di.dismiss() } },
                    this@PresentTipActivity.getString(R.string.btn_yes)
                ) { di, _ ->
                    di.dismiss()

                    // Each outcome below, whether time-limit, success or any error, calls
                    // dismissProgress, so this spinner is always closed.
                    Utils.showProgress(this@PresentTipActivity, layoutInflater)

                    // 送信額を決定してAPIを実行
                    val price = selectedAmount
                        ?: etInputFreeAmount.text.toString().toInt()

                    executePresentTip(price)
                }
            }
        }
    }

    // 額を確認
    private fun isValidFreeAmount(): Boolean {
        if (etInputFreeAmount.text.toString() != "") {
            val amount: Int = etInputFreeAmount.text.toString().toInt()

            //閾値の確認
            val fee = this.startArgs!!.fee!!
            // Small orders cap the tip at 1000. For example, fee 800 with amount 1500 is rejected,
            // fee 1200 with amount 1500 passes this rule, and fee 800 with amount 1000 passes
            // because the check is strict.
            if (fee <= 1000 && 1000 < amount) {
                lblCautionMessage.text = getString(R.string.lbl_err_tip_amount_under_1000yen)
                return false
            }
            // The limit is inserted into the message with digit grouping for the device locale,
            // such as "10,000" in an English locale.
            if (Constants.TIP_MAX_AMOUNT < amount) {
                lblCautionMessage.text = getString(R.string.lbl_err_tip_amount_over, String.format(
                    Locale.getDefault(),"%,d", Constants.TIP_MAX_AMOUNT))
                return false
            }
            // Only multiples of 100 are allowed. For example, 250 leaves 50 and is rejected, while
            // 300 leaves 0 and passes.
            if (amount % 100 > 0) {
                lblCautionMessage.text = getString(R.string.lbl_err_tip_amount_100yen)
                return false
            }
        }
        // Reached on success, and it wipes any earlier error text.
        lblCautionMessage.text = ""
        return true
    }

    // サーバへチップを送信
    private fun executePresentTip(amount: Int) {
        LogUtils.d()

        // isAfter compares instants, so the Tokyo zone only fixes how now is represented. For
        // example, a settlement at 10:00 with now at 10:01 the next day is over the limit, while
        // exactly 24 hours later is still allowed.
        val now = ZonedDateTime.now(ZoneId.of("Asia/Tokyo"))
        val settlementReceivedDatetime =
            Utils.isoToZonedDateTime(startArgs!!.settlementReceivedDatetime)
        if (now.isAfter(settlementReceivedDatetime!!.plusHours(24))) {
            // When the window has passed, no request is sent. The caller learns of it through
            // RESULT_OK with TIME_LIMIT_OVER rather than through a canceled result.
            val args = ResultArgs()
            args.resultCode = TipResult.TIME_LIMIT_OVER
            val intent = Intent()
            intent.putExtra(ResultArgs.KEY, args)
            setResult(Activity.RESULT_OK, intent)
            Utils.dismissProgress()
            finish()
        } else {
            // リクエストを作成
            val request = PresentTipRequest()
            request.presentTip.appKey = Utils.getAppKey(preferences)
            // Sent as a fixed value on every request.
            request.presentTip.appCompanyCode = "001001"
            request.presentTip.orderInfoNo = startArgs!!.orderInfoNo!!
            request.presentTip.tipAmount = amount

            // API実行
            val connectionHelper = PresentTipManager(
                this@PresentTipActivity,
                this@PresentTipActivity.preferences,
                request
            ) { presentTipCallBack(it) }

            // The outcome arrives through presentTipCallBack, which posts its work with
            // runOnUiThread so it can touch views whichever thread the manager calls it from.
            connectionHelper.start()
        }
    }

    // APIの結果を反映
    private fun presentTipCallBack(r: ConnectionHelper.Companion.Result<PresentTipResult>) {
        LogUtils.d()

        runOnUiThread {
            // SUCCESS here is the transport status. The body's success flag and errorCode then
            // decide the outcome on the app side.
            when (r.status) {
                ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                    LogUtils.d("HTTP成功:")
                    // A SUCCESS status is expected to carry data, and it is read with !!.
                    val result = r.data!!

                    // レスポンスの確認
                    // 成功した場合
                    if (result.success) {
                        Utils.dismissProgress()
                        val args = ResultArgs()
                        args.resultCode = TipResult.SUCCESS
                        val intent = Intent()
                        intent.putExtra(ResultArgs.KEY, args)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    } else {
                        // エラーコードを取り出す
                        val errorCode = result.errorCode
                        val code = r.responseCode
                        LogUtils.d("HTTPエラー: $code")

                        // Closed before any branch runs, so every error path below, including
                        // ALREADY_SENT, leaves no spinner.
                        Utils.dismissProgress()

                        // Card problems only show a dialog and keep the screen open, so the user
                        // can fix the card and send again.
                        if (errorCode == Constants.ErrorCode.CREDIT_CARD_IS_NOT_EXIST.value) {
                            this@PresentTipActivity.runOnUiThread {
                                Utils.showErrorDialog(
                                    this@PresentTipActivity,
                                    this@PresentTipActivity.getString(R.string.dlg_titleGiveTipError),
                                    this@PresentTipActivity.getString(R.string.dlg_msgCreditCardDeleted),
                                    this@PresentTipActivity.getString(R.string.btn_close),
                                    null
                                )
                            }
                        } else if (errorCode == Constants.ErrorCode.CREPICO_CREDIT_CARD_EXPIRED.value) {
                            this@PresentTipActivity.runOnUiThread {
                                Utils.showErrorDialog(
                                    this@PresentTipActivity,
                                    this@PresentTipActivity.getString(R.string.dlg_titleGiveTipError),
                                    this@PresentTipActivity.getString(R.string.dlg_msgCreditCardExpired),
                                    this@PresentTipActivity.getString(R.string.btn_close),
                                    null
                                )
                            }
                        } else if (errorCode == Constants.ErrorCode.CREPICO_INVALID_CREDIT_CARD.value) {
                            this@PresentTipActivity.runOnUiThread {
                                Utils.showErrorDialog(
                                    this@PresentTipActivity,
                                    this@PresentTipActivity.getString(R.string.dlg_titleGiveTipError),
                                    this@PresentTipActivity.getString(R.string.dlg_msgCreditCardErrorOther),
                                    this@PresentTipActivity.getString(R.string.btn_close),
                                    null
                                )
                            }
                        } else if (errorCode == Constants.ErrorCode.TIP_ALREADY_SENT.value) {
                            // A tip that was already sent ends the screen like a success but
                            // reports ALREADY_SENT, so the caller can tell the two apart.
                            this@PresentTipActivity.runOnUiThread {
                                val args = ResultArgs()
                                args.resultCode = TipResult.ALREADY_SENT
                                val intent = Intent()
                                intent.putExtra(ResultArgs.KEY, args)
                                setResult(Activity.RESULT_OK, intent)
                                finish()
                            }
                        } else {
                            // Any other error code gets the same generic message as a failed
                            // connection.
                            this@PresentTipActivity.runOnUiThread {
                                Utils.showErrorDialog(
                                    this@PresentTipActivity,
                                    this@PresentTipActivity.getString(R.string.dlg_titleGiveTipError),
                                    this@PresentTipActivity.getString(R.string.dlg_msgGiveTipErrorOther),
                                    this@PresentTipActivity.getString(R.string.btn_close),
                                    null
                                )
                            }
                        } // if errorCode
                    } // if result.success
                } // case success
                else -> {
                    // Any status other than SUCCESS lands here. It shows the generic error and
                    // keeps the screen open for a retry.
                    LogUtils.d("HTTPエラー")
                    Utils.dismissProgress()
                    Utils.showErrorDialog(
                        this@PresentTipActivity,
                        this@PresentTipActivity.getString(R.string.dlg_titleGiveTipError),
                        this@PresentTipActivity.getString(R.string.dlg_msgGiveTipErrorOther),
                        this@PresentTipActivity.getString(R.string.btn_close)
                    )
                }
            } // when r.status
        } // runOnUiThread
    }
}
