/*
 * Collects the settings for a taxi reservation and submits it as an order: pickup, destination,
 * number of cars, car type, location text, date and payment. A StartArgs object arrives through
 * the Intent or the saved bundle and serves as the screen's working state. onCreate configures the
 * rows according to fixedFareCode and fixedFareType. Row taps start other activities, whose
 * results come back through the launchers declared at the bottom; those launchers, like the
 * asynchronous card lookup, write into startArgs and the views. The order button validates the
 * input, builds an OrderInfo from startArgs and the displayed texts, and runs it through
 * OrderManager in lifecycleScope. The continue callbacks adjust that same OrderInfo and resend it.
 */
package jp.or.quadano.smart.Main.view.activity.reservation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import java.io.Serializable
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.ActivityList
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LangUtil
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetCreditCardManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.OrderManager
import jp.or.quadano.smart.Main.controller.common.UserDataStore
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.controller.common.Utils.Companion.serializable
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.GetCreditCardRequest
import jp.or.quadano.smart.Main.model.api.GetCreditCardResult
import jp.or.quadano.smart.Main.model.api.common.OrderInfo
import jp.or.quadano.smart.Main.model.common.CommonArgs
import jp.or.quadano.smart.Main.view.activity.favorite.FavoriteMapActivity
import jp.or.quadano.smart.Main.view.activity.order.SelectPaymentMethodActivity
import jp.or.quadano.smart.Main.view.dialog.InputDialog
import jp.or.quadano.smart.Main.view.dialog.ListDialog
import kotlinx.coroutines.launch

/**
 * Must be started with an Intent carrying a StartArgs under StartArgs.KEY, because
 * restoreInstanceState reads it whenever no saved bundle holds BackUpData.KEY.
 */
class ReservationOptionSettingActivity : BaseActivity() {

    private lateinit var layoutDeparture: RelativeLayout
    private lateinit var layoutLocation: RelativeLayout
    private lateinit var layoutNumberCars: RelativeLayout
    private lateinit var layoutDestination: RelativeLayout
    private lateinit var layoutReserveDate: RelativeLayout
    private lateinit var layoutCarType: RelativeLayout
    private lateinit var layoutPayment: RelativeLayout

    private lateinit var textDestinationLine: TextView
    private lateinit var textCarTypeLine: TextView
    private lateinit var textLocationLine: TextView
    private lateinit var textCommentFare: TextView
    private lateinit var textCommentCancel: TextView

    private lateinit var textDeparture: TextView
    private lateinit var textLocation: TextView
    private lateinit var textNumberCars: TextView
    private lateinit var textDestination: TextView
    private lateinit var textReserveDate: TextView
    private lateinit var textCarType: TextView
    private lateinit var textPreviewPayment: TextView

    /**
     * Nullable and looked up in onCreate, but every use applies !!, so the layout must contain
     * both edit marks.
     */
    private var textPickupEditMark: TextView? = null
    private var textDestEditMark: TextView? = null

    private lateinit var btnBack: Button
    private lateinit var btnOrder: Button
    private lateinit var orderProgressBar: ProgressBar

    /**
     * departurePoint and destinationPoint hold the coordinates currently chosen on screen. They
     * are seeded from StartArgs in onCreate and overwritten by the selection launchers. When the
     * NO_FIX order is built, destinationPoint is sent, while the departure coordinates come from
     * startArgs.departurePoint.
     */
    private var departurePoint: CommonArgs.LatLngData? = null
    private var destinationPoint: CommonArgs.LatLngData? = null
    /**
     * Built by setOrderRequestForReservation once the order button passes validation.
     * callbackOnContinue and callbackOnContinueByPayInTaxi modify and resend this same object, so
     * they depend on that first build having happened.
     */
    private lateinit var orderInfo: OrderInfo
    /**
     * Guards against double submission: set just before an order is launched and cleared only by
     * callbackOnSuccess or callbackOnFailure. While it is true, further order taps return early.
     */
    private var isOrderProcessing: Boolean = false
    /**
     * Stays null until ReservationDateTimeActivity returns a value. btnOrderOnClick refuses to
     * order while it is null, and the later !! uses rely on that check.
     */
    private var reservationDateTime: Date? = null

    /**
     * Launch parameters that also serve as the screen's mutable state. The result launchers and
     * the card lookup write pickup, destination, fixed point and payment choices back into this
     * object, and onSaveInstanceState stores it whole.
     */
    class StartArgs: Serializable {
        companion object {
            const val KEY = "ReservationOptionSettingActivity.StartArgs"
        }
        
        /// <summary>
        /// 来場判定フラグ
        /// </summary>
        /// <remarks>
        /// ApOdr03、ApRes05_2の判定用
        /// 空港画面情報を取得する場合は true
        /// 取得しない場合(ApHst02など) false
        /// </remarks>
        var doServiceAreaCheck: Boolean? = null

        /// <summary>
        /// 画面遷移元画面
        /// </summary>
        /// <remarks>
        /// ApRes05_2の判定用( ApRes05_1[すぐに配車]／ApHst01[履歴]／ApFav01[お気に入り]／ApFav06[お気に入り→地図] )
        /// </remarks>
        var transitionFrom: String? = null
        /**
         * Not read by this screen; it is only copied into the start arguments of
         * ReservationPickupLocationActivity and SelectFixedPointActivity.
         */
        var transitionFixedType: String? = null

        /// <summary>
        /// 定額料金コード
        /// </summary>
        /// <remarks>定額なし定額共通</remarks>
        var fixedFareCode: Constants.FixedFareCode? = null

        /// <summary>
        /// 定額利用種別
        /// </summary>
        /// <remarks>空港、TDR用</remarks>
        var fixedFareType: Constants.FixedFareType? = null

        /// <summary>
        /// 台数
        /// </summary>
        var numberCars = 0

        /// <summary>
        /// 車種
        /// </summary>
        var carType: String? = null

        /// <summary>
        /// 場所
        /// </summary>
        /// <remarks>テキストそのまま</remarks>
        var location: String? = null

        /// <summary>
        /// お車選択場所
        /// </summary>
        /// <remarks>日本語でない場合のEメール配車ように使用</remarks>
        var localAddress: String? = null

        /// <summary>
        /// お車選択位置座標
        /// </summary>
        /// <remarks>日本語でない場合のEメール配車ように使用</remarks>
        var localPoint: CommonArgs.LatLngData? = null

        /// <summary>
        /// 乗車場所
        /// </summary>
        var departureAddress: String? = null

        /// <summary>
        /// 乗車座標
        /// </summary>
        var departurePoint: CommonArgs.LatLngData? = null

        /// <summary>
        /// 目的地
        /// </summary>
        var destinationAddress: String? = null

        /// <summary>
        /// 目的地座標
        /// </summary>
        var destinationPoint: CommonArgs.LatLngData? = null

        /// <summary>
        /// 遷移元の地図ズームレベル
        /// </summary>
        var mapZoomLevel: Float? = null

        /// <summary>
        /// 遷移元の地図の緯度
        /// </summary>
        var mapLocationLat: Double? = null

        /// <summary>
        /// 遷移元の地図の経度
        /// </summary>
        var mapLocationLng: Double? = null

        /// <summary>
        /// 決済方法
        /// </summary>
        /// <remarks>
        /// タクシー支払い、ネットカード、キャリア決済別に画面表示を合わせる必要があるので使用
        /// </remarks>
        var paymentMethod = Constants.PaymentMethodType.IN_CAR

        /// <summary>
        /// クレジットカード情報
        /// </summary>
        var creditCard: GetCreditCardResult.CreditCard? = null

        /// <summary>
        /// 固定ポイント
        /// </summary>
        /// <remarks>直接Intentがくるとき用</remarks>
        var fixedPoint: Constants.FixedPoint? = null
    }

    /**
     * Wrapper put into the saved-state bundle. Only startArgs is kept, so values held in other
     * fields, such as reservationDateTime or orderInfo, are not part of it.
     */
    class BackUpData: Serializable {
        companion object {
            const val KEY = "ReservationOptionSettingActivity.BackUp"
        }
        var args: StartArgs? = null
    }

    /**
     * Assigned in restoreInstanceState, which onCreate calls before any view setup, so every later
     * read finds it initialised.
     */
    private lateinit var startArgs: StartArgs

    /**
     * The order of steps matters. The layout is inflated before findViewById, and
     * restoreInstanceState runs before the first read of startArgs. getCreditCard starts without
     * waiting, so the payment row text is filled in later by getCreditCardCallBack. Rows are then
     * set up per fare mode, deciding which of the pickup and destination rows are tappable, and
     * the shared buttons, dialogs and back handling are wired last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_reservation_option_setting)

        restoreInstanceState(savedInstanceState)

        layoutDeparture = findViewById(R.id.layout_pickup_reservation_option)
        layoutLocation = findViewById(R.id.layout_location_reservation_option)
        layoutNumberCars = findViewById(R.id.layout_number_cars_reservation_option)
        layoutDestination = findViewById(R.id.layout_destination_reservation_option)
        layoutReserveDate = findViewById(R.id.layout_reserve_date_reservation_option)
        layoutCarType = findViewById(R.id.layout_car_type_reservation_option)
        layoutPayment = findViewById(R.id.layout_payment_reservation_option)

        textDestinationLine = findViewById(R.id.text_destination_line_reservation_option)
        textCarTypeLine = findViewById(R.id.text_car_type_line_reservation_option)
        textLocationLine = findViewById(R.id.text_location_line_reservation_option)
        textCommentFare = findViewById(R.id.text_comment1_fare_reservation_option)
        textCommentCancel = findViewById(R.id.text_comment_cancel_reservation_option)

        textDeparture = findViewById(R.id.text_pickup_val_reservation_option)
        textLocation = findViewById(R.id.text_location_val_reservation_option)
        textNumberCars = findViewById(R.id.text_number_cars_val_reservation_option)
        textDestination = findViewById(R.id.text_destination_val_reservation_option)
        textReserveDate = findViewById(R.id.text_reserve_date_val_reservation_option)
        textCarType = findViewById(R.id.text_car_type_val_reservation_option)
        textPreviewPayment = findViewById(R.id.text_payment_val_reservation_option)

        textPickupEditMark = findViewById(R.id.text_pickup_edit_mark_reservation_option)
        textDestEditMark = findViewById(R.id.text_destination_edit_mark_reservation_option)

        btnBack = findViewById(R.id.btn_back_reservation_option)
        btnOrder = findViewById(R.id.btn_order_reservation_option)
        orderProgressBar = findViewById(R.id.pBar_ApRes05)

        // 2, 3行目テキスト初期化
        val arrTaxicnt = resources.getStringArray(R.array.lst_taxiCnt)
        // numberCars is 1-based against lst_taxiCnt: a value of 1 shows entry 0 and a value of 3
        // shows entry 2. Zero (the field's default) or a negative value shows the first entry.
        if (startArgs.numberCars > 0) {
            // 台数
            textNumberCars.text = arrTaxicnt[startArgs.numberCars - 1]
        } else {
            textNumberCars.text = arrTaxicnt[0]
        }

        // 予約時間
        textReserveDate.setText(R.string.lbl_setReserve)
        // 17F marks the placeholder state. The date launcher switches to 18F once real date text
        // replaces it, and back to 17F if the placeholder comes back.
        textReserveDate.textSize = 17F

        // 車種
        val carType = startArgs.carType
        // A code from StartArgs is turned into its display label by Utils; without one, the first
        // lst_carType entry is shown. The order later derives the car type code back from this
        // label through Utils.getCarTypeCodeFromName.
        if (!carType.isNullOrEmpty()) {
            textCarType.text = Utils.getCarTypeTextFromCode(this@ReservationOptionSettingActivity, carType)
        } else {
            textCarType.text = resources.getStringArray(R.array.lst_carType)[0]
        }

        // 場所
        if (!startArgs.location.isNullOrEmpty()) {
            // When no location is passed, the layout's own text stays in place.
            textLocation.text = startArgs.location
        }

        // カード情報の取得
        getCreditCard()

        // ヘッダ用テキスト
        var headerText = getString(R.string.title_apRes05_Reserve)

        // Any fixedFareCode other than NO_FIX, including null, takes the fixed-fare path. There, a
        // null or unlisted fixedFareType configures nothing beyond the shared rows. In NO_FIX mode
        // the pickup is fixed and the destination is picked on the favourites map.
        if (startArgs.fixedFareCode == Constants.FixedFareCode.NO_FIX) {
            // 定額なし
            textDeparture.text = Utils.removeAdminAreaAddress(startArgs.departureAddress)
            departurePoint = if (startArgs.departurePoint != null) {
                startArgs.departurePoint
            } else {
                CommonArgs.LatLngData(getString(R.string.latitude).toDouble(), getString(R.string.longitude).toDouble())
            }
            // The pickup cannot be changed in this mode: its edit mark is hidden, the row is made
            // non-clickable, and no click listener is attached to it.
            textPickupEditMark!!.visibility = View.INVISIBLE
            layoutDeparture.isClickable = false

            headerText = getString(R.string.title_apRes05_Reserve)
            textCommentCancel.setText(R.string.lbl_reserveCancel)

            // Only an arrival from ApFav01 pre-fills the destination text. Every other source
            // starts with empty text, which the gravity check at the end of onCreate treats as the
            // hint being shown.
            if (startArgs.transitionFrom == "ApFav01") {
                textDestination.text = startArgs.destinationAddress
            } else {
                textDestination.text = ""
            }
            // Falls back to localPoint when no destination point was passed. destinationOnClick
            // uses this value as the map's starting point, and the NO_FIX order sends whatever
            // this field holds at order time.
            destinationPoint = if (startArgs.destinationPoint != null) startArgs.destinationPoint else startArgs.localPoint

            // 目的地
            layoutDestination.setOnSingleClickListener {
                destinationOnClick()
            }

            // 予約料金
            val fareReserveText = String.format(getString(R.string.lbl_fareReserveComment),
                Utils.convertIntToFullWidth(ActivityList.getMaster(this@ReservationOptionSettingActivity).response!!.feeSetting!!.pickupCharge!!),
                Utils.convertIntToFullWidth(ActivityList.getMaster(this@ReservationOptionSettingActivity).response!!.feeSetting!!.reservationFee!!))
            // The comment string is formatted with the pickup charge and the reservation fee from
            // the master data, each converted to full-width digits, and rendered as HTML in legacy
            // mode. The !! chain requires the master response and its fee settings to be loaded
            // before this screen opens.
            textCommentFare.text = Html.fromHtml(fareReserveText, Html.FROM_HTML_MODE_LEGACY)

            // 場所
            val titleBuildingNameInput = R.string.dlg_titleBuildingNameInput
            val hintBuildingName = R.string.hint_bulindingName
            val commentTextBuildingNameInput = R.string.dlg_commentBuildingNameInput
            // The NO_FIX location dialog passes 60 as its length argument, while every fixed-fare
            // branch passes 20 and a different hint. ShowTextInputDialog accepts any input,
            // because its checkInputData always returns true.
            val showTextInputDialog = ShowTextInputDialog(this@ReservationOptionSettingActivity, titleBuildingNameInput,
                hintBuildingName, commentTextBuildingNameInput, textLocation, 60, InputType.TYPE_CLASS_TEXT)
            layoutLocation.setOnClickListener(showTextInputDialog)
        } else {
            // 定額
            // 固定料金バージョンで分岐する
            when (startArgs.fixedFareType) {
                // Trips toward a fixed point. The pickup comes from StartArgs exactly as in
                // NO_FIX, the fare comment is hidden, and the destination row opens
                // SelectFixedPointActivity through destinationOnClick.
                Constants.FixedFareType.FIX_TO_HANEDA,
                Constants.FixedFareType.FIX_TO_NARITA -> {
                    textDeparture.text = Utils.removeAdminAreaAddress(startArgs.departureAddress)
                    departurePoint = if (startArgs.departurePoint != null) startArgs.departurePoint else CommonArgs.LatLngData(getString(R.string.latitude).toDouble(), getString(R.string.longitude).toDouble())
                    textPickupEditMark!!.visibility = View.INVISIBLE
                    layoutDeparture.isClickable = false
                    headerText = getString(R.string.title_apRes05_Fix)
                    textCommentCancel.setText(R.string.lbl_reserveCancel)
                    textCommentFare.visibility = View.GONE

                    // 場所
                    val titleBuildingNameInput = R.string.dlg_titleBuildingNameInput
                    val hintBuildingName = R.string.hint_bulindingName2
                    val commentTextBuildingNameInput = R.string.dlg_commentBuildingNameInput
                    val showTextInputDialog = ShowTextInputDialog(this@ReservationOptionSettingActivity, titleBuildingNameInput,
                        hintBuildingName, commentTextBuildingNameInput, textLocation, 20, InputType.TYPE_CLASS_TEXT)
                    layoutLocation.setOnClickListener(showTextInputDialog)

                    // 目的地
                    textDestination.setText(R.string.lbl_setDestAddr)
                    layoutDestination.setOnSingleClickListener {
                        destinationOnClick()
                    }
                }

                // Trips from a fixed point. The destination comes fixed from StartArgs with its
                // edit mark hidden, and the pickup row opens SelectFixedPointActivity through
                // departureOnClick instead. departurePoint is not seeded here; it is set once a
                // fixed point is chosen.
                Constants.FixedFareType.HANEDA_TO_FIX,
                Constants.FixedFareType.NARITA_TO_FIX -> {
                    textDestination.text = Utils.removeAdminAreaAddress(startArgs.destinationAddress)
                    headerText = getString(R.string.title_apRes05_Fix)
                    // Only HANEDA_TO_FIX gets its own cancellation text; NARITA_TO_FIX shares the
                    // general one.
                    if (startArgs.fixedFareType == Constants.FixedFareType.HANEDA_TO_FIX) {
                        textCommentCancel.setText(R.string.lbl_reserveHanedaToFixCancel)
                    } else {
                        textCommentCancel.setText(R.string.lbl_reserveCancel)
                    }
                    textCommentFare.visibility = View.GONE
                    textDestEditMark!!.visibility = View.INVISIBLE
                    layoutDestination.isClickable= false

                    // 乗車場所
                    layoutDeparture.setOnSingleClickListener {
                        departureOnClick()
                    }

                    // 場所
                    val titleBuildingNameInput = R.string.dlg_titleBuildingNameInput
                    val hintBuildingName = R.string.hint_bulindingName2
                    val commentTextBuildingNameInput = R.string.dlg_commentBuildingNameInput
                    val showTextInputDialog = ShowTextInputDialog(this@ReservationOptionSettingActivity, titleBuildingNameInput,
                        hintBuildingName, commentTextBuildingNameInput, textLocation, 20, InputType.TYPE_CLASS_TEXT)
                    layoutLocation.setOnClickListener(showTextInputDialog)
                }

                // Same configuration as the FIX_TO_HANEDA and FIX_TO_NARITA branch, written out on
                // its own.
                Constants.FixedFareType.FIX_TO_TDR -> {
                    textDeparture.text = Utils.removeAdminAreaAddress(startArgs.departureAddress)
                    departurePoint = if (startArgs.departurePoint != null) startArgs.departurePoint else CommonArgs.LatLngData(getString(R.string.latitude).toDouble(), getString(R.string.longitude).toDouble())
                    textPickupEditMark!!.visibility = View.INVISIBLE

                    layoutDeparture.isClickable = false
                    headerText = getString(R.string.title_apRes05_Fix)
                    textCommentCancel.setText(R.string.lbl_reserveCancel)
                    textCommentFare.visibility = View.GONE

                    // 場所
                    val titleBuildingNameInput = R.string.dlg_titleBuildingNameInput
                    val hintBuildingName = R.string.hint_bulindingName2
                    val commentTextBuildingNameInput = R.string.dlg_commentBuildingNameInput
                    val showTextInputDialog = ShowTextInputDialog(this@ReservationOptionSettingActivity, titleBuildingNameInput,
                        hintBuildingName, commentTextBuildingNameInput, textLocation, 20, InputType.TYPE_CLASS_TEXT)
                    layoutLocation.setOnClickListener(showTextInputDialog)

                    // 目的地
                    textDestination.setText(R.string.lbl_setDestAddr)
                    layoutDestination.setOnSingleClickListener {
                        destinationOnClick()
                    }
                }
                // Same configuration as the HANEDA_TO_FIX and NARITA_TO_FIX branch, except that
                // the cancellation text is always the general one.
                Constants.FixedFareType.TDR_TO_FIX -> {
                    textDestination.text = Utils.removeAdminAreaAddress(startArgs.destinationAddress)
                    headerText = getString(R.string.title_apRes05_Fix)
                    textCommentCancel.setText(R.string.lbl_reserveCancel)
                    textCommentFare.visibility = View.GONE
                    textDestEditMark!!.visibility = View.INVISIBLE
                    layoutDestination.isClickable= false

                    // 乗車場所
                    layoutDeparture.setOnSingleClickListener {
                        departureOnClick()
                    }

                    // 場所
                    val titleBuildingNameInput = R.string.dlg_titleBuildingNameInput
                    val hintBuildingName = R.string.hint_bulindingName2
                    val commentTextBuildingNameInput = R.string.dlg_commentBuildingNameInput
                    val showTextInputDialog = ShowTextInputDialog(this@ReservationOptionSettingActivity, titleBuildingNameInput,
                        hintBuildingName, commentTextBuildingNameInput, textLocation, 20, InputType.TYPE_CLASS_TEXT)
                    layoutLocation.setOnClickListener(showTextInputDialog)
                }
                else -> { }
            }
        }

        // ヘッダ設定
        setTabHeader(headerText, null, null)

        // 戻るボタン
        btnBack.setOnSingleClickListener {
            // This button and the system back callback both finish with RESULT_CANCELED, so the
            // caller receives no data from this screen on either path.
            setResult(RESULT_CANCELED)
            finish()
        }

        // 予約するボタン
        btnOrder.setOnSingleClickListener {
            btnOrderOnClick()
        }

        // 選択ダイアログ
        var titleText = R.string.dlg_titleTaxiCntList
        val commentText = R.string.dlg_commentTaxiCntList
        var listArray = R.array.lst_taxiCnt
        val numberCarsDialog = ListDialog(this@ReservationOptionSettingActivity, titleText,
            commentText, listArray, textNumberCars)
        // Runs after a count is picked in the dialog. The picked label is converted back to a
        // count by Utils.getNumberCars. For example, 2 cars with ONLINE payment shows a warning.
        // The callback itself changes neither the count nor the payment, and btnOrderOnClick later
        // blocks such an order.
        numberCarsDialog.setOnOkCallback { inputText ->
            if (Utils.getNumberCars(this@ReservationOptionSettingActivity, inputText) != 1) {
                if (startArgs.paymentMethod == Constants.PaymentMethodType.ONLINE) {
                    runOnUiThread {
                        val message1Text = getString(R.string.dlg_titleChangeCarNumOrPayment)
                        val messageText = getString(R.string.dlg_msgChangeCarNumOrPayment)
                        Utils.showErrorDialog(this, message1Text, messageText, getString(R.string.btn_close))
                    }
                }
            }
        }

        // 台数
        layoutNumberCars.setOnClickListener(numberCarsDialog)

        // titleText and listArray are reused from the car-count dialog. Their Int values were
        // already passed to that dialog's constructor, so reassigning the vars here does not
        // affect it.
        titleText = R.string.dlg_titleCarTypeList
        val commentText02 = R.string.dlg_commentCarTypeList
        listArray = R.array.lst_carType
        val carTypeDialog = ListDialog(this@ReservationOptionSettingActivity, titleText,
            commentText02, listArray, textCarType)

        // 車種
        layoutCarType.setOnClickListener(carTypeDialog)

        // 予約時間
        layoutReserveDate.setOnSingleClickListener(100) {
            reserveDateOnClick()
        }

        layoutPayment.setOnSingleClickListener(100) {
            layoutPaymentOnClick()
        }

        // Registered as enabled, so system back always cancels and finishes, the same as btnBack.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                setResult(RESULT_CANCELED)
                finish()
            }
        })

        //日本語でないときは場所表示の非表示
        if (!LangUtil.isJapaneseLocale()) {
            // Outside a Japanese locale, the location row and its divider line are hidden.
            // setOrderRequestForReservation still reads textLocation, so a location passed in
            // StartArgs is still sent.
            layoutLocation.visibility  = View.GONE
            textLocationLine.visibility  = View.GONE
        }

        //HintなのかTextをセットしているのか判断
        if (textDeparture.text == "") {
            //Hint
            textDeparture.gravity = Gravity.END
        } else {
            //Text
            textDeparture.gravity = Gravity.START
        }
        // As with the pickup text above: empty text means the layout hint is showing and is
        // aligned to END, while real text is aligned to START. This runs only during onCreate; the
        // launchers that set text later do not change the gravity.
        if (textDestination.text == "") {
            //Hint
            textDestination.gravity = Gravity.END
        } else {
            //Text
            textDestination.gravity = Gravity.START
        }
    }

    /**
     * Saves only startArgs, wrapped in BackUpData. The launchers and the card lookup write their
     * choices into startArgs, so those choices survive recreation. reservationDateTime and the
     * point fields are not stored.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        LogUtils.d()
        super.onSaveInstanceState(outState)
        val backUpData = BackUpData()
        backUpData.args = startArgs
        outState.putSerializable(BackUpData.KEY, backUpData)
    }

    /**
     * A saved bundle containing BackUpData.KEY takes precedence over the launch Intent, so after
     * recreation the edited arguments replace the original ones. The !! on args holds because
     * onSaveInstanceState always sets it.
     */
    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        LogUtils.d()
        if (savedInstanceState != null && savedInstanceState.keySet().contains(BackUpData.KEY)) {
            //　退避されたデータがあるときはそれを復元する
            val backUpData = savedInstanceState.serializable<BackUpData>(BackUpData.KEY)
            startArgs = backUpData.args!!
        } else {
            // 引数を取得する
            val serializableCompat = intent.serializable<StartArgs>(StartArgs.KEY)
            startArgs = serializableCompat
        }
    }

    /**
     * Opens the pickup picker that matches the fare type; a null or unlisted type does nothing. In
     * each branch the local startArgs holds the target's arguments and shadows the field, so this
     * screen's own startArgs is reached through this@ReservationOptionSettingActivity.
     */
    private fun departureOnClick() {
        when (startArgs.fixedFareType) {
            Constants.FixedFareType.FIX_TO_HANEDA,
            Constants.FixedFareType.FIX_TO_NARITA,
            Constants.FixedFareType.FIX_TO_TDR -> {
                //定額地点以外から定額地点へ
                val intent = Intent(this@ReservationOptionSettingActivity, ReservationPickupLocationActivity::class.java)
                val startArgs = ReservationPickupLocationActivity.StartArgs()
                startArgs.transitionFrom = "ApRes05"
                startArgs.transitionFixedType = this@ReservationOptionSettingActivity.startArgs.transitionFixedType
                // The pickup screen is always told that this is a reservation. Its result comes
                // back through departureReservationPickupLocationActivityLauncher.
                startArgs.reserveCode = Constants.ReserveCode.RESERVE
                startArgs.fixedFareCode = this@ReservationOptionSettingActivity.startArgs.fixedFareCode
                startArgs.fixedFareType = this@ReservationOptionSettingActivity.startArgs.fixedFareType
                intent.putExtra(ReservationPickupLocationActivity.StartArgs.KEY, startArgs)
                departureReservationPickupLocationActivityLauncher.launch(intent)
            }

            // Trips that start at a fixed point take the pickup from the fixed-point list. The
            // choice comes back through departureSelectFixedPointActivityLauncher, which also
            // stores the FixedPoint used to build the order.
            Constants.FixedFareType.HANEDA_TO_FIX,
            Constants.FixedFareType.NARITA_TO_FIX,
            Constants.FixedFareType.TDR_TO_FIX -> {
                //定額地点から定額地点へ
                val intent = Intent(this@ReservationOptionSettingActivity, SelectFixedPointActivity::class.java)
                val startArgs = SelectFixedPointActivity.StartArgs()
                startArgs.fixedFareType = this@ReservationOptionSettingActivity.startArgs.fixedFareType
                intent.putExtra(SelectFixedPointActivity.StartArgs.KEY, startArgs)
                departureSelectFixedPointActivityLauncher.launch(intent)
            }
            else -> { }
        }
    }

    /**
     * NO_FIX opens the favourites map in destination mode. It starts from the current
     * destinationPoint, else the passed destinationPoint, else the resource default coordinates.
     * The result arrives in destinationFavoriteMapActivityLauncher.
     */
    private fun destinationOnClick() {
        if (startArgs.fixedFareCode == Constants.FixedFareCode.NO_FIX) {
            // 定額なし
            val dP = destinationPoint ?:
            if (startArgs.destinationPoint != null) {
                startArgs.destinationPoint!!
            } else {
                CommonArgs.LatLngData(
                        getString(R.string.latitude).toDouble(),
                        getString(R.string.longitude).toDouble())
            }

            val intent = Intent(this@ReservationOptionSettingActivity, FavoriteMapActivity::class.java)
            val startArgs = FavoriteMapActivity.StartArgs()
            startArgs.selectType = FavoriteMapActivity.FavoriteMapType.DESTINATION
            startArgs.transitionFrom = FavoriteMapActivity.TransitionFrom.RESERVATION_OPTION_SETTING
            startArgs.defaultFavoritePoint = dP
            intent.putExtra(FavoriteMapActivity.StartArgs.KEY, startArgs)
            destinationFavoriteMapActivityLauncher.launch(intent)
        } else {
            // Trips toward a fixed point open SelectFixedPointActivity; its result is handled by
            // destinationSelectFixedPointActivityLauncher, which records both the chosen
            // FixedPoint and its address. The remaining fixed-fare types start nothing here.
            when(startArgs.fixedFareType) {
                Constants.FixedFareType.FIX_TO_HANEDA,
                Constants.FixedFareType.FIX_TO_NARITA,
                Constants.FixedFareType.FIX_TO_TDR -> {
                    //定額地点以外から定額地点へ
                    val intent = Intent(this@ReservationOptionSettingActivity, SelectFixedPointActivity::class.java)
                    val startArgs = SelectFixedPointActivity.StartArgs()
                    startArgs.transitionFrom = "ApRes05"
                    startArgs.transitionFixedType = this@ReservationOptionSettingActivity.startArgs.transitionFixedType
                    startArgs.fixedFareType = this@ReservationOptionSettingActivity.startArgs.fixedFareType
                    intent.putExtra(SelectFixedPointActivity.StartArgs.KEY, startArgs)
                    destinationSelectFixedPointActivityLauncher.launch(intent)
                }
                else -> {
                    when (startArgs.fixedFareType) {
                        Constants.FixedFareType.HANEDA_TO_FIX,
                        Constants.FixedFareType.NARITA_TO_FIX,
                        Constants.FixedFareType.TDR_TO_FIX -> {
                            //定額地点から定額地点以外へ
                        }
                        else -> { }
                    }
                }
            }
        }
    }

    /**
     * Passes the current reservationDateTime, which is null until one has been chosen, together
     * with the fare code and type. The result comes back in reservationDateTimeActivityLauncher.
     */
    private fun reserveDateOnClick() {
        val intent = Intent(this@ReservationOptionSettingActivity, ReservationDateTimeActivity::class.java)
        val startArgs = ReservationDateTimeActivity.StartArgs()
        startArgs.fixedFareCode = this@ReservationOptionSettingActivity.startArgs.fixedFareCode
        startArgs.fixedFareType = this@ReservationOptionSettingActivity.startArgs.fixedFareType
        startArgs.reserveDateTime = reservationDateTime
        intent.putExtra(ReservationDateTimeActivity.StartArgs.KEY, startArgs)
        reservationDateTimeActivityLauncher.launch(intent)
    }

    /**
     * Hands over the current payment method and the netPaymentId of the selected card, which is
     * null when no card is set. The choice comes back through selectPaymentMethodActivityLauncher.
     */
    private fun layoutPaymentOnClick() {
        val intent = Intent(this@ReservationOptionSettingActivity, SelectPaymentMethodActivity::class.java)
        val startArgs = SelectPaymentMethodActivity.StartArgs()
        startArgs.paymentMethod = this@ReservationOptionSettingActivity.startArgs.paymentMethod
        startArgs.netPaymentId = this@ReservationOptionSettingActivity.startArgs.creditCard?.netPaymentId
        intent.putExtra(SelectPaymentMethodActivity.StartArgs.KEY, startArgs)
        selectPaymentMethodActivityLauncher.launch(intent)
    }

    /**
     * Checks run in this order and stop at the first failure, each reported with an error dialog:
     * a date is chosen, a pickup address is present, the count is exactly 1 when paying ONLINE, a
     * destination is present for FIX_TO_* types, and the time is at least one hour ahead. NO_FIX
     * and the *_TO_FIX types may order without a destination address.
     */
    private fun btnOrderOnClick() {
        if (reservationDateTime == null) {
            // 予約日時が入力されていないようです。
            runOnUiThread {
                val message1Text = getString(R.string.dlg_titleMustInputDate)
                val messageText = getString(R.string.dlg_msgMustInputDate)
                Utils.showErrorDialog(this@ReservationOptionSettingActivity, message1Text, messageText, getString(R.string.btn_close))
            }
        } else if (!startArgs.departureAddress.isNullOrEmpty()) {
            // The count is read back from the displayed label. For example, 2 cars with ONLINE
            // payment stops here, while 2 cars with IN_CAR passes.
            if (Utils.getNumberCars(this@ReservationOptionSettingActivity, textNumberCars.text.toString()) != 1) {
                if (startArgs.paymentMethod == Constants.PaymentMethodType.ONLINE) {
                    runOnUiThread {
                        val message1Text = getString(R.string.dlg_titleChangeCarNumOrPayment)
                        val messageText = getString(R.string.dlg_msgChangeCarNumOrPayment)
                        Utils.showErrorDialog(this@ReservationOptionSettingActivity, message1Text, messageText, getString(R.string.btn_close))
                    }
                    return
                }
            }
            // An empty destination is an error only when the trip goes toward a fixed point, where
            // the destination must be picked before ordering.
            if (startArgs.destinationAddress.isNullOrEmpty()) {
                when (startArgs.fixedFareType) {
                    Constants.FixedFareType.FIX_TO_HANEDA,
                    Constants.FixedFareType.FIX_TO_NARITA,
                    Constants.FixedFareType.FIX_TO_TDR -> {
                        // 目的地の選択が間違っているようです。
                        runOnUiThread {
                            val message1Text = getString(R.string.dlg_titleErrDest)
                            val messageText = getString(R.string.dlg_commentErrDest)
                            Utils.showErrorDialog(this@ReservationOptionSettingActivity, message1Text, messageText, getString(R.string.btn_close))
                        }
                        return
                    }
                    else -> {
                    }
                }
            }

            // 予約画面では現在時刻から1時間後まで予約できない
            val nowTime = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"))
            // The earliest allowed time is now plus one hour. Example: at 10:00, a 10:59
            // reservation fails because 11:00 is after it, while 11:00 exactly passes because
            // after is strict. Calendar.after compares instants, so the shared time zone does not
            // change the outcome.
            nowTime.add(Calendar.HOUR_OF_DAY, 1)

            val reserveTime = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"))
            reserveTime.time = reservationDateTime!!
            if (nowTime.after(reserveTime)) {
                runOnUiThread {
                    val message1Text = getString(R.string.dlg_titleReserveDateTimeNg)
                    val messageText = getString(R.string.dlg_msgReserveDateTimeNg)
                    Utils.showErrorDialog(this@ReservationOptionSettingActivity, message1Text, messageText, getString(R.string.btn_close))
                }
            } else {

                // Reached only after every check passes, so repeated taps during a running valid
                // order are dropped here rather than submitted again.
                if (isOrderProcessing) {
                    return
                }

                // The flag and the progress bar are set before the request starts;
                // callbackOnSuccess and callbackOnFailure undo both.
                isOrderProcessing = true
                runOnUiThread {
                    orderProgressBar.visibility = View.VISIBLE
                }

                // The order is captured from startArgs and the current view texts at this moment;
                // later edits on screen do not reach this orderInfo.
                orderInfo = setOrderRequestForReservation()
                val appPreferences = getSharedPreferences("quadano", Activity.MODE_PRIVATE)
                // OrderManager receives the activity, the order, the preferences and five
                // handlers, each built around this activity and placed in its own outcome slot.
                val orderManager = OrderManager(this, orderInfo, appPreferences,
                    BtnOrderOnClickSuccessCallback(this)::invoke,
                    BtnOrderOnClickFailureCallback(this)::invoke,
                    BtnOrderOnClickContinueCallback(this)::invoke,
                    BtnOrderOnClickContinueByPayInTaxiCallback(this)::invoke,
                    BtnOrderOnClickFailureToOptionCallback(this)::invoke)
                // Launched in lifecycleScope, which is cancelled when the activity's lifecycle is
                // destroyed.
                lifecycleScope.launch {
                    BtnOrderOnClickExecuteOrder(orderManager)(this)
                }
            }
        } else {
            // 乗車地の選択が間違っているようです。
            runOnUiThread {
                val message1Text = getString(R.string.dlg_titleErrPick)
                val messageText = getString(R.string.dlg_commentErrPick)
                Utils.showErrorDialog(this@ReservationOptionSettingActivity, message1Text, messageText, getString(R.string.btn_close))
            }
        }
    }

    /**
     * Resends the existing orderInfo under the given companyCode. Coming from ApHst02 or ApFav06,
     * the car type stays as built unless companyCode is 001002: it then becomes 00000001 when
     * Utils.getNewCarTypeCode returns 00000100 and 00000000 otherwise, and payment is forced to
     * IN_CAR. From any other source, the company's companySimpleOdrCarCD replaces the car type,
     * with the same 001002 override.
     */
    internal fun callbackOnContinue(companyCode: String) {

        // No new order is started once the activity is finishing.
        if (isFinishing) {
            return
        }

        val companyInfo = Utils.getCompanyInfoFromCode(this@ReservationOptionSettingActivity, companyCode)

        if (startArgs.transitionFrom == "ApHst02" || startArgs.transitionFrom == "ApFav06") {
            if (companyCode == "001002") {
                // タクシー会社で「すぐに配車」を選択していなければ、車両は区別しない
                orderInfo.carTypeCode =
                    if (Utils.getNewCarTypeCode(orderInfo.carTypeCode!!) == "00000100") {
                        "00000001"
                    } else {
                        "00000000"
                    }
                // タクシー支払い固定
                orderInfo.paymentMethod = Constants.PaymentMethodType.IN_CAR
            }
        } else {
            // companyInfo!! requires companyCode to be known to Utils.getCompanyInfoFromCode on
            // this path; the ApHst02 and ApFav06 path never dereferences it.
            orderInfo.carTypeCode = companyInfo!!.companySimpleOdrCarCD
            if (companyCode == "001002") {
                orderInfo.carTypeCode = "00000000"
                // タクシー支払い固定
                orderInfo.paymentMethod = Constants.PaymentMethodType.IN_CAR
            }
        }
        orderInfo.companyCode = companyCode

        val appPreferences = getSharedPreferences("quadano", Context.MODE_PRIVATE)
        // The third handler slot, which held a continue handler in the first submission, gets null
        // here, so this resend has no continue handler of its own.
        val orderManager = OrderManager(
            this,
            orderInfo,
            appPreferences,
            CallbackOnContinueSuccessCallback(this)::invoke,
            CallbackOnContinueFailureCallback(this)::invoke,
            null,
            CallbackOnContinueByPayInTaxiCallback(this)::invoke,
            CallbackOnContinueFailureToOptionCallback(this)::invoke
        )
        lifecycleScope.launch {
            CallbackOnContinueExecuteOrder(orderManager)(this)
        }
    }

    /**
     * Switches the pending order to in-car payment and resubmits it with a full set of handlers.
     * Like callbackOnContinue, it relies on orderInfo having been built by btnOrderOnClick.
     */
    internal fun callbackOnContinueByPayInTaxi() {
        if (isFinishing) {
            return
        }
        orderInfo.paymentMethod = Constants.PaymentMethodType.IN_CAR
        val appPreferences = getSharedPreferences("quadano", Activity.MODE_PRIVATE)
        val orderManager = OrderManager(this, orderInfo, appPreferences,
            CallbackOnContinueByPayInTaxiSuccessCallback(this)::invoke,
            CallbackOnContinueByPayInTaxiFailureCallback(this)::invoke,
            CallbackOnContinueByPayInTaxiContinueCallback(this)::invoke,
            CallbackOnContinueByPayInTaxiContinueByPayInTaxiCallback(this)::invoke,
            CallbackOnContinueByPayInTaxiFailureToOptionCallback(this)::invoke)
        lifecycleScope.launch {
            CallbackOnContinueByPayInTaxiExecuteOrder(orderManager)(this)
        }
    }

    /// <summary>
    /// 成功時の処理
    /// </summary>
    internal fun callbackOnSuccess() {
        // Clears the double-submit guard so the order button works again, and hides the progress
        // bar on the UI thread.
        isOrderProcessing = false
        runOnUiThread {
            orderProgressBar.visibility = View.GONE
        }
    }

    /// <summary>
    /// 失敗時の処理
    /// </summary>
    internal fun callbackOnFailure() {
        // Same reset as callbackOnSuccess, so another order attempt can be made after a failure.
        isOrderProcessing = false
        runOnUiThread {
            orderProgressBar.visibility = View.GONE
        }
    }

    internal fun callbackOnFailureToOption() {
    }

    /**
     * Builds a fresh OrderInfo from startArgs, the stored user data, and the current texts of the
     * location, car type and count rows. !! is applied to fixedFareCode, the user's phoneNumber,
     * reservationDateTime, and, depending on the branch, departureAddress or fixedPoint, so those
     * must be present. btnOrderOnClick has already checked the date and the departure address.
     */
    private fun setOrderRequestForReservation(): OrderInfo {

        val orderInfo = OrderInfo()
        val pref = getSharedPreferences("quadano", Activity.MODE_PRIVATE)
        val userData = UserDataStore(this@ReservationOptionSettingActivity)
        val userResponse = userData.getUserDataFromPreference()

        // アプリキー推奨
        orderInfo.appKey = pref.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()

        /** 遷移元画面  */
        // 定額からの場合もApOdr03を介すので予約画面から遷移として設定
        orderInfo.transitionFrom = "ApOdr03"

        /**
         * 来場判定フラグ（ApOdr03、ApRes05_2の判定用）
         * 空港画面情報を取得する場合 true、取得しない場合(ApHst)02 false
         */
        orderInfo.doServiceAreaCheck = startArgs.doServiceAreaCheck

        /**
         * 予約コード
         * 予約の場合は 1固定
         */
        orderInfo.reserveCode = Constants.ReserveCode.RESERVE

        orderInfo.fixedFareCode = startArgs.fixedFareCode!!
        // Example: NO_FIX gives DETAIL_ORDER; FIX, or any other code, gives FIXED_ORDER.
        orderInfo.orderMode = if (startArgs.fixedFareCode == Constants.FixedFareCode.NO_FIX) {
            Constants.OrderMode.DETAIL_ORDER
        } else {
            Constants.OrderMode.FIXED_ORDER
        }

        // モバイル企業コード
        // 現状来ている位置情報のアプリ企業コードを使用しないのでAppのコードから取得するように
        orderInfo.companyCode = getString(R.string.appCompanyCode)

        // 電話番号
        orderInfo.tel = userResponse.phoneNumber!!

        // 利用者名
        if (LangUtil.isJapaneseLocale()) {
            // 日本語でないときは、English名を送信
            orderInfo.name = userResponse.passengerName
        } else {
            orderInfo.name = userResponse.englishName
        }

        // メールアドレス
        orderInfo.mailAddress = userResponse.email

        // お車選択場所を指定
        if (startArgs.transitionFrom == "ApHst02") {
            // Both branches set localAddress the same way; only localPoint differs. It takes the
            // departure point when arriving from ApHst02 and the passed localPoint otherwise.
            orderInfo.localAddress = ""
            orderInfo.localPoint = startArgs.departurePoint
        } else {
            orderInfo.localAddress = ""
            orderInfo.localPoint = startArgs.localPoint
        }


        // 定額なし
        if (startArgs.fixedFareCode == Constants.FixedFareCode.NO_FIX) {
            // 乗車地
            orderInfo.departureAddress = Utils.removeAdminAreaAddress(startArgs.departureAddress!!)
            // The departure point comes straight from startArgs, while the destination uses the
            // activity's destinationPoint, which the favourites map may have replaced together
            // with destinationAddress.
            orderInfo.departurePoint = startArgs.departurePoint

            // 目的地
            orderInfo.destinationAddress = Utils.removeAdminAreaAddress(startArgs.destinationAddress)
            orderInfo.destinationPoint = destinationPoint

            // fixedFareType is cleared for NO_FIX and copied from startArgs for FIX. Any other
            // fixedFareCode leaves the departure, the destination and the type unset.
            orderInfo.fixedFareType = null

        } else if (startArgs.fixedFareCode == Constants.FixedFareCode.FIX) {
            when (startArgs.fixedFareType) {

                // Departure comes from fixedPoint: its address, a name from labelDepartureId and
                // its point. The destination is sent as an address only, with name and point null.
                Constants.FixedFareType.HANEDA_TO_FIX,
                Constants.FixedFareType.NARITA_TO_FIX,
                Constants.FixedFareType.TDR_TO_FIX -> {
                    // 乗車地
                    orderInfo.departureAddress = startArgs.fixedPoint!!.address
                    orderInfo.departureName = getString(startArgs.fixedPoint!!.labelDepartureId)
                    orderInfo.departurePoint = startArgs.fixedPoint!!.point

                    // 目的地
                    orderInfo.destinationAddress = startArgs.destinationAddress
                    orderInfo.destinationName = null
                    orderInfo.destinationPoint = null
                }

                // Departure is the user's address and point with no name. The destination comes
                // from fixedPoint, using labelDestinationId for the name.
                Constants.FixedFareType.FIX_TO_HANEDA,
                Constants.FixedFareType.FIX_TO_NARITA,
                Constants.FixedFareType.FIX_TO_TDR -> {
                    // 乗車地
                    orderInfo.departureAddress = Utils.removeAdminAreaAddress(startArgs.departureAddress!!)
                    orderInfo.departureName = null
                    orderInfo.departurePoint = startArgs.departurePoint

                    // 目的地
                    orderInfo.destinationAddress = startArgs.fixedPoint!!.address
                    orderInfo.destinationName = getString(startArgs.fixedPoint!!.labelDestinationId)
                    orderInfo.destinationPoint = startArgs.fixedPoint!!.point
                }

                else -> { }
            }

            orderInfo.fixedFareType = startArgs.fixedFareType
        }

        // Blank location text is sent as null rather than as text.
        orderInfo.location = if (textLocation.text.toString().isNullOrEmpty()) {
            null
        } else {
            textLocation.text.toString()
        }

        // 予約日時
        orderInfo.reserveDate = Utils.orderTimeToIso(reservationDateTime!!)

        // ドライバーコード
        // タクシー会社は選択例：00 (任意番号):電授のDRCD（タクシー会社のドライバーコード）を指定する場合
        orderInfo.driverCode = "00"

        // 車種
        orderInfo.carTypeCode = Utils.getCarTypeCodeFromName(
            this@ReservationOptionSettingActivity,
            textCarType.text.toString()
        )

        // 台数
        orderInfo.numberCars =
            Utils.getNumberCars(
                this@ReservationOptionSettingActivity,
                textNumberCars.text.toString()
            )

        // Every order from this screen goes out as a new order, with the payment method and card
        // id that startArgs holds at the time of the tap.
        orderInfo.orderCode = Constants.OrderCode.NEW

        // 決済方法
        orderInfo.paymentMethod = startArgs.paymentMethod

        // ネット決済用ID
        orderInfo.netPaymentId = startArgs.creditCard?.netPaymentId

        // 地図画面のズームレベル
        orderInfo.mapZoomLevel = startArgs.mapZoomLevel

        return orderInfo
    }

    /**
     * 登録クレジットカード取得
     */
    private fun getCreditCard() {

        // Requests the registered cards with a fixed appCompanyCode literal and the app key from
        // preferences. GetCreditCardManager reports back through getCreditCardCallBack, whose
        // reply overwrites startArgs.paymentMethod and creditCard whenever it arrives.
        val pref = getSharedPreferences("quadano", Activity.MODE_PRIVATE)

        // 登録クレジットカード取得
        val param = GetCreditCardRequest()
        param.getCreditCard.appCompanyCode = "001001"
        param.getCreditCard.appKey = pref.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
        val getCreditCardManager = GetCreditCardManager(this@ReservationOptionSettingActivity,
            pref, param) { result ->
            getCreditCardCallBack(result)
        }
        getCreditCardManager.start()
    }

    /**
     * Dismisses the progress indicator first, whatever the outcome. On success the payment row
     * shows the chosen default. On any other status an error dialog is shown, and startArgs keeps
     * the payment it already had.
     */
    private fun getCreditCardCallBack(result: ConnectionHelper.Companion.Result<GetCreditCardResult>) {
        LogUtils.d()

        runOnUiThread {
            Utils.dismissProgress()
        }

        when(result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                runOnUiThread {
                    // Any default method other than IN_CAR's apiValue is treated as ONLINE, with
                    // the card flagged isDefault; without such a card IN_CAR is used.
                    val defaultCard = result.data!!.response!!.creditCards.firstOrNull { it.isDefault }
                    // firstOrNull takes the first card flagged isDefault. If two cards are
                    // flagged, the earlier one in the list is used, and its brand short name and
                    // last four digits go into the payment row.
                    if (result.data!!.response!!.defaultPaymentMethod != Constants.PaymentMethodType.IN_CAR.apiValue && defaultCard != null) {
                        // 登録済みのカードを取得
                        startArgs.paymentMethod = Constants.PaymentMethodType.ONLINE
                        startArgs.creditCard = defaultCard

                        textPreviewPayment.text =
                            getString(
                                R.string.lbl_select_default_card_info,
                                startArgs.creditCard!!.cardBrandShortName,
                                startArgs.creditCard!!.cardNoLast4Digits
                            )
                    } else {
                        // タクシー支払い
                        startArgs.paymentMethod = Constants.PaymentMethodType.IN_CAR
                        startArgs.creditCard = null

                        textPreviewPayment.text = getString(R.string.in_car_settlement)
                    }
                }
            }

            else -> {
                // The user sees a connection-error dialog; the payment row text is not updated on
                // this path.
                LogUtils.d("HTTP失敗:")

                runOnUiThread {
                    Utils.showErrorDialog(this@ReservationOptionSettingActivity,
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.common_dialog_message_timeout),
                        getString(R.string.btn_close))
                }
            }
        }
    }

    /**
     * 乗車場所選択画面からの結果を検知します
     */
    private val departureReservationPickupLocationActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // All launchers are property initialisers, because registerForActivityResult must be
        // called before the activity reaches STARTED. Each one acts only on RESULT_OK with data. A
        // cancel or any other code just logs, and OK without data returns without logging.
        if (it != null) {
            if (it.resultCode == RESULT_OK) {
                LogUtils.d("RESULT_OK")
                val data = it.data
                if (data != null) {
                    val args = data.serializable<ReservationPickupLocationActivity.ResultArgs>(ReservationPickupLocationActivity.ResultArgs.KEY)
                    // The full address goes into startArgs, which is saved and read by the order,
                    // while the displayed text has the administrative area removed.
                    startArgs.departureAddress = args.address
                    textDeparture.text = Utils.removeAdminAreaAddress(args.address)
                    departurePoint = args.point
                }
                return@registerForActivityResult
            }
        }
        LogUtils.d("RESULT_CANCEL")
    }

    /**
     * 定額料金選択画面からの結果を検知します
     */
    private val departureSelectFixedPointActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it != null) {

            if (it.resultCode == RESULT_OK) {
                LogUtils.d("RESULT_OK")
                val data = it.data
                if (data != null) {
                    val args = data.serializable<SelectFixedPointActivity.ResultArgs>(SelectFixedPointActivity.ResultArgs.KEY)
                    val fixedPoint = args.fixedPoint
                    // The display shows the fixed point's departure label, while startArgs keeps
                    // its real address and the FixedPoint itself, which
                    // setOrderRequestForReservation reads for *_TO_FIX orders. A result without a
                    // fixedPoint throws here.
                    textDeparture.text = getString(fixedPoint!!.labelDepartureId)
                    startArgs.departureAddress = args.fixedPoint!!.address
                    startArgs.fixedPoint = args.fixedPoint
                    departurePoint = args.fixedPoint!!.point
                }
                return@registerForActivityResult
            }
        }
        LogUtils.d("RESULT_CANCEL")
    }

    /**
     * お気に入り地図からの結果を検知します
     */
    private val destinationFavoriteMapActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it != null) {
            if (it.resultCode == RESULT_OK) {
                LogUtils.d("RESULT_OK")
                val data = it.data
                if (data != null) {
                    val args = data.serializable<FavoriteMapActivity.ResultArgs>(FavoriteMapActivity.ResultArgs.KEY)
                    startArgs.destinationAddress = args.address
                    textDestination.text = Utils.removeAdminAreaAddress(args.address)
                    // destinationPoint is what the NO_FIX order sends, so this pick replaces both
                    // the address and the coordinates of the destination.
                    destinationPoint = args.favoritePoint
                }
                return@registerForActivityResult
            }
        }
        LogUtils.d("RESULT_CANCEL")
    }

    /**
     * 定額料金選択画面からの結果を検知します
     */
    private val destinationSelectFixedPointActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it != null) {
            if (it.resultCode == RESULT_OK) {
                LogUtils.d("RESULT_OK")
                val data = it.data
                if (data != null) {
                    val args = data.serializable<SelectFixedPointActivity.ResultArgs>(SelectFixedPointActivity.ResultArgs.KEY)
                    val fixedPoint = args.fixedPoint
                    // Mirrors the departure fixed-point handler for the destination; the stored
                    // FixedPoint feeds FIX_TO_* orders.
                    textDestination.text = getString(fixedPoint!!.labelDestinationId)
                    startArgs.destinationAddress = args.fixedPoint!!.address
                    startArgs.fixedPoint = args.fixedPoint
                    destinationPoint = args.fixedPoint!!.point
                }
                return@registerForActivityResult
            }
        }
        LogUtils.d("RESULT_CANCEL")
    }

    /**
     * 予約日時選択からの結果を検知します
     */
    private val reservationDateTimeActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) {
        if (it != null) {
            if (it.resultCode == RESULT_OK) {
                LogUtils.d("RESULT_OK")
                val data = it.data
                if (data != null) {
                    val args = data.serializable<ReservationDateTimeActivity.ResultArgs>(ReservationDateTimeActivity.ResultArgs.KEY)
                    // The chosen time is kept as returned in reservationDateTime. The label comes
                    // from Utils.getReservationDatePreviewText, and if that label equals the
                    // placeholder the text size drops back to 17F.
                    reservationDateTime = args.reserveDateTime
                    textReserveDate.text = Utils.getReservationDatePreviewText(this@ReservationOptionSettingActivity, args.reserveDateTime)
                    if (textReserveDate.text == getString(R.string.lbl_setReserve)) {
                        textReserveDate.textSize = 17F
                    } else {
                        textReserveDate.textSize = 18F
                    }
                }
                return@registerForActivityResult
            }
        }
        LogUtils.d("RESULT_CANCEL")
    }

    /**
     * 支払い方法選択画面からの結果を検知します
     */
    private val selectPaymentMethodActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) {
        if (it != null) {
            if (it.resultCode == RESULT_OK) {
                LogUtils.d("RESULT_OK")
                val data = it.data
                if (data != null) {
                    val args = data.serializable<SelectPaymentMethodActivity.ResultArgs>(SelectPaymentMethodActivity.ResultArgs.KEY)
                    // Method and card replace the current ones together. Any method other than
                    // IN_CAR requires the result to include a card, since creditCard is
                    // dereferenced with !!.
                    startArgs.paymentMethod = args.paymentMethod
                    startArgs.creditCard = args.creditCard
                    if (startArgs.paymentMethod == Constants.PaymentMethodType.IN_CAR) {
                        // タクシーで支払うを選択
                        textPreviewPayment.text = getString(R.string.in_car_settlement)
                    } else {
                        // カード決済を選択
                        textPreviewPayment.text = getString(R.string.lbl_select_default_card_info,
                                startArgs.creditCard!!.cardBrandShortName,
                                startArgs.creditCard!!.cardNoLast4Digits
                        )

                    }
                    // The same count check as the count dialog and the order button, here run
                    // after the payment changes: a count other than 1 with ONLINE payment shows a
                    // warning, but the new payment selection is kept.
                    if (Utils.getNumberCars(this, textNumberCars.text.toString()) != 1) {
                        if (startArgs.paymentMethod == Constants.PaymentMethodType.ONLINE) {
                            runOnUiThread {
                                // 複数台のお車が必要な場合は事前決済のお支払い方法が使用出来ません。すみませんがタクシーでお支払い頂くか台数を1台に変更してください。
                                val message1Text = getString(R.string.dlg_titleChangeCarNumOrPayment)
                                val messageText = getString(R.string.dlg_msgChangeCarNumOrPayment)
                                Utils.showErrorDialog(this, message1Text, messageText, getString(R.string.btn_close))
                            }
                        }
                    }
                }
                return@registerForActivityResult
            }
        }
        LogUtils.d("RESULT_CANCEL")
    }

    /////////////////////////////////////////////////////////////////////////////
    /**
     * 場所入力用のテキスト入力ダイアログを表示します
     */
    private class ShowTextInputDialog(context: Context, iTitleId: Int,
                                      iHintId: Int, iCommentId: Int, txtVw: TextView,
                                      length: Int, type: Int
    ) : InputDialog(context, iTitleId, iHintId, iCommentId, txtVw, length, type) {
        /**
         * ダイアログの入力データのチェックを行う
         * @return true: OK ／ false: NG
         */
        override fun checkInputData(): Boolean {
            // 入力チェックは無し
            return true
        }
    }
    //////////////////////////////////////////////////////////////////////////////
}
