package jp.or.quadano.smart.Main.view.activity.history

import android.content.Context
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.LangUtil
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener

/**
 * Shows the details of one past order. Every view field is lateinit and bound in onCreate, so
 * reading one earlier throws UninitializedPropertyAccessException.
 */
class OrderDetailActivity : BaseActivity() {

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
    private lateinit var layoutQuestionnaire: LinearLayout
    private lateinit var layoutBtnQuestionnaire: RelativeLayout

    //　乗車完了後チップ選択
    private lateinit var layoutPresentTip: LinearLayout
    private lateinit var layoutBtnPresentTip: RelativeLayout

    //　予約配車時刻
    private lateinit var layoutReservationTime: RelativeLayout
    private lateinit var textReserveTime: TextView

    // 車両情報レイアウト
    private lateinit var layoutTaxiInfo: LinearLayout

    private lateinit var bottomToolBar: LinearLayout

    private lateinit var layoutChangeReservationTime: LinearLayout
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
    private lateinit var textPreviewPayment: TextView


    //　「領収書を発行する」レイアウト
    private lateinit var layoutReceipt: RelativeLayout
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


    /**
     * setContentView must come before every findViewById. Before it, the lookups return null, and
     * assigning null to these non-null lateinit fields throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        //  レイアウトに設定
        setContentView(R.layout.activity_order_detail)

        // Runs right after the layout is set. savedInstanceState is null on a fresh launch, so
        // this call must accept null.
        restoreInstanceState(savedInstanceState)

        // The left and right titles passed to the header. The third argument is left null.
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
        getLeftButton().setOnSingleClickListener(100, onClick = { btnHstListOnClick() })

        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // 日本語以外は「建物名」を非表示
        if (!LangUtil.isJapaneseLocale()) {
            layoutLocation.visibility = View.GONE
            textLocationLine.visibility = View.GONE
        }

        val btnReorderParams: ViewGroup.LayoutParams = btnReorder.layoutParams
        val btnAddFavParams: ViewGroup.LayoutParams = btnAddFavorite.layoutParams
        // Screen density in pixels per dp, used below to turn dp sizes into pixel heights for
        // layoutParams.
        val scale = baseContext.resources.displayMetrics.density

        // 日本語以外はボタンの高さを50dpにする
        if (!LangUtil.isJapaneseLocale()) {
            // Converts 50dp to pixels, rounded to the nearest pixel. Adding 0.5 before the
            // truncating toInt() rounds half up: at density 1.33, 66.5 + 0.5 = 67px instead of 66.
            btnAddFavParams.height = (50 * scale + 0.5f).toInt()
            // Both buttons get the same height so they stay even in non-Japanese locales.
            btnReorderParams.height = btnAddFavParams.height
            // Assigning the params back, rather than only changing the height field, makes the
            // button request a new layout so the new height takes effect.
            btnReorder.layoutParams = btnReorderParams
            btnAddFavorite.layoutParams = btnAddFavParams
        }

        // 配車結果アラート表示
        showAlertDialogAfterSendOrder()

        // The callback is created enabled, so system back is always intercepted and runs the same
        // handler as the header's left button instead of simply finishing the activity.
        onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    btnHstListOnClick()
                }
            }
        )
    }

}
