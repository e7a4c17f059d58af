/*
 * Shows the detail screen for one taxi order taken from the history list. Start arguments come
 * from the launching intent or a restored bundle. The order is fetched again through
 * GetOrderHistoryManager on every resume, and also whenever a local "QuadaNo_OrderRedraw"
 * broadcast carries the same order number. Each fetch is drawn by setOrderDetail and
 * drawTaxiInfos. setOrderDetail also rebinds every click handler to the order it just received, so
 * taps act on the latest copy. Cancelling runs on a coroutine: one cancel request, then a status
 * check every five seconds. The loop stops when a callback returns false or the shared
 * isCancelProcessActive flag is cleared.
 */
package jp.or.quadano.smart.Main.view.activity.history

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.io.Serializable
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Locale
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.CompanyInfo
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.Constants.FixedFareCode
import jp.or.quadano.smart.Main.common.Constants.OrderCode
import jp.or.quadano.smart.Main.common.Constants.OrderResultCode
import jp.or.quadano.smart.Main.common.Constants.OrderStatus
import jp.or.quadano.smart.Main.common.LangUtil
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetOrderHistoryManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetSubCompanyInfoManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.TaxiOrderManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.TaxiOrderStateManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.UpdateOrderManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.GetFavoriteLocationResult
import jp.or.quadano.smart.Main.model.api.GetOrderHistoryRequest
import jp.or.quadano.smart.Main.model.api.GetOrderHistoryResult
import jp.or.quadano.smart.Main.model.api.GetSubCompanyInfoRequest
import jp.or.quadano.smart.Main.model.api.GetSubCompanyInfoResult
import jp.or.quadano.smart.Main.model.api.TaxiOrderRequest
import jp.or.quadano.smart.Main.model.api.TaxiOrderResult
import jp.or.quadano.smart.Main.model.api.TaxiOrderStateRequest
import jp.or.quadano.smart.Main.model.api.TaxiOrderStateResult
import jp.or.quadano.smart.Main.model.api.UpdateOrderRequest
import jp.or.quadano.smart.Main.model.api.UpdateOrderResult
import jp.or.quadano.smart.Main.view.activity.MainActivity
import jp.or.quadano.smart.Main.view.activity.favorite.AddFavoriteLocationActivity
import jp.or.quadano.smart.Main.view.dialog.InputDialog
import jp.or.quadano.smart.Main.view.fragment.OrderFragment
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * One instance shows exactly one order, identified by startArgs.orderInfoNo. startArgs is
 * dereferenced with !! in onResume, in the redraw receiver, in setOrderDetail and in
 * showAlertDialogAfterSendOrder. It must therefore be filled by restoreInstanceState, which
 * onCreate calls before any of those can run.
 */
class OrderDetailActivity : BaseActivity() {
    // ============================================================================
    // Properties
    // ============================================================================

    private var startArgs: StartArgs? = null

    /**
     * Shared between the cancel coroutine on Dispatchers.Default and taxiOrderStateCallBack.
     * executeCancel sets it to true before polling starts. The state callback sets it to false on
     * a final outcome, and the polling loop checks it before and after each five-second delay to
     * decide whether to continue.
     */
    private var isCancelProcessActive : Boolean = true

    /**
     * Holds the polling coroutine started by executeCancel so that onDestroy can cancel it. A
     * second cancel attempt overwrites the reference with the new job.
     */
    private var cancelJob: Job? = null

    private lateinit var locationManager: LocationManager

    // 到着予想時間コメントテキスト
    private lateinit var textArriveDateComment: TextView
    // T-Pointメッセージ欄
    private lateinit var layoutTPoint: LinearLayout
    private lateinit var txtVwtPointMsg: TextView
    // 「お気に入りに追加」ボタン
    private lateinit var btnAddFavorite: Button
    // 「予約・配車」ボタン
    private lateinit var btnReorder: Button

    // メモ欄レイアウト
    private lateinit var layoutMemo: RelativeLayout
    // メモ欄
    private lateinit var textMemo: TextView

    // アンケートメッセージ欄
    private lateinit var layoutQuestionnaireMessage: LinearLayout
    // アンケート欄
    private lateinit var textQuestionnaire: TextView
    /**
     * Root of the questionnaire/present row, shown or hidden by setOrderDetail. The tappable child
     * below is bound to layoutQuestionnaireOnClick.
     */
    private lateinit var layoutQuestionnaire: LinearLayout
    private lateinit var layoutBtnQuestionnaire: RelativeLayout

    //　乗車完了後チップ選択
    private lateinit var layoutPresentTip: LinearLayout
    /**
     * Tappable part of the tip row; setOrderDetail binds it to layoutPresentTipOnClick, while
     * layoutPresentTip controls visibility.
     */
    private lateinit var layoutBtnPresentTip: RelativeLayout

    //　予約配車時刻
    private lateinit var layoutReservationTime: RelativeLayout
    private lateinit var textReserveTime: TextView

    // 車両情報レイアウト
    private lateinit var layoutTaxiInfo: LinearLayout

    /**
     * Hidden by setOrderDetail for reserved, fixed-fare or cruising-payment orders. No code here
     * makes it visible again, so it stays hidden for the life of the screen once hidden.
     */
    private lateinit var bottomToolBar: LinearLayout

    private lateinit var layoutChangeReservationTime: LinearLayout
    /**
     * Tappable child of the reservation-change row. The row itself is shown only while the
     * reservation is still far enough away, as computed in setOrderDetail.
     */
    private lateinit var layoutBtnChangeReservationTime: RelativeLayout

    // 「配車キャンセル」ボタン
    private lateinit var layoutCancelOrder: RelativeLayout

    // 「注文変更」ボタン
    private lateinit var layoutChangeOrder: RelativeLayout

    // メッセージ欄レイアウト
    private lateinit var layoutMessage: LinearLayout

    // メッセージボタンレイアウト
    private lateinit var layoutBtnMessage: RelativeLayout




    // 「連絡先」レイアウト
    private lateinit var layoutContact: RelativeLayout

    // 「出発」レイアウト
    private lateinit var layoutDeparture: RelativeLayout
    // 「出発」欄
    private lateinit var txtVwPickAddr: TextView


    // 「行き先（立ち寄り先）」レイアウト
    private lateinit var layoutDestination: RelativeLayout
    // 「行き先（立ち寄り先）」欄
    private lateinit var txtVwDest: TextView

    // 「建物名」レイアウト
    private lateinit var layoutLocation: RelativeLayout
    /**
     * Separator line that onCreate hides together with layoutLocation for non-Japanese locales.
     */
    private lateinit var textLocationLine: TextView
    // 「建物名」欄
    private lateinit var txtVwBuildName: TextView

    // 「注文日時」欄
    private lateinit var txtVwOdrDt: TextView

    // 「人数」欄
    private lateinit var txtVwCnt: TextView

    // 「タクシー型式」欄
    private lateinit var txtVwCarTyp: TextView
    // 「タクシー型式」ラベル
    private lateinit var txtVwCarTypLbl: TextView

    // 「指名ドライバー」欄
    private lateinit var txtVwDriverTyp: TextView

    // 「お支払い方法」レイアウト
    private lateinit var layoutPaymentMethod: RelativeLayout
    /**
     * The text shown here is also sent verbatim to PresentTipActivity as the payment method, so
     * the tip screen receives the localized label rather than an API code.
     */
    private lateinit var textPreviewPayment: TextView


    //　「領収書を発行する」レイアウト
    private lateinit var layoutReceipt: RelativeLayout
    /**
     * The outer receipt container, whose visibility setOrderDetail derives from fee, payment
     * method and cancellation charge. layoutReceipt is the tappable row inside it.
     */
    private lateinit var layoutRootReceipt: LinearLayout

    //　予想料金のレイアウト
    private lateinit var textFeeLine: TextView
    private lateinit var layoutFee: RelativeLayout
    private lateinit var textPreviewFee: TextView


    //　予想チップのレイアウト
    private lateinit var textTipAmountLine: TextView
    private lateinit var layoutTipAmount: RelativeLayout
    private lateinit var textPreviewTipAmount: TextView

    //　キャンセル手数料のレイアウト
    private lateinit var textCancellationChargeLine: TextView
    private  lateinit var layoutCancellationCharge: RelativeLayout
    private lateinit var textPreviewCancellationCharge: TextView


    private var layoutCompanyName: RelativeLayout? = null
    private var textCompanyName: TextView? = null
    private var textCompanyNameLine: TextView? = null

    /**
     * Set only when the tip row conditions in setOrderDetail hold and the settlement time parses.
     * It is then handed to PresentTipActivity together with currentFee.
     */
    private var settlementReceivedTime: String? = null
    /**
     * Starts at 0 and is updated only when a loaded order has a non-zero fee. A later reload with
     * a null or zero fee keeps the earlier value, and that value is what layoutPresentTipOnClick
     * passes on.
     */
    private var currentFee: Int? = 0

    /**
     * Rebuilt by every drawTaxiInfos call, with one slot per car in the same order as order.cars.
     */
    private lateinit var imageTrace: Array<ImageView?>

    // Reloads the order history when a redraw broadcast targets the order shown here
    private val orderRedrawReceiver = object : BroadcastReceiver() {

        // Receives local broadcasts only between onResume and onPause. Broadcasts sent while this
        // screen is paused are lost, but the refetch in onResume covers that gap.
        override fun onReceive(context: Context?, intent: Intent?) {

            // A missing extra yields 0, and that value is compared against the nullable
            // orderInfoNo from startArgs. Only a matching order number triggers a reload, so
            // redraws for other orders are ignored.
            val targetOrderInfoNo = intent?.getIntExtra("ORDER_INFO_NO", 0)
            if(startArgs!!.orderInfoNo == targetOrderInfoNo) {
                getOrderHistory(startArgs!!.orderInfoNo!!)
            }

            return
        }
    }

    /**
     * Registered as a property initializer because activity result launchers must be registered
     * before the activity reaches STARTED. The callback decides which dialog to show from the
     * ResultArgs that PresentTipActivity returns.
     */
    private val presentTipActivityLauncher = registerForActivityResult(
            androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()) {
        result ->

        if (result != null && result.resultCode == RESULT_OK) {

            LogUtils.d("RESULT_OK")

            // With RESULT_OK but no ResultArgs extra, the !! on API 33 and above, or the cast on
            // older versions, throws. With no result Intent at all, args is null and no dialog
            // appears.
            val args: PresentTipActivity.ResultArgs? = result.data?.let { data ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // use the non-deprecated method
                    data.getSerializableExtra("PresentTipActivity.ResultArgs", PresentTipActivity.ResultArgs::class.java)!!
                } else {
                    // use the deprecated method
                    @Suppress("DEPRECATION")
                    data.getSerializableExtra("PresentTipActivity.ResultArgs") as PresentTipActivity.ResultArgs
                }
            }

            args?.let {

                // The result callback already runs on the main thread, so runOnUiThread executes
                // the block immediately instead of posting it.
                runOnUiThread {

                    // SUCCESS gets a titled dialog, and TIME_LIMIT_OVER and ALREADY_SENT each get
                    // a message-only dialog. Any other result code closes silently.
                    if (args.resultCode == PresentTipActivity.TipResult.SUCCESS) {
                        val msg1 = getString(R.string.dlg_titlePresentTipSuccess)
                        val msg2 = getString(R.string.dlg_msgPresentTipSuccess)
                        Utils.showErrorDialog(this, msg1, msg2, getString(R.string.btn_close)){ dialog, _ ->
                            dialog.dismiss()
                        }
                    }
                    else {
                        if (args.resultCode == PresentTipActivity.TipResult.TIME_LIMIT_OVER) {
                            val msg2 = getString(R.string.dlg_msgPresentTipTimeLimitOver)
                            Utils.showErrorDialog(this, "", msg2, getString(R.string.btn_close)) { dialog, _ ->
                                dialog.dismiss()
                            }

                        }
                        else if (args.resultCode == PresentTipActivity.TipResult.ALREADY_SENT) {
                            val msg2 = getString(R.string.dlg_msgPresentTipAlreadySent)
                            Utils.showErrorDialog(this, "", msg2, getString(R.string.btn_close)) { dialog, _ ->
                                dialog.dismiss()
                            }

                        }
                    }
                }
            }

        } else {

            LogUtils.d("RESULT_CANCEL")
        }
    }

    /**
     * Shows a success message only when ChangeReservationTimeActivity returns RESULT_OK. The
     * updated reservation reaches this screen through the refetch in onResume, which runs when
     * this activity comes back to the foreground.
     */
    private val changeReservationTimeActivityLauncher = registerForActivityResult(
            androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()) {
        result ->

        if (result != null && result.resultCode == RESULT_OK) {

            LogUtils.d("RESULT_OK")

            runOnUiThread {

                val msg2 = getString(R.string.dlg_msgChangeReservationSuccess)
                Utils.showErrorDialog(this, "", msg2, getString(R.string.btn_close)) { dialog, _ ->
                    dialog.dismiss()
                }

            }

        } else {

            LogUtils.d("RESULT_CANCEL")

        }
    }

    /**
     * The order of steps matters. setContentView must come before every findViewById, and
     * restoreInstanceState must come before showAlertDialogAfterSendOrder, which reads startArgs.
     * Order data is not loaded here; onResume loads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        //  レイアウトに設定
        setContentView(R.layout.activity_order_detail)

        restoreInstanceState(savedInstanceState)

        val left = getString(R.string.title_apHst02)
        val right = getString(R.string.btn_histList)

        //  タブエリアの表示有無、テキストの設定
        setTabHeader(left, right, null)

        // 到着予想時間コメントテキスト
        textArriveDateComment = findViewById(R.id.txtVw_ArvDtComment_ApHst02)
        // T-Pointメッセージ欄
        txtVwtPointMsg = findViewById(R.id.txtVw_tPointMsg_ApHst02)
        // 「お気に入りに追加」ボタン
        btnAddFavorite = findViewById(R.id.btn_AddFav_ApHst02)
        // 「予約・配車」ボタン
        btnReorder = findViewById(R.id.btn_Reorder_ApHst02)

        layoutMemo = findViewById(R.id.rlayout_Memo_ApHst02)
        textMemo = findViewById(R.id.txtVw_MemoVal_ApHst02)

        layoutQuestionnaireMessage = findViewById(R.id.layout_QuestionnaireMsg_ApHst02)
        layoutQuestionnaire = findViewById(R.id.layout_questionnaire_root_order_detail)
        textQuestionnaire = findViewById(R.id.txtVw_Questionnaire_ApHst02)
        layoutBtnQuestionnaire = findViewById(R.id.layout_questionnaire_order_detail)

        layoutPresentTip = findViewById(R.id.layout_tip_root_order_detail)
        layoutBtnPresentTip = findViewById(R.id.layout_tip_order_detail)

        layoutReservationTime = findViewById(R.id.layout_reserve_time_order_detail)
        textReserveTime = findViewById(R.id.text_reserve_time_order_detail)
        layoutTaxiInfo = findViewById(R.id.layout_TaxiInfoRoot_ApHst02)

        bottomToolBar = findViewById(R.id.layout_bottom_bar_order_detail)

        layoutChangeReservationTime = findViewById(R.id.layout_change_reserve_root_order_detail)
        layoutBtnChangeReservationTime = findViewById(R.id.layout_change_reserve_order_detail)

        // 「配車キャンセル」ボタン
        layoutCancelOrder = findViewById(R.id.layout_cancel_order_detail)

        // 「注文変更」ボタン
        layoutChangeOrder = findViewById(R.id.rlayout_ChangeOdr_ApHst02)
        layoutMessage = findViewById(R.id.layout_message_root_order_detail)
        layoutBtnMessage = findViewById(R.id.layout_message_order_detail)


        // 「連絡先」レイアウト
        layoutContact = findViewById(R.id.rlayout_Contact_ApHst02)

        // 「出発」レイアウト
        layoutDeparture = findViewById(R.id.rlayout_CallHere_ApHst02)

        // 「建物名」レイアウト
        layoutLocation = findViewById(R.id.rlayout_BuildingName_ApHst02)
        textLocationLine = findViewById(R.id.line_BuildingName_ApHst02)

        // 「行き先」レイアウト
        layoutDestination = findViewById(R.id.rlayout_Dest_ApHst02)

        // 「お支払い」レイアウト
        layoutPaymentMethod = findViewById(R.id.layout_payment_order_detail)

        // 「予想料金」レイアウト
        textFeeLine = findViewById(R.id.text_fee_line_order_detail)
        layoutFee = findViewById(R.id.layout_fee_order_detail)

        // 「予想チップ」レイアウト
        textTipAmountLine = findViewById(R.id.text_tip_amount_line_order_detail)
        layoutTipAmount = findViewById(R.id.layout_tip_amount_order_detail)

        // 「キャンセル手数料」レイアウト
        textCancellationChargeLine = findViewById(R.id.text_cancellation_charge_line_order_detail)
        layoutCancellationCharge = findViewById(R.id.layout_cancellation_charge_order_detail)

        // 「領収書」レイアウト
        layoutReceipt = findViewById(R.id.layout_receipt_order_detail)
        layoutRootReceipt = findViewById(R.id.layout_root_receipt_order_detail)


        // 「注文日時」欄
        txtVwOdrDt = findViewById(R.id.text_order_time_order_detail)

        // 「出発」欄
        txtVwPickAddr = findViewById(R.id.txtVw_CallHereVal_ApHst02)

        // 「人数」欄
        txtVwCnt = findViewById(R.id.txtVw_CountVal_ApHst02)

        // 「建物名」欄
        txtVwBuildName = findViewById(R.id.txtVw_BuildingNameVal_ApHst02)

        // 「行き先」欄
        txtVwDest = findViewById(R.id.txtVw_DestVal_ApHst02)

        // 「タクシー型式」欄
        txtVwCarTyp = findViewById(R.id.txtVw_SetTaxiTypeVal_ApHst02)
        // 「タクシー型式」ラベル
        txtVwCarTypLbl = findViewById(R.id.txtVw_SetTaxiTypeLbl_ApHst02)

        // 「指名ドライバー」欄
        txtVwDriverTyp = findViewById(R.id.txtVw_ChoiceDriverVal_ApHst02)

        textPreviewPayment = findViewById(R.id.text_preview_payment_order_detail)

        textPreviewFee = findViewById(R.id.text_preview_fee_order_detail)

        textPreviewTipAmount = findViewById(R.id.text_preview_tip_amount_order_detail)

        textPreviewCancellationCharge = findViewById(R.id.text_preview_cancellation_charge_order_detail)

        layoutTPoint = findViewById(R.id.layout_tPointMsg_ApHst02)

        // 戻るボタン押下
        leftButton.setOnSingleClickListener(100, { btnHstListOnClick() })

        // Only stored. No method in this class reads locationManager after this assignment.
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // 日本語以外は「建物名」を非表示
        if (!LangUtil.isJapaneseLocale()) {
            // The building-name row and its separator are removed only for non-Japanese locales.
            // setOrderDetail still writes pickupLocation into the hidden text view.
            layoutLocation.visibility = View.GONE
            textLocationLine.visibility = View.GONE
        }

        val btnReorderParams: ViewGroup.LayoutParams = btnReorder.layoutParams
        val btnAddFavParams: ViewGroup.LayoutParams = btnAddFavorite.layoutParams
        // Converts dp to pixels with the screen density. For example, at density 3.0 the 50 dp
        // height below becomes (150 + 0.5).toInt() = 150 px; the 0.5 rounds instead of truncating.
        val scale = baseContext.resources.displayMetrics.density

        // 日本語以外はボタンの高さを50dpにする
        if (!LangUtil.isJapaneseLocale()) {
            btnAddFavParams.height = (50 * scale + 0.5f).toInt()
            // Both buttons share the same computed height. The LayoutParams objects must be
            // assigned back to the buttons for the new height to apply.
            btnReorderParams.height = btnAddFavParams.height
            btnReorder.layoutParams = btnReorderParams
            btnAddFavorite.layoutParams = btnAddFavParams
        }

        // 配車結果アラート表示
        showAlertDialogAfterSendOrder()

        // The system back gesture runs the same handler as the header's left button, which only
        // finishes this screen.
        onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    btnHstListOnClick()
                }
            }
        )
    }

    // ============================================================================
    // BackUpData
    // ============================================================================

    class BackUpData: Serializable {
        companion object {
            const val KEY = "OrderDetailActivity.BackUp"
        }
        /**
         * Restored into startArgs by restoreInstanceState when the saved bundle contains KEY.
         */
        var args: StartArgs? = null
    }

    // ============================================================================
    // IActivityLifeCycle
    // ============================================================================

    override fun onResume() {
        super.onResume()
        // Registers the redraw receiver and reloads the order on every resume. Changes made on
        // screens opened from here, such as a reservation change, a tip or a questionnaire,
        // therefore show up when the user returns.
        LogUtils.d()

        // 予約取消等でステータスが変更された場合の受信設定.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            orderRedrawReceiver, IntentFilter("QuadaNo_OrderRedraw"))

        // 一度APIを呼びなおして変化に対応する.
        getOrderHistory(startArgs!!.orderInfoNo!!)
    }

    override fun onPause() {
        super.onPause()

        // Must mirror the registration in onResume. Without it the receiver would stay registered
        // after the screen leaves the foreground, and resuming would register it again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(orderRedrawReceiver)
    }

    override fun onDestroy() {
        // Stops the polling loop so it makes no further requests or UI calls after the activity is
        // gone. The job reference is cleared afterwards.
        cancelJob?.cancel()
        cancelJob = null
        super.onDestroy()
    }

    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        LogUtils.d()

        // リソース変更で破棄された場合はBackUpキーが存在する.
        if (null != savedInstanceState &&
            savedInstanceState.keySet().contains(BackUpData.KEY)) {
            // A bundle that contains BackUpData.KEY takes precedence over the intent. SDK 33 uses
            // the typed getSerializable overload, and older versions cast the result. Both paths
            // throw if the stored value is missing or of another type.
            val backUp = if (Build.VERSION.SDK_INT >= 33) {
                savedInstanceState.getSerializable(BackUpData.KEY, BackUpData::class.java)!!
            } else {
                savedInstanceState.getSerializable(BackUpData.KEY) as BackUpData
            }
            startArgs = backUp.args
        } else {
            // 前の画面から渡されたデータを取得する.
            startArgs = if (Build.VERSION.SDK_INT >= 33) {
                // The extra is read under the same string as StartArgs.KEY. A launch without it
                // throws here through !! on API 33 and above, or through the failed cast below
                // that level.
                intent.getSerializableExtra("OrderDetailActivity.StartArgs", StartArgs::class.java)!!
            } else {
                intent.getSerializableExtra("OrderDetailActivity.StartArgs") as StartArgs
            }
        }
    }

    // ============================================================================
    // Click events
    // ============================================================================

    private fun btnAddFavOnClick(order: GetOrderHistoryResult.Order) {
        // Copies departure, destination, pickup spot, car count and car type into a new
        // FavoriteLocation. The departure fields use !!, so an order without a departure throws,
        // while the destination fields may be null.
        val fav = GetFavoriteLocationResult.FavoriteLocation()
        fav.departureAddress = order.departureAddress!!
        fav.departurePoint = order.departurePoint!!
        fav.destinationAddress = order.destinationAddress
        fav.destinationPoint = order.destinationPoint
        fav.pickupLocation = order.pickupLocation
        fav.numberCars = order.numberCars
        fav.carTypeCode = order.carTypeCode

        val intent = Intent(this, AddFavoriteLocationActivity::class.java)

        // The extra key must match the one AddFavoriteLocationActivity reads. FROM_HISTORY tells
        // that screen where the favourite came from.
        AddFavoriteLocationActivity.StartArgs().apply {
            favoriteLocation = fav
            displayMode =
                AddFavoriteLocationActivity.FavoriteDetailDisplayMode.FROM_HISTORY
        }.let { intent.putExtra("FavoriteDetailsActivity.StartArgs", it) }


        startActivity(intent)
    }

    private fun btnHstListOnClick() {
        finish()
    }

    private fun btnReorderOnClick(order: GetOrderHistoryResult.Order) {
        // 注文履歴画面から渡された注文情報にタブ等の設定を追加して用意する.
        val mainStartArg = MainActivity.StartArgs().apply {
            // MainActivity is told to open the order-now tab, with isDeepLinked false.
            destinationFragmentKey = R.id.navigation_order_now
            isDeepLinked = false

        }

        // 履歴からスタートした場合は位置情報を取得して位置を設定する。
        val sendData = OrderFragment.StartArgs()

        with (sendData) {
            doServiceAreaCheck = false //サービスエリアチェックをしない
            transitionFrom = "ApHst02" //他のタブと違い履歴用に設定
            fixedFareCode = Constants.FixedFareCode.NO_FIX //再注文の場合は固定運賃はなし
            numberCars = order.numberCars
            carType = order.carTypeCode
            location = order.pickupLocation

            //以下出発と行先設定
            departureAddress = order.departureAddress
            // departurePoint is dereferenced with !! here and below, so reordering requires an
            // order that has a departure point. The destination may be absent.
            departurePoint = order.departurePoint!!.location
            destinationAddress = order.destinationAddress
            destinationPoint = order.destinationPoint?.location

            // The map opens centred on the old departure coordinates at zoom 19.
            mapZoomLevel = 19.0f

            mapLocationLat = order.departurePoint!!.location.lat
            mapLocationLng = order.departurePoint!!.location.lng
        }

        // 注文画面に遷移し、履歴画面と本画面は閉じる.
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("MainActivity.SendData", mainStartArg)
        intent.putExtra("OrderFragment.StartArgs", sendData)
        // NEW_TASK combined with CLEAR_TASK removes every activity in the task, including the
        // history list and this screen, before MainActivity starts. finish() then ends this
        // instance explicitly.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)

        finish()
    }

    private fun layoutQuestionnaireOnClick(order: GetOrderHistoryResult.Order) {
        // There are three outcomes. Completed but not applied opens the present application form.
        // Not completed and not applied opens the questionnaire after a sub-company lookup.
        // Already applied does nothing.
        if(order.isQuestionnaireCompleted && !order.isPresentApplied){
            //以下アンケートを実施して応募しておらず、応募も出来る場合は確認画面に遷移
            showPresentApplicationForm(order)
        } else if (!order.isQuestionnaireCompleted && !order.isPresentApplied) {
           //アンケート未実施且つ未応募の場合はアンケートフォームに
            showQuestionnaireForm(order)
        }
    }

    private fun layoutPresentTipOnClick(order: GetOrderHistoryResult.Order) {
        // Also called directly from setOrderDetail when startArgs.toTip is set. It is launched
        // through presentTipActivityLauncher, so the outcome dialog appears when the tip screen
        // returns.
        val intent = Intent(this, PresentTipActivity::class.java)

        //決済完了時刻のデータを渡して遷移する
        PresentTipActivity.StartArgs().apply {
            orderInfoNo = order.orderInfoNo
            // Every value here comes from the last setOrderDetail pass: the displayed payment
            // label, currentFee and settlementReceivedTime.
            paymentMethod = textPreviewPayment.text.toString()
            fee = currentFee
            settlementReceivedDatetime = settlementReceivedTime
        }.let {
            intent.putExtra("PresentTipActivity.StartArgs", it)
        }

        presentTipActivityLauncher.launch(intent)
    }

    private fun layoutChangeReservationTimeOnClick(order: GetOrderHistoryResult.Order) {
        val intent = Intent(this, ChangeReservationTimeActivity::class.java)

        // The whole order object is passed to ChangeReservationTimeActivity. The launcher shows a
        // success dialog on RESULT_OK, and onResume reloads the order.
        ChangeReservationTimeActivity.StartArgs().apply {
            orderInfo = order
        }.let {
            intent.putExtra("ChangeReservationTimeActivity.StartArgs", it)
        }

        changeReservationTimeActivityLauncher.launch(intent)
    }

    /**
     * The company record is fetched up front because the non-cancellable branch shows the
     * company's phone number. That branch dereferences companyInfo and companyTel with !!, so an
     * unknown company code throws there.
     */
    private fun layoutCancelOrderOnClick(order: GetOrderHistoryResult.Order) {

        //後ほど電話連絡で用いるcompanyinfoを抽出
        val companyInfo = Utils.getCompanyInfoFromCode(this, order.companyCode)

        // isCancelable is checked before the cancelled-status branch, so its result decides first.
        // An order that is cancellable by status and company always gets the confirmation dialog.
        when {
            //キャンセルできる場合
            isCancelable(order) -> {
                val reservationDate = order.reserveDate

                // The wording depends on the order. A reserved order, or a waiting order that has
                // a reservation date, gets dlg_msgToCancel2; every other cancellable order gets
                // dlg_msgToCancel3. Both dialogs start the same executeCancel flow on
                // confirmation.
                if (Constants.OrderStatus.ORDER_STATUS_RESERVE.value == order.orderStatus ||
                    (Constants.OrderStatus.ORDER_STATUS_WAITING.value == order.orderStatus &&
                            !reservationDate.isNullOrEmpty())) {
                    //上の条件の場合のキャンセル確認メッセージ表示
                    Utils.showErrorDialog(this, getString(R.string.dlg_titleToCancel), getString(R.string.dlg_msgToCancel2),
                        getString(R.string.btn_close), { dialog, _ ->
                            dialog.dismiss()
                        },
                        getString(R.string.btn_doCancel), { dialog, _ ->
                            executeCancel(order)
                            // executeCancel runs before the dialog is dismissed. It shows the
                            // progress dialog and starts the coroutine, then returns immediately.
                            dialog.dismiss()
                        }
                    )
                } else {
                    //キャンセル確認メッセージ表示
                    Utils.showErrorDialog(this, getString(R.string.dlg_titleToCancel),
                        getString(R.string.dlg_msgToCancel3),
                        getString(R.string.btn_close),{ dialog, _ ->
                            dialog.dismiss()
                        },
                        getString(R.string.btn_doCancel), { dialog, _ ->
                            executeCancel(order)
                            dialog.dismiss()
                        }
                    )
                }
            }
            //以下キャンセル不可な場合
            //すでにキャンセルが完了している場合
            Constants.OrderStatus.ORDER_STATUS_CANCEL.value == order.orderStatus -> {
                // An order that is already cancelled only gets an information dialog. No request
                // is sent.
                runOnUiThread {
                    Utils.showErrorDialog(this, getString(R.string.dlg_titleToCancel2),
                        getString(R.string.dlg_msgToCancel4), getString(R.string.btn_close))
                }
            }
            //キャンセル不可なので電話キャンセルへ促す.(電話文言も同時に表示)
            else -> {

                runOnUiThread {
                    // Any remaining order cannot be cancelled from the app, so the dialog offers
                    // the operating company's phone number instead.
                    Utils.showErrorWithCallDialog(this, layoutInflater, getString(R.string.dlg_titleToCancel),
                        getString(R.string.dlg_msgToCancel),
                        companyInfo!!.companyTel!!)
                }
            }
        }

    }

    /**
     * Opens the messaging screen with the order number, the car list and the order's language
     * code.
     */
    private fun layoutBtnMessageOnClick(order: GetOrderHistoryResult.Order) {
        val intent = Intent(this, MessagingActivity::class.java)

        MessagingActivity.StartArgs().apply {
            orderInfoNo = order.orderInfoNo
            cars = order.cars
            languageCode = order.languageCode
        }.let {
            intent.putExtra("MessagingActivity.StartArgs", it)
        }

        startActivity(intent)
    }

    private fun layoutChangeOdrOnClick(order: GetOrderHistoryResult.Order) {
        //電話連絡で用いるcompanyinfoを抽出
        val companyInfo = Utils.getCompanyInfoFromCode(this, order.companyCode)
        //会社への問合せを促す(ダイアルUIを表示)
        runOnUiThread {
            // Order changes are handled only by phone. Like contact and cancel, this requires a
            // company record with a phone number, because both are dereferenced with !!.
            Utils.showErrorWithCallDialog(this, layoutInflater, getString(R.string.dlg_titleToChange),
                getString(R.string.dlg_msgToChange),
                companyInfo!!.companyTel!!)
        }
    }

    private fun layoutContactOnClick(order: GetOrderHistoryResult.Order) {
        //電話連絡で用いるcompanyinfoを抽出
        val companyInfo = Utils.getCompanyInfoFromCode(this, order.companyCode)

        //会社への問合せを促す(ダイアルUIを表示)
        runOnUiThread {
            Utils.showErrorWithCallDialog(this, layoutInflater, getString(R.string.dlg_titleContact),
                getString(R.string.dlg_msgContact),
                companyInfo!!.companyTel!!)
        }
    }

    private fun layoutReceiptOnClick(orderInfoNo: Int, hasTip: Boolean) {
        // hasTip is derived from whether the order's tipAmount is non-null, not from the tip value
        // itself.
        val intent = Intent(this, SendReceiptActivity::class.java)

        SendReceiptActivity.StartArgs().apply {
            this.orderInfoNo = orderInfoNo
            this.hasTip = hasTip
        }.let { intent.putExtra("SendReceiptActivity.StartArgs", it) }

        startActivity(intent)
    }


    private fun layoutCallHereOnClick(order: GetOrderHistoryResult.Order) {
        // Tapping the departure row does nothing when the order has no departure point.
        if(order.departurePoint == null) {
            return
        }
        val strDepName = order.departureName

        // 羽田空港チェック
        var strPos = ""
        // The two arrays are read in parallel. The same index must hold the same stand in both
        // lists, so the departure name matches in either language. The second array must also be
        // at least as long as the first, or arrayDepJP[i] throws.
        var arrayDep = resources.getStringArray(R.array.lst_pickHaneda2)
        var arrayDepJP = resources.getStringArray(R.array.lst_pickHaneda2_jp)
        for(i in arrayDep.indices) {
            if(strDepName == arrayDep[i] || strDepName == arrayDepJP[i]) {
                // The position in the list selects the endpoint. For example, a name equal to the
                // second entry gives i = 1, which selects TAXI_STAND_HANEDA2. A match at index 3
                // or later leaves strPos empty, and the Narita lists are then searched as well.
                strPos = when(i) {
                    0 -> Constants.TaxiStandEndpoint.TAXI_STAND_HANEDA1.value
                    1 -> Constants.TaxiStandEndpoint.TAXI_STAND_HANEDA2.value
                    2 -> Constants.TaxiStandEndpoint.TAXI_STAND_HANEDA3.value
                    else -> ""
                }
                break
            }
        }

        // 成田空港チェック(羽田空港でヒットしなかった場合のみ)
        if(strPos == "") {
            arrayDep = resources.getStringArray(R.array.lst_pickNarita2)
            arrayDepJP = resources.getStringArray(R.array.lst_pickNarita2_jp)
            for(i in arrayDep.indices) {
                if(strDepName == arrayDep[i] || strDepName == arrayDepJP[i]) {
                    // Only the first two Narita entries map to endpoints. A later match leaves
                    // strPos empty, so the in-app map is shown instead.
                    when(i) {
                        0 -> strPos = Constants.TaxiStandEndpoint.TAXI_STAND_NARITA1.value
                        1 -> strPos = Constants.TaxiStandEndpoint.TAXI_STAND_NARITA2.value
                    }
                    break
                }
            }
        }

        // 外部アプリにタクシー乗り場を表示
        if(strPos.isNotEmpty()) {
            // A matched stand is opened outside the app by appending its endpoint to the TaxiStand
            // base string and firing ACTION_VIEW.
            val uri = getString(R.string.TaxiStand) + strPos
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            this.startActivity(intent)
        }
        // 独自にマップ表示
        else {
            // Any other departure opens DisplayLocationActivity with the departure coordinates,
            // marked as coming from this screen.
            val nextScreenIntent = Intent(this, DisplayLocationActivity::class.java)
            val args = DisplayLocationActivity.StartArgs()
            args.mapType = DisplayLocationActivity.MapType.DEPARTURE
            args.point = order.departurePoint!!.location
            args.transitionFrom = DisplayLocationActivity.TransitionFrom.ORDER_DETAIL
            nextScreenIntent.putExtra("DisplayLocationActivity.StartArgs", args as Serializable)
            this.startActivity(nextScreenIntent)
        }
    }

    private fun layoutDestinationOnClick(order: GetOrderHistoryResult.Order) {
        // 「目的地」が未設定の場合にはアラートを表示して終了
        if(txtVwDest.text == "") {
            // The check uses the text already shown on screen rather than the order fields.
            // setOrderDetail fills that text from destinationName, falling back to
            // destinationAddress, so an empty destination label triggers the alert.
            this.runOnUiThread {
                Utils.showErrorDialog(
                    this,
                    getString(R.string.dlg_titleDestNone),
                    getString(R.string.dlg_msgDestNone),
                    getString(R.string.btn_close)
                )
            }
        }
        // 座標が存在しない場合は何もしない
        else if (order.destinationPoint == null || order.destinationPoint?.location == null || order.destinationPoint?.location?.lat == null || order.destinationPoint?.location?.lat == 0.0 || order.destinationPoint?.location?.lng == null || order.destinationPoint?.location?.lng == 0.0) {
            // A destination with text but no usable coordinates does nothing. A latitude or
            // longitude of exactly 0.0 counts as unusable, just like a null value.
            return
        }
        else {
            // 独自にマップ表示
            val nextScreenIntent = Intent(this, DisplayLocationActivity::class.java)
            val args = DisplayLocationActivity.StartArgs()
            args.mapType = DisplayLocationActivity.MapType.DESTINATION
            args.point = order.destinationPoint!!.location
            args.transitionFrom = DisplayLocationActivity.TransitionFrom.ORDER_DETAIL
            nextScreenIntent.putExtra("DisplayLocationActivity.StartArgs", args as Serializable)
            this.startActivity(nextScreenIntent)
        }
    }

    private fun executeCancel(orderInfo: GetOrderHistoryResult.Order) {
        // The progress dialog stays up while polling. Each callback path that ends the flow
        // dismisses it.
        Utils.showProgress(
            this,
            layoutInflater,
            getString(R.string.dlg_titleCanceling),
            getString(R.string.dlg_commentCanceling)
        )

        // キャンセル
        cancelJob = CoroutineScope(Dispatchers.Default).launch {
            // 1回目依頼
            if (!cancelOrder(orderInfo)) {
                // cancelOrder suspends until the callback resumes it. A false result means
                // cancelOrderCallBack has already dismissed the progress dialog and shown an
                // error, so the coroutine ends.
                return@launch
            }

            // Reset before polling, so a flag cleared by an earlier cancel attempt does not stop
            // this one.
            isCancelProcessActive = true
            if (!isCancelProcessActive) {
                return@launch
            }

            // 5秒毎に状態を確認する
            while(true) {
                // Example run: a PROCESSING answer returns true with the flag still set, so the
                // loop waits 5000 ms and asks again. A SUCCESS answer clears the flag and returns
                // true, so the delay is skipped and the check below ends the loop. Any false
                // return ends it at once.
                val result = cancelOrderState(orderInfo)
                if(!result) {
                    break
                }

                if(isCancelProcessActive) {
                    // delay is cancellable, so cancelJob.cancel() in onDestroy ends the loop here
                    // during the wait.
                    delay(5000L)
                }

                if (!isCancelProcessActive) {
                    break
                }
            }
        }
    }

    private suspend fun cancelOrder(orderInfo: GetOrderHistoryResult.Order) = suspendCancellableCoroutine<Boolean> {
            continuation ->
        // キャンセル依頼
        LogUtils.d()
        // The request identifies the order by using orderInfoNo as termReqNo, and the order code
        // marks it as a cancellation. A missing app key is sent as an empty string.
        val pref = getSharedPreferences("quadano", Context.MODE_PRIVATE)
        val taxiCancelRequest = TaxiOrderRequest()
        taxiCancelRequest.taxiOrder.appCompanyCode = "001001"
        taxiCancelRequest.taxiOrder.appKey = pref.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
        taxiCancelRequest.taxiOrder.termReqNo = orderInfo.orderInfoNo
        taxiCancelRequest.taxiOrder.orderCode = Constants.OrderCode.CANCEL.value
        // The continuation and this activity go to CancelOrderCallback. cancelOrderCallBack below
        // is internal and returns the Boolean this coroutine waits for. TaxiOrderManager's start
        // call sends the request.
        val orderManager = TaxiOrderManager(this@OrderDetailActivity, pref, taxiCancelRequest, CancelOrderCallback(continuation, this@OrderDetailActivity, orderInfo))
        orderManager.start()
    }

    /**
     * Returns true only when both the HTTP call and the API report success; that tells
     * executeCancel to start polling. Every failure dismisses the progress dialog, shows a dialog
     * with the company phone number and returns false.
     */
    internal fun cancelOrderCallBack(result: ConnectionHelper.Companion.Result<TaxiOrderResult>, orderInfo: GetOrderHistoryResult.Order): Boolean {
        LogUtils.d()
        val companyInfo = Utils.getCompanyInfoFromCode(this@OrderDetailActivity, orderInfo.companyCode)
        when(result.status) {
            // 成功
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                // API実行成功
                if(result.data!!.success) {
                    LogUtils.d("API成功:")
                    // 5秒毎に状態を確認する
                    return true
                }
                // API実行失敗
                else {
                    // キャンセル失敗
                    LogUtils.d("API失敗: errorCode = ${result.data!!.errorCode}")
                    // A missing error code is treated as OTHER_ERROR. Only the two cancel-specific
                    // codes get the cancel-failure wording, and everything else, OTHER_ERROR
                    // included, gets the maintenance message.
                    val errorCode = result.data!!.errorCode ?: Constants.ErrorCode.OTHER_ERROR.value
                    if(errorCode == Constants.ErrorCode.CANCEL_STATUS_ERROR.value || errorCode == Constants.ErrorCode.CANCEL_LIMIT_OVER.value){
                        // 「(現在の状況では)キャンセルできません」表示
                        this.runOnUiThread {
                            Utils.dismissProgress()
                            // 「キャンセルできませんでした」表示
                            Utils.showErrorWithCallDialog(
                                this,
                                layoutInflater,
                                getString(R.string.dlg_titleCancelFailure),
                                getString(R.string.dlg_commentCancelFailure),
                                companyInfo!!.companyTel!!
                            )
                        }
                    }
                    else {
                        // システムメンテナンス中
                        this.runOnUiThread {
                            Utils.dismissProgress()
                            Utils.showErrorWithCallDialog(
                                this,
                                layoutInflater,
                                "",
                                getString(R.string.dlg_msgSysMente),
                                companyInfo!!.companyTel!!
                            )
                        }
                    }
                    return false
                }
            }
            // 失敗
            else -> {
                // Any non-success status from ConnectionHelper is handled as a transport failure,
                // whatever its cause.
                LogUtils.d("HTTP失敗:")
                // サーバエラー(問答無用でエラー扱い)
                this.runOnUiThread {
                    Utils.dismissProgress()
                    Utils.showErrorWithCallDialog(
                        this,
                        layoutInflater,
                        getString(R.string.dlg_titleCancelFailure),
                        getString(R.string.dlg_msgErrCancel),
                        companyInfo!!.companyTel!!
                    )
                }
                return false
            }
        }
    }

    private suspend fun cancelOrderState(orderInfo: GetOrderHistoryResult.Order) = suspendCancellableCoroutine<Boolean> {
            continuation ->
        LogUtils.d()
        // キャンセル状態確認
        val pref = getSharedPreferences("quadano", Context.MODE_PRIVATE)
        // Built the same way as the cancel request: the same order number in termReqNo and the
        // same CANCEL order code. The answer reports the progress of that earlier cancellation.
        val taxiCancelStateRequest = TaxiOrderStateRequest()
        taxiCancelStateRequest.taxiOrderState.appCompanyCode = "001001"
        taxiCancelStateRequest.taxiOrderState.appKey = pref.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
        taxiCancelStateRequest.taxiOrderState.termReqNo = orderInfo.orderInfoNo
        taxiCancelStateRequest.taxiOrderState.orderCode = Constants.OrderCode.CANCEL.value
        val orderStateManager = TaxiOrderStateManager(this@OrderDetailActivity, pref, taxiCancelStateRequest, CancelOrderStateCallback(continuation, this@OrderDetailActivity, orderInfo))
        orderStateManager.start()
    }

    /**
     * The return value tells the polling loop whether to keep going, and isCancelProcessActive can
     * end it even after true. A PROCESSING state returns true and leaves the flag set, so polling
     * continues. SUCCESS shows a success dialog, clears the flag and returns true, so the loop
     * stops at its flag check. Every other outcome returns false.
     */
    internal fun taxiOrderStateCallBack(result : ConnectionHelper.Companion.Result<TaxiOrderStateResult>, orderInfo: GetOrderHistoryResult.Order) : Boolean{

        LogUtils.d()

        //運行会社情報の取得
        val companyInfo = Utils.getCompanyInfoFromCode(this, orderInfo.companyCode)

        when (result.status) {

            //HTTP通信成功
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {

                if (result.data!!.success) {
                    //API成功
                    LogUtils.d("API成功" + ":")
                    // response is dereferenced with !! once success is reported, so a successful
                    // reply must include a response body.
                    val orderstatus = result.data!!.response!!.processStatus
                    if (orderstatus == Constants.ProcessStatus.PROCESSING.value) {
                        //まだ処理中

                        return true

                    } else if (orderstatus == Constants.ProcessStatus.SUCCESS.value) {
                        runOnUiThread {
                            Utils.dismissProgress()
                            Utils.showErrorDialog(this,
                                    getString(R.string.dlg_titleSuccessCancel),
                                    getString(R.string.dlg_msgSuccessCancel2),
                                    getString(R.string.btn_close))
                        }
                        //処理終了
                        isCancelProcessActive = false
                        return true
                    } else {
                        //失敗　
                        if (orderstatus == Constants.ProcessStatus.FAILURE.value) {
                            //処理終了
                            isCancelProcessActive = false
                        }
                        // Any status other than PROCESSING or SUCCESS shows the failure dialog.
                        // Only FAILURE clears the flag, but the false return ends the loop in
                        // every case.
                        runOnUiThread {
                            Utils.dismissProgress()
                            Utils.showErrorDialog(this,
                                    getString(R.string.dlg_titleCancelFailure),
                                    getString(R.string.dlg_commentCancelFailure3),
                                    getString(R.string.btn_close))
                        }
                        return false
                    }
                } else {
                    //API失敗
                    LogUtils.d("API失敗: errorCode = ${result.data!!.errorCode}")
                    //エラー処理へ
                    val errorCode : String? = result.data!!.errorCode?: Constants.ErrorCode.OTHER_ERROR.value
                    // CANCEL_FAILURE shows a plain failure dialog. Any other code, including a
                    // null code mapped to OTHER_ERROR, shows the maintenance dialog with the
                    // company phone number.
                    if(errorCode == Constants.ErrorCode.CANCEL_FAILURE.value){
                        runOnUiThread {
                            Utils.dismissProgress()
                            Utils.showErrorDialog(this,
                                    getString(R.string.dlg_titleCancelFailure),
                                    getString(R.string.dlg_commentCancelFailure3),
                                    getString(R.string.btn_close))
                        }

                    }else{
                        runOnUiThread {
                            Utils.dismissProgress()
                            Utils.showErrorWithCallDialog(this,
                                    layoutInflater,
                                    "",
                                    getString(R.string.dlg_msgSysMente),
                                    companyInfo!!.companyTel!!)
                        }
                    }

                    //処理終了
                    isCancelProcessActive = false
                    return false
                }
            }
            else -> {
                //HTTP通信失敗
                LogUtils.d("HTTP失敗:")

                Utils.dismissProgress()
                // Transport failure ends polling with a call-the-company dialog, the same one
                // cancelOrderCallBack shows for its HTTP failure.
                runOnUiThread {
                    Utils.showErrorWithCallDialog(this,
                            layoutInflater,
                            getString(R.string.dlg_titleCancelFailure),
                            getString(R.string.dlg_msgErrCancel),
                            companyInfo!!.companyTel!!)
                }

                //処理終了
                isCancelProcessActive = false

                return false
            }
        }
    }

    //現在の予約状態にてキャンセルが可能か
    private fun isCancelable(order: GetOrderHistoryResult.Order): Boolean{

        //予約*、不明、処理中
        if(order.orderStatus == Constants.OrderStatus.ORDER_STATUS_RESERVE.value ||
                order.orderStatus == Constants.OrderStatus.ORDER_STATUS_UNKNOWN.value ||
                order.orderStatus == Constants.OrderStatus.ORDER_STATUS_WAITING.value ){
            // There are two groups of statuses. RESERVE, UNKNOWN and WAITING are cancellable only
            // when a reservation date exists and the company code is the literal 001001. DOING,
            // UNKNOWN and HALF need only that company code. An UNKNOWN order from that company is
            // therefore cancellable with or without a reservation date. Orders from any other
            // company never pass, so the caller offers the phone instead.
            if(!order.reserveDate.isNullOrEmpty() && order.companyCode == "001001"){
                return true
            }
        }
        //迎車、不明、HALF 会社コード001001のみ
        if((order.orderStatus == Constants.OrderStatus.ORDER_STATUS_DOING.value ||
                        order.orderStatus == Constants.OrderStatus.ORDER_STATUS_UNKNOWN.value ||
                        order.orderStatus == Constants.OrderStatus.ORDER_STATUS_HALF.value) &&
                        order.companyCode == "001001"){
            return true
        }

        //どれにも該当しない
        return false
    }

    //プレゼント応募フォームの表示
    private fun showPresentApplicationForm(order: GetOrderHistoryResult.Order){
        // Opens QuestionnaireActivity in PRESENT mode. Car number and company come from the first
        // car, so the order must have at least one car.
        val intent = Intent(this, QuestionnaireActivity::class.java)
        val arg =  QuestionnaireActivity.StartArgs()
        arg.type = QuestionnaireActivity.QuestionnaireType.PRESENT
        arg.orderInfoNo = order.orderInfoNo
        arg.carNumber = order.cars[0].carNumber
        arg.companyCode = order.companyCode

        intent.putExtra("QuestionnaireActivity.StartArgs", arg)

        startActivity(intent)
    }

    //アンケート画面の表示
    private fun showQuestionnaireForm(order: GetOrderHistoryResult.Order){

        // The questionnaire is never opened directly. A sub-company lookup comes first, because
        // the questionnaire needs the sub-company name, and getSubCompanyInfoCallBack starts the
        // activity once the lookup returns.
        getSubCompanyInfo(order)
    }

    //下請会社情報コール
    private fun getSubCompanyInfo(order: GetOrderHistoryResult.Order) {
        LogUtils.d()

        //SharedPreference
        val preferences = getSharedPreferences("quadano", Context.MODE_PRIVATE)


        val request = GetSubCompanyInfoRequest()

        //簡易認証関連
        request.getSubCompanyInfo.appCompanyCode = "001001"
        // Authentication follows the same pattern as the other requests here: a fixed company code
        // plus the stored app key, or an empty string when no key is stored.
        request.getSubCompanyInfo.appKey = preferences.getString(Constants.PreferencesCode.APP_KEY.value,"").toString()

        //AppAPI固有
        request.getSubCompanyInfo.carNo = order.cars[0].carNumber!!

        //RequestManager
        Utils.showProgress(this,layoutInflater)
        // The lookup uses the first car's number, dereferenced with !!. The progress dialog shown
        // just before is dismissed first thing in the callback.
        val getSubCompanyInfoManager =
                GetSubCompanyInfoManager(this,preferences, request) { result ->
                    getSubCompanyInfoCallBack(result,order)
                }
        getSubCompanyInfoManager.start()

    }


    //下請け会社情報コールバック
    private fun getSubCompanyInfoCallBack(result : ConnectionHelper.Companion.Result<GetSubCompanyInfoResult>, order: GetOrderHistoryResult.Order){

        LogUtils.d()

        // Progress is dismissed before the status is examined, so every outcome clears it.
        runOnUiThread {
            Utils.dismissProgress()
        }

        when (result.status) {

        //HTTP通信成功
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {

                if (result.data!!.success) {
                    //API成功
                    LogUtils.d("API成功" + ":")

                    val intent = Intent(this, QuestionnaireActivity::class.java)
                    val arg =  QuestionnaireActivity.StartArgs()
                    arg.type = QuestionnaireActivity.QuestionnaireType.QUESTIONNAIRE
                    arg.orderInfoNo = order.orderInfoNo
                    arg.carNumber = order.cars[0].carNumber
                    arg.companyCode = order.companyCode
                    // The sub-company name from the response is the only value that needs this
                    // lookup; the other fields repeat those in showPresentApplicationForm.
                    arg.subCompanyName = result.data!!.response!!.subCompanyName

                    intent.putExtra("QuestionnaireActivity.StartArgs", arg)

                    startActivity(intent)


                } else {
                    //API失敗
                    LogUtils.d("API失敗: errorCode = ${result.data!!.errorCode}")
                    //エラー処理へ
                    runOnUiThread {
                        // An API-level failure and a transport failure show the same questionnaire
                        // error dialog.
                        Utils.showErrorDialog(this,
                                getString(R.string.dlg_titleQuestionnaireError),
                                getString(R.string.dlg_msgQuestionnaireError),
                                getString(R.string.btn_close))
                    }
                }
            }
            else -> {
                //HTTP通信失敗
                LogUtils.d("HTTP失敗:")
                //エラー処理へ
                runOnUiThread {
                    Utils.showErrorDialog(this,
                            getString(R.string.dlg_titleQuestionnaireError),
                            getString(R.string.dlg_msgQuestionnaireError),
                            getString(R.string.btn_close))
                }
            }
        }
    }


    //注文履歴取得コール
    private fun getOrderHistory(orderInfoNo: Int){

        LogUtils.d()

        //SharedPreference
        val preferences = getSharedPreferences("quadano", Context.MODE_PRIVATE)


        val request = GetOrderHistoryRequest()

        //簡易認証関連
        request.getOrderHistory.appCompanyCode = "001001"
        request.getOrderHistory.appKey = preferences.getString(Constants.PreferencesCode.APP_KEY.value,"").toString()

        //AppAPI固有
        request.getOrderHistory.orderInfoNo = orderInfoNo
        // false asks for the order whatever its state, so finished and cancelled orders load too,
        // not only open ones.
        request.getOrderHistory.unfinishedOrderOnly = false

        //RequestManager
        Utils.showProgress(this,layoutInflater)
        // The progress dialog shown above stays open on success until drawTaxiInfos, the last step
        // of setOrderDetail, dismisses it. Error branches in the callback dismiss it themselves.
        val getOrderHistory =
                GetOrderHistoryManager(this,preferences, request) { result ->
                    getOrderHistoryCallBack(result)
                }
        getOrderHistory.start()


    }

    private fun getOrderHistoryCallBack(result : ConnectionHelper.Companion.Result<GetOrderHistoryResult>){

        LogUtils.d()

        when (result.status) {

        //HTTP通信成功
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {

                if (result.data!!.success) {
                    //API成功
                    LogUtils.d("API成功" + ":")

                    // An empty order list closes this screen after dismissing the progress dialog.
                    // This happens, for example, when the order number no longer returns a record.
                    if(result.data!!.response!!.orders.isEmpty()){
                        runOnUiThread {
                            Utils.dismissProgress()
                        }
                        this.finish()

                    }else{

                        runOnUiThread {
                                        // Only the first element is drawn. The request asks for a
                                        // single order number, so one match is expected.
                                        setOrderDetail(result.data!!.response!!.orders[0])
                                    }

                    }


                } else {
                    //API失敗
                    LogUtils.d("API失敗: errorCode = ${result.data!!.errorCode}")
                    //エラー処理へ
                    runOnUiThread {
                        Utils.dismissProgress()
                        Utils.showErrorDialog(this,"",getString(R.string.dlg_msgSysMente),getString(R.string.btn_close))
                    }

                }
            }
            else -> {
                //HTTP通信失敗
                LogUtils.d("HTTP失敗:")
                //エラー処理へ
                runOnUiThread {
                    Utils.dismissProgress()
                    // A transport failure falls back to the app company's phone number from
                    // resources, not the order's company.
                    Utils.showErrorWithCallDialog(this,
                            layoutInflater,
                            getString(R.string.common_dialog_title_connecterror),
                            getString(R.string.common_dialog_message_timeout),
                            getString(R.string.appCompanyTel))
                }

            }
        }
    }

    /**
     * 詳細情報設定
     *
     * @param order  注文オブジェクト
     *
     */
    private fun setOrderDetail(order: GetOrderHistoryResult.Order) {
        var vwStr: String?

        // Tポイントレイアウト表示制御
        if (order.vpointId.isNullOrEmpty() || order.companyCode != getString(R.string.appCompanyCode)) {
            // Hidden when there is no point ID or the order belongs to another company. Nothing
            // here sets it back to VISIBLE, so it stays hidden on later reloads.
            layoutTPoint.visibility = View.GONE
        }
        // Tポイントメッセージ
        if (order.vpointNumber != null && order.vpointNumber != 0) {
            // The message is overwritten only for a non-zero point number. Otherwise the view
            // keeps its layout text or the value from an earlier load.
            vwStr = String.format(getString(R.string.lbl_tPointUserMsg2), order.vpointNumber.toString())
            txtVwtPointMsg.text = vwStr
        }

        // 注文日時
        txtVwOdrDt.text = Utils.isoToDateTimeWeekString(order.orderDate)

        // 予約日時
        if (order.reserveDate.isNullOrEmpty()) {
            layoutReservationTime.visibility = View.GONE
        } else {
            layoutReservationTime.visibility = View.VISIBLE
            // The reservation time is shown only when a reservation date exists, formatted by the
            // same helper as the order time.
            textReserveTime.text =
                Utils.isoToDateTimeWeekString(order.reserveDate!!)
        }

        //予約変更
        //予約がなければ表示しない
        if (order.reserveDate.isNullOrEmpty()) {
            // The change-reservation row is hidden without a reservation or for a cancelled order.
            // Otherwise it stays visible until lead-time hours before the reservation. For
            // example, with a lead time of 2 and a reservation at 15:00 Tokyo time, it shows until
            // 13:00. If the date does not parse, visibility is left as it was.
            layoutChangeReservationTime.visibility = View.GONE
        }
        //予約時間を過ぎていなければ表示する
        else if (order.orderStatus == Constants.OrderStatus.ORDER_STATUS_CANCEL.value) {
            //キャンセルになった場合は、表示しない
            layoutChangeReservationTime.visibility = View.GONE
        } else {
            val nowDateTime = ZonedDateTime.now(ZoneId.of("Asia/Tokyo"))
            val reservationDateTime = Utils.isoToZonedDateTime(order.reserveDate)
            if (reservationDateTime != null) {
                //乗車時間から指定料金制の時刻の上限を引いた時取得する
                val ldMaxTime = getReservationLeadTime(order.fixedFareCode, order.fixedFareType)
                // A lead time of 0, returned for unrecognised fixed-fare types, hides the row only
                // once the reservation time itself has passed.
                layoutChangeReservationTime.visibility = if (nowDateTime.isAfter(reservationDateTime.minusHours(ldMaxTime))) View.GONE else View.VISIBLE
            }
        }

        //  乗車場所名
        if (order.departureName == null) order.departureAddress.also { vwStr = it }
        else vwStr = order.departureName
        // A null departure name falls back to the address; an empty but non-null name is shown as
        // it is.
        txtVwPickAddr.text = vwStr

        // 台数
        vwStr = getString(R.string.lbl_count, order.numberCars.toString())
        txtVwCnt.text = vwStr
        txtVwBuildName.text = order.pickupLocation

        // 降車場所名
        if (order.destinationName == null) order.destinationAddress.also { vwStr = it } else
            vwStr = order.destinationName
        // Same fallback as the pickup: the name if non-null, otherwise the address.
        // layoutDestinationOnClick later inspects this text.
        txtVwDest.text = vwStr

        // 希望タイプ、希望ドライバ、　・乗車場所名
        // 車種
        if (order.companyCode == getString(R.string.appCompanyCode)) {
            // For the app's own company, the code list and the label list must line up by index. A
            // matching code at position idx shows cTyp[idx], and an unmatched code leaves the text
            // unchanged.
            var idx: Int
            val cTypCd = order.carTypeCode
            val cTyp = resources.getStringArray(R.array.lst_carType)
            val cCdTyp = resources.getStringArray(R.array.lst_carTypeCd)

            idx = 0
            for (s in cCdTyp) {
                if (cTypCd == s) {
                    txtVwCarTyp.text = cTyp[idx]
                    break
                }
                idx++
            }
            // This code is checked after the search, so the high-grade label wins even when the
            // search already matched it.
            if (cTypCd == "00030000")
                txtVwCarTyp.text = getString(R.string.cartype_highgrade)
        } else if (order.companyCode == "001002") {
            val carCode = order.carTypeCode
            LogUtils.d("[ApHst02.setOrderDetail] CarTyp :$carCode")
            // For company 001002 the code is mapped directly. Both black codes share one label,
            // and unknown codes show the "not selected" label.
            when (carCode) {
                "01000000" -> txtVwCarTyp.text =
                    getString(R.string.carType_black2)
                "01000001" -> txtVwCarTyp.text =
                    getString(R.string.carType_black2)
                "00000001" -> txtVwCarTyp.text =
                    getString(R.string.cartype_jpntaxi)
                else -> txtVwCarTyp.text =
                    getString(R.string.cartype_noselect)
            }
        } else {
            // For any other company the field shows the company name instead of a car type, and
            // its label is renamed to match. The company lookup must succeed, or the !! throws.
            txtVwCarTypLbl.text = getString(R.string.lbl_companyName)
            txtVwCarTyp.text = Utils.getCompanyInfoFromCode(applicationContext, order.companyCode)!!.companyName
        }
        // 性別
        val driverCode = order.driverCode
        if (driverCode == "00") {
            txtVwDriverTyp.text = getString(R.string.lbl_noSetting)
        } else {
            // null,それ以外
            txtVwDriverTyp.text = getString(R.string.lbl_noSetting)
        }

        //決済きかた
        if(order.paymentMethod == Constants.PaymentMethodType.IN_CAR.apiValue) {
            // Paying in the car shows a fixed label. Any other payment method is displayed as the
            // card's brand short name plus the last four digits.
            textPreviewPayment.text = getString(R.string.in_car_settlement)
        }
        else {
            // クレジットカードブランド名表示処理
            textPreviewPayment.text = getString(R.string.lbl_select_default_card_info,
                order.cardBrandShortName, order.cardNoLast4Digits)
        }

        //料金
        if(order.fee == null || order.fee == 0) {
            // A null or zero fee hides the row and its separator. Example: a fee of 12345 becomes
            // "12,345" via "%,d", with the grouping separator taken from the device locale, and is
            // then placed in the text_fee template.
            layoutFee.visibility = View.GONE
            textFeeLine.visibility = View.GONE
        }
        else {
            layoutFee.visibility = View.VISIBLE
            textFeeLine.visibility = View.VISIBLE
            textPreviewFee.text = getString(R.string.text_fee, String.format(Locale.getDefault(),"%,d", order.fee))

            currentFee = order.fee
        }

        //チップ
        if(order.tipAmount == null || order.tipAmount == 0) {
            // Tip and cancellation charge follow the same rule as the fee: hidden at null or zero,
            // and grouped with "%,d" otherwise.
            layoutTipAmount.visibility = View.GONE
            textTipAmountLine.visibility = View.GONE
        }
        else{
            layoutTipAmount.visibility = View.VISIBLE
            textTipAmountLine.visibility = View.VISIBLE
            textPreviewTipAmount.text = getString(R.string.text_fee, String.format(Locale.getDefault(),"%,d", order.tipAmount))
        }

        //キャンセル料
        if(order.cancellationCharge == null || order.cancellationCharge == 0) {
            layoutCancellationCharge.visibility = View.GONE
            textCancellationChargeLine.visibility = View.GONE
        }
        else{
            layoutCancellationCharge.visibility = View.VISIBLE
            textCancellationChargeLine.visibility = View.VISIBLE
            textPreviewCancellationCharge.text = getString(R.string.text_fee, String.format(Locale.getDefault(),"%,d", order.cancellationCharge))
        }

        //領収証
        if (order.fee != null && order.fee != 0) {
            // The receipt row is decided in order. A non-zero fee paid in the car hides it, and a
            // non-zero fee paid any other way shows it. If there is no fee, a non-zero
            // cancellation charge shows it. Otherwise it is hidden.
            if (order.paymentMethod == Constants.PaymentMethodType.IN_CAR.apiValue)
                layoutRootReceipt.visibility = View.GONE
            else
                layoutRootReceipt.visibility = View.VISIBLE
        } else if (order.cancellationCharge != null && order.cancellationCharge != 0) {
            layoutRootReceipt.visibility = View.VISIBLE
        } else {
            layoutRootReceipt.visibility = View.GONE
        }

        //メモ
        textMemo.text = order.memo

        //定額制か指定料金制はは編集機能を無効化する
        if (order.reserveCode != Constants.ReserveCode.CALL_NOW.value || order.fixedFareCode != FixedFareCode.NO_FIX.value || order.isCruisingPayment == true){
            // The edit toolbar disappears for reservations, for fixed-fare orders and for cruising
            // payments. Only an immediate, unfixed, non-cruising order keeps it.
            bottomToolBar.visibility = View.GONE
        }

        // Only the first car's status decides the questionnaire and tip rows. With no cars, cs is
        // null and neither row qualifies.
        val doneStatus = Constants.OrderStatus.ORDER_STATUS_FINISH.value

        //最初の配車ステータスで判断
        val cs = if (order.cars.size > 0) order.cars[0].carStatus
        else null

        //アンケート(ただしまだプレゼントに応募してない場合のみ)
        if (cs == doneStatus &&
            !order.isPresentApplied &&
            order.companyCode == "001001" &&
            order.cars.size == 1) {
            // The row appears only for a finished first car, an order not yet applied for a
            // present, company 001001 and exactly one car. The label then says "present" if the
            // questionnaire is done and "questionnaire" otherwise.
            layoutQuestionnaireMessage.visibility = View.VISIBLE
            layoutQuestionnaire.visibility = View.VISIBLE

            //すでにアンケートに答えた場合はプレゼント応募
            if(order.isQuestionnaireCompleted && !order.isPresentApplied)
                textQuestionnaire.setText(R.string.lbl_Present)
            else
                textQuestionnaire.setText(R.string.lbl_Questionnaire)
        }
        else{
            // An order that does not qualify also clears toQuestionnaire. This runs before the
            // flag is checked below, so a pending jump never opens a form for an ineligible order.
            layoutQuestionnaireMessage.visibility = View.GONE
            layoutQuestionnaire.visibility = View.GONE

            //遷移フラグを戻しておく
            startArgs!!.toQuestionnaire = false
        }

        //チップ(カード決済でチップ未入金)
        if (cs == doneStatus
            && order.paymentMethod == Constants.PaymentMethodType.ONLINE.apiValue
            && order.fee != null
            && order.settlementReceivedDatetime != null
            && order.tipAmount == null
            && order.companyCode == "001001"
            && order.cars.size == 1
        ) {
            // The tip row requires online payment with a recorded fee and settlement time, no tip
            // yet, company 001001 and a single finished car. It stays visible for 24 hours after
            // settlement; for example, settled at 10:00 Tokyo time, it hides after 10:00 the next
            // day. An unparsable time leaves visibility and settlementReceivedTime unchanged.
            val now = ZonedDateTime.now(ZoneId.of("Asia/Tokyo"))
            val zonedDate = Utils.isoToZonedDateTime(order.settlementReceivedDatetime)
            if (zonedDate != null) {
                //24時間経っていなければ表示する
                layoutPresentTip.visibility = if (now.isAfter(zonedDate.plusHours(24))) View.GONE else View.VISIBLE
                settlementReceivedTime = order.settlementReceivedDatetime
            }
        } else {
            // Clearing toTip here means the automatic jump below runs only for an order that
            // qualifies for a tip.
            layoutPresentTip.visibility = View.GONE

            //遷移フラグを戻しておく
            startArgs!!.toTip = false
        }

        //アンケート画面から戻ってきたら入力画面を表示する
        if(startArgs!!.transitionFrom == "QuestionnaireDlg") {
            // Cleared before acting so that the reload on the next onResume does not reopen the
            // questionnaire. The form opens only for single-car orders.
            startArgs!!.transitionFrom = null
            if (order.cars.size == 1) {
                showQuestionnaireForm(order)
            }
        }

        //アンケートボタン押下で入力画面を表示
        if (startArgs!!.toQuestionnaire) {
            // Both jump flags are cleared before navigating, so the next reload does not repeat
            // the navigation. If the order has already been applied for, the questionnaire jump
            // does nothing.
            startArgs!!.toQuestionnaire = false

            //すでにアンケートに答えた場合はプレゼント応募
            if(order.isQuestionnaireCompleted && !order.isPresentApplied)
                showPresentApplicationForm(order)
            else if(!order.isQuestionnaireCompleted && !order.isPresentApplied)
                showQuestionnaireForm(order)
        }
        //チップボタン押下で入力画面を表示
        if (startArgs!!.toTip) {
            startArgs!!.toTip = false
            layoutPresentTipOnClick(order)
        }

        //各画面遷移ボタン表示
        if (order.orderStatus == Constants.OrderStatus.ORDER_STATUS_DOING.value
            || order.orderStatus == Constants.OrderStatus.ORDER_STATUS_ARRIVE.value
            || order.orderStatus == Constants.OrderStatus.ORDER_STATUS_FINISH.value
            || order.orderStatus == Constants.OrderStatus.ORDER_STATUS_HALF.value
        ) {

            // The message button appears only for the DOING, ARRIVE, FINISH and HALF order
            // statuses. It is limited to one calendar month after the reservation time, or after
            // the order time when there is no reservation. The fallback parses orderDate with !!,
            // so that date must parse.
            layoutMessage.visibility = View.VISIBLE

            //注文日時または予約日時よりも1ヶ月たっていない場合
            val orderTime = Utils.isoToZonedDateTime(order.reserveDate)
            val doerTime = ZonedDateTime.now(ZoneId.of("Asia/Tokyo"))
            if (orderTime != null) {
                // plusMonths keeps the day of month, so a time on the 10th stays valid until the
                // same time on the 10th of the next month.
                layoutMessage.visibility = if (doerTime.isAfter(orderTime.plusMonths(1))) View.GONE else View.VISIBLE
            } else {
                val orderTime2 = Utils.isoToZonedDateTime(order.orderDate)
                layoutMessage.visibility = if (doerTime.isAfter(orderTime2!!.plusMonths(1))) View.GONE else View.VISIBLE
            }

        } else {
            layoutMessage.visibility = View.GONE
        }

        //TaxiInfos
        drawTaxiInfos(order)

        //ボタンイベント割り当て
        btnAddFavorite.setOnSingleClickListener { btnAddFavOnClick(order) }
        // Handlers are bound only here, after each successful load, and each one captures this
        // order object. Taps therefore use the latest copy, and these views have no handlers
        // before the first load finishes.
        btnReorder.setOnSingleClickListener(100) { btnReorderOnClick(order) }
        layoutBtnChangeReservationTime.setOnSingleClickListener {
            layoutChangeReservationTimeOnClick(
                order
            )
        }
        layoutBtnQuestionnaire.setOnSingleClickListener { layoutQuestionnaireOnClick(order) }
        layoutBtnPresentTip.setOnSingleClickListener { layoutPresentTipOnClick(order) }
        layoutCancelOrder.setOnSingleClickListener { layoutCancelOrderOnClick(order) }
        layoutBtnMessage.setOnSingleClickListener { layoutBtnMessageOnClick(order) }
        layoutDeparture.setOnSingleClickListener { layoutCallHereOnClick(order) }
        layoutDestination.setOnSingleClickListener { layoutDestinationOnClick(order) }
        layoutContact.setOnSingleClickListener { layoutContactOnClick(order) }
        layoutChangeOrder.setOnSingleClickListener { layoutChangeOdrOnClick(order) }

        layoutReceipt.setOnSingleClickListener {
            layoutReceiptOnClick(order.orderInfoNo, order.tipAmount != null)
        }

        //メモ変更
        val dlg = ShowNameInputDialog(this, R.string.dlg_titleMemoInput, R.string.hint_memo, R.string.dlg_commentMemoInput,
            textMemo, 60, InputType.TYPE_CLASS_TEXT)
        dlg.setOnOkCallback {
            updateOrder(order.orderInfoNo, it)
        }
        // The dialog object itself serves as the memo row's click listener, so each tap opens the
        // same instance.
        layoutMemo.setOnClickListener (dlg)
    }

    /**
     * Fills the taxi list with one card per car, with its status icon, company, car number,
     * arrival time, car type and position button.
     */
    private fun drawTaxiInfos(historyItem: GetOrderHistoryResult.Order) {
        // Pixel values converted from dp and truncated by toInt. For example, at density 2.75, 10
        // dp gives 27 px and 5 dp gives 13 px.
        val scale = resources.displayMetrics.density
        val padding_5 = (5 * scale).toInt()
        val padding_8 = (8 * scale).toInt()
        val padding_10 = (10 * scale).toInt()
        val padding_45 = (45 * scale).toInt()
        val padding_75 = (75 * scale).toInt()
        val padding_84 = (84 * scale).toInt()
        val padding_93 = (93 * scale).toInt()
        val padding_102 = (102 * scale).toInt()

        // タクシー情報をクリアする
        layoutTaxiInfo.removeAllViews()

        // 配車業務はタクシー情報をループで表示
        var dispalyOrNoList = arrayOfNulls<LinearLayout>(historyItem.cars.size)
        // Each array has one slot per car. With zero cars, the loop below does not run, the list
        // stays empty and the progress dialog is still dismissed.
        var layoutTaxiOrNo = arrayOfNulls<RelativeLayout>(historyItem.cars.size)
        var layoutMarginParam = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        var layoutText = arrayOfNulls<TextView>(historyItem.cars.size)
        var layoutParam = arrayOfNulls<RelativeLayout.LayoutParams>(historyItem.cars.size)
        var layoutImage = arrayOfNulls<ImageView>(historyItem.cars.size)
        var layouImageParam = arrayOfNulls<RelativeLayout.LayoutParams>(historyItem.cars.size)
        var layoutTaxiNo = arrayOfNulls<RelativeLayout>(historyItem.cars.size)
        var layoutTaxiNoParam = arrayOfNulls<LinearLayout.LayoutParams>(historyItem.cars.size)

        // 本社連絡先
        var lblMainCompanyText = arrayOfNulls<TextView>(historyItem.cars.size)
        var lblMainCompanyTextParam = arrayOfNulls<RelativeLayout.LayoutParams>(historyItem.cars.size)

        var companyTitleSection = arrayOfNulls<RelativeLayout>(historyItem.cars.size)
        var companyTitle = arrayOfNulls<TextView>(historyItem.cars.size)
        var companyTitleParam = arrayOfNulls<RelativeLayout.LayoutParams>(historyItem.cars.size)
        var companyImage = arrayOfNulls<ImageView>(historyItem.cars.size)

        // 無線番号情報
        var layoutTaxiNoDetail = arrayOfNulls<RelativeLayout>(historyItem.cars.size)
        var lblTaxiNoDetail = arrayOfNulls<TextView>(historyItem.cars.size)
        var lblTaxiNoDetailParam = arrayOfNulls<RelativeLayout.LayoutParams>(historyItem.cars.size)
        var txtTaxiNoDetail = arrayOfNulls<TextView>(historyItem.cars.size)
        var txtTaxiNoDetailParam = arrayOfNulls<RelativeLayout.LayoutParams>(historyItem.cars.size)

        // 車種
        var layoutCarType = arrayOfNulls<RelativeLayout>(historyItem.cars.size)
        var lblCarType = arrayOfNulls<TextView>(historyItem.cars.size)
        var lblCarTypeParam = arrayOfNulls<RelativeLayout.LayoutParams>(historyItem.cars.size)
        var carType = arrayOfNulls<TextView>(historyItem.cars.size)
        var carTypeParam = arrayOfNulls<RelativeLayout.LayoutParams>(historyItem.cars.size)

        // 到着予想時刻
        var layoutArriveTime = arrayOfNulls<RelativeLayout>(historyItem.cars.size)
        var lblArriveTime = arrayOfNulls<TextView>(historyItem.cars.size)
        var lblArriveTimeParam = arrayOfNulls<RelativeLayout.LayoutParams>(historyItem.cars.size)
        var arriveTime = arrayOfNulls<TextView>(historyItem.cars.size)
        var arriveTimeParam = arrayOfNulls<RelativeLayout.LayoutParams>(historyItem.cars.size)

        // 車位置
        var layoutCarPosition = arrayOfNulls<RelativeLayout>(historyItem.cars.size)
        var lblCarPosition = arrayOfNulls<TextView>(historyItem.cars.size)
        var lblCarPositionParam = arrayOfNulls<RelativeLayout.LayoutParams>(historyItem.cars.size)
        imageTrace = arrayOfNulls(historyItem.cars.size)

        // 車位置の画像
        val traceParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // A single params object is shared by every car's position arrow. Its margins and rules
        // are the same for all cars.
        traceParams.setMargins(0, 0, padding_10, 0)
        traceParams.addRule(RelativeLayout.CENTER_VERTICAL)
        traceParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)

        // 予約日時
        val reserveDate: String? = historyItem.reserveDate

        // Each car becomes one vertical card. Its rows depend on whether the order has a
        // reservation date: an immediate order also gets the company header and arrival-time rows.
        for (i in 0 until historyItem.cars.size) {
            var carArrivedItem = historyItem.cars[i]

            // 配車情報
            dispalyOrNoList[i] = LinearLayout(this)
            layoutTaxiOrNo[i] = RelativeLayout(this)
            // A new params object is created for each car, then shared by all of that card's rows.
            // Every row sets the same 5 dp margins on it, so sharing gives them identical spacing.
            layoutMarginParam = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutText[i] = TextView(this)
            layoutParam[i] = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            layoutImage[i] = ImageView(this)
            layouImageParam[i] =
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
            layoutTaxiNo[i] = RelativeLayout(this)
            layoutTaxiNoParam[i] =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )

            // 当社名
            companyTitleSection[i] = RelativeLayout(this)

            companyTitle[i] = TextView(this)
            companyTitleParam[i] = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )

            companyImage[i] = ImageView(this)

            // 本社連絡先
            lblMainCompanyText[i] = TextView(this)
            lblMainCompanyTextParam[i] = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )

            // 無線番号情報
            layoutTaxiNoDetail[i] = RelativeLayout(this)
            lblTaxiNoDetail[i] = TextView(this)
            lblTaxiNoDetailParam[i] = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            txtTaxiNoDetail[i] = TextView(this)
            txtTaxiNoDetailParam[i] = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )

            // 車種
            layoutCarType[i] = RelativeLayout(this)
            lblCarType[i] = TextView(this)
            lblCarTypeParam[i] = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            carType[i] = TextView(this)
            carTypeParam[i] = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )

            // 到着予想時刻
            layoutArriveTime[i] = RelativeLayout(this)
            lblArriveTime[i] = TextView(this)
            lblArriveTimeParam[i] = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            arriveTime[i] = TextView(this)
            arriveTimeParam[i] = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )

            // 車位置
            layoutCarPosition[i] = RelativeLayout(this)
            lblCarPosition[i] = TextView(this)
            lblCarPositionParam[i] = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )

            // 配車情報
            layoutTaxiNoParam[i]!!.setMargins(padding_10, padding_10, padding_10, 0)
            // The card sits with 10 dp margins on the left, top and right and none below, on the
            // layoutbackground drawable.
            dispalyOrNoList[i]!!.layoutParams = layoutTaxiNoParam[i]
            dispalyOrNoList[i]!!.orientation = LinearLayout.VERTICAL
            dispalyOrNoList[i]!!.gravity = Gravity.CENTER
            dispalyOrNoList[i]!!.setBackgroundResource(R.drawable.layoutbackground)

            // 配車の項目（車両の順番）
            layoutMarginParam!!.setMargins(padding_5, padding_5, padding_5, padding_5)
            layoutTaxiOrNo[i]!!.layoutParams = layoutMarginParam
            layoutTaxiOrNo[i]!!.setBackgroundResource(R.drawable.layoutclickback)

            // タクシーの配車の項目を追加
            layoutParam[i]!!.addRule(RelativeLayout.CENTER_VERTICAL)
            layoutText[i]!!.layoutParams = layoutParam[i]
            layoutText[i]!!.textSize = 18f
            layoutText[i]!!.setTextColor(Color.BLACK)
            // The heading shows the car's sequence number, formatted into lbl_theTaxi.
            layoutText[i]!!.text =
                getString(R.string.lbl_theTaxi, carArrivedItem.sqeuence.toString())

            // タクシー画像追加
            layouImageParam[i]!!.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            // The status icon is aligned right with a 45 dp gap, leaving room to its right.
            layouImageParam[i]!!.setMargins(0, 0, padding_45, 0)
            layoutImage[i]!!.layoutParams = layouImageParam[i]


            // The icon depends on the car's status and is then refined by the order. Fixed-fare
            // orders get the "fix" variant, reservations get the reserve variant, and other orders
            // get the plain one. Waiting-type statuses (UNKNOWN, WAITING, RESERVE) share one set,
            // and moving statuses (DOING, ARRIVE, HALF) share another. CANCEL ignores fare and
            // reservation. An unmatched status leaves the image empty.
            if (carArrivedItem.carStatus == (OrderStatus.ORDER_STATUS_UNKNOWN.value)) {
                if (historyItem.fixedFareCode == (FixedFareCode.FIX.value)) {
                    // 確定運賃OK　アイコン（wait）
                    layoutImage[i]!!.setImageResource((R.drawable.icon_status06_b_2x))
                } else {
                    if (reserveDate.isNullOrEmpty()) {
                        //　即時配車　or　配車待機　アイコン
                        layoutImage[i]!!.setImageResource((R.drawable.icon_status01_b_2x))
                    } else {
                        //　予約配車　アイコン
                        layoutImage[i]!!.setImageResource((R.drawable.icon_status05_b_2x))
                    }
                }
            } else if (carArrivedItem.carStatus == (OrderStatus.ORDER_STATUS_WAITING.value)) {
                // 受注待ち
                if (historyItem.fixedFareCode == (FixedFareCode.FIX.value)) {
                    //　確定運賃有り受注待ち　アイコン
                    layoutImage[i]!!.setImageResource((R.drawable.icon_status06_b_2x))
                } else {
                    if (reserveDate.isNullOrEmpty()) {
                        //　即時配車　or　配車待機　アイコン
                        layoutImage[i]!!.setImageResource((R.drawable.icon_status01_b_2x))
                    } else {
                        //　予約配車　アイコン
                        layoutImage[i]!!.setImageResource((R.drawable.icon_status05_b_2x))
                    }
                }
            } else if (carArrivedItem.carStatus == (OrderStatus.ORDER_STATUS_DOING.value)) {
                // 配車中
                if (historyItem.fixedFareCode == (FixedFareCode.FIX.value)) {
                    //　確定運賃有り配車中　アイコン
                    layoutImage[i]!!.setImageResource((R.drawable.icon_status02_fix_b_2x))
                } else {
                    if (reserveDate.isNullOrEmpty()) {
                        //　即時配車　アイコン
                        layoutImage[i]!!.setImageResource((R.drawable.icon_status02_b_2x))
                    } else {
                        //　予約配車　アイコン
                        layoutImage[i]!!.setImageResource((R.drawable.icon_status02_reserve_b_2x))
                    }
                }
            } else if (carArrivedItem.carStatus == (OrderStatus.ORDER_STATUS_ARRIVE.value)) {
                // お客様乗車
                if (historyItem.fixedFareCode == (FixedFareCode.FIX.value)) {
                    //　確定運賃有り配車中　アイコン
                    layoutImage[i]!!.setImageResource((R.drawable.icon_status02_fix_b_2x))
                } else {
                    if (reserveDate.isNullOrEmpty()) {
                        //　即時配車　アイコン
                        layoutImage[i]!!.setImageResource((R.drawable.icon_status02_b_2x))
                    } else {
                        //　予約配車　アイコン
                        layoutImage[i]!!.setImageResource((R.drawable.icon_status02_reserve_b_2x))
                    }
                }
            } else if (carArrivedItem.carStatus == (OrderStatus.ORDER_STATUS_FINISH.value)) {
                // 配車完了
                layoutImage[i]!!.setImageResource((R.drawable.icon_status03_b_2x))
                // The generic finished icon set just above is always replaced by one of the
                // branches below.
                if (historyItem.fixedFareCode == (FixedFareCode.FIX.value)) {
                    //　確定運賃有り配車完了　アイコン
                    layoutImage[i]!!.setImageResource((R.drawable.icon_status03_fix_b_2x))
                } else {
                    //　配車完了（アイコン）
                    if (reserveDate.isNullOrEmpty()) {
                        //　即時配車　アイコン
                        layoutImage[i]!!.setImageResource((R.drawable.icon_status03_b_2x))
                    } else {
                        //　予約配車　アイコン
                        layoutImage[i]!!.setImageResource((R.drawable.icon_status03_reserve_b_2x))
                    }
                }
            } else if (carArrivedItem.carStatus == (OrderStatus.ORDER_STATUS_CANCEL.value)) {
                //キャンセル　アイコン
                layoutImage[i]!!.setImageResource((R.drawable.icon_status04_b_2x))
            } else if (carArrivedItem.carStatus == (OrderStatus.ORDER_STATUS_HALF.value)) {
                // 配車受付不可　→　配車中（アイコン）
                if (historyItem.fixedFareCode == (FixedFareCode.FIX.value)) {
                    //　確定運賃有り配車中　アイコン
                    layoutImage[i]!!.setImageResource((R.drawable.icon_status02_fix_b_2x))
                } else {
                    if (reserveDate.isNullOrEmpty()) {
                        //　即時配車　アイコン
                        layoutImage[i]!!.setImageResource((R.drawable.icon_status02_b_2x))
                    } else {
                        //　予約配車　アイコン
                        layoutImage[i]!!.setImageResource((R.drawable.icon_status02_reserve_b_2x))
                    }
                }
                // textArriveDateComment is a single view for the whole screen. Any car in HALF or
                // RESERVE status changes it for every card, and nothing here sets it back on a
                // later reload.
                textArriveDateComment.setText(R.string.lbl_arvDtComment2)
            } else if (carArrivedItem.carStatus == (OrderStatus.ORDER_STATUS_RESERVE.value)) {
                // 予約済み→　予約済み(wait)（アイコン）
                if (historyItem.fixedFareCode == (FixedFareCode.FIX.value)) {
                    //　確定運賃有り受注待ち　アイコン
                    layoutImage[i]!!.setImageResource((R.drawable.icon_status06_b_2x))
                } else {
                    if (reserveDate.isNullOrEmpty()) {
                        //　即時配車　or　配車待機　アイコン
                        layoutImage[i]!!.setImageResource((R.drawable.icon_status01_b_2x))
                    } else {
                        //　予約配車　アイコン
                        layoutImage[i]!!.setImageResource((R.drawable.icon_status05_b_2x))
                    }
                }
                textArriveDateComment.setText(R.string.lbl_arvDtComment2)
            }

            // タクシー配車の項目を追加
            layoutTaxiOrNo[i]!!.addView(layoutText[i], 0)
            layoutTaxiOrNo[i]!!.addView(layoutImage[i], 1)

            // 本社
            if (reserveDate.isNullOrEmpty()) {
                // The company header row is built only for immediate orders; reserved orders omit
                // it entirely.
                layoutTaxiNo[i]!!.layoutParams = layoutMarginParam
                layoutTaxiNo[i]!!.setBackgroundResource(R.drawable.layoutclickback)

                // 本社連絡先
                lblMainCompanyTextParam[i]!!.addRule(RelativeLayout.CENTER_VERTICAL)
                lblMainCompanyText[i]!!.layoutParams = lblMainCompanyTextParam[i]
                lblMainCompanyText[i]!!.textSize = 18f
                lblMainCompanyText[i]!!.setTextColor(Color.BLACK)
                lblMainCompanyText[i]!!.text = getString(R.string.lbl_mainCompanyName)

                // 当社名
                companyTitleParam[i]!!.addRule(RelativeLayout.CENTER_VERTICAL)
                // Places the title to the right of the sibling whose id is 99. That sibling is
                // companyImage, which receives id 99 below, and RelativeLayout resolves the rule
                // when it lays out the section.
                companyTitleParam[i]!!.addRule(RelativeLayout.RIGHT_OF, 99)
                companyTitle[i]!!.layoutParams = companyTitleParam[i]
                companyTitle[i]!!.textSize = 24f
                companyTitle[i]!!.setTextColor(Color.BLUE)
                companyTitle[i]!!.gravity = Gravity.CENTER
                companyTitle[i]!!.ellipsize = TextUtils.TruncateAt.END
                // Only the app's own company and company 001002 get a name. Any other code leaves
                // the title blank, and the icon branch below hides the whole header row.
                if (historyItem.companyCode == getString(R.string.appCompanyCode)) {
                    companyTitle[i]!!.text = getString(R.string.companyName_quadano)
                } else if (historyItem.companyCode == "001002") {
                    companyTitle[i]!!.text = getString(R.string.companyName_daiwa)
                } else {
                    companyTitle[i]!!.setText("")
                }

                // アイコン
                layouImageParam[i]            = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT)
                // The icon gets its own new params, pushed 102 dp in from the left, replacing the
                // params created for this slot at the top of the loop.
                layouImageParam[i]!!.setMargins(padding_102,0,padding_5,0)
                companyImage[i]!!.setId(99)
                companyImage[i]!!.layoutParams = layouImageParam[i]
                if (historyItem.companyCode == getString(R.string.appCompanyCode)) {
                    companyImage[i]!!.setImageResource((R.drawable.appicon))
                } else if (historyItem.companyCode == "001002") {
                    companyImage[i]!!.setImageResource((R.drawable.appicon_daiwa))
                } else {
                    // An unknown company hides the whole header row, but the row is still added to
                    // the card as a GONE view.
                    layoutTaxiNo[i]!!.visibility = View.GONE
                }

                var companyTitleSectionParam = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                companyTitleSection[i]!!.layoutParams = companyTitleSectionParam
                companyTitleSection[i]!!.addView(companyImage[i], 0)
                companyTitleSection[i]!!.addView(companyTitle[i], 1)
                // Alpha 0 makes the section background fully transparent, so the row background
                // shows through.
                companyTitleSection[i]!!.setBackgroundColor(Color.argb(0, 255, 255, 255))

                layoutTaxiNo[i]!!.addView(lblMainCompanyText[i], 0)
                layoutTaxiNo[i]!!.addView(companyTitleSection[i], 1)
            }

            // 無線番号情報
            layoutMarginParam!!.setMargins(padding_5, padding_5, padding_5, padding_5)
            layoutTaxiNoDetail[i] !!.layoutParams = layoutMarginParam
            layoutTaxiNoDetail[i]!!.setBackgroundResource(R.drawable.layoutclickback)

            // 無線番号
            lblTaxiNoDetailParam[i]!!.addRule(RelativeLayout.CENTER_VERTICAL)
            lblTaxiNoDetail[i]!!.layoutParams = lblTaxiNoDetailParam[i]
            lblTaxiNoDetail[i]!!.textSize = 18f
            lblTaxiNoDetail[i]!!.setTextColor(Color.BLACK)
            lblTaxiNoDetail[i]!!.text = getString(R.string.lbl_radioNo)

            // 実際の無線番号
            val taxiNo: String? = carArrivedItem.carNumber
            // Fresh params replace the ones created at the top of the loop. Rules added after the
            // assignment below still take effect, because the view holds this same object.
            txtTaxiNoDetailParam[i] =
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
            txtTaxiNoDetailParam[i]!!.addRule(RelativeLayout.CENTER_VERTICAL)
            txtTaxiNoDetail[i]!!.layoutParams = txtTaxiNoDetailParam[i]
            txtTaxiNoDetailParam[i]!!.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            // The right margin shrinks by 9 dp for each extra digit, so short numbers sit further
            // left. For example, "7" gets 102 dp, "42" gets 93 dp, "123" gets 84 dp, and four or
            // more characters get 75 dp. An empty number keeps no margin.
            if (!taxiNo.isNullOrEmpty()) {
                when (taxiNo!!.length) {
                    1 ->
                        // 無線番号の位置を調節
                        txtTaxiNoDetailParam[i]!!.setMargins(0, 0, padding_102, 0)
                    2 ->
                        // 無線番号の位置を調節
                        txtTaxiNoDetailParam[i]!!.setMargins(0, 0, padding_93, 0)
                    3 ->
                        // 無線番号の位置を調節
                        txtTaxiNoDetailParam[i]!!.setMargins(0, 0, padding_84, 0)
                    else ->
                        // 無線番号の位置を調節
                        txtTaxiNoDetailParam[i]!!.setMargins(0, 0, padding_75, 0)
                }
            }
            txtTaxiNoDetail[i]!!.textSize = 30f
            txtTaxiNoDetail[i]!!.setTextColor(Color.BLUE)
            txtTaxiNoDetail[i]!!.gravity = Gravity.CENTER
            txtTaxiNoDetail[i]!!.ellipsize = TextUtils.TruncateAt.END
            txtTaxiNoDetail[i]!!.text = taxiNo

            layoutTaxiNoDetail[i]!!.addView(lblTaxiNoDetail[i], 0)
            layoutTaxiNoDetail[i]!!.addView(txtTaxiNoDetail[i], 1)

            // 到着予想時刻
            if (reserveDate.isNullOrEmpty()) {
                // The arrival-time row exists only for immediate orders; for reservations it is
                // built neither here nor in the card.
                layoutMarginParam!!.setMargins(padding_5, padding_5, padding_5, padding_5)
                layoutArriveTime[i]!!.setLayoutParams(layoutMarginParam)
                layoutArriveTime[i]!!.setBackgroundResource(R.drawable.layoutclickback)

                // 「到着予想時刻」表示
                lblArriveTimeParam[i]!!.addRule(RelativeLayout.CENTER_VERTICAL)
                lblArriveTime[i]!!.layoutParams = lblArriveTimeParam[i]
                lblArriveTime[i]!!.textSize = 18f
                lblArriveTime[i]!!.setTextColor(Color.BLACK)
                lblArriveTime[i]!!.text = getString(R.string.lbl_arvTime)

                // 時刻表示
                val arrivalTime: String? = carArrivedItem.expectedArrivalDatetime
                arriveTimeParam[i]!!.addRule(RelativeLayout.CENTER_VERTICAL)
                arriveTimeParam[i]!!.setMargins(padding_10, 0, padding_8, 0)
                arriveTimeParam[i]!!.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                arriveTime[i]!!.setLayoutParams(arriveTimeParam[i])
                arriveTime[i]!!.setTextSize(26f)
                arriveTime[i]!!.setTextColor(Color.BLUE)
                arriveTime[i]!!.setGravity(8388613)
                arriveTime[i]!!.setEllipsize(TextUtils.TruncateAt.END)



                // An empty or null arrival time is shown as it is. Otherwise the helper's
                // formatted string is cut by position: Japanese keeps characters 5 to 15, and
                // other locales join characters 0 to 4 with 10 to 15. Both need a result at least
                // 16 characters long.
                if (arrivalTime.isNullOrEmpty()) {
                    //　時刻が空の場合はそのまま設定する
                    arriveTime[i]!!.text = arrivalTime
                } else {
                    //　日本語の場合
                    if (LangUtil.isJapaneseLocale() == true) {
                        //　5〜16文字目を表示する
                        arriveTime[i]!!.text =
                            Utils.isoToDateTimeStringTZ(arrivalTime).substring(5, 16)
                    } else {
                        //　日本語以外の場合、0〜5文字目と10〜16文字目を表示する
                        arriveTime[i]!!.text =
                            Utils.isoToDateTimeStringTZ(arrivalTime).substring(
                                0,
                                5
                            ) + Utils.isoToDateTimeStringTZ(arrivalTime).substring(
                                10,
                                16
                            )
                    }
                }
                layoutArriveTime[i]!!.addView(lblArriveTime[i], 0)
                layoutArriveTime[i]!!.addView(arriveTime[i], 1)
            }

            //車種
            layoutMarginParam!!.setMargins(padding_5, padding_5, padding_5, padding_5)
            layoutCarType[i]!!.layoutParams = layoutMarginParam
            layoutCarType[i]!!.setBackgroundResource(R.drawable.layoutclickback)

            // 「車種」表示
            lblCarTypeParam[i]!!.addRule(RelativeLayout.CENTER_VERTICAL)
            lblCarType[i]!!.layoutParams = lblCarTypeParam[i]
            lblCarType[i]!!.textSize = 18f
            lblCarType[i]!!.setTextColor(Color.BLACK)
            lblCarType[i]!!.text = getString(R.string.lbl_carType)

            //値表示
            carTypeParam[i] =
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
            carTypeParam[i]!!.setMargins(padding_10, 0, padding_8, 0)
            carTypeParam[i]!!.addRule(RelativeLayout.CENTER_VERTICAL)
            carTypeParam[i]!!.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            carType[i]!!.setLayoutParams(carTypeParam[i])
            carType[i]!!.setTextSize(22f)
            carType[i]!!.setTextColor(Color.BLUE)
            carType[i]!!.setGravity(8388613)
            carType[i]!!.setEllipsize(TextUtils.TruncateAt.END)
            // A cancelled car from the app's own company shows its looked-up type, or blank for an
            // empty code. For any other company, the label becomes "company name" and the value is
            // left empty.
            if (carArrivedItem.carStatus == (OrderStatus.ORDER_STATUS_CANCEL.value)) {
                //キャンセルの場合、自社以外は車種の項目名を「会社名」に変える
                if (historyItem.companyCode == getString(R.string.appCompanyCode) && historyItem.companyCode != "001002") {
                    //carArrivedItemのCarTypが空の場合は､空白に設定する
                    if (carArrivedItem.carTypeCode == "") {
                        carType[i]!!.setText("")
                    } else {
                        carType[i]!!.setText(
                            Utils.getCarTypeCode(this, carArrivedItem.carTypeCode)
                        )
                    }
                } else {
                    lblCarType[i]!!.setText(getString(R.string.lbl_companyName))
                }
            } else {
                // Active cars follow the same company split. The own company looks the code up,
                // company 001002 maps the code's first two characters, and the rest show the
                // company name.
                if (historyItem.companyCode == getString(R.string.appCompanyCode)) {
                    //carArrivedItemのCarTypが空の場合は､空白に設定する
                    if (carArrivedItem.carTypeCode == "") {
                        carType[i]!!.setText("")
                    } else {
                        carType[i]!!.setText(
                            Utils.getCarTypeCode(this, carArrivedItem.carTypeCode)
                        )
                    }
                } else if (historyItem.companyCode == "001002") {
                    //配車ステースが未配車の場合、車種項目に車種がブランクです。
                    if (carArrivedItem.carStatus == (OrderStatus.ORDER_STATUS_UNKNOWN.value)) {
                        // No type is shown while the car is still in UNKNOWN status for that
                        // company.
                        carType[i]!!.setText("")
                    } else {
                        val carTyp: String? = carArrivedItem.carTypeCode
                        LogUtils.d("[ApHst02.drawTaxiInfos] CarTyp :$carTyp")
                        // Only the first two characters decide the colour. For example, "02000000"
                        // gives "02", which shows carType_yellow. The code must be non-null and at
                        // least two characters long, or this throws.
                        val carTypVal: String? = carTyp!!.substring(0, 2)
                        if (carTypVal == "01") {
                            carType[i]!!.setText(getString(R.string.carType_black))
                        } else if (carTypVal == "02") {
                            carType[i]!!.text = getString(R.string.carType_yellow)
                        } else {
                            carType[i]!!.text = ""
                        }
                    }
                } else {
                    lblCarType[i]!!.setText(getString(R.string.lbl_companyName))
                    val companyInfo: CompanyInfo? = Utils.getCompanyInfoFromCode(applicationContext, historyItem.companyCode)
                    // The company name comes from the same lookup as elsewhere and must exist, or
                    // the !! throws.
                    carType[i]!!.text = companyInfo!!.companyName
                }
            }
            layoutCarType[i]!!.addView(lblCarType[i], 0)
            layoutCarType[i]!!.addView(carType[i], 1)

            //車位置
            layoutMarginParam!!.setMargins(padding_5, padding_5, padding_5, padding_5)
            layoutCarPosition[i]!!.layoutParams = layoutMarginParam
            layoutCarPosition[i]!!.setBackgroundResource(R.drawable.layoutclickback)

            // 「車位置」表示
            lblCarPositionParam[i]!!.addRule(RelativeLayout.CENTER_VERTICAL)
            lblCarPosition[i]!!.layoutParams = lblCarPositionParam[i]
            lblCarPosition[i]!!.textSize = 18f
            lblCarPosition[i]!!.setTextColor(Color.BLACK)
            // The position row always appears, for reservations too. Its arrow uses the shared
            // traceParams.
            lblCarPosition[i]!!.text = getString(R.string.lbl_taxiPosiNow)

            //画像
            imageTrace[i] = ImageView(this)
            imageTrace[i]!!.layoutParams = traceParams
            imageTrace[i]!!.setImageResource(R.drawable.icon_disclosure)
            layoutCarPosition[i]!!.addView(lblCarPosition[i], 0)
            layoutCarPosition[i]!!.addView(imageTrace[i], 1)

            //タップ処理
            val index: Int = i
            // index is a separate val, so each card's handler keeps its own car. Tapping runs
            // btnTraceOnClick with that car.
            layoutCarPosition[index]?.setOnSingleClickListener {
                btnTraceOnClick(historyItem, historyItem.cars[index])
            }

            // 配車情報に部品追加を行う
            dispalyOrNoList[i]!!.addView(layoutTaxiOrNo[i], 0)
            // Row order per card: for immediate orders heading, company, radio number, arrival
            // time, car type, position; for reservations heading, radio number, car type,
            // position.
            if (reserveDate.isNullOrEmpty()) {
                dispalyOrNoList[i]!!.addView(layoutTaxiNo[i], 1)
                dispalyOrNoList[i]!!.addView(layoutTaxiNoDetail[i], 2)
                dispalyOrNoList[i]!!.addView(layoutArriveTime[i], 3)
                dispalyOrNoList[i]!!.addView(layoutCarType[i], 4)
                dispalyOrNoList[i]!!.addView(layoutCarPosition[i], 5)
            } else {
                dispalyOrNoList[i]!!.addView(layoutTaxiNoDetail[i], 1)
                dispalyOrNoList[i]!!.addView(layoutCarType[i], 2)
                dispalyOrNoList[i]!!.addView(layoutCarPosition[i], 3)
            }
            layoutTaxiInfo.addView(dispalyOrNoList[i], i)
        }

        runOnUiThread {
            // Ends the progress dialog that getOrderHistory opened. This is the normal close on a
            // successful load.
            Utils.dismissProgress()
        }
    }

    // 配車状態確認ボタン
    private fun btnTraceOnClick(order: GetOrderHistoryResult.Order, car: GetOrderHistoryResult.Car) {

        // オペレーションに選択された車両情報から配車状態を取得する
        val companyCode = order.companyCode
        // Checks run in order. Companies other than the app's own and 001002 always get an
        // "unavailable" dialog, whatever the status. Otherwise DOING or ARRIVE opens live
        // tracking, waiting statuses get a "not yet" dialog, and FINISH or CANCEL get an "over"
        // dialog. HALF, or any other status, does nothing.
        val carStatus = car.carStatus

        // 以下の場合、配車状態を確認できない
        // ・自社発注以外
        if (companyCode != getString(R.string.appCompanyCode) && companyCode != "001002") {
            // If the company offers its own service and its companyAroundMaxCnt is non-zero, the
            // message names that company's application, wrapped in 「」. Otherwise the general text
            // is used.
            val companyInfo = Utils.getCompanyInfoFromCode(this, companyCode)!!

            // 発注先によって異なるメッセージを用意
            val bodyText: String = if (companyInfo.companyHasService && companyInfo.companyAroundMaxCnt != 0) {
                String.format(getString(R.string.dlg_commentTraceTaxiUnavailable2), "「" + companyInfo.companyApplicationName + "」")
            } else {
                getString(R.string.dlg_commentTraceTaxiUnavailable)
            }

            runOnUiThread { Utils.showErrorDialog(this, getString(R.string.dlg_titleTraceTaxiUnavailable), bodyText, getString(R.string.btn_close)) }

        } else if (carStatus == Constants.OrderStatus.ORDER_STATUS_DOING.value || carStatus == Constants.OrderStatus.ORDER_STATUS_ARRIVE.value) {
            // ・車両の配車状態が[配車済・到着待の場合]したときは、自動車端末の現在地を表示する

            // Intentを生成して引数も設定
            val intent = Intent(this, LocationTrackingActivity::class.java)
            val args = LocationTrackingActivity.StartArgs()
            // Tracking needs company code, order number, car number and departure point, each
            // dereferenced with !!. The destination may be null.
            args.companyCode = companyCode!!
            args.orderNo = order.orderNo!!
            args.carNumber = car.carNumber!!
            args.departurePoint = order.departurePoint!!
            args.destinationPoint = order.destinationPoint
            intent.putExtra("LocationTrackingActivity.StartArgs", args)

            // 次の画面へ
            startActivity(intent)

        } else if (carStatus == Constants.OrderStatus.ORDER_STATUS_UNKNOWN.value || carStatus == Constants.OrderStatus.ORDER_STATUS_WAITING.value || carStatus == Constants.OrderStatus.ORDER_STATUS_RESERVE.value) {
            // ・車両の配車状態が[不明、配車待、予約]の場合、(呼び出し前に)メッセージ表示

            runOnUiThread { Utils.showErrorDialog(this, getString(R.string.dlg_titleNotYet), getString(R.string.dlg_msgNotYet), getString(R.string.btn_close)) }

        } else if (carStatus == Constants.OrderStatus.ORDER_STATUS_FINISH.value || carStatus == Constants.OrderStatus.ORDER_STATUS_CANCEL.value) {
            // ・車両の配車状態が[終了、キャンセルの場合]、(完了後)メッセージ表示

            runOnUiThread { Utils.showErrorDialog(this, getString(R.string.dlg_titleOverdue), getString(R.string.dlg_msgOverdue), getString(R.string.btn_close)) }
        }
    }

    private fun updateOrder(orderInfoNo: Int, memo: String?) {
        val tokyoPrefs = getSharedPreferences("quadano", MODE_PRIVATE)

        // APIリクエストを生成
        val req = UpdateOrderRequest()
        req.updateOrder.appCompanyCode = "001001"
        // The app key comes through Utils.getAppKey here, unlike the other requests, which read
        // the preference directly. A null memo is passed through unchanged.
        req.updateOrder.appKey = Utils.getAppKey(tokyoPrefs)
        req.updateOrder.orderInfoNo = orderInfoNo
        req.updateOrder.memo = memo

        val manager = UpdateOrderManager(this, tokyoPrefs, req) { result -> updateOrderCallback(result) }

        // プログレス表示を開始してAPIリクエスト
        runOnUiThread { Utils.showProgress(this, layoutInflater) }
        // The progress dialog is shown before the request starts. updateOrderCallback dismisses it
        // on every outcome.
        manager.start()
    }

    private fun updateOrderCallback(result: ConnectionHelper.Companion.Result<UpdateOrderResult>) {
        // プログレスを消す
        runOnUiThread { Utils.dismissProgress() }

        // 受け取ったResultのステータスから処理を決定
        when (result.status) {

            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                LogUtils.d("HTTP成功:")

                // A successful update shows nothing and triggers no reload. The memo text on
                // screen is what the dialog left there.
                if (!result.data!!.success) {
                    // API処理失敗
                    LogUtils.d("API処理失敗: errorCode = ${result.data!!.errorCode}")

                    // システムエラーを表示
                    runOnUiThread {
                        Utils.showErrorDialog(this, "", getString(R.string.dlg_msgSysMente), getString(R.string.btn_close))
                    }
                }

                // 何もせずにそのまま
            }
            else -> {
                // 上記以外は、タイムアウトとして処理
                runOnUiThread {
                    // Any non-success status is reported as a connection timeout, using the app
                    // company's phone number.
                    Utils.showErrorWithCallDialog(this, layoutInflater,
                            getString(R.string.common_dialog_title_connecterror),
                            getString(R.string.common_dialog_message_timeout),
                            getString(R.string.appCompanyTel))
                }
            }
        }
    }

    /**
     * アラートダイアログ表示処理
     */
    private fun showAlertDialogAfterSendOrder() {
        // Dialogs that offer a phone call use the number passed in startArgs, falling back to the
        // app company's number from resources when it is null or empty.
        val strTel = if (startArgs!!.companyTel.isNullOrEmpty()) {
            this.getString(R.string.appCompanyTel)
        } else {
            startArgs!!.companyTel!!
        }
        // Called once from onCreate, based only on startArgs.resultCode. A null or unlisted code
        // shows nothing.
        when (startArgs!!.resultCode) {
            Constants.OrderResultCode.RESULT_ORDER_ACCEPTED -> {
                // An accepted result shows a message only for a cancellation that came from
                // ApOdr01 or ApOdr03. An ordinary accepted order shows nothing.
                if (startArgs!!.transitionFrom == "ApOdr01" || startArgs!!.transitionFrom == "ApOdr03") {
                    if (startArgs!!.orderCode == Constants.OrderCode.CANCEL) {
                        val context: Activity = this
                        context.runOnUiThread {
                            Utils.showErrorDialog(context,
                                context.getString(R.string.dlg_titleSuccessCancel),
                                context.getString(R.string.dlg_msgSuccessCancel3),
                                context.getString(R.string.btn_close))

                        }
                    }
                }
            }
            Constants.OrderResultCode.RESULT_ORDER_INQUIRY_TIMEOUT -> {
                val context: Activity = this
                context.runOnUiThread {
                    Utils.showErrorWithCallDialog(context,
                        context.layoutInflater,
                        context.getString(R.string.dlg_titleNoTaxi),
                        context.getString(R.string.dlg_msgNoTaxi),
                        strTel)
                }
            }
            Constants.OrderResultCode.SYSTEM_ERROR -> {
                val context: Activity = this
                context.runOnUiThread {
                    Utils.showErrorWithCallDialog(context,
                        context.layoutInflater,
                        context.getString(R.string.dlg_titleConnErr),
                        context.getString(R.string.dlg_msgConnErr),
                        strTel)
                }
            }
            Constants.OrderResultCode.OTHER_SYSTEM_MAINTENANCE -> {
                val context: Activity = this
                context.runOnUiThread {
                    Utils.showErrorDialog(context,
                        "",
                        context.getString(R.string.dlg_msgSysMente),
                        context.getString(R.string.btn_close))
                }
            }
            Constants.OrderResultCode.DISPATCH_PROHIBITION -> {
                val context: Activity = this
                context.runOnUiThread {
                    Utils.showErrorDialog(context,
                        context.getString(R.string.dlg_titleLocalNg),
                        context.getString(R.string.dlg_msgLocalNg),
                        context.getString(R.string.btn_close))
                }
            }
            Constants.OrderResultCode.OVER_RESERVE_TIME_LIMIT -> {
                val context: Activity = this
                context.runOnUiThread {
                    Utils.showErrorDialog(context,
                        context.getString(R.string.dlg_titleReserveNg),
                        context.getString(R.string.dlg_msgReserveNg),
                        context.getString(R.string.btn_close))
                }
            }
            Constants.OrderResultCode.TEMPORARILY_DISABLE_ORDERING -> {
                val context: Activity = this
                context.runOnUiThread {
                    Utils.showErrorWithCallDialog(context,
                        context.layoutInflater,
                        context.getString(R.string.dlg_titleCanceled),
                        context.getString(R.string.dlg_msgCanceled),
                        strTel)
                }
            }
            // 予約成立・定額成立
            Constants.OrderResultCode.RESULT_RESERVED_ACCEPTED, Constants.OrderResultCode.RESULT_FIXED_ACCEPTED -> {
                // Reserved and fixed-fare acceptances share one confirmation dialog.
                val context: Activity = this
                context.runOnUiThread {
                    Utils.showErrorDialog(context,
                        context.getString(R.string.dlg_titleReserveOk),
                        context.getString(R.string.dlg_msgReserveOk),
                        context.getString(R.string.btn_close))
                }
            }
            Constants.OrderResultCode.RESULT_ORDER_HALF_ACCEPTED -> {
                val context: Activity = this
                context.runOnUiThread {
                    Utils.showErrorDialog(context,
                        context.getString(R.string.dlg_titleHalfOk),
                        context.getString(R.string.dlg_msgHalfOk),
                        context.getString(R.string.btn_close))
                }
            }
            // ブラックリスト端末
            Constants.OrderResultCode.BLACK_LIST_DEVICE -> {
                val context: Activity = this
                context.runOnUiThread {
                    Utils.showErrorDialog(context,
                        context.getString(R.string.dlg_titleBlackList),
                        context.getString(R.string.dlg_msgBlackList),
                        context.getString(R.string.btn_close))
                }
            }
            // QR決済完了
            Constants.OrderResultCode.QR_PAYMENT_COMPLETE -> {
                val context: Activity = this
                context.runOnUiThread {
                    Utils.showErrorDialog(context,
                        context.getString(R.string.dlg_titleQrPaymentComplete),
                        context.getString(R.string.dlg_msgQrPaymentComplete),
                        context.getString(R.string.btn_close))
                }
            }
            else -> {}
        }
    }
    /**
     * 予約可能となるリードタイム（リードタイム時間前から、配車指示の予約となります。）
     * @param fixedFareCode 定額コード
     * @param fixedFareType 定額種別
     * @return リードタイム（対象外は0）
     */
    private fun getReservationLeadTime(fixedFareCode: Int, fixedFareType: Int?): Long {
        // Returns the lead time in hours, used by setOrderDetail with minusHours. Unfixed orders
        // use the DATETIME value. Fixed fares use the value for their destination pair, where each
        // pair covers both directions. An unrecognised or null fare type returns 0.
        var reservationLeadTime: Int
        if (fixedFareCode == Constants.FixedFareCode.NO_FIX.value) {
            // 通常エリアは予約有り
            reservationLeadTime = Constants.ReservationLeadTime.DATETIME.value
        }else{
            // 定額
            when(fixedFareType){
                Constants.FixedFareType.HANEDA_TO_FIX.value,  // 羽田から都区内
                Constants.FixedFareType.FIX_TO_HANEDA.value   // 都区内から羽田へ
                -> {
                    reservationLeadTime = Constants.ReservationLeadTime.HANEDA.value
                }
                Constants.FixedFareType.NARITA_TO_FIX.value,  // 新東京から都区内
                Constants.FixedFareType.FIX_TO_NARITA.value   // 都区内から新東京へ
                -> {
                    reservationLeadTime = Constants.ReservationLeadTime.NARITA.value
                }
                Constants.FixedFareType.TDR_TO_FIX.value,  // ＴＤＲから都区内
                Constants.FixedFareType.FIX_TO_TDR.value   // 都区内からＴＤＲへ
                ->{
                    reservationLeadTime = Constants.ReservationLeadTime.TDR.value
                }
                else -> return 0L
            }
        }
        return reservationLeadTime.toLong()
    }
    /**
     * Serializable so it can travel as an intent extra and inside BackUpData. setOrderDetail
     * changes its fields in place, and those changes last only for this instance.
     */
    class StartArgs: Serializable {
        companion object {
            /**
             * Equal to the key that restoreInstanceState reads from the intent, so a launcher that
             * uses this constant matches it.
             */
            internal const val KEY = "OrderDetailActivity.StartArgs"
        }

        var transitionFrom: String? = null      // 画面遷移元
        var orderInfoNo: Int? = null            // 配車情報No
        var companyTel: String? = null          // 配車パターン：会社電話番号
        var orderCode: OrderCode? = null        // 配車指示コード
        var resultCode: OrderResultCode? = null // 配車指示結果コード
        /**
         * Set by the caller to make the screen open the questionnaire or present form
         * automatically once the order loads. setOrderDetail clears it after acting or when the
         * order does not qualify.
         */
        var toQuestionnaire: Boolean = false    // アンケートへ遷移するか
        /**
         * Same one-shot handling for the tip screen: acted on once in setOrderDetail, then
         * cleared.
         */
        var toTip: Boolean = false              // お礼チップへ遷移するか
    }


    private class ShowNameInputDialog(
            context: Context, iTitleId: Int, iHintId: Int, iCommentId: Int, txtVw: TextView, inputLength: Int, charType: Int
    ) :
            InputDialog(context, iTitleId, iHintId, iCommentId, txtVw, inputLength, charType)
    {

        /**
         * Accepts any input. The only limit on the memo is the length of 60 that setOrderDetail
         * passes to InputDialog.
         */
        override fun checkInputData(): Boolean {

            return true
        }
    }
}
