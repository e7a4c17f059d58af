/*
 * Shows the user's registered credit cards and default payment method, and lets the user open the
 * default-payment picker, add a card or delete one. The card list is fetched from the server
 * through GetCreditCardManager each time the screen is created and each time an activity launched
 * from here returns. An edit flag switches the CreditCardAdapter between showing and deleting
 * cards, and every path that opens another screen turns edit mode off first. Adding a card first
 * fetches the user through GetUserManager and continues only when the email status is true.
 * Leaving the screen returns the default-payment label as ResultArgs.
 */
package jp.or.quadano.smart.Main.view.activity.payment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.widget.LinearLayout

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.manager.DeleteCreditCardManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetCreditCardManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetUserManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.UserDataStore
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.controller.listcontroller.CreditCardAdapter
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.DeleteCreditCardRequest
import jp.or.quadano.smart.Main.model.api.DeleteCreditCardResult
import jp.or.quadano.smart.Main.model.api.GetCreditCardRequest
import jp.or.quadano.smart.Main.model.api.GetCreditCardResult
import jp.or.quadano.smart.Main.model.api.GetUserRequest
import jp.or.quadano.smart.Main.model.api.GetUserResult

class PaymentMethodsActivity : BaseActivity() {

    /**
     * Launch arguments, read from the intent under KEY; userEmail is later forwarded to
     * AddCreditCardActivity.
     */
    class StartArgs : java.io.Serializable {

        companion object {
            const val KEY = "PaymentMethodsActivity.SendData"
        }

        var userEmail: String? = null
    }

    /**
     * Returned to the caller under KEY when the screen closes; defaultPaymentText is whatever the
     * default preview showed at that moment.
     */
    class ResultArgs : java.io.Serializable {

        companion object {
            const val KEY = "PaymentMethodsActivity.ResultArgs"
        }

        var defaultPaymentText: String? = null
    }

    /**
     * Registered as a property so registration happens before the activity is started, as the
     * Activity Result API requires; the card list is reloaded on every return, whatever the result
     * code.
     */
    private val selectDefaultPaymentActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        LogUtils.d()
        showCreditCard()
    }

    /**
     * Same as the launcher above: any return from the add-card screen triggers a fresh card fetch.
     */
    private val addCreditCardButtonLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        LogUtils.d()
        showCreditCard()
    }

    private lateinit var defaultRow: LinearLayout
    private lateinit var defaultPreview: AppCompatTextView
    private lateinit var addCreditCardButtonRow: LinearLayout

    private lateinit var editCreditCardButton: AppCompatTextView
    private lateinit var creditCardListView: RecyclerView
    private lateinit var creditCardAdapter: CreditCardAdapter
    /**
     * Only the two toggle methods set this flag, and the first toggle always goes through
     * editCreditCardButtonOnClick, which returns early until creditCardAdapter exists, so a true
     * value implies the adapter is initialised.
     */
    private var isCreditCardEditing = false

    /**
     * Must be non-null by the time a card is added, because getUserCallback dereferences it with
     * !!.
     */
    private var startArgs: StartArgs? = null

    private lateinit var preferences: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_methods)

        // Runs before any view setup so startArgs is set from saved state or the intent; if
        // neither holds StartArgs, the !! or the non-null cast throws.
        restoreInstanceState(savedInstanceState)


        preferences = getSharedPreferences("quadano", Context.MODE_PRIVATE)

        setTabHeader(getString(R.string.title_payment_methods), getString(R.string.btn_back), null)
        // Both this header button and the system back callback below build the same ResultArgs and
        // finish with RESULT_OK, so the caller gets the preview label whichever way the user
        // leaves.
        leftButton.setOnSingleClickListener {
            val resultArgs = ResultArgs()
            val resultIntent = Intent()
            resultArgs.defaultPaymentText = defaultPreview.text.toString()
            /* PaymentMethodsResultArgs返却 */
            resultIntent.putExtra(ResultArgs.KEY, resultArgs)
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }

        /** 初期化 **/
        defaultRow = findViewById(R.id.default_row)
        defaultPreview = findViewById(R.id.text_default_preview)
        editCreditCardButton = findViewById(R.id.edit_credit_card_button)
        creditCardListView = findViewById(R.id.credit_card_list)
        addCreditCardButtonRow = findViewById(R.id.add_credit_card_row)

        // listに線追加
        val dividerItemDecoration = DividerItemDecoration(this, LinearLayoutManager(this).orientation)

        // dividerItemDecorationにセット
        val drawable = getDrawable(R.drawable.divider)
        // The !! assumes the divider drawable resource exists; getDrawable returns null otherwise.
        dividerItemDecoration.setDrawable(drawable!!)

        // RecyclerViewにセット
        creditCardListView.addItemDecoration(dividerItemDecoration)

        defaultRow.setOnSingleClickListener { defaultRowOnClick() }
        editCreditCardButton.setOnSingleClickListener(500) { editCreditCardButtonOnClick() }
        addCreditCardButtonRow.setOnSingleClickListener { addCreditCardRowOnClick() }

        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val resultArgs = ResultArgs()
                val resultIntent = Intent()
                resultArgs.defaultPaymentText = defaultPreview.text.toString()
                /* PaymentMethodsResultArgs返却 */
                resultIntent.putExtra(ResultArgs.KEY, resultArgs)
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
        })

        // First load of the cards; the adapter is created only inside this call's success path.
        showCreditCard()
    }

    /**
     * Wraps startArgs for onSaveInstanceState so a recreated activity gets it back even without
     * reading the intent.
     */
    class BackUpData : java.io.Serializable {

        companion object {
            const val KEY = "PaymentMethodsActivity.BackUp"
        }

        var args: StartArgs? = null
    }

    private fun restoreInstanceState(savedInstanceState: Bundle?) {

        LogUtils.d("restoreInstanceState: ")

        // A saved bundle takes priority; the key check keeps a bundle saved without BackUpData
        // from reaching the cast.
        if (savedInstanceState != null && savedInstanceState.keySet().contains(BackUpData.KEY)) {
            // API 33 and later use the typed getSerializable overload; older versions fall back to
            // the untyped call plus a cast.
            val data = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                savedInstanceState.getSerializable(BackUpData.KEY, BackUpData::class.java)!!
            else
                savedInstanceState.getSerializable(BackUpData.KEY) as BackUpData
            startArgs = data.args
        } else {
            // First creation: the caller must have put StartArgs under StartArgs.KEY, otherwise
            // this throws.
            startArgs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                intent.getSerializableExtra(StartArgs.KEY, StartArgs::class.java)!!
            else
                intent.getSerializableExtra(StartArgs.KEY) as StartArgs
        }
    }

    /**
     * Only the start arguments are saved; edit mode and the card list are not, so a recreated
     * screen starts in display mode and refetches the cards.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        LogUtils.d()

        super.onSaveInstanceState(outState)

        val data = BackUpData()
        data.args = startArgs

        outState.putSerializable(BackUpData.KEY, data)
    }

    /**
     * Leaves edit mode before opening the picker, so the adapter rebuilt in showCreditCard on
     * return, which is always in SHOWN mode, matches the flag.
     */
    private fun defaultRowOnClick() {
        if (isCreditCardEditing) {
            changeCreditCardEditMode()
        }

        val selectDefaultPaymentActivityIntent =
            Intent(this, SelectDefaultPaymentActivity::class.java)
        selectDefaultPaymentActivityLauncher.launch(selectDefaultPaymentActivityIntent)
    }

    private fun editCreditCardButtonOnClick() {
        // The adapter exists only after the first successful card fetch; before that, taps are
        // ignored.
        if (!::creditCardAdapter.isInitialized) return
        // In DELETE mode each card's callback deletes it by netPaymentId; going back to SHOWN
        // replaces the callback with a no-op so taps do nothing.
        if (!isCreditCardEditing) {
            isCreditCardEditing = true
            editCreditCardButton.text = getString(R.string.btn_finish)
            creditCardAdapter.shownType = Constants.CreditCardMode.DELETE.value
            creditCardAdapter.callback = { card -> deleteCreditCardButtonCallback(card.netPaymentId) }
            creditCardListView.adapter?.notifyDataSetChanged()
        } else {
            isCreditCardEditing = false
            editCreditCardButton.text = getString(R.string.btn_edit)
            creditCardAdapter.shownType = Constants.CreditCardMode.SHOWN.value
            creditCardAdapter.callback = { }
            creditCardListView.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * The parameter receives the card's netPaymentId, which deleteCreditCard sends to the server.
     */
    private fun deleteCreditCardButtonCallback(authAccountId: String) {
        LogUtils.d()

        Utils.showProgress(this@PaymentMethodsActivity, layoutInflater)

        deleteCreditCard(authAccountId) {
            LogUtils.d()
            // 再起動
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            finish()
            startActivity(intent)
        }
    }

    /**
     * Adding a card needs a verified email, so the user is fetched first and getUserCallback
     * decides whether to open the add-card screen.
     */
    private fun addCreditCardRowOnClick() {
        getUserInfo()
    }

    /**
     * Same toggle as editCreditCardButtonOnClick without the initialisation guard; callers use it
     * only while isCreditCardEditing is true, when the adapter is known to exist.
     */
    private fun changeCreditCardEditMode() {
        LogUtils.d()

        if (!isCreditCardEditing) {
            isCreditCardEditing = true
            editCreditCardButton.text = getString(R.string.btn_finish)
            creditCardAdapter.shownType = Constants.CreditCardMode.DELETE.value
            creditCardAdapter.callback = { card -> deleteCreditCardButtonCallback(card.netPaymentId) }
            creditCardListView.adapter?.notifyDataSetChanged()
        } else {
            isCreditCardEditing = false
            editCreditCardButton.text = getString(R.string.btn_edit)
            creditCardAdapter.shownType = Constants.CreditCardMode.SHOWN.value
            creditCardAdapter.callback = { }
            creditCardListView.adapter?.notifyDataSetChanged()
        }
    }

    // クレカ情報の取得
    private fun showCreditCard() {
        // The progress shown here is dismissed in getCreditCardCallBack on every outcome.
        LogUtils.d()

        Utils.showProgress(this@PaymentMethodsActivity, layoutInflater)

        getCreditCard { response ->
            LogUtils.d()

            runOnUiThread {
                // A new adapter is built on each fetch and always starts in SHOWN mode, which
                // matches the flag because callers leave edit mode before any refetch.
                creditCardAdapter = CreditCardAdapter(response.creditCards, this@PaymentMethodsActivity)
                creditCardAdapter.shownType = Constants.CreditCardMode.SHOWN.value
                creditCardListView.adapter = creditCardAdapter
                creditCardListView.layoutManager = LinearLayoutManager(this)
                creditCardListView.adapter?.notifyDataSetChanged()
                run getCreditCard@{
                    // When the default method is online, the preview shows the card whose
                    // isDefault is true. Example: cards A(isDefault=false) and B(isDefault=true)
                    // give B's label. If several cards are marked default, the last one wins; a
                    // null isDefault never matches.
                    response.creditCards.forEach { card ->
                        if (response.defaultPaymentMethod == Constants.PaymentMethodType.ONLINE.apiValue) {
                            if (card.isDefault == true) {

                                defaultPreview.text = Utils.getShownCreditCardFOrSelect(this@PaymentMethodsActivity, card)

                            }
                        }
                    }
                }
                // In-car payment overrides any card label. For any other method value the preview
                // keeps its previous text.
                if (response.defaultPaymentMethod == Constants.PaymentMethodType.IN_CAR.apiValue) {
                    defaultPreview.text = getString(R.string.in_car_settlement)
                }
            }
        }
    }

    /**
     * onSuccessCallback runs only when the HTTP call and the API-level success flag both succeed;
     * every failure ends in an error dialog instead.
     */
    private fun getCreditCard(onSuccessCallback: (GetCreditCardResult.Response) -> Unit) {
        LogUtils.d()

        val request = GetCreditCardRequest()

        request.getCreditCard.appCompanyCode = "001001"

        request.getCreditCard.appKey = Utils.getAppKey(preferences)

        // The manager's result is routed through getCreditCardCallBack so progress handling and
        // error dialogs stay in one place.
        val callback: (ConnectionHelper.Companion.Result<GetCreditCardResult>) -> Unit = { result ->
            getCreditCardCallBack(result, onSuccessCallback)
        }

        GetCreditCardManager(this, preferences, request, callback).start()
    }

    /******************************************************************************************/
    /* GetCreditCard 処理コールバック                                                          */
    /******************************************************************************************/
    private fun getCreditCardCallBack(
        result: ConnectionHelper.Companion.Result<GetCreditCardResult>,
        onSuccessCallback: (GetCreditCardResult.Response) -> Unit
    ) {
        LogUtils.d()

        // Switches to the UI thread before touching the progress view or dialogs. SUCCESS here
        // means the HTTP call succeeded; data.success then separates API success from a system
        // error.
        runOnUiThread {
            when (result.status) {
                ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                    LogUtils.d("HTTP成功:")
                    // When data.success is true, the !! on response assumes the server always
                    // sends a response body.
                    if (result.data!!.success) {
                        Utils.dismissProgress()
                        onSuccessCallback(result.data!!.response!!)
                    } else {
                        Utils.dismissProgress()
                        Utils.showErrorDialog(
                            this@PaymentMethodsActivity, getString(R.string.dlg_title_cannot_get_credit_card)
                            , getString(R.string.dlg_message_get_credit_card_system_error)
                            , getString(R.string.btn_close)
                        )
                    }
                }

                else -> { // HTTPエラーの場合
                    // Any status other than SUCCESS is treated as a connection problem and gets
                    // the connection-error message.
                    val responseCode = result.responseCode
                    LogUtils.d("HTTPエラー: $responseCode")
                    Utils.dismissProgress()
                    Utils.showErrorDialog(
                        this@PaymentMethodsActivity, getString(R.string.dlg_title_cannot_get_credit_card)
                        , getString(R.string.dlg_message_get_credit_card_connection_error)
                        , getString(R.string.btn_close)
                    )
                }
            }
        }
    }


    /**
     * Sends appCompanyCode, appKey and netPaymentId; onSuccessCallback receives nothing because
     * success is the only result this screen needs.
     */
    private fun deleteCreditCard(netPaymentId: String, onSuccessCallback: () -> Unit) {
        LogUtils.d()

        val request = DeleteCreditCardRequest()

        request.deleteCreditCard.appCompanyCode = "001001"

        request.deleteCreditCard.appKey = Utils.getAppKey(preferences)

        request.deleteCreditCard.netPaymentId = netPaymentId

        // The result goes to deleteCreditCardCallBack, which dismisses the progress shown in
        // deleteCreditCardButtonCallback on every outcome.
        val callback: (ConnectionHelper.Companion.Result<DeleteCreditCardResult>) -> Unit = { result ->
            deleteCreditCardCallBack(result, onSuccessCallback)
        }

        DeleteCreditCardManager(this, preferences, request, callback).start()
    }

    /******************************************************************************************/
    /* DeleteCreditCard 処理コールバック                                                       */
    /******************************************************************************************/
    private fun deleteCreditCardCallBack(
        result: ConnectionHelper.Companion.Result<DeleteCreditCardResult>,
        onSuccessCallback: () -> Unit
    ) {
        LogUtils.d()

        runOnUiThread {
            when (result.status) {
                ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                    LogUtils.d("HTTP成功:")
                    // Same shape as getCreditCardCallBack: the success callback runs only when the
                    // API flag is true, and every other case shows a dialog with the delete title.
                    if (result.data!!.success) {
                        Utils.dismissProgress()
                        onSuccessCallback()
                    } else {
                        Utils.dismissProgress()
                        Utils.showErrorDialog(
                            this@PaymentMethodsActivity, getString(R.string.dlg_title_cannot_delete_credit_card)
                            , getString(R.string.dlg_message_get_credit_card_system_error)
                            , getString(R.string.btn_close)
                        )
                    }
                }

                else -> { // HTTPエラーの場合
                    val responseCode = result.responseCode
                    LogUtils.d("HTTPエラー: $responseCode")
                    Utils.dismissProgress()
                    Utils.showErrorDialog(
                        this@PaymentMethodsActivity, getString(R.string.dlg_title_cannot_delete_credit_card)
                        , getString(R.string.dlg_message_get_credit_card_connection_error)
                        , getString(R.string.btn_close)
                    )
                }
            }
        }
    }

    /**
     * Progress is shown here and dismissed at the start of getUserCallback, before the result is
     * inspected.
     */
    private fun getUserInfo() {
        Utils.showProgress(this, layoutInflater)
        val request = GetUserRequest()
        request.getUser.appKey = Utils.getAppKey(preferences)
        request.getUser.appCompanyCode = "001001"

        val callback: (ConnectionHelper.Companion.Result<GetUserResult>) -> Unit = { result ->
            getUserCallback(result)
        }

        // This manager is started with a process name and a null second argument, unlike the card
        // managers, which are started with start().
        GetUserManager(this@PaymentMethodsActivity, preferences, request, callback).startProcess(
            Constants.ProcessName.GET_USER,
            null
        )
    }

    private fun getUserCallback(result: ConnectionHelper.Companion.Result<GetUserResult>) {
        // The callback may arrive off the main thread, so every UI step below is wrapped in
        // runOnUiThread, including the progress dismissal.
        runOnUiThread { Utils.dismissProgress() }
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                LogUtils.d("HTTP成功:")
                if (result.data!!.success) { // API処理成功
                    LogUtils.d("API処理成功:")

                    runOnUiThread {
                        val userDataStore = UserDataStore(this)

                        // The fetched user data is saved to preferences before its email status is
                        // checked, so it is stored even when adding a card is refused.
                        userDataStore.storeUserDataToPreferences(result.data!!.response!!)

                        // Email status true lets the user continue to card entry; false shows a
                        // dialog asking for email verification, with an empty title.
                        if (result.data!!.response!!.emailStatus!!) {
                            if (isCreditCardEditing) {
                                changeCreditCardEditMode()
                            }
                            // Edit mode is switched off just above, before this launch, so the
                            // list rebuilt on return is in display mode.
                            val intent = Intent(this, AddCreditCardActivity::class.java)
                            val args = AddCreditCardActivity.StartArgs()
                            args.userEmail = startArgs!!.userEmail
                            // The key is a string literal here rather than a constant, so it must
                            // equal the key AddCreditCardActivity reads its StartArgs from.
                            intent.putExtra("AddCreditCardActivity.StartArgs", args)
                            addCreditCardButtonLauncher.launch(intent)
                        } else {
                            Utils.showErrorDialog(
                                this, "", getString(R.string.dlg_message_need_email_auth)
                                , getString(R.string.btn_close)
                            )
                        }

                    }

                } else {
                    // An API-level failure shows the maintenance message whatever the error code;
                    // the code is only logged.
                    LogUtils.d("API処理失敗: errorCode = " + result.data!!.errorCode)

                    runOnUiThread {
                        Utils.showErrorDialog(
                            this@PaymentMethodsActivity, "",
                            getString(R.string.dlg_msgSysMente), getString(R.string.btn_close)
                        )
                    }
                }
            }


            else -> { // HTTPエラーの場合
                // HTTP failures use the dialog variant that also takes the company phone string,
                // unlike the card-related errors in this screen.
                val responseCode = result.responseCode
                LogUtils.d("HTTPエラー: $responseCode")
                runOnUiThread {
                    Utils.showErrorWithCallDialog(
                        this@PaymentMethodsActivity, layoutInflater,
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.common_dialog_message_timeout), getString(
                            R.string.appCompanyTel
                        )
                    )
                }
            }
        }

    }


}
