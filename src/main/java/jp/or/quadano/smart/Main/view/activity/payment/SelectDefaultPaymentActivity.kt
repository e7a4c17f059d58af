/*
 * Lets the user choose the default payment method: in-car payment or one of the registered credit
 * cards. onCreate builds the views and then starts a card fetch through GetCreditCardManager. The
 * fetch result sets the in-car check mark and fills the card list, marking the card flagged as
 * default. Tapping either option calls setDefaultCreditCardCallback, which sends a
 * SetDefaultCreditCardManager request and, on success, returns RESULT_OK and closes the screen.
 * Both request handlers move to the UI thread, dismiss the progress indicator and show an error
 * dialog on failure, and both read the app key from preferences, so preferences must be set first.
 */
package jp.or.quadano.smart.Main.view.activity.payment

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.io.Serializable
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetCreditCardManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.SetDefaultCreditCardManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.controller.listcontroller.SelectCreditCardAdapter
import jp.or.quadano.smart.Main.controller.listcontroller.TopDividerItemDecoration
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.GetCreditCardRequest
import jp.or.quadano.smart.Main.model.api.GetCreditCardResult
import jp.or.quadano.smart.Main.model.api.SetDefaultCreditCardRequest
import jp.or.quadano.smart.Main.model.api.SetDefaultCreditCardResult

class SelectDefaultPaymentActivity : BaseActivity() {
    /**
     * Serializable so that it can be stored inside BackUpData in a Bundle.
     */
    class StartArgs : Serializable {
        companion object {
            const val KEY = "SelectDefaultPaymentActivity.SendData"
        }

        var getCreditCardResult: GetCreditCardResult? = null
    }

    /**
     * Wraps StartArgs so that all the saved state goes into the Bundle under one key in
     * onSaveInstanceState and is read back in restoreInstanceState.
     */
    class BackUpData : Serializable {
        companion object {
            const val KEY = "SelectDefaultPaymentActivity.BackUp"
        }

        var args: StartArgs? = null
    }

    private lateinit var preferences: SharedPreferences
    private lateinit var selectInCarButton: LinearLayout
    private lateinit var imgCheckInCar: ImageView
    private lateinit var creditCardSection: LinearLayout
    private lateinit var creditCardListView: RecyclerView
    private lateinit var creditCardAdapter: SelectCreditCardAdapter
    /**
     * Set in this class only by restoreInstanceState. A successful card fetch writes its result
     * here only when this is non-null.
     */
    private var startArgs: StartArgs? = null


    // region 生命周期
    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtils.d()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_default_payment)

        restoreInstanceState(savedInstanceState)
        // Must be assigned before showCreditCard runs at the end of onCreate, because both request
        // builders read the app key from it and an unassigned lateinit would throw.
        preferences = getSharedPreferences("quadano", Context.MODE_PRIVATE)

        // ナビゲーションヘッダの設定
        setTabHeader(
            getString(R.string.title_select_default_payment),
            getString(R.string.btn_back),
            null
        )

        // 「戻る」ボタン押下
        leftButton.setOnSingleClickListener {
            // Finishes without setResult, so the caller receives the platform default
            // RESULT_CANCELED.
            finish()
        }

        // UI
        selectInCarButton = findViewById(R.id.layout_select_in_car)
        imgCheckInCar = findViewById(R.id.img_check_in_car)
        creditCardSection = findViewById(R.id.credit_card_section)
        creditCardListView = findViewById(R.id.credit_card_list)
        // リスト項目区切り線追加
        val paddingHeight = resources.getDimensionPixelSize(R.dimen.divider_height)
        val dividerColor = getColor(R.color.lightgray)
        val topDivider = TopDividerItemDecoration(paddingHeight, dividerColor)
        // Added once, before any adapter exists, so the decoration applies to whichever adapter
        // showCreditCard attaches later.
        creditCardListView.addItemDecoration(topDivider)


        // 車内決済をデフォルトにする
        selectInCarButton.setOnSingleClickListener {
            // In-car payment carries no card, so netPaymentId is null. The card callback below
            // sends ONLINE together with the tapped card's id.
            setDefaultCreditCardCallback(Constants.PaymentMethodType.IN_CAR.apiValue, null)
        }

        // System back behaves like the header back button: it closes the screen and sets no
        // result.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })

        // Runs last so that every view and listener exists before the response handler touches
        // them.
        this.showCreditCard()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        LogUtils.d()
        super.onSaveInstanceState(outState)

        // Only startArgs is saved. The card list itself is rebuilt by a new fetch in onCreate.
        val backup = BackUpData()
        backup.args = startArgs
        outState.putSerializable(BackUpData.KEY, backup)
    }

    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        LogUtils.d("restoreInstanceState: ")

        // The key check covers a first launch, where there is no saved Bundle or no backup in it;
        // without the check, the cast and the !! below would throw.
        if (savedInstanceState != null && savedInstanceState.keySet().contains(BackUpData.KEY)) {
            // API 33 and later use the typed getSerializable; older versions use the deprecated
            // untyped overload with a cast.
            val backup = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getSerializable(BackUpData.KEY, BackUpData::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                savedInstanceState.getSerializable(BackUpData.KEY) as BackUpData
            }
            startArgs = backup.args
        }
    }

    // endregion 生命周期

    // region デフォルト決済手段設定

    fun setDefaultCreditCardCallback(defaultPaymentMethod: Int, netPaymentId: String?) {
        LogUtils.d()
        // Every branch of setDefaultCreditCardCallBack dismisses this progress indicator again.
        Utils.showProgress(this, layoutInflater)
        setDefaultCreditCard(defaultPaymentMethod, netPaymentId) {
            // No data Intent is returned, so the caller learns only that the default changed and
            // must fetch again to see which method is now the default.
            setResult(Activity.RESULT_OK, null)
            finish()
        }
    }
    // endregion デフォルト決済手段設定

    // region Web API 設定

    private fun showCreditCard() {
        LogUtils.d()
        // Every branch of getCreditCardCallBack dismisses this indicator, so it also closes when
        // the fetch fails.
        Utils.showProgress(this, layoutInflater)

        getCreditCard() { result ->
            LogUtils.d()
            runOnUiThread {

                // The check mark shows only when the default equals the IN_CAR API value; any
                // other value, ONLINE included, hides it.
                if (result.defaultPaymentMethod == Constants.PaymentMethodType.IN_CAR.apiValue) {
                    imgCheckInCar.visibility = View.VISIBLE
                } else {
                    imgCheckInCar.visibility = View.GONE
                }

                // With no cards, the whole card section is hidden and only the in-car option can
                // be tapped.
                if (result.creditCards.isEmpty()) {
                    creditCardSection.visibility = View.GONE
                } else {
                    creditCardSection.visibility = View.VISIBLE

                    // The first card flagged isDefault sets the preselected id. For example, cards
                    // A(false), B(true), C(true) give B's netPaymentId; if no card is flagged, the
                    // result is null.
                    val defaultCreditCards =
                        result.creditCards.filter { it.isDefault }
                    val netPaymentId =
                        if (defaultCreditCards.isNotEmpty()) defaultCreditCards[0].netPaymentId else null
                    creditCardAdapter =
                        SelectCreditCardAdapter(result.creditCards, netPaymentId, this)
                    creditCardAdapter.shownType = Constants.CreditCardMode.SELECT.value
                    // A tapped card sets the ONLINE method with that card's netPaymentId.
                    creditCardAdapter.callback = {
                        setDefaultCreditCardCallback(
                            Constants.PaymentMethodType.ONLINE.apiValue,
                            it.netPaymentId
                        )
                    }
                    // A new adapter and layout manager are attached on each successful fetch,
                    // replacing any earlier ones.
                    creditCardListView.adapter = creditCardAdapter
                    creditCardListView.layoutManager = LinearLayoutManager(this)
                    creditCardListView.adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    private fun getCreditCard(onSuccessCallback: (GetCreditCardResult.Response) -> Unit) {
        LogUtils.d()
        val request = GetCreditCardRequest()
        // The same fixed company code is sent in setDefaultCreditCard.
        request.getCreditCard.appCompanyCode = "001001"
        request.getCreditCard.appKey = Utils.getAppKey(preferences)
        //　コールバック設定
        val callback: Function1<ConnectionHelper.Companion.Result<GetCreditCardResult>, Unit> =
            { result ->
                getCreditCardCallBack(result, onSuccessCallback)
            }
        // ManagerのAPI通信を開始
        GetCreditCardManager(this, preferences, request, callback).start()
    }

    private fun getCreditCardCallBack(
        result: ConnectionHelper.Companion.Result<GetCreditCardResult>,
        onSuccessCallback: (GetCreditCardResult.Response) -> Unit
    ) {
        LogUtils.d()
        runOnUiThread {
            // SUCCESS covers only the transport; data.success then separates an accepted response
            // from a system error reported by the server.
            when (result.status) {
                ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                    LogUtils.d("HTTP成功:")
                    // Assumes a SUCCESS status always carries data; a null data would throw here
                    // before the progress indicator is dismissed.
                    if (result.data!!.success) {
                        Utils.dismissProgress()
                        startArgs?.getCreditCardResult = result.data
                        // Assumes success=true always comes with a response; onSuccessCallback
                        // receives only the inner response, not the wrapper.
                        onSuccessCallback(result.data!!.response!!)
                    } else {
                        Utils.dismissProgress()
                        val title = getString(R.string.dlg_title_cannot_get_credit_card)
                        val msg = getString(R.string.dlg_message_get_credit_card_system_error)
                        Utils.showErrorDialog(
                            this,
                            title, msg,
                            getString(R.string.btn_close)
                        )
                    }
                }

                else -> {
                    // Every non-SUCCESS status is treated as a connection error and gets its own
                    // message, separate from the system-error case.
                    LogUtils.d("HTTPエラー: ${result.responseCode}")
                    Utils.dismissProgress()
                    val title = getString(R.string.dlg_title_cannot_get_credit_card)
                    val msg = getString(R.string.dlg_message_get_credit_card_connection_error)
                    Utils.showErrorDialog(
                        this,
                        title, msg,
                        getString(R.string.btn_close)
                    )
                }
            }
        }
    }

    private fun setDefaultCreditCard(
        defaultPaymentMethod: Int,
        authAccountId: String?,
        onSuccessCallback: () -> Unit
    ) {
        LogUtils.d()
        val request = SetDefaultCreditCardRequest()
        request.setDefaultCreditCard.appCompanyCode = "001001"
        request.setDefaultCreditCard.appKey = Utils.getAppKey(preferences)
        request.setDefaultCreditCard.defaultPaymentMethod = defaultPaymentMethod
        // authAccountId is sent as netPaymentId; it is null for in-car payment.
        request.setDefaultCreditCard.netPaymentId = authAccountId
        //　コールバック設定
        val callback: Function1<ConnectionHelper.Companion.Result<SetDefaultCreditCardResult>, Unit> =
            { result ->
                setDefaultCreditCardCallBack(
                    result,
                    onSuccessCallback
                )
            }
        // ManagerのAPI通信を開始
        SetDefaultCreditCardManager(this, preferences, request, callback).start()
    }

    private fun setDefaultCreditCardCallBack(
        result: ConnectionHelper.Companion.Result<SetDefaultCreditCardResult>,
        onSuccessCallback: () -> Unit
    ) {
        LogUtils.d()
        runOnUiThread {
            when (result.status) {
                ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                    LogUtils.d("HTTP成功:")
                    // Uses the same two-level check as the card fetch: transport status first,
                    // then the server's success flag.
                    if (result.data!!.success) {
                        Utils.dismissProgress()
                        // Runs setResult and finish from setDefaultCreditCardCallback, so the
                        // screen closes only after the server accepts the change.
                        onSuccessCallback()
                    } else {
                        Utils.dismissProgress()
                        // Set-default failures reuse the card-fetch message strings, paired with a
                        // set-default title.
                        val title = getString(R.string.dlg_title_error_default_payment)
                        val msg = getString(R.string.dlg_message_get_credit_card_system_error)
                        Utils.showErrorDialog(
                            this,
                            title, msg,
                            getString(R.string.btn_close)
                        )
                    }
                }

                else -> {
                    LogUtils.d("HTTPエラー: ${result.responseCode}")
                    // On failure the screen stays open, so the user can retry by tapping an option
                    // again.
                    Utils.dismissProgress()
                    val title = getString(R.string.dlg_title_error_default_payment)
                    val msg = getString(R.string.dlg_message_get_credit_card_connection_error)
                    Utils.showErrorDialog(
                        this,
                        title, msg,
                        getString(R.string.btn_close)
                    )
                }
            }
        }
    }
    // endregion Web API 設定
}
