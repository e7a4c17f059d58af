/*
 * Collects an addressee name and requests that a receipt for one order be sent, with the mail
 * address taken from a user lookup. onCreate restores the start arguments, wires the back button
 * and calls fetchUser. fetchUser shows progress and runs GetUserManager. getUserCallback fills the
 * email field and shows either one send button or a pair chosen by hasTip. Each button validates
 * the addressee before calling sendReceipt, which runs SendReceiptManager; sendReceiptCallBack
 * reports the outcome. startArgs is the shared state and must be set before either callback reads
 * it.
 */
package jp.or.quadano.smart.Main.view.activity.history

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText

import java.io.Serializable

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetUserManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.SendReceiptManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.GetUserRequest
import jp.or.quadano.smart.Main.model.api.GetUserResult
import jp.or.quadano.smart.Main.model.api.SendReceiptRequest
import jp.or.quadano.smart.Main.model.api.SendReceiptResult

class SendReceiptActivity : BaseActivity() {
    /**
     * Arguments read from the launching intent under KEY; orderInfoNo goes into the send request,
     * and hasTip decides which send buttons appear.
     */
    class StartArgs : Serializable{
        companion object {
            const val KEY = "SendReceiptActivity.StartArgs"
        }
        var orderInfoNo : Int? = null
        var hasTip = false
    }
    /**
     * Stored under its own KEY in the saved-instance bundle and holding the same StartArgs, so a
     * recreated activity keeps the order number and tip flag.
     */
    class BackUpData : Serializable {
        companion object {
            const val KEY = "SendReceiptActivity.BackUp"
        }
        var args : StartArgs? = null
    }
    /**
     * Assigned in restoreInstanceState before anything reads it; the later code dereferences it
     * with !!.
     */
    private var startArgs : StartArgs? = null
    private lateinit var editAddressee : EditText
    private lateinit var editMailAddress : EditText
    private lateinit var btnSendReceipt : Button
    private lateinit var btnSendReceiptNoTip : Button
    private lateinit var btnSendReceiptIncludeTip : Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_receipt)
        // Must run before fetchUser, because getUserCallback reads startArgs.hasTip.
        restoreInstanceState(savedInstanceState)
        setTabHeader(getString(R.string.title_send_receipt),getString(R.string.btn_back), null)
        editAddressee = findViewById(R.id.et_addressee)
        editMailAddress = findViewById(R.id.et_email)
        btnSendReceipt = findViewById(R.id.btn_send_receipt)
        btnSendReceiptNoTip = findViewById(R.id.btn_send_receipt_no_tip)
        btnSendReceiptIncludeTip = findViewById(R.id.btn_send_receipt_include_tip)
        leftButton.setOnSingleClickListener {
            finish()
        }
        // Runs on every onCreate, so recreating the activity fetches the user again.
        fetchUser()
    }

    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        LogUtils.d()
        // A saved bundle that holds the backup takes priority over the intent, so recreation
        // reuses the backed-up arguments.
        if (savedInstanceState != null && savedInstanceState.keySet().contains(BackUpData.KEY)) {
            // API 33 and later use the typed getter; older versions use the deprecated getter with
            // a cast. Either branch throws if the value is missing or of another type.
            val backUp =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getSerializable(BackUpData.KEY, BackUpData::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                savedInstanceState.getSerializable(BackUpData.KEY) as BackUpData
            }
            startArgs = backUp.args
        } else {
            // With no backup, the intent must carry StartArgs; otherwise the !! or the cast
            // throws.
            startArgs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(StartArgs.KEY, StartArgs::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra(StartArgs.KEY) as StartArgs
            }
        }
    }

    /**
     * The addressee is the only field checked. An empty value fails, and so does one of 31
     * characters; a value of 1 to 30 characters passes. On failure, an error dialog appears and
     * false is returned.
     */
    fun isValidations(): Boolean {
        LogUtils.d()
        if (editAddressee.text.toString().length > 30 || editAddressee.text.toString().isEmpty()) {
            // runOnUiThread runs the block at once on the main thread and posts it from any other
            // thread, so this check works from either.
            runOnUiThread {
                Utils.showErrorDialog(this,
                    getString(R.string.invalid_title_input),
                    getString(R.string.common_dialog_message_invalid_addressee),
                    getString(R.string.btn_close))
            }
            return false
        }

        return true
    }

    private fun fetchUser() {
        // sendReceipt uses the same preferences file and company code.
        val sharedPref = getSharedPreferences("quadano", Context.MODE_PRIVATE)
        val request = GetUserRequest()
        request.getUser.appKey = Utils.getAppKey(sharedPref)
        request.getUser.appCompanyCode = "001001"
        val getUserManager = GetUserManager(this, sharedPref, request)  {

            getUserCallback(it)
        }

        // The progress indicator is shown before the request starts and is dismissed first thing
        // in getUserCallback, whatever the outcome.
        runOnUiThread{
            Utils.showProgress(this@SendReceiptActivity, layoutInflater)
        }

        getUserManager.startProcess(Constants.ProcessName.GET_USER, null)
    }

    /**
     * The result can come from any thread, so all view work below is wrapped in runOnUiThread.
     */
    private fun getUserCallback(result: ConnectionHelper.Companion.Result<GetUserResult>) {
        runOnUiThread {
            Utils.dismissProgress()
        }
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                LogUtils.d("HTTP成功:")
                // On SUCCESS, data is assumed non-null; the success flag inside it separates API
                // failure from a good response.
                if (result.data!!.success) {
                    LogUtils.d("API処理成功:")
                    runOnUiThread {
                        val response = result.data!!.response!!
                        // Only prefills the field. The address passed to sendReceipt is the one
                        // from the response, so edits to this field are never sent.
                        editMailAddress.setText(response.email)

                        // hasTip true hides the single button and shows the no-tip and include-tip
                        // pair. False shows only the single button, which always sends includeTip
                        // false.
                        if (startArgs!!.hasTip) {
                            btnSendReceipt.visibility = View.GONE
                            btnSendReceiptNoTip.visibility = View.VISIBLE
                            btnSendReceiptIncludeTip.visibility = View.VISIBLE
                            // The send buttons get their listeners only here, so they are wired
                            // only after a successful user lookup.
                            btnSendReceiptNoTip.setOnSingleClickListener(100, {
                                if (isValidations()) {
                                    // The email is passed along only for the confirmation message
                                    // shown after sending.
                                    sendReceipt(result.data!!.response!!.email!!, false)
                                }

                            })              //formをチェックし、ＯＫなら領収書送信処理へ進む。

                            btnSendReceiptIncludeTip.setOnSingleClickListener(100, {
                                if (isValidations()) {
                                    sendReceipt(result.data!!.response!!.email!!, true)
                                }

                            })              //formをチェックし、ＯＫなら領収書送信処理へ進む。
                        }
                        else {
                            btnSendReceipt.visibility = View.VISIBLE
                            btnSendReceiptNoTip.visibility = View.GONE
                            btnSendReceiptIncludeTip.visibility = View.GONE
                            btnSendReceipt.setOnSingleClickListener(100, {
                                if (isValidations()) {
                                    sendReceipt(result.data!!.response!!.email!!, false)
                                }
                            })              //formをチェックし、ＯＫなら領収書送信処理へ進む。
                        }
                    }
                } else {
                    // success false with an HTTP success shows the maintenance message with an
                    // empty title.
                    LogUtils.d("API処理失敗: errorCode = ${result.data!!.errorCode}")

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

            else -> {
                // Any status other than SUCCESS is treated as a connection error, and the dialog
                // offers the company phone number.
                LogUtils.d("HTTPエラー: ${result.responseCode}")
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
     * Builds the request from the stored arguments, the current addressee text and the tip choice.
     * It then hands email to the callback, because the request itself carries no address.
     */
    fun sendReceipt(email : String, includeTip: Boolean) {
        val sharedPref = getSharedPreferences("quadano", Context.MODE_PRIVATE)
        val request = SendReceiptRequest()

        request.sendReceipt.appKey = Utils.getAppKey(sharedPref)
        request.sendReceipt.appCompanyCode = "001001"
        // The start arguments must hold an order number; a null here throws before any request is
        // made.
        request.sendReceipt.orderInfoNo = startArgs!!.orderInfoNo!!
        request.sendReceipt.addressee = editAddressee.text.toString()
        request.sendReceipt.includeTip = includeTip
        // The callers here are click listeners, which run on the main thread, so the progress
        // indicator is shown directly and not through runOnUiThread.
        Utils.showProgress(this, layoutInflater)
        val sendReceiptManager = SendReceiptManager(this, sharedPref, request) {
            sendReceiptCallBack(it, email)
        }
        sendReceiptManager.start()
    }

    /**
     * Mirrors getUserCallback: it dismisses progress, then branches on HTTP status and the API
     * success flag.
     */
    private fun sendReceiptCallBack(result: ConnectionHelper.Companion.Result<SendReceiptResult>, email: String) {
        runOnUiThread {
            Utils.dismissProgress()
        }

        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                LogUtils.d("HTTP成功:")
                if (result.data!!.success) {
                    LogUtils.d("API処理成功:")
                    runOnUiThread {
                        // Success reuses the error-dialog helper, with the receipt-sent title and
                        // a message that has the email filled in.
                        Utils.showErrorDialog(
                            this,
                            getString(R.string.dlg_title_receipt_sent),
                            getString(R.string.dlg_message_receipt_sent, email),
                            getString(R.string.btn_close)
                        )
                    }
                } else {
                    // An API-level failure shows the same maintenance dialog as a failed user
                    // lookup.
                    LogUtils.d("API処理失敗: errorCode = ${result.data!!.errorCode}")
                    runOnUiThread{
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
                LogUtils.d("HTTPエラー: ${result.responseCode}")
                runOnUiThread{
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
}
