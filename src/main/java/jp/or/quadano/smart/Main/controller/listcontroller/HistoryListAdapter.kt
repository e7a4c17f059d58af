/*
 * Binds a list of order-history records to rows of an Android ListView. Each row shows the order
 * date, car count with the first car's number, the pickup place, a company label and a status
 * icon, and has a delete button. The mode chosen by setMode decides whether a row shows the delete
 * button or an arrow mark. Tapping delete on a finished or cancelled order sends a delete request
 * through DeleteOrderHistoryManager. Its callback hides the progress display and either removes
 * the row or shows an error dialog, always on the UI thread.
 */
package jp.or.quadano.smart.Main.controller.listcontroller

import android.app.Activity
import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.manager.DeleteOrderHistoryManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.model.api.DeleteOrderHistoryRequest
import jp.or.quadano.smart.Main.model.api.DeleteOrderHistoryResult
import jp.or.quadano.smart.Main.model.api.GetOrderHistoryResult

/**
 * 履歴アダプター
 */
class HistoryListAdapter
/**
 * コンストラクタ
 * @param activity           アクティビティ
 * @param textViewResourceId リソースID
 * @param objects            JSONレスポンス
 */
(private val activity: Activity, textViewResourceId: Int, objects: ArrayList<GetOrderHistoryResult.Order>) : ArrayAdapter<GetOrderHistoryResult.Order>(activity, textViewResourceId, objects) {
    // Starts as DETAIL, so rows show the arrow and hide the delete button until setMode picks
    // another mode. Only getView reads it.
    private var mode = Constants.HistoryListMode.DETAIL
    // This is the same list object passed to the base ArrayAdapter constructor, so adding or
    // removing through either one changes what getItem and getItemCount see.
    private val items: ArrayList<GetOrderHistoryResult.Order>
    // Inflates row layouts in getView and is also passed to the progress display in
    // deleteOrderHistory.
    private val inflater: LayoutInflater

    /**
     * 処理モード設定
     * @param value 処理モード
     */
    fun setMode(value: Constants.HistoryListMode) {
        mode = value
        // Invalidating rather than only notifying a change makes the list rebind every visible
        // row, so all delete and arrow visibility flags follow the new mode.
        this.notifyDataSetInvalidated()
    }

    /**
     * 履歴データ追加
     */
    fun addItems(newItems: List<GetOrderHistoryResult.Order>) {
        // Appends after the existing rows and keeps their order, then tells the list to redraw so
        // the new rows appear.
        this.items.addAll(newItems)
        this.notifyDataSetChanged()
    }

    // Reads from items directly rather than through the base class. An out-of-range position
    // throws.
    override fun getItem(pos: Int): GetOrderHistoryResult.Order {
        return this.items[pos]
    }

    // Returns the size of the backing list, the same count the base adapter works from.
    fun getItemCount(): Int {
        return this.items.size
    }

    /**
     * 描画
     * @param position    位置
     * @param convertView VIEW
     * @param parent      親View
     * @return VIEW
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // 必要に応じてレイアウトを設定
        var convertView = convertView
        // Reuses a recycled row when one is given, so every field below is reassigned on each call
        // to clear data left over from an earlier order.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.order_history_row, null)
        }
        // With an empty list, the inflated or recycled row is returned without any binding.
        if (!this.items.isEmpty()) {
            // position番目の要素から順に取得する
            // BeanオブジェクトにJsonデータを分けて取得して表示
            val row = this.items[position]
            // 受付日
            val textOrderDate = convertView!!.findViewById<View>(R.id.text_order_date_history_row) as TextView
            // 台数
            val textNumberCars = convertView.findViewById<View>(R.id.text_number_cars_history_row) as TextView
            // 乗車位置
            val textDepartureAddress = convertView.findViewById<View>(R.id.text_departure_address_history_row) as TextView
            // 注文取得会社
            val textCompanyName = convertView.findViewById<View>(R.id.text_company_name_history_row) as TextView
            // 受付日
            textOrderDate.text = Html.fromHtml(this.activity.getString(R.string.font_gray)
                    + this.activity.getString(R.string.lbl_odrDt)
                    + "：" + this.activity.getString(R.string.font_end)
                    + Utils.isoToDateTimeWeekString(row.orderDate), Html.FROM_HTML_MODE_LEGACY)
            // 配車車番取得
            val cars = row.cars
            // These defaults apply when the order has no cars: the count is 0 and the number is
            // empty. Only the first car is shown, even when there are several.
            var carNumber: String? = ""
            var carsCount = 0
            var car: GetOrderHistoryResult.Car? = null
            if (cars.isNotEmpty()) {
                carsCount = cars.size
                car = cars[0]
                // The car's number may be null. It is turned into an empty string when the text is
                // built.
                carNumber = car.carNumber
            }
            // 乗車位置
            var departurePlace = this.activity.getString(R.string.font_gray) +
                    this.activity.getString(R.string.lbl_odrPickUpAddr) + "：" +
                    this.activity.getString(R.string.font_end)
            // Prefers the departure name, then the address, then an empty string, so a null field
            // never prints as "null".
            departurePlace += row.departureName ?: row.departureAddress ?: ""
            textDepartureAddress.text = Html.fromHtml(departurePlace, Html.FROM_HTML_MODE_LEGACY)
            // 注文取得会社
            if (row.companyCode == this.activity.getString(R.string.appCompanyCode)) {
                // The company code is compared with the appCompanyCode resource first and then
                // with a fixed literal code. Any other code gets a blank label.
                textCompanyName.text = this.activity.getString(R.string.companyName_short_quadano)
            } else if (row.companyCode == "001002") {
                textCompanyName.text = this.activity.getString(R.string.companyName_short_daiwa)
            } else {
                // Clearing the label matters because a recycled row may still show another order's
                // company.
                textCompanyName.text = ""
            }
            // 予約状態
            val imgStatus = convertView.findViewById<View>(R.id.img_order_status_history_row) as ImageView
            // Status, fixed-fare code and reservation date together choose the icon. A status that
            // matches no branch leaves the ImageView with whatever image it already had.
            val status = row.orderStatus
            val fix = row.fixedFareCode
            val reserve = row.reserveDate
            // 予約時と状態貼り付け
            if (status == Constants.OrderStatus.ORDER_STATUS_UNKNOWN.value) {
                // 不明
                if (fix == Constants.FixedFareCode.FIX.value) {
                    // Unknown, waiting and reserve-waiting statuses share one mapping in which a
                    // fixed fare outranks a reservation. For example, FIX with reserveDate set
                    // gets the status06 icon, a non-FIX order with a non-empty reserveDate gets
                    // status05, and anything else gets status01.
                    imgStatus.setImageResource(R.drawable.icon_status06_and)
                } else if (reserve != null && reserve.isNotEmpty()) {
                    imgStatus.setImageResource(R.drawable.icon_status05_and)
                } else {
                    imgStatus.setImageResource(R.drawable.icon_status01_and)
                }
            } else if (status == Constants.OrderStatus.ORDER_STATUS_WAITING.value) {
                // 配車待ち
                if (fix == Constants.FixedFareCode.FIX.value) {
                    imgStatus.setImageResource(R.drawable.icon_status06_and)
                } else if (reserve != null && reserve.isNotEmpty()) {
                    imgStatus.setImageResource(R.drawable.icon_status05_and)
                } else {
                    imgStatus.setImageResource(R.drawable.icon_status01_and)
                }
            } else if (status == Constants.OrderStatus.ORDER_STATUS_DOING.value) {
                // 配車済み
                if (fix == Constants.FixedFareCode.FIX.value) {
                    // Dispatched, arrived and partial-dispatch statuses share the status02 icons,
                    // and FIX is again checked before the reservation date.
                    imgStatus.setImageResource(R.drawable.icon_status02_fix_and)
                } else if (reserve != null && reserve.isNotEmpty()) {
                    imgStatus.setImageResource(R.drawable.icon_status02_reserve_and)
                } else {
                    imgStatus.setImageResource(R.drawable.icon_status02_and)
                }
            } else if (status == Constants.OrderStatus.ORDER_STATUS_ARRIVE.value) {
                // 到着
                if (fix == Constants.FixedFareCode.FIX.value) {
                    imgStatus.setImageResource(R.drawable.icon_status02_fix_and)
                } else if (reserve != null && reserve.isNotEmpty()) {
                    imgStatus.setImageResource(R.drawable.icon_status02_reserve_and)
                } else {
                    imgStatus.setImageResource(R.drawable.icon_status02_and)
                }
            } else if (status == Constants.OrderStatus.ORDER_STATUS_FINISH.value) {
                // 乗車
                if (fix == Constants.FixedFareCode.FIX.value) {
                    imgStatus.setImageResource(R.drawable.icon_status03_fix_and)
                } else if (reserve != null && reserve.isNotEmpty()) {
                    imgStatus.setImageResource(R.drawable.icon_status03_reserve_and)
                } else {
                    imgStatus.setImageResource(R.drawable.icon_status03_and)
                }
            } else if (status == Constants.OrderStatus.ORDER_STATUS_CANCEL.value) {
                // キャンセル
                imgStatus.setImageResource(R.drawable.icon_status04_and)
                // A cancelled order gets one icon whatever its fare or reservation. Its first car
                // number is wrapped in the red font resources, or left empty when there are no
                // cars.
                if (row.cars.isEmpty()) {
                    carNumber = ""
                } else {
                    carNumber = this.activity.getString(R.string.font_red) +
                            (car?.carNumber ?: "") + this.activity.getString(R.string.font_end)
                }
            } else if (status == Constants.OrderStatus.ORDER_STATUS_HALF.value) {
                // 途中配車
                if (fix == Constants.FixedFareCode.FIX.value) {
                    imgStatus.setImageResource(R.drawable.icon_status02_fix_and)
                } else if (reserve != null && reserve.isNotEmpty()) {
                    imgStatus.setImageResource(R.drawable.icon_status02_reserve_and)
                } else {
                    imgStatus.setImageResource(R.drawable.icon_status02_and)
                }
            } else if (status == Constants.OrderStatus.ORDER_STATUS_RESERVE.value) {
                // 配車待ち(予約)
                if (fix == Constants.FixedFareCode.FIX.value) {
                    imgStatus.setImageResource(R.drawable.icon_status06_and)
                } else if (reserve != null && reserve.isNotEmpty()) {
                    imgStatus.setImageResource(R.drawable.icon_status05_and)
                } else {
                    imgStatus.setImageResource(R.drawable.icon_status01_and)
                }
            }
            // 台数と無線番号
            textNumberCars.text = Html.fromHtml(this.activity.getString(R.string.font_gray)
                    + this.activity.getString(R.string.lbl_odrCnt) + "："
                    + this.activity.getString(R.string.font_end) + " "
                    + this.activity.getString(R.string.font_gray)
                    + this.activity.getString(R.string.lbl_count, row.numberCars.toString())
                    + " / "
                    + this.activity.getString(R.string.lbl_radioNumber) + "："
                    + this.activity.getString(R.string.font_end) + (carNumber ?: "") + " ", Html.FROM_HTML_MODE_LEGACY)
            // 他車番を見ている場合
            if (carsCount > 1) {
                // The "other" label is appended only when there are two or more cars and the first
                // car's number is not empty. Because car is set whenever carsCount is above zero,
                // the non-null assertion holds here.
                if (car!!.carNumber != "") {
                    textNumberCars.append(this.activity.getString(R.string.lbl_radioNumberOther))
                }
            }
            //「>」
            val textArrow = convertView.findViewById<View>(R.id.text_arrow_mark_history_row) as TextView
            // The arrow is hidden on every bind so a recycled row does not keep it. The mode check
            // below shows it again only in DETAIL mode.
            textArrow.visibility = View.INVISIBLE
            // 削除ボタン
            val deleteBtnView = convertView.findViewById<View>(R.id.btn_delete_history_row) as ImageView
            deleteBtnView.setOnClickListener {
                // Uses the position captured at bind time and reads the row from items when the
                // button is tapped.
                val pos = position
                val row1 = getItem(pos)
                // Only finished or cancelled orders may be deleted. Any other status gets the
                // cannot-delete dialog and no request is sent.
                if (row1.orderStatus == Constants.OrderStatus.ORDER_STATUS_FINISH.value ||
                        row1.orderStatus == Constants.OrderStatus.ORDER_STATUS_CANCEL.value) {
                    deleteOrderHistory(row1)
                } else {
                    this@HistoryListAdapter.activity.runOnUiThread {
                        val title = this@HistoryListAdapter.activity.getString(R.string.dlg_titleCannotDel)
                        val msg = this@HistoryListAdapter.activity.getString(R.string.dlg_msgCannotDel)
                        Utils.showErrorDialog(this@HistoryListAdapter.activity, title, msg,
                                this@HistoryListAdapter.activity.getString(R.string.btn_close))
                    }
                }
            }
            // DETAIL mode hides the delete button and shows the arrow. Any other mode shows the
            // delete button and leaves the arrow hidden.
            if (this.mode == Constants.HistoryListMode.DETAIL) {
                deleteBtnView.visibility = View.INVISIBLE
                textArrow.visibility = View.VISIBLE
            } else {
                deleteBtnView.visibility = View.VISIBLE
            }
        }
        // The non-null assertion holds because the null case was replaced by an inflated view
        // above.
        return convertView!!
    }

    /**
     * 履歴削除
     * @param row 受注情報
     */
    private fun deleteOrderHistory(row: GetOrderHistoryResult.Order) {
        LogUtils.d()
        // The app key comes from the private "quadano" preferences. When it is missing, an empty
        // string is sent.
        val pref = this.activity.getSharedPreferences("quadano",
                Context.MODE_PRIVATE)
        // The request takes a list of order numbers, but here it always holds exactly one, taken
        // from the tapped row.
        val orderNo = ArrayList<Int>()
        orderNo.add(row.orderInfoNo)
        val requestData = DeleteOrderHistoryRequest()
        requestData.deleteOrderHistory.appCompanyCode = "001001"
        requestData.deleteOrderHistory.appKey = pref.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
        requestData.deleteOrderHistory.deleteOrderInfoNoList = orderNo
        // Progress is shown before the request starts. deleteOrderHistoryCallBack dismisses it on
        // every outcome.
        Utils.showProgress(this.activity, this.inflater)
        // The manager gets the same preferences and the built request, and the lambda carries the
        // tapped row through to the callback so that exact row can be removed later.
        val manager = DeleteOrderHistoryManager(this.activity, pref, requestData) { results: Result<DeleteOrderHistoryResult> ->
            deleteOrderHistoryCallBack(row, results)
        }
        manager.start()
    }

    /**
     * 履歴削除コールバック
     * @param row 受注情報
     */
    private fun deleteOrderHistoryCallBack(row: GetOrderHistoryResult.Order, results: Result<DeleteOrderHistoryResult>) {
        LogUtils.d()
        // Dismisses the progress first, so it is hidden on success, API failure and HTTP failure
        // alike.
        Utils.dismissProgress()
        when (results.status) {
            Result.Status.SUCCESS -> {
                val response = results.data
                // A SUCCESS status is assumed to carry data, so a null response would throw here.
                // The API's own success flag then decides between removing the row and showing an
                // error.
                if (response!!.success) {
                    // 成功
                    LogUtils.d("API成功:")
                    // remove goes through the base ArrayAdapter, which updates the shared list and
                    // the display. It runs on the UI thread because the callback may arrive on
                    // another thread.
                    this.activity.runOnUiThread { this.remove(row) }
                } else {
                    // 失敗
                    LogUtils.d("API失敗: errorCode = " + response.errorCode)
                    // A response with success false shows the maintenance message with an empty
                    // title. The row stays in the list.
                    this.activity.runOnUiThread {
                        val msg = this.activity.getString(R.string.dlg_msgSysMente)
                        Utils.showErrorDialog(this.activity, "", msg,
                                this.activity.getString(R.string.btn_close))
                    }
                }
            }
            else -> {
                // 失敗
                LogUtils.d("HTTP失敗:")
                // Every status other than SUCCESS is treated as a connection failure and shows a
                // dialog that offers the company phone number from resources.
                this.activity.runOnUiThread {
                    val inflater = this.activity.layoutInflater
                    val title = this.activity.getString(R.string.common_dialog_title_connecterror)
                    val msg = this.activity.getString(R.string.common_dialog_message_timeout)
                    val tel = this.activity.getString(R.string.appCompanyTel)
                    Utils.showErrorWithCallDialog(this.activity, inflater, title, msg, tel)
                }
            }
        }
    }

    /**
     * コンストラクタ
     * @param activity           アクティビティ
     * @param textViewResourceId リソースID
     * @param objects            JSONレスポンス
     */
    init {
        // items is assigned here from the constructor argument. mode is already DETAIL from its
        // initializer, which runs before this block.
        this.items = objects
        this.inflater = this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
}
