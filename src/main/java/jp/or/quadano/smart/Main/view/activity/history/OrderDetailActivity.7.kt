package jp.or.quadano.smart.Main.view.activity.history

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.CompanyInfo
import jp.or.quadano.smart.Main.common.Constants.FixedFareCode
import jp.or.quadano.smart.Main.common.Constants.OrderStatus
import jp.or.quadano.smart.Main.common.LangUtil
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.GetOrderHistoryResult

class OrderDetailActivity : BaseActivity() {

    // 画面項目
    private lateinit var textArriveDateComment: TextView
    private lateinit var layoutTaxiInfo: LinearLayout

    /**
     * This is replaced on every draw and holds one arrow image per car, indexed like
     * historyItem.cars.
     */
    private lateinit var imageTrace: Array<ImageView?>

    /**
     * Fills the taxi list with one card per car, with its status icon, company, car number,
     * arrival time, car type and position button.
     */
    private fun drawTaxiInfos(historyItem: GetOrderHistoryResult.Order) {
        // Sizes below are dp converted to pixels and truncated by toInt. At density 1.5, 5dp
        // becomes 7px (7.5 truncated), and 102dp becomes 153px.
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
        // The arrays are sized to the car count so that index i always refers to car i throughout
        // the loop.
        imageTrace = arrayOfNulls(historyItem.cars.size)

        // 車位置の画像
        val traceParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        traceParams.setMargins(0, 0, padding_10, 0)
        traceParams.addRule(RelativeLayout.CENTER_VERTICAL)
        traceParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)

        // 予約日時
        val arve: String? = historyItem.reserveDate

        // With no cars the loop does nothing. The list stays empty and only the progress indicator
        // is dismissed.
        for (i in 0 until historyItem.cars.size) {
            var carArrivedItem = historyItem.cars[i]

            // 配車情報
            dispalyOrNoList[i] = LinearLayout(this)
            layoutTaxiOrNo[i] = RelativeLayout(this)
            // One LayoutParams is made per card and shared by every row of that card (order,
            // company, number, arrival, car type, position). Each later setMargins repeats the
            // same 5dp values. A margin set for one row applies to all rows of the card.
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
            // The car's sequence number is filled into the card heading.
            layoutText[i]!!.text =
                getString(R.string.lbl_theTaxi, carArrivedItem.sqeuence.toString())

            // タクシー画像追加
            layouImageParam[i]!!.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            layouImageParam[i]!!.setMargins(0, 0, padding_45, 0)
            layoutImage[i]!!.layoutParams = layouImageParam[i]


            // The icon depends on three things: the car status, whether the fare is fixed, and
            // whether the order has a reserve date. A fixed fare takes priority over the
            // reserve/immediate choice. A status that matches no branch leaves the icon empty.
            if (carArrivedItem.carStatus == (OrderStatus.ORDER_STATUS_UNKNOWN.value)) {
                if (historyItem.fixedFareCode == (FixedFareCode.FIX.value)) {
                    // 確定運賃OK　アイコン（wait）
                    layoutImage[i]!!.setImageResource((R.drawable.icon_status06_b_2x))
                } else {
                    if (arve.isNullOrEmpty()) {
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
                    if (arve.isNullOrEmpty()) {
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
                    if (arve.isNullOrEmpty()) {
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
                    if (arve.isNullOrEmpty()) {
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
                // Both branches below overwrite the icon set on the line above.
                if (historyItem.fixedFareCode == (FixedFareCode.FIX.value)) {
                    //　確定運賃有り配車完了　アイコン
                    layoutImage[i]!!.setImageResource((R.drawable.icon_status03_fix_b_2x))
                } else {
                    //　配車完了（アイコン）
                    if (arve.isNullOrEmpty()) {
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
                    if (arve.isNullOrEmpty()) {
                        //　即時配車　アイコン
                        layoutImage[i]!!.setImageResource((R.drawable.icon_status02_b_2x))
                    } else {
                        //　予約配車　アイコン
                        layoutImage[i]!!.setImageResource((R.drawable.icon_status02_reserve_b_2x))
                    }
                }
                // This sets the screen-wide arrival comment, not a per-card field, and this method
                // never resets it. With several cars, any car in this status or the reserved
                // status leaves the comment set.
                textArriveDateComment.setText(R.string.lbl_arvDtComment2)
            } else if (carArrivedItem.carStatus == (OrderStatus.ORDER_STATUS_RESERVE.value)) {
                // 予約済み→　予約済み(wait)（アイコン）
                if (historyItem.fixedFareCode == (FixedFareCode.FIX.value)) {
                    //　確定運賃有り受注待ち　アイコン
                    layoutImage[i]!!.setImageResource((R.drawable.icon_status06_b_2x))
                } else {
                    if (arve.isNullOrEmpty()) {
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
            if (arve.isNullOrEmpty()) {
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
                companyTitleParam[i]!!.addRule(RelativeLayout.RIGHT_OF, 99)
                companyTitle[i]!!.layoutParams = companyTitleParam[i]
                companyTitle[i]!!.textSize = 24f
                companyTitle[i]!!.setTextColor(Color.BLUE)
                companyTitle[i]!!.gravity = Gravity.CENTER
                companyTitle[i]!!.ellipsize = TextUtils.TruncateAt.END
                // The company name is picked by company code. An unknown code leaves the title
                // blank.
                if (historyItem.companyCode == getString(R.string.appCompanyCode)) {
                    companyTitle[i]!!.text = getString(R.string.companyName_quadano)
                } else if (historyItem.companyCode == "001002") {
                    companyTitle[i]!!.text = getString(R.string.companyName_daiwa)
                } else {
                    companyTitle[i]!!.setText("")
                }

                // アイコン
                layouImageParam[i]            = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT)
                layouImageParam[i]!!.setMargins(padding_102,0,padding_5,0)
                // The title at line 354 is placed with RIGHT_OF 99, so this icon must keep id 99.
                // RelativeLayout resolves the id among the children of this section only, so every
                // card can reuse 99 without clashing.
                companyImage[i]!!.setId(99)
                companyImage[i]!!.layoutParams = layouImageParam[i]
                if (historyItem.companyCode == getString(R.string.appCompanyCode)) {
                    companyImage[i]!!.setImageResource((R.drawable.appicon))
                } else if (historyItem.companyCode == "001002") {
                    companyImage[i]!!.setImageResource((R.drawable.appicon_daiwa))
                } else {
                    // For an unknown company code the whole company row is hidden. It is still
                    // added to the card, so the child indices at line 595 stay valid.
                    layoutTaxiNo[i]!!.visibility = View.GONE
                }

                var companyTitleSectionParam = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                companyTitleSection[i]!!.layoutParams = companyTitleSectionParam
                companyTitleSection[i]!!.addView(companyImage[i], 0)
                companyTitleSection[i]!!.addView(companyTitle[i], 1)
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
            // New params replace the ones made at line 164, so the number's rules start from
            // scratch for this card.
            txtTaxiNoDetailParam[i] =
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
            txtTaxiNoDetailParam[i]!!.addRule(RelativeLayout.CENTER_VERTICAL)
            txtTaxiNoDetail[i]!!.layoutParams = txtTaxiNoDetailParam[i]
            // This rule still takes effect even though the params were handed to the view on the
            // line above, because it is the same params object.
            txtTaxiNoDetailParam[i]!!.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            // Shorter numbers get a larger right margin, 9dp more per missing character: 1 char is
            // 102dp, 2 is 93dp, 3 is 84dp, and 4 or more is 75dp. At density 2.0 a 2-char number
            // ends 186px from the right edge. A null or empty number gets no margin and sits at
            // the right edge.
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
            if (arve.isNullOrEmpty()) {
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



                // Both branches cut the formatted string up to index 16, so it must be at least 16
                // characters long. The Japanese branch keeps indices 5–15, which is 11 chars. The
                // other branch keeps 0–4 plus 10–15, which is also 11 chars. Null or empty is
                // shown unchanged as a blank.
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
            // For cancelled cars of the app's own company, the value still shows the car type. For
            // any other company only the label changes to the company-name label, and the value
            // stays blank.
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
                // For statuses other than cancel, the app's own company maps carTypeCode through
                // Utils.getCarTypeCode. An empty code shows blank.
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
                        carType[i]!!.setText("")
                    } else {
                        val carTyp: String? = carArrivedItem.carTypeCode
                        LogUtils.d("[ApHst02.drawTaxiInfos] CarTyp :$carTyp")
                        // For this company code the first two characters of carTypeCode pick the
                        // colour. "01" shows black, "02" shows yellow, and anything else shows
                        // blank. The code must be non-null with at least 2 characters.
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
                    // For a company that is neither the app's own nor "001002", the row shows the
                    // company name instead of a car type. It is looked up from the company code,
                    // and the result must be non-null.
                    lblCarType[i]!!.setText(getString(R.string.lbl_companyName))
                    val companyInfo: CompanyInfo? = Utils.getCompanyInfoFromCode(applicationContext, historyItem.companyCode)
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
            lblCarPosition[i]!!.text = getString(R.string.lbl_taxiPosiNow)

            //画像
            imageTrace[i] = ImageView(this)
            imageTrace[i]!!.layoutParams = traceParams
            imageTrace[i]!!.setImageResource(R.drawable.icon_disclosure)
            layoutCarPosition[i]!!.addView(lblCarPosition[i], 0)
            layoutCarPosition[i]!!.addView(imageTrace[i], 1)

            //タップ処理
            val index: Int = i
            layoutCarPosition[index]?.setOnSingleClickListener {
                btnTraceOnClick(historyItem, historyItem.cars[index])
            }

            // 配車情報に部品追加を行う
            dispalyOrNoList[i]!!.addView(layoutTaxiOrNo[i], 0)
            if (arve.isNullOrEmpty()) {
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
            // Adding at index i works only because line 47 emptied the list and the cards are
            // added in car order.
            layoutTaxiInfo.addView(dispalyOrNoList[i], i)
        }

        // The progress indicator is dismissed only after every card has been added. If this
        // already runs on the UI thread, runOnUiThread runs the block at once.
        runOnUiThread {
            Utils.dismissProgress()
        }
    }

}
