/*
 * Shows the message thread for one order and lets the user send template messages to that order's
 * cars. On each resume it registers a local broadcast receiver and, depending on which screen
 * opened it, either fetches the order history first to fill in the cars and language code, or
 * fetches the messages and builds the template list directly. A successful message fetch replaces
 * the list, shows or hides the template area, and then marks the messages read, which updates the
 * launcher badge and the stored unread count. Sending appends a placeholder message with id 0,
 * which the send callback either replaces with the server's message or removes on failure.
 * startArgs is restored in onCreate, before onResume runs, and nearly every method reads it.
 */
package jp.or.quadano.smart.Main.view.activity.history

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.io.Serializable
import java.util.Date
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.ActivityList
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetMessagesManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetOrderHistoryManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.SendMessageManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.SetMessageReadManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.controller.listcontroller.MessageListAdapter
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.GetAppMasterResult
import jp.or.quadano.smart.Main.model.api.GetMessagesRequest
import jp.or.quadano.smart.Main.model.api.GetMessagesResult
import jp.or.quadano.smart.Main.model.api.GetOrderHistoryRequest
import jp.or.quadano.smart.Main.model.api.GetOrderHistoryResult
import jp.or.quadano.smart.Main.model.api.SendMessageRequest
import jp.or.quadano.smart.Main.model.api.SendMessageResult
import jp.or.quadano.smart.Main.model.api.SetMessageReadRequest
import jp.or.quadano.smart.Main.model.api.SetMessageReadResult
import me.leolin.shortcutbadger.ShortcutBadger

/**
 * ＜機　能＞メッセージング表示画面用アクティビティ
 * ＜備　考＞
 */
class MessagingActivity : BaseActivity() {

    /** 自身に渡されたパラメータを保持するクラス */
    class StartArgs : Serializable {
        /**
         * restoreInstanceState reads the launching intent's extra under this same key, so the
         * screen that starts this activity must put a StartArgs object under it.
         */
        companion object {
            /**[Intent.putExtra]および[Intent.getSerializableExtra]のkey */
            const val KEY = "MessagingActivity.StartArgs"
        }

        /**
         * Identifies the order whose messages are shown. onResume, the receiver and the dialogs
         * force-unwrap it, so the launcher must set it. Incoming redraw broadcasts are compared
         * against it.
         */
        var orderInfoNo: Int? = null

        /**
         * The order's cars. A size of exactly 1 picks the single-car dialog, which sends to
         * cars[0]; any other size, including 0, picks the multi-car dialog. On the "ApStr01" path
         * it is replaced by the cars of the first order returned by the order history.
         */
        var cars = arrayListOf<GetOrderHistoryResult.Car>()

        /**
         * Only the value "ApStr01" is checked. It makes onResume load the order history before the
         * messages.
         */
        var transitionFrom: String? = null

        /**
         * "en" selects messageTextEn in the template list and both dialogs; any other value,
         * including null, selects messageText. On the "ApStr01" path it is overwritten from the
         * order history.
         */
        var languageCode: String? = null
    }

    /** 中断時の状態を[Bundle]に保持するクラス */
    class BackUpData : Serializable {
        /**
         * When the saved Bundle contains this key, restoreInstanceState takes startArgs from the
         * stored object instead of from the intent.
         */
        companion object {
            /** [Bundle.putSerializable]および[Bundle.getSerializable]のkey*/
            const val KEY = "MessagingActivity.BackUp"
        }

        /** 自身に渡されていたパラメータ */
        var args: StartArgs? = null
    }

    /** 起動時に渡されるパラメータ */
    private var startArgs: StartArgs? = null

    // テンプレートボタン
    private  lateinit var mTemplateArea: ConstraintLayout

    /**
     * The message thread view; its adapter and layout manager are attached in setUpRecyclerView.
     */
    private lateinit var mMessageRecycler: RecyclerView
    /**
     * Shared by every callback: getMessagesCallBack replaces its list, the dialogs append a
     * placeholder, and sendMessageCallBack updates or removes it.
     */
    private lateinit var mMessageAdapter: MessageListAdapter
    private lateinit var mLayoutManager: LinearLayoutManager

    /**
     * Assigned in setSelectMessageList, not in onCreate, so it only exists once the template list
     * has been built.
     */
    private lateinit var selectMessageListView: ListView

    /**
     * 画面初期化イベント関数
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_messaging)
        // Must run before anything reads startArgs, because every later step, including the first
        // onResume, force-unwraps it.
        restoreInstanceState(savedInstanceState)

        // ヘッダーを設定
        setTabHeader(getString(R.string.title_apHst04),
            getString(R.string.btn_odrDtl), null)

        // 戻るボタンの処理
        leftButton.setOnSingleClickListener {
            // The header's left button only finishes and sets no result, while the system back
            // callback below sets RESULT_CANCELED explicitly.
            finish()
        }

        // 表示物の紐づけ
        mTemplateArea = findViewById(R.id.layout_template_area_messaging)
        mMessageRecycler = findViewById(R.id.recycler_message)
        // The adapter has to exist before any API callback runs, since the callbacks use
        // mMessageAdapter without checking whether it is initialized.
        setUpRecyclerView()

        // Back ボタン制御
        onBackPressedDispatcher.addCallback(object  : OnBackPressedCallback(true){
            override fun handleOnBackPressed() {
                // Reports cancellation to the caller before closing; the callback is enabled, so
                // it always handles back presses.
                setResult(RESULT_CANCELED, null)
                finish()
            }
        })
    }

    override fun onResume() {
        // Registration here and unregistration in onPause mean redraw broadcasts are only handled
        // while the screen is in the foreground. Each resume also reloads everything from the
        // server.
        super.onResume()
        LogUtils.d()

        // メッセージ再描画リスナ登録
        val intentFilter = IntentFilter("QuadaNo_MessageRedraw")
        LocalBroadcastManager.getInstance(this).registerReceiver(messageRedrawReceiver, intentFilter)

        // プログレスバー表示
        Utils.showProgress(this, layoutInflater)

        // API送信
        if (startArgs!!.transitionFrom == "ApStr01") {
            // On this path the cars and language code are not yet known. getOrderHistoryCallBack
            // fills them in and then itself calls getMessages and setSelectMessageList.
            getOrderHistory(startArgs!!.orderInfoNo!!)
        }
        else {
            // On any other path, startArgs already carries the cars and language code, so the
            // message fetch and the template list setup start together.
            getMessages(startArgs!!.orderInfoNo!!, null)
            setSelectMessageList()
        }
    }

    override fun onPause() {
        // Pairs with the registration in onResume; skipping this would leave the receiver
        // registered after the screen leaves the foreground.
        super.onPause()

        // メッセージ再描画リスナ登録解除
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageRedrawReceiver)
    }

    /**
     * Builds the tappable template list from the app master data. Because stringList is mapped
     * from messageMasterList in the same order, a tapped row's position indexes the matching
     * template directly.
     */
    private fun setSelectMessageList() {
        selectMessageListView = findViewById<ListView>(R.id.list_template)
        // Assumes the app master response has already been loaded; it is force-unwrapped here.
        val messageMasterList = ActivityList.getMaster(this).response!!.messageMasterList
        val stringList = messageMasterList.map{(if (startArgs!!.languageCode == "en") it.messageTextEn else it.messageText)}
        val listviewAdapter = ArrayAdapter<String>(
            this,
            R.layout.message_master_list_item,
            stringList
        )

        selectMessageListView.adapter = listviewAdapter

        // リストのアイテムをクリックしたときの処理
        selectMessageListView.setOnItemClickListener { _, _, position, _ ->
            val selectedMessage = messageMasterList[position]

            // For example, with one car the single dialog sends to cars[0]. With three cars, or
            // none, the multi dialog lets the user pick all cars or one eligible car.
            if (startArgs!!.cars.size == 1) {
                showSendConfirmSingle(selectedMessage)
            } else {
                showSendConfirmMulti(selectedMessage)
            }
        }
    }

    /**
     * メッセージ再描画通知受信処理(Intent)
     */
    private val messageRedrawReceiver = object : BroadcastReceiver() {
        // A redraw broadcast triggers a full reload only when it names this screen's order.
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing extra yields 0, and a null intent yields null. Neither matches a real
            // order number here, unless the order number itself is 0.
            val orderInfoNo = intent?.getIntExtra("ORDER_INFO_NO", 0)

            if (startArgs!!.orderInfoNo == orderInfoNo) {
                // A null fromDateTime requests the whole thread. The resulting callback also marks
                // the messages read.
                getMessages(startArgs!!.orderInfoNo!!, null)
            }
        }
    }

    /**
     * 画面状態復帰
     */
    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        // A saved Bundle takes priority over the launching intent. This way a recreated activity
        // keeps args that may have been updated from the order history, rather than the intent's
        // original values.
        LogUtils.d()

        startArgs = if (savedInstanceState?.keySet()?.contains(BackUpData.KEY) == true) {
            // From API 33 on, the typed getSerializable overload is used; older versions use the
            // untyped call and a cast.
            val backup = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getSerializable(BackUpData.KEY, BackUpData::class.java)!!
            } else {
                savedInstanceState.getSerializable(BackUpData.KEY) as BackUpData
            }
            // For example, after recreation with a backup present, startArgs becomes backup.args;
            // on a fresh launch it comes from the intent extra.
            backup.args
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(StartArgs.KEY, StartArgs::class.java)!!
            } else {
                intent.getSerializableExtra(StartArgs.KEY) as StartArgs
            }
        }
    }

    private fun setUpRecyclerView() {
        // The adapter and layout manager are kept in fields so that the callbacks can scroll and
        // edit the list later.
        mMessageAdapter = MessageListAdapter(this)
        mLayoutManager = LinearLayoutManager(this)
        mMessageRecycler.layoutManager = mLayoutManager
        mMessageRecycler.adapter = mMessageAdapter
    }

    /**
     * 送信確認ダイアログ(1台)
     *
     * @param template テンプレートメッセージ
     */
    private fun showSendConfirmSingle(template: GetAppMasterResult.TemplateMessage) {
        LogUtils.d("showErrorWithCallDialog: ")
        val errorDialogView: View = layoutInflater.inflate(R.layout.message_confirm_dialog_single, null)
        val builder = AlertDialog.Builder(this@MessagingActivity, R.style.AlertDialogTheme)
        val messageText = errorDialogView.findViewById<TextView>(R.id.message_text)
        // The confirmation shows the template in the same language that the list used.
        if (startArgs!!.languageCode == "en") {
            messageText.text = template.messageTextEn
        }
        else {
            messageText.text = template.messageText
        }

        builder.setNegativeButton(getString(R.string.btn_cancel)) { dialog, _ ->
            dialog.dismiss()
        }

        // The Send button appends a placeholder at once, so the user sees the message before the
        // server replies. Then it sends to the only car.
        builder.setPositiveButton(getString(R.string.btn_send)) { _, _ ->
            val messageParse: String

            if (startArgs!!.languageCode == "en") {
                messageParse = template.messageTextEn
            }
            else {
                messageParse = template.messageText
            }

            // 送信結果が返るまで表示するダミーメッセージ(id 0)
            val dummyMessage = GetMessagesResult.Message()
            dummyMessage.messageId = 0L
            dummyMessage.messageText = messageParse
            dummyMessage.sendDateTime = null
            dummyMessage.sendFrom = Constants.MessageSendFrom.USER.value
            dummyMessage.sendToCarNo = ""
            dummyMessage.numberRead = null
            dummyMessage.sendFromCarNo = null

            // For example, with 5 messages shown, the placeholder becomes item 5 and itemCount is
            // 6. Scrolling to 6 - 1 = 5 brings it into view.
            mMessageAdapter.addLast(dummyMessage)
            mMessageRecycler.scrollToPosition(mMessageAdapter.itemCount - 1)

            // The car's sqeuence is sent as carIndex, together with its carNumber.
            // sendMessageCallBack later replaces the id-0 placeholder or removes the last entry.
            sendMessage(startArgs!!.orderInfoNo!!, template.userTemplateMessageId, startArgs!!.cars[0].sqeuence, startArgs!!.cars[0].carNumber!!)

        }
        builder.setView(errorDialogView)
        // With cancelable off, only the Cancel and Send buttons close the dialog.
        builder.setCancelable(false)

        //AlertDialog を表示
        try {
            // The dialog is not shown while the activity is finishing, and any exception from show
            // is only printed.
            if (!isFinishing) {
                builder.show()
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 一斉送信確認ダイアログ
     *
     * @param template テンプレートメッセージ
     */
    private fun showSendConfirmMulti(template: GetAppMasterResult.TemplateMessage) {
        LogUtils.d("showErrorWithCallDialog: ")
        val errorDialogView: View = layoutInflater.inflate(R.layout.message_confirm_dialog_multi, null)
        val builder = AlertDialog.Builder(this@MessagingActivity, R.style.AlertDialogTheme)
        val messageText = errorDialogView.findViewById<TextView>(R.id.message_text)
        if (startArgs!!.languageCode == "en") {
            messageText.text = template.messageTextEn
        }
        else {
            messageText.text = template.messageText
        }
        // The radio group is filled in code: one all-cars button, then one button per eligible
        // car.
        val radioGroup = errorDialogView.findViewById<RadioGroup>(R.id.radio_group)

        // Set ColorStateList as buttonTintList for the radio button (設定配列を決定、 その配列内の意味は以下)
        // -colorAccent: 選択時のラジオボタン色
        // -white: 非選択時のラジオボタン色
        val states = arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(-android.R.attr.state_checked)
        )
        // ColorStateList uses the first state set that matches. Checked buttons get colorAccent;
        // the negated entry matches unchecked ones, which get white.
        val colors = intArrayOf(
            ContextCompat.getColor(this, R.color.colorAccent),
            ContextCompat.getColor(this, R.color.white)
        )
        val colorStateList = ColorStateList(states, colors)

        // The null tag is how the Send handler recognizes this button as "send to all cars".
        val radioButton = RadioButton(this)
        // 全車送信
        radioButton.tag = null
        radioButton.text = getString(R.string.lbl_send_to_all_car)
        radioButton.textSize = 16f
        radioButton.setTextColor(ContextCompat.getColor(this, R.color.white))
        radioButton.buttonTintList = colorStateList

        radioGroup.addView(radioButton)

        // send to each car
        startArgs!!.cars.forEach {

            // Only cars whose status is DOING, ARRIVE or FINISH get their own button; cars in any
            // other status can only be reached through the all-cars option.
            if (it.carStatus == Constants.OrderStatus.ORDER_STATUS_DOING.value
                || it.carStatus == Constants.OrderStatus.ORDER_STATUS_ARRIVE.value
                || it.carStatus == Constants.OrderStatus.ORDER_STATUS_FINISH.value) {

                val radioButton1 = RadioButton(this)
                // The tag carries the car's sqeuence and carNumber, which the Send handler reads
                // back as carIndex and carNo.
                radioButton1.tag = Pair(it.sqeuence, it.carNumber)
                radioButton1.text = getString(R.string.lbl_send_to_specific_car, it.carNumber)
                radioButton1.textSize = 16f
                radioButton1.setTextColor(ContextCompat.getColor(this, R.color.white))
                radioButton1.buttonTintList = colorStateList
                radioGroup.addView(radioButton1)
            }
        }

        // select first button initially
        radioButton.isChecked = true

        builder.setNegativeButton(getString(R.string.btn_cancel)) { dialog, _ ->
            dialog.dismiss()
        }

        builder.setPositiveButton(getString(R.string.btn_send)) { _, _ ->
            val message = if (startArgs!!.languageCode == "en") {
                template.messageTextEn
            }
            else {
                template.messageText
            }
            // 全車送信のボタンは tag が null
            val selectedRadioId = radioGroup.checkedRadioButtonId
            // The checked id is resolved back to its button to read the tag; an absent tag means
            // all cars.
            val tag = errorDialogView.findViewById<RadioButton>(selectedRadioId).tag as Pair<Int?, String?>?
            val carIndex = tag?.first
            // For example, choosing a car with sqeuence 2 and carNumber "12" sends carIndex 2 and
            // carNo "12". Choosing all cars sends null for both.
            val carNo = tag?.second

            // 送信結果が返るまで表示するダミーメッセージ(id 0)
            val dummyMessage = GetMessagesResult.Message()
            dummyMessage.messageId = 0L
            dummyMessage.messageText = message
            dummyMessage.sendDateTime = null
            dummyMessage.sendFrom = Constants.MessageSendFrom.USER.value
            dummyMessage.sendToCarNo = ""
            dummyMessage.numberRead = null
            dummyMessage.sendFromCarNo = null


            mMessageAdapter.addLast(dummyMessage)
            mMessageRecycler.scrollToPosition(mMessageAdapter.itemCount - 1)

            // Uses the same placeholder-then-send sequence as the single-car dialog.
            sendMessage(startArgs!!.orderInfoNo!!, template.userTemplateMessageId, carIndex, carNo)
        }

        builder.setView(errorDialogView)
        builder.setCancelable(false)

        // AlertDialog を表示
        try {
            if (!isFinishing) {
                builder.show()
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * お客様メッセージ取得送信
     */
    private fun getMessages(orderInfoNo: Int, fromDateTime: String?) {
        // Every call in this activity passes null for fromDateTime. The result arrives through
        // getMessagesCallBack.
        LogUtils.d()

        // アプリ共有プリファレンス取得
        val preferences : SharedPreferences = getSharedPreferences("quadano", Context.MODE_PRIVATE)

        // リクエスト作成
        val request = GetMessagesRequest()
        request.getMessages.appCompanyCode = "001001"
        // The app key stored in the "quadano" preferences is sent; an empty string is sent when
        // none is stored.
        request.getMessages.appKey = preferences.getString(Constants.PreferencesCode.APP_KEY.value,"").toString()
        request.getMessages.orderInfoNo = orderInfoNo
        request.getMessages.fromDateTime = fromDateTime

        //API連携
        val getRequest =
            GetMessagesManager(
                this,
                preferences,
                request,
                ::getMessagesCallBack
            )
        // The request runs through the manager, and its callback handles UI changes through
        // runOnUiThread.
        getRequest.start()
    }
    /**
     * お客様メッセージ取得コールバック
     */
    private fun getMessagesCallBack(result: ConnectionHelper.Companion.Result<GetMessagesResult?>) {
        LogUtils.d()

        // プログレスバー停止
        Utils.dismissProgress()

        // 通信に成功かつサーバーからの応答に問題なしであれば
        // サーバーからの応答が失敗であれば
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                if (result.data!!.success) {
                    // 成功の場合
                    LogUtils.d("API成功:")

                    // UIスレッドにてUI更新
                    runOnUiThread(Runnable {
                        // The template area, and therefore the ability to send, is visible only
                        // while the server reports the user as being in the talk room.
                        mTemplateArea.visibility = if (result.data!!.response!!.isInTalkRoom)  View.VISIBLE else View.GONE
                        // The server list replaces any placeholder and is ordered by sendDateTime
                        // ascending; sortedBy places entries with a null sendDateTime first.
                        mMessageAdapter.setMessageList(result.data!!.response!!.messages.sortedBy{it.sendDateTime})
                        mMessageRecycler.scrollToPosition(mMessageAdapter.itemCount -1)
                    })

                    // メッセージ既読送信
                    setMessageRead(startArgs!!.orderInfoNo!!)
                }
                else {
                    // A response that arrives but reports failure shows a generic system error
                    // dialog.
                    LogUtils.d("API失敗: errorCode = " + result.data!!.errorCode)
                    runOnUiThread {
                        // エラーダイアログ表示(システムエラーを想定)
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
                // 失敗の場合
                LogUtils.d("HTTP失敗:")

                // A connection failure shows a dialog that offers the phone number from resources.
                runOnUiThread {
                    // エラーダイアログ表示
                    Utils.showErrorWithCallDialog(this, layoutInflater,
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.common_dialog_message_timeout),
                        getString(R.string.appCompanyTel)
                    )
                }
            }
        }
    }

    /*
    *お客様メッセージ送信
     */
    private fun sendMessage(orderInfoNo: Int, userTemplateMessageId: Int,  carIndex: Int?, carNo: String?) {
        // carIndex and carNo are null when the user chose all cars. Both come from the dialog that
        // added the placeholder.
        LogUtils.d()

        // アプリ共有プリファレンス取得
        val preferences : SharedPreferences = getSharedPreferences("quadano", Context.MODE_PRIVATE)

        // リクエスト作成
        val request = SendMessageRequest()
        request.sendMessage.appCompanyCode = "001001"
        request.sendMessage.appKey = preferences.getString(Constants.PreferencesCode.APP_KEY.value,"").toString()
        request.sendMessage.orderInfoNo = orderInfoNo
        request.sendMessage.carIndex = carIndex
        request.sendMessage.carNo = carNo
        // The server receives the template's id rather than its text; the text is only used for
        // the local placeholder.
        request.sendMessage.userTemplateMessageId = userTemplateMessageId

        //API連携
        val sendRequest =
            SendMessageManager(
                this,
                preferences,
                request,
                ::sendMessageCallBack
            )
        sendRequest.start()
    }

    /*
    * お客様メッセージ送信コールバック
     */
    private fun sendMessageCallBack(result: ConnectionHelper.Companion.Result<SendMessageResult?>) {
        // No progress indicator is shown for sending; the placeholder added by the dialog stands
        // in for it.
        LogUtils.d()

        // 通信に成功かつサーバーからの応答に問題なしであれば
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                if (result.data!!.success) {
                    // 成功の場合
                    LogUtils.d("API成功:")

                    // UIスレッドにてUI更新
                    runOnUiThread(Runnable {
                        // 追加したダミーメッセージ(他のと区別するため id を 0 にしてある) を API 応答メッセージで更新
                        mMessageAdapter.updateMessage(result.data!!.response!!.message!!)
                    })



                }
                else {
                    LogUtils.d("API失敗: errorCode = " + result.data!!.errorCode)

                    // A missing error code falls back to OTHER_ERROR, which leads to the generic
                    // system error dialog below.
                    val errorCode = result.data!!.errorCode ?: Constants.ErrorCode.OTHER_ERROR.value

                    runOnUiThread {
                        // 追加したダミーメッセージ(他と区別するため id を 0 にしてある)を削除
                        mMessageAdapter.removeLast()
                        // This specific code gets its own dialog; any other code gets the system
                        // error dialog.
                        if (errorCode == Constants.ErrorCode.MESSAGE_SEND_DISABLE_STATE.value) {
                            // エラーダイアログ表示
                            Utils.showErrorDialog(this, "",
                                getString(R.string.dlg_msgMessageSendDisableDate),
                                getString(R.string.btn_close))
                        }
                        else {
                            runOnUiThread {
                                // エラーダイアログ表示(システムエラーを想定)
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
            }
            else -> {
                // 失敗の場合
                LogUtils.d("HTTP失敗:")

                // A connection failure also drops the placeholder before showing the dialog, so an
                // unsent message does not stay in the list.
                runOnUiThread {
                    // 追加したダミーメッセージ(他と区別するため id を 0 にしてある)を削除
                    mMessageAdapter.removeLast()

                    // エラーダイアログ表示
                    Utils.showErrorWithCallDialog(this, layoutInflater,
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.common_dialog_message_timeout),
                        getString(R.string.appCompanyTel)
                    )
                }
            }
        }
    }

    /*
    * メッセージ既読処理
     */
    private fun setMessageRead(orderInfoNo: Int) {
        // Called only after a successful message fetch; it reports the current device time as the
        // read time.
        LogUtils.d()

        // アプリ共有プリファレンス取得
        val preferences : SharedPreferences = getSharedPreferences("quadano", Context.MODE_PRIVATE)



        // リクエスト作成
        val request = SetMessageReadRequest()
        request.setMessageRead.appCompanyCode = "001001"
        request.setMessageRead.appKey = preferences.getString(Constants.PreferencesCode.APP_KEY.value,"").toString()
        request.setMessageRead.orderInfoNo = orderInfoNo
        // The current time is formatted by Utils.orderTimeToIsoTZ before it is sent.
        request.setMessageRead.readDateTime = Utils.orderTimeToIsoTZ(Date())

        //API連携
        val getRequest =
            SetMessageReadManager(
                this,
                preferences,
                request,
                ::setMessageReadCallBack
            )
        getRequest.start()
    }

    /*
    * メッセージ既読処理コールバック
     */
    private fun setMessageReadCallBack(result: ConnectionHelper.Companion.Result<SetMessageReadResult?>) {
        LogUtils.d()

        // 通信に成功かつサーバーからの応答に問題なしであれば
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                if (result.data!!.success) {
                    // 成功の場合
                    LogUtils.d("API成功:")

                    // The launcher badge is cleared and then set to the unread count returned by
                    // the server.
                    ShortcutBadger.removeCount(this)
                    ShortcutBadger.applyCount(this, result.data!!.response!!.numberUnread)
                    // 未読メッセージ数更新
                    val numberUnread = result.data!!.response!!.numberUnread

                    // メディアタブ未読マーク設定
                    // アプリ共有プリファレンス取得
                    val preferences : SharedPreferences = getSharedPreferences("quadano", Context.MODE_PRIVATE)
                    // The same count is saved in the preferences through
                    // Utils.setUnreadPreferences. This branch touches no views, so it does not
                    // switch to the UI thread.
                    Utils.setUnreadPreferences(numberUnread, preferences)
                }
                else {
                    LogUtils.d("API失敗: errorCode = " + result.data!!.errorCode)
                    runOnUiThread {
                        // エラーダイアログ表示(システムエラーを想定)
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
                // 失敗の場合
                LogUtils.d("HTTP失敗:")

                runOnUiThread {
                    // エラーダイアログ表示
                    Utils.showErrorWithCallDialog(this, layoutInflater,
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.common_dialog_message_timeout),
                        getString(R.string.appCompanyTel)
                    )
                }
            }
        }
    }

    /**
     *　注文概要取得送信(オーダーが無い場合は画面を閉じる)
     */
    private fun getOrderHistory(orderInfoNo: Int) {
        // Used only on the "ApStr01" path to learn the order's cars and language before the
        // templates can be used.
        LogUtils.d()

        // アプリ共有プリファレンス取得
        val preferences : SharedPreferences = getSharedPreferences("quadano", Context.MODE_PRIVATE)

        val getOrderHistoryRequest = GetOrderHistoryRequest()
        getOrderHistoryRequest.getOrderHistory.appCompanyCode = "001001"
        getOrderHistoryRequest.getOrderHistory.appKey = preferences.getString(
            Constants.PreferencesCode.APP_KEY.value,
            ""
        ).toString()
        getOrderHistoryRequest.getOrderHistory.orderInfoNo = orderInfoNo
        // False means the lookup is not limited to unfinished orders.
        getOrderHistoryRequest.getOrderHistory.unfinishedOrderOnly = false

        // プログレスバー表示
        Utils.showProgress(this, layoutInflater)

        // API連携
        val getOrderHistoryManager =
            GetOrderHistoryManager(this, preferences, getOrderHistoryRequest, ::getOrderHistoryCallBack)
        // The result is handled in getOrderHistoryCallBack, which dismisses the progress in every
        // branch.
        getOrderHistoryManager.start()
    }

    /**
     *　注文概要取得コールバック
     */
    private fun getOrderHistoryCallBack(result: ConnectionHelper.Companion.Result<GetOrderHistoryResult?>) {
        LogUtils.d()


        // 通信に成功かつサーバからの応答に問題なしであれば
        // サーバーからの応答が失敗であれば
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                if (result.data!!.success) {
                    LogUtils.d("API成功:")
                    // オーダーが0件の場合
                    if (result.data!!.response!!.orders.isEmpty()) {
                        runOnUiThread {
                            // プログレスバーを停止
                            Utils.dismissProgress()
                        }
                        finish()
                    }
                    else {
                        // The message fetch starts right away. The template list is built on the
                        // UI thread only after cars and languageCode are copied from the first
                        // order.
                        getMessages(startArgs!!.orderInfoNo!!, null)
                        runOnUiThread(Runnable {
                            // Writing into startArgs makes these values the ones read by the
                            // template list, the dialogs, and any later backup.
                            startArgs!!.cars = result.data!!.response!!.orders[0].cars
                            startArgs!!.languageCode = result.data!!.response!!.orders[0].languageCode
                            setSelectMessageList()
                        })
                    }
                }
                else {
                    LogUtils.d("API失敗: errorCode = " + result.data!!.errorCode)

                    // On a failed response, the progress is closed before the system error dialog
                    // appears, and the screen stays open.
                    runOnUiThread {
                        // プログレスバーを停止
                        Utils.dismissProgress()

                        // エラーダイアログ表示(システムエラーを想定)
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
                LogUtils.d("HTTP失敗:")

                // On a connection failure, the progress is closed and the call dialog is shown,
                // matching the other callbacks.
                runOnUiThread {
                    // プログレスバーを停止
                    Utils.dismissProgress()

                    // エラーダイアログ表示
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
