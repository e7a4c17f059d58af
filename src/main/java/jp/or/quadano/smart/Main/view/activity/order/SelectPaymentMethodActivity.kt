/*
 * Lets the user pick in-car payment or one of their registered credit cards, then either opens
 * DetailOrderActivity with that choice or returns it to the caller as a result. onCreate restores
 * StartArgs from saved state or the launching Intent, wires the header back button and the system
 * back handler, then starts the card fetch. The card list comes from GetCreditCardManager through
 * getCreditCardCallBack, which reports errors with dialogs and on success hands the response to
 * showCreditCard to build the list. Every tap, whether on the in-car row or on a card, ends in
 * selectPaymentMethodCallback, where isFromOrder chooses between the two exits.
 */
package jp.or.quadano.smart.Main.view.activity.order

import android.content.Intent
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
import jp.or.quadano.smart.Main.common.Constants.CreditCardMode
import jp.or.quadano.smart.Main.common.Constants.PaymentMethodType
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetCreditCardManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.controller.listcontroller.SelectCreditCardAdapter
import jp.or.quadano.smart.Main.controller.listcontroller.TopDividerItemDecoration
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.GetCreditCardRequest
import jp.or.quadano.smart.Main.model.api.GetCreditCardResult
import jp.or.quadano.smart.Main.model.api.GetCreditCardResult.CreditCard
import jp.or.quadano.smart.Main.model.common.CommonArgs.LatLngData

/**
 * 【SelectPaymentMethodActivity】
 *
 * 利用する支払い方法を選択するページ
 */
class SelectPaymentMethodActivity : BaseActivity() {

    /***　StartArgsクラス定義（開始時パラメータ）　***/
    class StartArgs: Serializable
    {
        companion object
        {
            // Extra key under which the launching Intent must carry StartArgs;
            // restoreInstanceState reads it.
            const val KEY = "SelectPaymentMethodActivity.StartArgs"
        }

        // Initial selection; showCreditCard shows the in-car check mark only when this is IN_CAR.
        var paymentMethod: PaymentMethodType = PaymentMethodType.IN_CAR
        var creditCard: CreditCard? = null
        // When true, onCreate hides the in-car row, so only cards can be picked.
        var hideInCarPayment: Boolean = false

        // Chooses the exit in selectPaymentMethodCallback and the back handlers: true forwards to
        // DetailOrderActivity, false returns a result to the caller.
        var isFromOrder: Boolean = false
        // This field through fixedPoint are copied unchanged into DetailOrderActivity.StartArgs in
        // the order flow; only the three map values are also sent back in ResultArgs.
        var transitionFrom: String? = null
        var transitionFixedType: String? = null
        var fixedFareCode: Constants.FixedFareCode? = null
        var fixedFareType: Constants.FixedFareType? = null
        // Defaults to 0 when the caller does not set it, and is forwarded as is.
        var numberCars: Int = 0
        var location:String? = null
        var localAddress:String? = null
        var localPoint: LatLngData? = null
        var departureAddress:String? = null
        var departurePoint: LatLngData? = null
        var destinationAddress:String? = null
        var destinationPoint: LatLngData? = null
        var companyCode: String? = null
        var doServiceAreaCheck: Boolean? = null
        var carType: String? = null
        var mapZoomLevel: Float? = null
        var mapLocationLat: Double? = null
        var mapLocationLng: Double? = null
        var fixedPoint : Constants.FixedPoint? = null
        // Passed to SelectCreditCardAdapter together with the fetched cards.
        var netPaymentId: String? = null

    }

    /***　BackUpDataクラス定義（バックアップデータ）　***/
    class BackUpData: Serializable
    {
        companion object
        {
            // restoreInstanceState looks for this key in the saved Bundle before falling back to
            // the Intent.
            const val KEY = "SelectPaymentMethodActivity.BackUp"
        }

        // Becomes startArgs when the activity is restored; if it is null, the later startArgs!!
        // accesses throw.
        var args: StartArgs? = null
    }

    /***　ResultArgsクラス定義（結果パラメータ）　***/
    class ResultArgs: Serializable
    {
        companion object
        {
            const val KEY = "SelectPaymentMethodActivity.ResultArgs"
        }

        // Cancel paths never set this, so a cancelled result carries the default IN_CAR and a null
        // card.
        var paymentMethod: PaymentMethodType = PaymentMethodType.IN_CAR
        var creditCard: CreditCard? = null
        var mapZoomLevel: Float? = null
        var mapLocationLat: Double? = null
        var mapLocationLng: Double? = null
    }

    /**
     * Assigned by restoreInstanceState before any other use in onCreate; every startArgs!! in this
     * class relies on that ordering.
     */
    private var startArgs: StartArgs? = null
    /**
     * These views are assigned in onCreate after setContentView; creditCardAdapter is assigned
     * only when the fetched card list is non-empty.
     */
    private lateinit var creditCardListView: RecyclerView
    private lateinit var creditCardAdapter: SelectCreditCardAdapter
    private lateinit var creditCardSection: LinearLayout
    private lateinit var selectInCarButton: LinearLayout
    private lateinit var imgCheckInCar: ImageView

    /**********　OveRide・Event系　**********/

    /**
     * 【onCreate】
     *  アクティビティの初回生成処理
     *
     * @param savedInstanceState:バックアップデータ
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 画面設定
        setContentView(R.layout.activity_select_payment_method)

        // 引数の取り込み（バックアップがある場合は、バックアップデータをStartArgsにセットする）
        restoreInstanceState(savedInstanceState)


        // ヘッダ設定・「戻る」タップ
        setTabHeader(
            getString(R.string.title_select_default_payment),
            getString(R.string.btn_back),
            null
        )

        // Header back button: it cancels and finishes, in the same way as the system back callback
        // below.
        leftButton.setOnSingleClickListener{
            val resultArgs = ResultArgs()
            val intent = Intent()
            intent.putExtra(ResultArgs.KEY, resultArgs)
            // In the order flow the cancel Intent carries a ResultArgs with the starting map zoom
            // and coordinates, so the caller gets its map position back.
            if ( startArgs!!.isFromOrder )
            {
                setResult(RESULT_CANCELED, intent)
                resultArgs.mapLocationLng = startArgs!!.mapLocationLng
                resultArgs.mapZoomLevel = startArgs!!.mapZoomLevel
                resultArgs.mapLocationLat = startArgs!!.mapLocationLat
            }
            else
            {
                // Outside the order flow the cancel carries no Intent at all.
                setResult(RESULT_CANCELED, null)
            }


            finish()
        }

        // 部品取り出し
        selectInCarButton = findViewById(R.id.layout_select_in_car)
        // These lookups must follow setContentView, or findViewById finds none of the views.
        imgCheckInCar = findViewById(R.id.img_check_in_car)
        creditCardSection = findViewById(R.id.layout_credit_card_select_payment)
        creditCardListView = findViewById(R.id.credit_card_list)

        // Divider を設定
        val spacing = resources.getDimensionPixelSize(R.dimen.divider_height)
        // Spacing and color are passed to TopDividerItemDecoration, which draws the separators
        // between card rows.
        val color = getColor(R.color.lightgray)
        val dividerItemDecoration = TopDividerItemDecoration(spacing, color)
        creditCardListView.addItemDecoration(dividerItemDecoration)


        // 支払い方法選択セクションの初期化
        // 車内支払い表示制御
        if ( startArgs!!.hideInCarPayment ) selectInCarButton.visibility = View.GONE
            // 車内支払いボタン制御
        selectInCarButton.setOnSingleClickListener{
            // The in-car choice carries no card, so the callback receives null.
            selectPaymentMethodCallback(PaymentMethodType.IN_CAR, null)
        }

        // バックボタン制御
        onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                // Registered as enabled, this callback takes over system back for the whole
                // lifetime of the activity and mirrors the header button's cancel logic.
                override fun handleOnBackPressed() {
                    val resultArgs = ResultArgs()
                    val intent = Intent()
                    intent.putExtra(ResultArgs.KEY, resultArgs)
                    if ( startArgs!!.isFromOrder )
                    {
                        setResult(RESULT_CANCELED, intent)
                        resultArgs.mapLocationLng = startArgs!!.mapLocationLng
                        resultArgs.mapZoomLevel = startArgs!!.mapZoomLevel
                        resultArgs.mapLocationLat = startArgs!!.mapLocationLat
                    }
                    else
                    {
                        setResult(RESULT_CANCELED, null)
                    }


                    finish()
                }
            }
        )
        // カード読み込み
        showCreditCard()
    }

    /***　バックアップからの復帰処理
     *
     * [I] savedInstanceState:バックアップデータ
     *
     * [O]  StartArgs：引数データ
     *
     * [Ex]
     * ○バックアップデータから復帰する場合
     * ・[BackUpData.KEY]の存在を確認
     * ・存在する場合は、そのデータ内の[StartArgs]を取り出してそのままセット
     * ・存在していない場合は処理しない
     *
     * ○新規に開始する場合
     * ・[StartArgs.KEY]の内容を取り出してすそのままセット
     */
    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        LogUtils.d()

        // バックアップ状態の確認
        if (savedInstanceState != null && savedInstanceState.keySet().contains(BackUpData.KEY)) {
            // バックアップデータを取り出して、そのまま StartArgs へセット
            val backupData= if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and above the typed getter is used; the !! throws if the stored value
                // is missing or not a BackUpData.
                savedInstanceState.getSerializable(BackUpData.KEY, BackUpData::class.java)!!
            }else{
                @Suppress("DEPRECATION")
                savedInstanceState.getSerializable(BackUpData.KEY) as BackUpData
            }
            // The restored args replace the Intent data completely; the Intent is not read on this
            // path.
            startArgs = backupData.args
        }
        else{
            // 引数データを取り出して、そのまま StartArgs へセット
            val intent = intent
            // A launch without StartArgs.KEY throws here on every API level: through !! on 33 and
            // above, and through the cast of null to the non-null StartArgs below that.
            startArgs= if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(StartArgs.KEY, StartArgs::class.java)!!
            }else{
                @Suppress("DEPRECATION")
                intent.getSerializableExtra(StartArgs.KEY) as StartArgs
            }
        }
    }

    /**
     * 【selectPaymentMethodCallback】
     *  支払い方法選択タップの共通処理（コールバック）
     *
     * @param paymentMethod:車内支払い　or　クレジットカード
     * @param creditCard:選択したカード
     */
    fun selectPaymentMethodCallback( paymentMethod: PaymentMethodType, creditCard: CreditCard? )
    {
        LogUtils.d()

        //注文機能からの遷移の場合
        if(startArgs!!.isFromOrder){
            // Order flow: the choice is forwarded to DetailOrderActivity instead of being
            // returned.
            val nextIntent = Intent(this, DetailOrderActivity::class.java)
            // This local shadows the field, which is why the copies below read from
            // this.startArgs.
            val startArgs = DetailOrderActivity.StartArgs()
            startArgs.paymentMethod = paymentMethod
            startArgs.creditCard = creditCard
            startArgs.doServiceAreaCheck = this.startArgs!!.doServiceAreaCheck
            startArgs.companyCode = this.startArgs!!.companyCode

            startArgs.transitionFrom = this.startArgs!!.transitionFrom
            startArgs.transitionFixedType = this.startArgs!!.transitionFixedType
            startArgs.fixedFareCode = this.startArgs!!.fixedFareCode
            startArgs.fixedFareType = this.startArgs!!.fixedFareType
            startArgs.numberCars = this.startArgs!!.numberCars
            startArgs.carType = this.startArgs!!.carType
            startArgs.location = this.startArgs!!.location
            startArgs.localAddress = this.startArgs!!.localAddress
            startArgs.localPoint = this.startArgs!!.localPoint
            startArgs.departureAddress = this.startArgs!!.departureAddress
            startArgs.departurePoint = this.startArgs!!.departurePoint
            startArgs.destinationAddress = this.startArgs!!.destinationAddress
            startArgs.destinationPoint = this.startArgs!!.destinationPoint
            startArgs.mapZoomLevel = this.startArgs!!.mapZoomLevel
            startArgs.mapLocationLat = this.startArgs!!.mapLocationLat
            startArgs.mapLocationLng = this.startArgs!!.mapLocationLng
            startArgs.fixedPoint = this.startArgs!!.fixedPoint

            // The extra key is written as a string literal here rather than through a constant.
            nextIntent.putExtra("DetailOrderActivity.StartArgs", startArgs)
            // No finish() follows, so this activity stays on the back stack under
            // DetailOrderActivity.
            startActivity(nextIntent)
        }
        else {
            // Non-order flow: the chosen method and card, plus the starting map zoom and
            // coordinates, go back to the caller with RESULT_OK.
            val resultArgs = ResultArgs()
            resultArgs.paymentMethod = paymentMethod
            resultArgs.creditCard = creditCard
            resultArgs.mapLocationLng = startArgs!!.mapLocationLng
            resultArgs.mapZoomLevel = startArgs!!.mapZoomLevel
            resultArgs.mapLocationLat = startArgs!!.mapLocationLat
            val intent = Intent()
            // The extra is put on the same Intent object that was passed to setResult, and this
            // happens before finish().
            setResult(RESULT_OK, intent)
            intent.putExtra(ResultArgs.KEY, resultArgs)
            finish()
        }
    }

    /**********　Common系　**********/

    /**
     * 【showCreditCard】
     * 登録済みクレジットカード一覧取得・表示
     */
    private fun showCreditCard() {
        LogUtils.d()
        // プログレスダイアログ表示
        Utils.showProgress(this, layoutInflater)
        // The progress dialog shown above is dismissed in getCreditCardCallBack on every status it
        // handles; this lambda runs only on API success.
        this.getCreditCard { response ->
            LogUtils.d()
            // This is already called from getCreditCardCallBack's UI-thread block, so the block
            // runs on the main thread.
            runOnUiThread {

                // The in-car check mark follows only the starting payment method; it is set only
                // after a successful fetch.
                if( startArgs!!.paymentMethod == PaymentMethodType.IN_CAR) imgCheckInCar.visibility = View.VISIBLE
                else imgCheckInCar.visibility = View.GONE

                // With no registered cards the whole card section is hidden, so only the in-car
                // row remains.
                if (response.creditCards.isEmpty()) {
                    creditCardSection.visibility = View.GONE
                } else {
                    // In SELECT mode a tap on a card reports it through the adapter callback as an
                    // ONLINE payment with that card.
                    creditCardSection.visibility = View.VISIBLE
                    //adapter生成
                    creditCardAdapter = SelectCreditCardAdapter(
                        response.creditCards,
                        startArgs!!.netPaymentId,
                        this
                    )
                    //動作指定
                    creditCardAdapter.shownType = CreditCardMode.SELECT.value
                    //selectボタンのコールバック
                    creditCardAdapter.callback = { creditCard ->
                        selectPaymentMethodCallback(PaymentMethodType.ONLINE, creditCard)
                    }

                    //adapter登録
                    creditCardListView.adapter = creditCardAdapter
                    //表示
                    creditCardListView.layoutManager = LinearLayoutManager(this)
                    // The adapter has just been attached, so this notify only refreshes the
                    // freshly bound list.
                    creditCardListView.adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * 【getCreditCard】
     * 登録済みクレジットカード一覧取得
     */
    private fun getCreditCard(onSuccessCallback: (result: GetCreditCardResult.Response) -> Unit) {
        LogUtils.d()
        // プリファレンス呼び出し
        val pref = getSharedPreferences("quadano", MODE_PRIVATE)
        //　送信パラメータの設定
        val request = GetCreditCardRequest()
        // The same fixed company code is sent on every request. The app key is read from the
        // "quadano" preferences.
        request.getCreditCard.appCompanyCode = "001001"
        request.getCreditCard.appKey = Utils.getAppKey(pref)
        // The manager's result goes to getCreditCardCallBack together with onSuccessCallback, so
        // showCreditCard only sees successful responses.
        GetCreditCardManager(
            this, pref, request
        ) {
            this.getCreditCardCallBack(it, onSuccessCallback)
        }.start()
    }

    /**
     * 【getCreditCardCallBack】
     * クレジットカード取得API呼び出しコールバック処理
     * @param result 結果セット
     * @param onSuccessCallback 成功時のコールバック
     */
    private fun getCreditCardCallBack(result: ConnectionHelper.Companion.Result<GetCreditCardResult>, onSuccessCallback: (result: GetCreditCardResult.Response) -> Unit) {
        LogUtils.d()
        // The status label lets the success branch leave the block with return@status after
        // calling back, skipping the error dialog below.
        runOnUiThread status@{
            // Four outcomes: SUCCESS with success true calls back, SUCCESS with success false
            // shows a system-error dialog, FAILED and TIMEOUT show a connection-error dialog, and
            // any other status does nothing.
            when (result.status) {
                ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                    // HTTP success only; the body's success flag below decides whether the call
                    // really worked, and data is assumed non-null here.
                    LogUtils.d("HTTP成功:")

                    // 成功
                    if (result.data!!.success) {
                        // プログレスダイアログ非表示
                        Utils.dismissProgress()

                        // The response is also assumed non-null whenever the success flag is true.
                        onSuccessCallback(result.data!!.response!!)
                        return@status
                    }

                    // プログレスダイアログ非表示
                    Utils.dismissProgress()

                    // エラー（失敗）
                    val defaultTitle = getString(R.string.dlg_title_cannot_get_credit_card)
                    // A reply with success false is reported with the system-error message, unlike
                    // the transport failures below.
                    val defaultMessage = getString(R.string.dlg_message_get_credit_card_system_error)
                    Utils.showErrorDialog(
                        this,
                        defaultTitle,
                        defaultMessage,
                        getString(R.string.btn_close)
                    )
                }
                // Transport failure; the HTTP response code is only logged, and the user sees the
                // generic connection-error message.
                ConnectionHelper.Companion.Result.Status.FAILED -> {
                    val code = result.responseCode
                    LogUtils.d("HTTPエラー: $code")

                    // プログレスダイアログ非表示
                    Utils.dismissProgress()

                    // エラー（失敗）
                    val defaultTitle = getString(R.string.dlg_title_cannot_get_credit_card)
                    val defaultMessage =
                        getString(R.string.dlg_message_get_credit_card_connection_error)
                    Utils.showErrorDialog(
                        this,
                        defaultTitle,
                        defaultMessage,
                        getString(R.string.btn_close)
                    )
                }
                // A timeout shows the same title and connection-error message as FAILED.
                ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                    LogUtils.d("タイムアウト:")

                    // プログレスダイアログ非表示
                    Utils.dismissProgress()

                    // エラー（失敗）
                    val defaultTitle = getString(R.string.dlg_title_cannot_get_credit_card)
                    val defaultMessage =
                        getString(R.string.dlg_message_get_credit_card_connection_error)
                    Utils.showErrorDialog(
                        this,
                        defaultTitle,
                        defaultMessage,
                        getString(R.string.btn_close)
                    )
                }
                else -> {}
            }
        }
    }
}
