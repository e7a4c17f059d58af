/*
 * Collects the options for an immediate taxi order (pickup, building name, number of cars, car
 * type, payment method, destination) and submits it through OrderManager. restoreInstanceState
 * loads StartArgs from the saved bundle or the intent, and onCreate then fills the views according
 * to transitionFrom. Child screens opened through the registered result launchers write their
 * results back into the shared startArgs object and into the views. On send,
 * setOrderRequestForSimpleOrder builds an OrderInfo from startArgs and the displayed texts, and
 * OrderManager runs it in lifecycleScope. Its callbacks clear isOrderProcessing or resend the same
 * orderInfo with a changed company or payment method.
 */
package jp.or.quadano.smart.Main.view.activity.order

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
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
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.OrderManager
import jp.or.quadano.smart.Main.controller.common.UserDataStore
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.GetCreditCardRequest
import jp.or.quadano.smart.Main.model.api.GetCreditCardResult
import jp.or.quadano.smart.Main.model.api.common.OrderInfo
import jp.or.quadano.smart.Main.model.common.CommonArgs
import jp.or.quadano.smart.Main.view.activity.favorite.FavoriteMapActivity
import jp.or.quadano.smart.Main.view.activity.history.DisplayLocationActivity
import jp.or.quadano.smart.Main.view.activity.reservation.ReservationPickupLocationActivity
import jp.or.quadano.smart.Main.view.activity.reservation.SelectFixedPointActivity
import jp.or.quadano.smart.Main.view.dialog.InputDialog
import jp.or.quadano.smart.Main.view.dialog.ListDialog
import kotlinx.coroutines.launch

/**
 * B-ApOdr-03 : 詳細オーダーオプション指定画面
 */
class DetailOrderActivity : BaseActivity() {

    /**
     * Input passed under KEY. The same instance is also this screen's working state: picker
     * results and the default-card lookup overwrite its departure, destination, fixedPoint,
     * paymentMethod and creditCard fields, and onSaveInstanceState saves it whole.
     */
    class StartArgs : Serializable {

        companion object {
            /**
             * Extra key that restoreInstanceState reads from the intent when there is no saved
             * backup.
             */
            const val KEY = "DetailOrderActivity.StartArgs"
        }

        /**
         * Not read here except to copy it unchanged into OrderInfo.doServiceAreaCheck.
         */
        var doServiceAreaCheck: Boolean? = null
        var companyCode: String? = null
        /**
         * Screen code compared as a plain string in onCreate, departureOnClick,
         * destinationOnClick, callbackOnContinue and setOrderRequestForSimpleOrder. A value that
         * matches none of the branches leaves the default view texts.
         */
        var transitionFrom: String? = null
        /**
         * Only forwarded to SelectFixedPointActivity and ReservationPickupLocationActivity.
         */
        var transitionFixedType: String? = null
        /**
         * Null or NO_FIX keeps isNotFixed true. setOrderRequestForSimpleOrder requires it to be
         * non-null, and FIX selects the fixed-point address handling there.
         */
        var fixedFareCode: Constants.FixedFareCode? = null
        var fixedFareType: Constants.FixedFareType? = null              //  運賃種別
        /**
         * Read only for ApHst02 and ApFav06, as a 1-based index into R.array.lst_taxiCnt: 1
         * selects element 0, and 0 would index -1 and throw.
         */
        var numberCars: Int = 0
        /**
         * Car type code turned into display text for ApHst02 and ApFav06. It must be non-null for
         * those origins.
         */
        var carType: String? = null
        /**
         * Building name pre-filled into m_txtVwBuildingName for ApHst02, ApFav06, ApRes03 and
         * ApFav01.
         */
        var location: String? = null
        var localAddress: String? = null
        /**
         * Sent as OrderInfo.localPoint for every origin except ApHst02, which sends departurePoint
         * instead.
         */
        var localPoint: CommonArgs.LatLngData? = null
        var departureAddress: String? = null
        var departurePoint: CommonArgs.LatLngData? = null
        var destinationAddress: String? = null
        var destinationPoint: CommonArgs.LatLngData? = null
        /**
         * Map camera state. It is not changed on this screen: btnBackOnClick hands it back in
         * ResultArgs, and the zoom level is also sent with the order.
         */
        var mapZoomLevel: Float? = null
        var mapLocationLat: Double? = null
        var mapLocationLng: Double? = null
        /**
         * Null makes onCreate fetch the default card through getCreditCard. IN_CAR or ONLINE
         * selects the preview text directly, and ONLINE requires creditCard to be non-null
         * wherever the preview is built.
         */
        var paymentMethod: Constants.PaymentMethodType? = null
        var creditCard: GetCreditCardResult.CreditCard? = null
        /**
         * Set by either fixed-point picker. For fixed-fare orders it supplies the fixed side's
         * address, point and label resource ids.
         */
        var fixedPoint: Constants.FixedPoint? = null
    }

    /**
     * Returned to the caller on back. It holds only the map camera state copied from startArgs.
     */
    class ResultArgs : Serializable {

        companion object {
            const val KEY = "DetailOrderActivity.ResultArgs"
        }

        var mapLocationLat: Double? = null
        var mapLocationLng: Double? = null
        var mapZoomLevel: Float? = null
    }

    /***********************************************
     * 画面情報を保持するためのデータクラス
     ***********************************************/
    class BackUpData : Serializable {

        /**
         * Bundle key used by onSaveInstanceState and restoreInstanceState.
         */
        companion object {
            const val KEY = "DetailOrderActivity.BackUp"
        }

        /**
         * Holds the same StartArgs reference that the screen edits, so picker results made before
         * recreation are restored.
         */
        var args: StartArgs? = null
    }

    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the activity is started. On RESULT_OK with data, it takes the picked pickup address
     * and point, updates the pickup text, and leaves fixedPoint untouched.
     */
    private val reservationPickupLocationActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult? ->

        if (result != null && result.resultCode == RESULT_OK) {
            LogUtils.d("RESULT_OK")

            result.data?.let {

                // The typed getSerializableExtra overload exists from API 33. On both branches a
                // missing extra throws: through !! on the first, and through the non-null cast on
                // the second.
                val args = if (Build.VERSION.SDK_INT >= 33) {
                    it.getSerializableExtra("ReservationPickupLocationActivity.ResultArgs", ReservationPickupLocationActivity.ResultArgs::class.java)!!
                } else
                    @Suppress("DEPRECATION")
                    it.getSerializableExtra("ReservationPickupLocationActivity.ResultArgs") as ReservationPickupLocationActivity.ResultArgs

                m_txtVwPickUpAddr.text = Utils.removeAdminAreaAddress(args.address)
                startArgs!!.departureAddress = args.address
                startArgs!!.departurePoint = args.point
            }
            // Returning here skips the cancel log. RESULT_OK with null data therefore ends
            // silently, without changing anything.
            return@registerForActivityResult
        }
        LogUtils.d("RESULT_CANCEL")
    }

    /**
     * Result of the fixed-point picker opened for the departure. The label shown comes from
     * labelDepartureId, and the point's address and coordinates become the departure.
     */
    private val selectFixedPointDepartureActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult? ->

        if (result != null && result.resultCode == RESULT_OK) {
            LogUtils.d("RESULT_OK")

            result.data?.let {

                val args = if (Build.VERSION.SDK_INT >= 33) {
                    it.getSerializableExtra("SelectFixedPointActivity.ResultArgs", SelectFixedPointActivity.ResultArgs::class.java)!!
                } else
                    @Suppress("DEPRECATION")
                    it.getSerializableExtra("SelectFixedPointActivity.ResultArgs") as SelectFixedPointActivity.ResultArgs

                m_txtVwPickUpAddr.text = getString(args.fixedPoint!!.labelDepartureId)
                // Storing fixedPoint matters because setOrderRequestForSimpleOrder reads the fixed
                // side from it rather than from departureAddress.
                startArgs!!.fixedPoint = args.fixedPoint
                startArgs!!.departureAddress = args.fixedPoint!!.address
                startArgs!!.departurePoint = args.fixedPoint!!.point
            }
            return@registerForActivityResult
        }
        LogUtils.d("RESULT_CANCEL")
    }

    /**
     * Destination counterpart of the launcher above. It uses labelDestinationId, and it writes the
     * same startArgs.fixedPoint field.
     */
    private val selectFixedPointDestinationActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult? ->

        if (result != null && result.resultCode == RESULT_OK) {
            LogUtils.d("RESULT_OK")

            result.data?.let {

                val args = if (Build.VERSION.SDK_INT >= 33) {
                    it.getSerializableExtra("SelectFixedPointActivity.ResultArgs", SelectFixedPointActivity.ResultArgs::class.java)!!
                } else
                    @Suppress("DEPRECATION")
                    it.getSerializableExtra("SelectFixedPointActivity.ResultArgs") as SelectFixedPointActivity.ResultArgs

                m_txtVwDest.text = getString(args.fixedPoint!!.labelDestinationId)
                startArgs!!.fixedPoint = args.fixedPoint
                startArgs!!.destinationAddress = args.fixedPoint!!.address
                startArgs!!.destinationPoint = args.fixedPoint!!.point
            }
            return@registerForActivityResult
        }
        LogUtils.d("RESULT_CANCEL")
    }

    /**
     * Result of FavoriteMapActivity for the destination. favoritePoint must be non-null. The
     * stored address is the same processed string that is displayed.
     */
    private val favoriteMapActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult? ->

        if (result != null && result.resultCode == RESULT_OK) {
            LogUtils.d("RESULT_OK")

            result.data?.let {

                val args = if (Build.VERSION.SDK_INT >= 33) {
                    it.getSerializableExtra("FavoriteMapActivity.ResultArgs", FavoriteMapActivity.ResultArgs::class.java)!!
                } else
                    @Suppress("DEPRECATION")
                    it.getSerializableExtra("FavoriteMapActivity.ResultArgs") as FavoriteMapActivity.ResultArgs

                m_txtVwDest.text = Utils.removeAdminAreaAddress(args.address)
                // Same alignment rule as in onCreate: an empty destination is right-aligned, any
                // other text left-aligned.
                if (m_txtVwDest.text == "") {
                    m_txtVwDest.gravity = Gravity.END
                } else {
                    m_txtVwDest.gravity = Gravity.START
                }
                startArgs!!.destinationPoint = args.favoritePoint!!
                startArgs!!.destinationAddress = Utils.removeAdminAreaAddress(args.address)
            }
            return@registerForActivityResult
        }
        LogUtils.d("RESULT_CANCEL")
    }

    /**
     * Result of SelectPaymentMethodActivity. The new method and card are stored first, so they
     * stay selected even when the warning below appears. For any method other than IN_CAR, the
     * preview reads creditCard with !!.
     */
    private val selectPaymentMethodActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult? ->

        if (result != null && result.resultCode == RESULT_OK) {
            LogUtils.d("RESULT_OK")

            result.data?.let {

                val args = if (Build.VERSION.SDK_INT >= 33) {
                    it.getSerializableExtra("SelectPaymentMethodActivity.ResultArgs", SelectPaymentMethodActivity.ResultArgs::class.java)!!
                } else
                    @Suppress("DEPRECATION")
                    it.getSerializableExtra("SelectPaymentMethodActivity.ResultArgs") as SelectPaymentMethodActivity.ResultArgs

                startArgs!!.paymentMethod = args.paymentMethod
                startArgs!!.creditCard = args.creditCard

                if (startArgs!!.paymentMethod == Constants.PaymentMethodType.IN_CAR)
                    textPreviewPayment.text = getString(R.string.in_car_settlement)
                else
                    textPreviewPayment.text = getString(R.string.lbl_select_default_card_info, startArgs!!.creditCard!!.cardBrandShortName, startArgs!!.creditCard!!.cardNoLast4Digits)

                // With more than one car and ONLINE payment a dialog warns the user.
                // btnSendOdrOnClick applies the same rule and refuses to send.
                if (Utils.getNumberCars(this, m_txtVwTaxiCnt.text.toString()) != 1) {

                    if (startArgs!!.paymentMethod == Constants.PaymentMethodType.ONLINE) {

                        runOnUiThread {

                            Utils.showErrorDialog(
                                this,
                                getString(R.string.dlg_titleChangeCarNumOrPayment),
                                getString(R.string.dlg_msgChangeCarNumOrPayment),
                                getString(R.string.btn_close)
                            )
                        }
                        return@registerForActivityResult
                    }
                }
            }
            return@registerForActivityResult
        }
        LogUtils.d("RESULT_CANCEL")
    }

    /**
     * Set by restoreInstanceState before any other use. Every handler dereferences it with !!, so
     * it must never become null afterwards.
     */
    private var startArgs: StartArgs? = null

    private lateinit var m_btnRet2Map: Button
    private lateinit var m_btnSendOdr: Button
    private lateinit var m_txtVwFareComment1: TextView
    private lateinit var m_rlayoutPickUp: RelativeLayout
    private lateinit var m_rlayoutBuildingName: RelativeLayout
    private lateinit var m_rlayoutTaxiCnt: RelativeLayout
    private lateinit var m_rlayoutCarType: RelativeLayout
    private lateinit var layoutPayment: RelativeLayout
    private lateinit var m_rlayoutDest: RelativeLayout
    private lateinit var textLocationLine: TextView
    private lateinit var m_txtVwPickUpEditMark: TextView
    private lateinit var m_txtVwPickUpAddr: TextView
    private lateinit var m_txtVwBuildingName: TextView
    private lateinit var m_txtVwTaxiCnt: TextView
    private lateinit var m_txtVwCarType: TextView
    private lateinit var textPreviewPayment: TextView
    private lateinit var m_txtVwDestEditMark: TextView
    private lateinit var m_txtVwDest: TextView
    private lateinit var m_txtVwCancelComment2: TextView
    private lateinit var m_txtVwCancelCommentFromHaneda: TextView
    /**
     * True unless fixedFareCode is non-null and not NO_FIX. It chooses the fare comment, the
     * building-name dialog's hint and length argument, and whether sending checks for placeholder
     * addresses.
     */
    var isNotFixed = true
    /**
     * Blocks repeated submissions. btnSendOdrOnClick and callbackOnContinue set it, and only
     * callbackOnSuccess and callbackOnFailure clear it.
     */
    private var isOrderProcessing = false
    /**
     * The last request built by btnSendOdrOnClick. callbackOnContinue and
     * callbackOnContinueByPayInTaxi modify and resend it, so they rely on a prior send.
     */
    private var orderInfo: OrderInfo? = null
    private var localPoint: CommonArgs.LatLngData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_detail_order)
        // Must run before everything below, since every later step dereferences startArgs.
        restoreInstanceState(savedInstanceState)

        setTabHeader(getString(R.string.title_apOdr03), null, null)

        /***********************************************
         * 各種コントロールのインスタンス取得
         ***********************************************/
        m_btnRet2Map = findViewById(R.id.btn_back_detail_order)
        m_btnSendOdr = findViewById(R.id.btn_order_detail)
        m_txtVwFareComment1 = findViewById(R.id.txtVw_FareComment1_ApOdr03)
        m_rlayoutPickUp = findViewById(R.id.rlayout_PickUp_ApOdr03)
        m_rlayoutBuildingName = findViewById(R.id.rlayout_BuildingName_ApOdr03)
        m_rlayoutTaxiCnt = findViewById(R.id.rlayout_TaxiCnt_ApOdr03)
        m_rlayoutCarType = findViewById(R.id.rlayout_CarType_ApOdr03)
        layoutPayment = findViewById(R.id.layout_payment_detail_order)
        m_rlayoutDest = findViewById(R.id.rlayout_Dest_ApOdr03)
        textLocationLine = findViewById(R.id.line_BuildingName_ApOdr03)
        m_txtVwPickUpEditMark = findViewById(R.id.txtVw_PickUpEditMark_ApOdr03)
        m_txtVwPickUpAddr = findViewById(R.id.txtVw_PickUpVal_ApOdr03)
        m_txtVwBuildingName = findViewById(R.id.txtVw_BuildingNameVal_ApOdr03)
        m_txtVwTaxiCnt = findViewById(R.id.txtVw_TaxiCntVal_ApOdr03)
        m_txtVwCarType = findViewById(R.id.txtVw_CarTypeVal_ApOdr03)
        textPreviewPayment = findViewById(R.id.text_preview_payment_detail_order)
        m_txtVwDestEditMark = findViewById(R.id.txtVw_DestEditMark_ApOdr03)
        m_txtVwDest = findViewById(R.id.txtVw_DestVal_ApOdr03)
        m_txtVwCancelComment2 = findViewById(R.id.txtVw_CancelComment2_ApOdr03)
        m_txtVwCancelCommentFromHaneda = findViewById(R.id.txtVw_CancelCommentFromHaneda_ApOdr03)

        // 配車台数・車種の初期値
        m_txtVwTaxiCnt.setText(R.string.lbl_oneTaxi)
        // Defaults for the count and car type. The ApHst02 and ApFav06 branches overwrite them,
        // and the order reads both back from these views.
        m_txtVwCarType.setText(R.string.lbl_noWish)

        // For example, FIX sets isNotFixed to false, while null or NO_FIX leaves it true.
        if (startArgs!!.fixedFareCode != null)
            if (startArgs!!.fixedFareCode != Constants.FixedFareCode.NO_FIX)
                isNotFixed = false

        //  定額運賃外の場合
        if (isNotFixed) {
            // Fills the fare comment as HTML, with the pickup charge from the master data passed
            // through Utils.convertIntToFullWidth. The master response, feeSetting and
            // pickupCharge must all be non-null.
            m_txtVwFareComment1.text = Html.fromHtml(
                getString(
                    R.string.lbl_fareComment1,
                    Utils.convertIntToFullWidth(ActivityList.getMaster(this).response!!.feeSetting!!.pickupCharge!!)
                ), Html.FROM_HTML_MODE_LEGACY)
        } else {
            //  羽田発の場合
            if (startArgs!!.fixedFareType == Constants.FixedFareType.HANEDA_TO_FIX) {
                // For HANEDA_TO_FIX the fare comment is hidden, the extra cancel comment is shown,
                // and lbl_toCancelComent4 is used. Every other fixed type hides the fare comment
                // and uses lbl_toCancelComent3.
                m_txtVwFareComment1.visibility = View.GONE
                m_txtVwCancelCommentFromHaneda.visibility = View.VISIBLE
                m_txtVwCancelComment2.text = getString(R.string.lbl_toCancelComent4)
            } else {
                m_txtVwFareComment1.visibility = View.GONE
                m_txtVwCancelComment2.text = getString(R.string.lbl_toCancelComent3)
            }
        }

        // ApOdr05 leaves the views exactly as set above.
        if (startArgs!!.transitionFrom == "ApOdr05") {
        } else if (startArgs!!.transitionFrom == "ApOdr01") {
            // ApOdr01 pre-fills only the pickup address.
            m_txtVwPickUpAddr.text = Utils.removeAdminAreaAddress(startArgs!!.departureAddress)
        } else if (startArgs!!.transitionFrom == "ApHst02") {
            val lst_taxiCnt = resources.getStringArray(R.array.lst_taxiCnt)

            m_txtVwPickUpAddr.text = Utils.removeAdminAreaAddress(startArgs!!.departureAddress)
            m_txtVwBuildingName.text = startArgs!!.location
            // For example, numberCars = 2 selects lst_taxiCnt[1].
            m_txtVwTaxiCnt.text = lst_taxiCnt[startArgs!!.numberCars - 1]
            m_txtVwCarType.text = Utils.getCarTypeTextFromCode(this, startArgs!!.carType!!)
            m_txtVwDest.text = startArgs!!.destinationAddress
            localPoint = startArgs!!.departurePoint
        } else if (startArgs!!.transitionFrom == "ApFav06") {
            val lst_taxiCnt = resources.getStringArray(R.array.lst_taxiCnt)

            m_txtVwPickUpAddr.text = Utils.removeAdminAreaAddress(startArgs!!.departureAddress)
            m_txtVwBuildingName.text = startArgs!!.location
            m_txtVwDest.text = startArgs!!.destinationAddress
            m_txtVwTaxiCnt.text = lst_taxiCnt[startArgs!!.numberCars - 1]
            m_txtVwCarType.text = Utils.getCarTypeTextFromCode(this, startArgs!!.carType!!)

            localPoint = startArgs!!.departurePoint
        } else if ((startArgs!!.transitionFrom == "ApRes03") || (startArgs!!.transitionFrom == "ApFav01")) {
            // The pickup row is disabled and its edit mark hidden. The destination shows the
            // lbl_setDestAddr placeholder, which btnSendOdrOnClick treats as "not chosen" for
            // fixed fares.
            m_txtVwPickUpAddr.text = Utils.removeAdminAreaAddress(startArgs!!.departureAddress)
            m_txtVwBuildingName.text = startArgs!!.location
            m_txtVwDest.setText(R.string.lbl_setDestAddr)

            m_rlayoutPickUp.isEnabled = false
            m_txtVwPickUpEditMark.visibility = View.GONE
        } else if (startArgs!!.transitionFrom == "ApRes04") {
            // Mirror of the branch above: the pickup shows the lbl_setPickAddr placeholder, and
            // the destination row is fixed.
            m_txtVwPickUpAddr.text = getString(R.string.lbl_setPickAddr)
            m_txtVwDest.text = Utils.removeAdminAreaAddress(startArgs!!.destinationAddress)

            m_rlayoutDest.isEnabled = false
            m_txtVwDestEditMark.visibility = View.GONE
        }
        //  文字の寄せ位置を設定
        m_txtVwPickUpAddr.gravity = Gravity.START
        // Empty destination text is right-aligned. Placeholder or address text is left-aligned.
        if (m_txtVwDest.text.isEmpty())
            m_txtVwDest.gravity = Gravity.END
        else
            m_txtVwDest.gravity = Gravity.START

        // Known methods set the preview immediately. A null method starts the asynchronous
        // default-card lookup, which fills the preview and startArgs.paymentMethod later.
        if (startArgs!!.paymentMethod == Constants.PaymentMethodType.IN_CAR)
            textPreviewPayment.text = getString(R.string.in_car_settlement)
        else if (startArgs!!.paymentMethod == Constants.PaymentMethodType.ONLINE)
            textPreviewPayment.text = getString(R.string.lbl_select_default_card_info, startArgs!!.creditCard!!.cardBrandShortName, startArgs!!.creditCard!!.cardNoLast4Digits)
        else
            getCreditCard()

        /***********************************************
         * 端末の戻るボタン.Click イベント
         ***********************************************/
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // The system back button takes the same path as the on-screen button, so the
                // caller always gets RESULT_OK with the map state.
                btnBackOnClick()
            }
        })

        /***********************************************
         * 戻るボタン.Click イベント
         ***********************************************/
        m_btnRet2Map.setOnSingleClickListener {
            LogUtils.d()
            btnBackOnClick()
        }

        /***********************************************
         * 配車ボタン.Click イベント
         ***********************************************/
        m_btnSendOdr.setOnSingleClickListener {
            btnSendOdrOnClick()
        }

        /***********************************************
         * 迎車地 エディットコントロール.Click イベント
         ***********************************************/
        m_rlayoutPickUp.setOnSingleClickListener {
            departureOnClick()
        }

        /***********************************************
         * 行先 エディットコントロール.Click イベント
         ***********************************************/
        m_rlayoutDest.setOnSingleClickListener {
            destinationOnClick()
        }

        /***********************************************
         * ビル名Dialog Click イベント
         ***********************************************/
        if (isNotFixed)
            // Both variants accept any text, through ShowTextInputDialog. Non-fixed fares pass a
            // length argument of 60 and hint_bulindingName, fixed fares pass 20 and
            // hint_bulindingName2.
            m_rlayoutBuildingName.setOnClickListener(ShowTextInputDialog(this, R.string.dlg_titleBuildingNameInput, R.string.hint_bulindingName, R.string.dlg_commentBuildingNameInput, m_txtVwBuildingName, 60, InputType.TYPE_CLASS_TEXT))
        else
            m_rlayoutBuildingName.setOnClickListener(ShowTextInputDialog(this, R.string.dlg_titleBuildingNameInput, R.string.hint_bulindingName2, R.string.dlg_commentBuildingNameInput, m_txtVwBuildingName, 20, InputType.TYPE_CLASS_TEXT))

        /***********************************************
         * 配車台数Dialog Click イベント
         ***********************************************/
        val dialog = ListDialog(this, R.string.dlg_titleTaxiCntList, R.string.dlg_commentTaxiCntList, R.array.lst_taxiCnt, m_txtVwTaxiCnt)
        // Runs when the user confirms a car count. A count other than 1 combined with ONLINE
        // payment only shows a warning. The send check enforces the rule.
        dialog.setOnOkCallback { inputText ->
            if (Utils.getNumberCars(this, inputText) != 1) {
                if (startArgs!!.paymentMethod == Constants.PaymentMethodType.ONLINE) {
                    runOnUiThread {
                        Utils.showErrorDialog(
                            this,
                            getString(R.string.dlg_titleChangeCarNumOrPayment),
                            getString(R.string.dlg_msgChangeCarNumOrPayment),
                            getString(R.string.btn_close)
                        )
                    }
                    return@setOnOkCallback
                }
            }
        }
        // The ListDialog instance itself serves as the row's click listener.
        m_rlayoutTaxiCnt.setOnClickListener(dialog)

        /***********************************************
         * 車種Dialog Click イベント
         ***********************************************/
        m_rlayoutCarType.setOnClickListener(ListDialog(this, R.string.dlg_titleCarTypeList, R.string.dlg_commentCarTypeList, R.array.lst_carType, m_txtVwCarType))

        /***********************************************
         * 支払方法
         ***********************************************/
        layoutPayment.setOnSingleClickListener(100) {
            layoutPaymentOnClick()
        }

        /***********************************************
         * 日本語以外ではビル名を非表示
         ***********************************************/
        if (LangUtil.isJapaneseLocale()) {
            // do nothing.
        } else {
            // Hiding the row does not clear its text. For example, an ApHst02 location pre-filled
            // above is still sent as OrderInfo.location.
            m_rlayoutBuildingName.visibility = View.GONE
            textLocationLine.visibility = View.GONE
        }
    }

    /**
     * インスタンス状態保存
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // The whole startArgs is saved, including picker results and the fetched card, and
        // restoreInstanceState prefers it over the intent.
        super.onSaveInstanceState(outState)
        val backUp = BackUpData()
        backUp.args = startArgs
        outState.putSerializable(BackUpData.KEY, backUp)
    }

    /**
     * インスタンス状態復元
     */
    @Suppress("DEPRECATION")
    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        LogUtils.d()

        // Restores only when the backup key is present. Otherwise it falls back to the intent,
        // where a missing StartArgs throws.
        if (savedInstanceState != null && savedInstanceState.keySet().contains(BackUpData.KEY)) {
            val args = if (Build.VERSION.SDK_INT >= 33) {
                savedInstanceState.getSerializable(BackUpData.KEY, BackUpData::class.java)!!
            } else
                savedInstanceState.getSerializable(BackUpData.KEY) as BackUpData
            startArgs = args.args
        } else {
            intent.apply {
                startArgs = if (Build.VERSION.SDK_INT >= 33) {
                    this.getSerializableExtra(StartArgs.KEY, StartArgs::class.java)!!
                } else
                    this.getSerializableExtra(StartArgs.KEY) as StartArgs
            }
        }
    }

    /**
     * イベントハンドラ：戻るボタン Click イベント
     */
    private fun btnBackOnClick() {
        // Always returns RESULT_OK, even when nothing changed. The map state is passed back
        // exactly as received.
        val args = ResultArgs()
        args.mapLocationLat = startArgs!!.mapLocationLat
        args.mapLocationLng = startArgs!!.mapLocationLng
        args.mapZoomLevel = startArgs!!.mapZoomLevel

        val intent = Intent()
        intent.putExtra(ResultArgs.KEY, args)
        setResult(RESULT_OK, intent)

        finish()
        return
    }

    /**
     * イベントハンドラ：早速配車する.ボタン Click イベント
     */
    private fun btnSendOdrOnClick() {
        //  定額運賃の場合
        if (!isNotFixed) {
            //  出発地, 行き先の入力チェック
            if (m_txtVwPickUpAddr.text.toString() == getString(R.string.lbl_setPickAddr)) {
                // For fixed fares, an unchosen endpoint is detected by comparing the displayed
                // text with the placeholder strings set in onCreate. Once a picker writes a label,
                // the texts differ and the check passes.
                runOnUiThread {
                    Utils.showErrorDialog(
                        this,
                        getString(R.string.dlg_titleErrPick),
                        getString(R.string.dlg_commentErrPick),
                        getString(R.string.btn_close)
                    )
                }
                return
            }
            if (m_txtVwDest.text.toString() == getString(R.string.lbl_setDestAddr)) {
                runOnUiThread {
                    Utils.showErrorDialog(
                        this,
                        getString(R.string.dlg_titleErrDest),
                        getString(R.string.dlg_commentErrDest),
                        getString(R.string.btn_close)
                    )
                }
                return
            }
        }

        // A car count other than 1 with ONLINE payment is refused here, before the in-progress
        // flag is set, so the user can change either value and retry.
        if (Utils.getNumberCars(this, m_txtVwTaxiCnt.text.toString()) != 1) {
            if (startArgs!!.paymentMethod == Constants.PaymentMethodType.ONLINE) {
                runOnUiThread {
                    Utils.showErrorDialog(
                        this,
                        getString(R.string.dlg_titleChangeCarNumOrPayment),
                        getString(R.string.dlg_msgChangeCarNumOrPayment),
                        getString(R.string.btn_close)
                    )
                }
                return
            }
        }
        // Nothing is sent once the activity is finishing.
        if (isFinishing) return
        // 連打での多数リクエスト送信を抑えるため
        if (isOrderProcessing) return
        // Set before the request is built and started. It stays true until OrderManager's success
        // or failure path calls back.
        isOrderProcessing = true

        // OrderInfo を組み上げる
        orderInfo = setOrderRequestForSimpleOrder()

        // 配車実行
        val sp = getSharedPreferences("quadano", MODE_PRIVATE) // init SharedPreferences
        // Each callback wrapper receives this activity, and the order runs in lifecycleScope, so
        // it is cancelled if the activity is destroyed. The ExecuteOrder object is called with ()
        // to run the order.
        OrderManager(
            this,
            orderInfo!!,
            sp,
            DetailOrderActivityBtnSendOdrOnClickOnSuccess(this),
            DetailOrderActivityBtnSendOdrOnClickOnFailure(this),
            DetailOrderActivityBtnSendOdrOnClickOnContinue(this),
            DetailOrderActivityBtnSendOdrOnClickOnContinueByPayInTaxi(this),
            DetailOrderActivityBtnSendOdrOnClickOnFailureToOption(this)
        ).also { orderManager ->
            lifecycleScope.launch {
                DetailOrderActivityBtnSendOdrOnClickExecuteOrder(orderManager)()
            }
        }
        return
    }

    /**
     * オーダ成功時
     */
    internal fun callbackOnSuccess() {
        // Clears the flag so another send is accepted. No other state changes here.
        isOrderProcessing = false
    }

    /**
     * オーダ失敗時
     */
    internal fun callbackOnFailure() {
        // Same as on success: only the flag is cleared, so the user can retry.
        isOrderProcessing = false
    }

    /**
     * オーダ継続ボタン Click イベント
     */
    internal fun callbackOnContinue(companyCode: String) {
        // Resends orderInfo to another company. It returns without doing anything while a request
        // is still marked in progress, and it requires orderInfo from an earlier send.
        if (isFinishing) return
        // 連打での多数リクエスト送信を抑えるため
        if (isOrderProcessing) return
        isOrderProcessing = true

        val companyInfo = Utils.getCompanyInfoFromCode(this, companyCode)
        // For ApHst02 and ApFav06 the original car type is kept unless the company is "001002". In
        // that case, a code that Utils.getNewCarTypeCode maps to "00000100" becomes "00000001",
        // any other becomes "00000000", and payment is forced to IN_CAR.
        if (startArgs!!.transitionFrom == "ApHst02" || startArgs!!.transitionFrom == "ApFav06") {
            if (companyCode == "001002") {
                if (Utils.getNewCarTypeCode(orderInfo!!.carTypeCode!!) == "00000100") {
                    orderInfo!!.carTypeCode = "00000001"
                } else {
                    orderInfo!!.carTypeCode = "00000000"
                }
                orderInfo!!.paymentMethod = Constants.PaymentMethodType.IN_CAR
            }
        } else {
            // For other origins the car type always comes from the company's
            // companySimpleOdrCarCD, so companyInfo must be non-null. "001002" then overrides it
            // as above.
            orderInfo!!.carTypeCode = companyInfo!!.companySimpleOdrCarCD
            if (companyCode == "001002") {
                orderInfo!!.carTypeCode = "00000000"
                orderInfo!!.paymentMethod = Constants.PaymentMethodType.IN_CAR
            }
        }
        // Set last, so the company check above still sees the code passed in, not a stale
        // orderInfo value.
        orderInfo!!.companyCode = companyCode

        val sp = getSharedPreferences("quadano", MODE_PRIVATE) // init SharedPreferences
        OrderManager(
            this,
            orderInfo!!,
            sp,
            DetailOrderActivityCallbackOnContinueOnSuccess(this),
            DetailOrderActivityCallbackOnContinueOnFailure(this),
            DetailOrderActivityCallbackOnContinueOnContinue(this),
            DetailOrderActivityCallbackOnContinueOnContinueByPayInTaxi(this),
            DetailOrderActivityCallbackOnContinueOnFailureToOption(this)
        ).also { orderManager ->
            lifecycleScope.launch {
                DetailOrderActivityCallbackOnContinueExecuteOrder(orderManager)()
            }
        }
    }

    /**
     * オーダ継続ボタン(タクシー内支払) Click イベント
     */
    internal fun callbackOnContinueByPayInTaxi() {
        // Resends the same orderInfo with payment forced to IN_CAR and company and car type
        // unchanged. Unlike callbackOnContinue, it neither checks nor sets isOrderProcessing.
        if (isFinishing) return

        orderInfo!!.paymentMethod = Constants.PaymentMethodType.IN_CAR
        val sp = getSharedPreferences("quadano", MODE_PRIVATE) // init SharedPreferences
        OrderManager(
            this,
            orderInfo!!,
            sp,
            DetailOrderActivityCallbackOnContinueByPayInTaxiOnSuccess(this),
            DetailOrderActivityCallbackOnContinueByPayInTaxiOnFailure(this),
            DetailOrderActivityCallbackOnContinueByPayInTaxiOnContinue(this),
            DetailOrderActivityCallbackOnContinueByPayInTaxiOnContinueByPayInTaxi(this),
            DetailOrderActivityCallbackOnContinueByPayInTaxiOnFailureToOption(this)
        ).also { orderManager ->
            lifecycleScope.launch {
                DetailOrderActivityCallbackOnContinueByPayInTaxiExecuteOrder(orderManager)()
            }
        }
    }

    /**
     * 簡単配車のリクエスト情報を生成
     */
    private fun setOrderRequestForSimpleOrder(): OrderInfo {
        // Built fresh on each send. Sources are the app key from the "quadano" preferences (an
        // empty string when absent), the stored user data, startArgs, and the current view texts.
        // It requires non-null fixedFareCode, phoneNumber and paymentMethod.
        val orderInfo = OrderInfo()

        val sp = getSharedPreferences("quadano", MODE_PRIVATE)
        val passengerInfo = UserDataStore(this).getUserDataFromPreference()

        orderInfo.appKey = sp.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
        orderInfo.transitionFrom = "ApOdr03"
        orderInfo.doServiceAreaCheck = startArgs!!.doServiceAreaCheck
        orderInfo.reserveCode = Constants.ReserveCode.CALL_NOW
        orderInfo.fixedFareCode = startArgs!!.fixedFareCode!!

        if (startArgs!!.fixedFareCode == Constants.FixedFareCode.NO_FIX)
            orderInfo.orderMode = Constants.OrderMode.DETAIL_ORDER
        else
            orderInfo.orderMode = Constants.OrderMode.FIXED_ORDER

        // Starts with the app's own company code. callbackOnContinue may replace it later.
        orderInfo.companyCode = getString(R.string.appCompanyCode)
        orderInfo.tel = passengerInfo.phoneNumber!!
        // The name follows the locale, which is the same test that hides the building-name row.
        orderInfo.name = if (LangUtil.isJapaneseLocale()) {
            passengerInfo.passengerName
        } else {
            passengerInfo.englishName
        }
        orderInfo.mailAddress = passengerInfo.email

        //  タクシー利用履歴から呼んだ場合
        if (startArgs!!.transitionFrom == "ApHst02") {
            // localAddress is sent empty in both cases. Only the source of localPoint differs.
            orderInfo.localAddress = ""
            orderInfo.localPoint = startArgs!!.departurePoint
        } else {
            orderInfo.localAddress = ""
            orderInfo.localPoint = startArgs!!.localPoint
        }

        //  標準運賃
        if (startArgs!!.fixedFareCode == Constants.FixedFareCode.NO_FIX) {
            // For a standard fare both addresses are passed through Utils.removeAdminAreaAddress,
            // and fixedFareType is cleared. departureAddress must be non-null here.
            orderInfo.departureAddress = Utils.removeAdminAreaAddress(startArgs!!.departureAddress!!)
            orderInfo.departurePoint = startArgs!!.departurePoint
            orderInfo.destinationAddress = Utils.removeAdminAreaAddress(startArgs!!.destinationAddress)
            orderInfo.destinationPoint = startArgs!!.destinationPoint
            orderInfo.fixedFareType = null

        //  定額運賃
        } else if (startArgs!!.fixedFareCode == Constants.FixedFareCode.FIX) {
            // The fixed side comes from fixedPoint, with a label name. The other side gets an
            // address only, and for *_TO_FIX its point and name are null. Other fixed types leave
            // both endpoints unset. A fixedFareCode that is neither NO_FIX nor FIX skips this
            // block entirely.
            when (startArgs!!.fixedFareType) {
                Constants.FixedFareType.HANEDA_TO_FIX, Constants.FixedFareType.NARITA_TO_FIX, Constants.FixedFareType.TDR_TO_FIX -> {
                    orderInfo.departureAddress = startArgs!!.fixedPoint!!.address
                    orderInfo.departureName = getString(startArgs!!.fixedPoint!!.labelDepartureId)
                    orderInfo.departurePoint = startArgs!!.fixedPoint!!.point

                    orderInfo.destinationAddress = startArgs!!.destinationAddress
                    orderInfo.destinationName = null
                    orderInfo.destinationPoint = null
                }

                Constants.FixedFareType.FIX_TO_HANEDA, Constants.FixedFareType.FIX_TO_NARITA, Constants.FixedFareType.FIX_TO_TDR -> {
                    orderInfo.departureAddress = Utils.removeAdminAreaAddress(startArgs!!.departureAddress!!)
                    orderInfo.departureName = null
                    orderInfo.departurePoint = startArgs!!.departurePoint

                    orderInfo.destinationAddress = startArgs!!.fixedPoint!!.address
                    orderInfo.destinationName = getString(startArgs!!.fixedPoint!!.labelDestinationId)
                    orderInfo.destinationPoint = startArgs!!.fixedPoint!!.point
                }

                else -> Unit
            }
            orderInfo.fixedFareType = startArgs!!.fixedFareType
        }
        // An empty building name is sent as null.
        orderInfo.location = m_txtVwBuildingName.text.toString().ifEmpty { null }
        orderInfo.reserveDate = null
        orderInfo.driverCode = "00"
        // Car type and count are read back from the displayed texts, not from startArgs. Whatever
        // the dialogs last wrote is what gets sent.
        orderInfo.carTypeCode = Utils.getCarTypeCodeFromName(this, m_txtVwCarType.text.toString())
        orderInfo.numberCars = Utils.getNumberCars(this, m_txtVwTaxiCnt.text.toString())
        orderInfo.orderCode = Constants.OrderCode.NEW
        orderInfo.paymentMethod = startArgs!!.paymentMethod!!
        // No card, for example with IN_CAR payment, sends a null netPaymentId.
        orderInfo.netPaymentId = startArgs!!.creditCard?.netPaymentId

        orderInfo.mapZoomLevel = startArgs!!.mapZoomLevel

        return orderInfo
    }

    /**
     * InputDialog variant whose checkInputData always returns true, so every entry is accepted and
     * written to the given TextView.
     */
    private class ShowTextInputDialog(context: Context, iTitleId: Int, iHintId: Int, iCommentId: Int, txtVw: TextView, length: Int, inputType: Int)
        : InputDialog(context, iTitleId, iHintId, iCommentId, txtVw, length, inputType) {
        override fun checkInputData(): Boolean = true
    }

    /**
     * 住所バーを選択
     */
    private fun departureOnClick() {

        //  予約・お気に入りから遷移した場合は定額運賃種別に応じた画面へ遷移する
        if (startArgs!!.transitionFrom == "ApRes03" || startArgs!!.transitionFrom == "ApRes04" || startArgs!!.transitionFrom == "ApFav01") {
            val fixedFareType = startArgs!!.fixedFareType
            if (fixedFareType == Constants.FixedFareType.HANEDA_TO_FIX || fixedFareType == Constants.FixedFareType.NARITA_TO_FIX || fixedFareType == Constants.FixedFareType.TDR_TO_FIX) {
                val intent = Intent(this, SelectFixedPointActivity::class.java)
                val args = SelectFixedPointActivity.StartArgs()
                args.fixedFareType = startArgs!!.fixedFareType
                args.transitionFrom = "ApRes05"
                args.transitionFixedType = startArgs!!.transitionFixedType
                intent.putExtra("SelectFixedPointActivity.StartArgs", args)
                selectFixedPointDepartureActivityLauncher.launch(intent)
                return
            }
            if (fixedFareType != Constants.FixedFareType.FIX_TO_HANEDA && fixedFareType != Constants.FixedFareType.FIX_TO_NARITA && fixedFareType != Constants.FixedFareType.FIX_TO_TDR) {
                return
            }
            val intent = Intent(this, ReservationPickupLocationActivity::class.java)
            val args = ReservationPickupLocationActivity.StartArgs()
            args.transitionFrom = "ApRes05"
            args.reserveCode = Constants.ReserveCode.CALL_NOW
            args.fixedFareCode = startArgs!!.fixedFareCode
            args.transitionFixedType = startArgs!!.transitionFixedType
            args.fixedFareType = startArgs!!.fixedFareType
            intent.putExtra("ReservationPickupLocationActivity.StartArgs", args)
            reservationPickupLocationActivityLauncher.launch(intent)
            return
        }

        // Other origins only display the current pickup point through startActivity with no
        // result. The pickup therefore cannot change from here.
        val intent = Intent(this, DisplayLocationActivity::class.java)

        val args = DisplayLocationActivity.StartArgs()
        args.mapType = DisplayLocationActivity.MapType.DEPARTURE
        args.transitionFrom = DisplayLocationActivity.TransitionFrom.OPTION_SETTING
        args.point = startArgs!!.departurePoint

        intent.putExtra("DisplayLocationActivity.StartArgs", args)

        startActivity(intent)
    }

    /**
     * 行先バーを選択
     */
    private fun destinationOnClick() {

        //  予約・お気に入りから遷移した場合は、定額運賃の行先が固定地点のときのみ選択画面へ遷移する
        if (startArgs!!.transitionFrom == "ApRes03" || startArgs!!.transitionFrom == "ApRes04" || startArgs!!.transitionFrom == "ApFav01") {
            val fixedFareType = startArgs!!.fixedFareType
            if (fixedFareType == Constants.FixedFareType.FIX_TO_HANEDA || fixedFareType == Constants.FixedFareType.FIX_TO_NARITA || fixedFareType == Constants.FixedFareType.FIX_TO_TDR) {
                val intent = Intent(this, SelectFixedPointActivity::class.java)
                val args = SelectFixedPointActivity.StartArgs()
                args.fixedFareType = startArgs!!.fixedFareType
                args.transitionFrom = "ApRes05"
                args.transitionFixedType = startArgs!!.transitionFixedType
                intent.putExtra("SelectFixedPointActivity.StartArgs", args)
                selectFixedPointDestinationActivityLauncher.launch(intent)
            }
            return
        }

        // Other origins pick the destination from favorites, starting at the current destination
        // point.
        val intent = Intent(this, FavoriteMapActivity::class.java)
        val args = FavoriteMapActivity.StartArgs()
        args.selectType = FavoriteMapActivity.FavoriteMapType.DESTINATION
        args.transitionFrom = FavoriteMapActivity.TransitionFrom.DETAIL_ORDER
        args.defaultFavoritePoint = startArgs!!.destinationPoint

        intent.putExtra("FavoriteMapActivity.StartArgs", args)

        favoriteMapActivityLauncher.launch(intent)
    }

    /**
     * 支払方法ラベルを選択
     */
    private fun layoutPaymentOnClick() {


        // Requires paymentMethod to be set already, either from StartArgs or by
        // getCreditCardCallBack. The current card id, if any, is passed so the picker can show the
        // current choice.
        val intent = Intent(this, SelectPaymentMethodActivity::class.java)

        val args = SelectPaymentMethodActivity.StartArgs()
        args.paymentMethod = startArgs!!.paymentMethod!!
        args.netPaymentId = startArgs!!.creditCard?.netPaymentId
        intent.putExtra("SelectPaymentMethodActivity.StartArgs", args)
        selectPaymentMethodActivityLauncher.launch(intent)
    }

    /**
     * デフォルトクレジットカード取得
     */
    private fun getCreditCard() {
        // Shows progress and requests the stored cards using the literal app company code and the
        // stored app key. GetCreditCardManager.start delivers the result to getCreditCardCallBack.
        val sp = getSharedPreferences("quadano", MODE_PRIVATE) // init SharedPreferences

        Utils.showProgress(this, layoutInflater)
        val request = GetCreditCardRequest()
        request.getCreditCard.appCompanyCode = "001001"
        request.getCreditCard.appKey = sp.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()

        GetCreditCardManager(this, sp, request) { result: Result<GetCreditCardResult> ->
            getCreditCardCallBack(result)
        }.start()
    }

    /**
     * デフォルトクレジットカード取得API 結果行動
     */
    private fun getCreditCardCallBack(result: Result<GetCreditCardResult>) {
        LogUtils.d()
        // UI work is wrapped in runOnUiThread, so this callback works from any thread. Progress is
        // dismissed whatever the status.
        runOnUiThread {
            Utils.dismissProgress()
        }

        when (result.status) {
            Result.Status.SUCCESS -> {
                runOnUiThread {
                    // Any default method other than in-car is treated as online, and the first
                    // card flagged isDefault is used; without such a card IN_CAR is used.
                    val defaultCard = result.data!!.response!!.creditCards.firstOrNull { element -> element.isDefault }
                    // For example, a non-IN_CAR default with a card flagged isDefault gives ONLINE
                    // with that card. A default equal to IN_CAR.apiValue gives IN_CAR even when
                    // such a card exists.
                    if (result.data!!.response!!.defaultPaymentMethod != Constants.PaymentMethodType.IN_CAR.apiValue && defaultCard != null) {
                        startArgs!!.paymentMethod = Constants.PaymentMethodType.ONLINE
                        startArgs!!.creditCard = defaultCard
                        textPreviewPayment.text = getString(R.string.lbl_select_default_card_info, startArgs!!.creditCard!!.cardBrandShortName, startArgs!!.creditCard!!.cardNoLast4Digits)
                    } else {
                        startArgs!!.paymentMethod = Constants.PaymentMethodType.IN_CAR
                        startArgs!!.creditCard = null
                        textPreviewPayment.text = getString(R.string.in_car_settlement)
                    }
                }
            }

            else -> {
                // On any non-success status, IN_CAR is filled in only if no method was set in the
                // meantime, so a choice already made is kept. The error dialog is always shown.
                LogUtils.d("HTTP失敗:")
                runOnUiThread {
                    if (startArgs!!.paymentMethod == null) {
                        startArgs!!.paymentMethod = Constants.PaymentMethodType.IN_CAR
                        startArgs!!.creditCard = null
                        textPreviewPayment.text = getString(R.string.in_car_settlement)
                    }
                    Utils.showErrorDialog(
                        this,
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.common_dialog_message_timeout),
                        getString(R.string.btn_close)
                    )
                }
            }
        }
        return
    }

    /**
     * オプション指定へ戻る場合のコールバック（処理なし）
     */
    internal fun callbackOnFailureToOption() {}
}
