package jp.or.quadano.smart.Main.view.activity.history

import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.io.Serializable
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.model.api.GetFavoriteLocationResult
import jp.or.quadano.smart.Main.model.api.GetOrderHistoryResult
import jp.or.quadano.smart.Main.view.activity.MainActivity
import jp.or.quadano.smart.Main.view.activity.favorite.AddFavoriteLocationActivity
import jp.or.quadano.smart.Main.view.fragment.OrderFragment

/**
 * Shows one order from the history list; the order number comes from StartArgs, and the detail is
 * fetched again on every resume.
 */
class OrderDetailActivity : BaseActivity() {
    // ============================================================================
    // Properties
    // ============================================================================

    private var startArgs: StartArgs? = null
    private lateinit var textPreviewPayment: TextView
    private var settlementReceivedTime: String? = null
    /**
     * Starts at 0 rather than null, so the tip screen gets a fee of 0 if opened before the fetch
     * sets one.
     */
    private var currentFee: Int? = 0

    /**
     * lateinit, so launching before these are assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presentTipActivityLauncher: ActivityResultLauncher<Intent>
    private lateinit var changeReservationTimeActivityLauncher: ActivityResultLauncher<Intent>

    // ============================================================================
    // BackUpData
    // ============================================================================

    class BackUpData: Serializable {
        companion object {
            /**
             * Bundle key for the saved StartArgs; restoreInstanceState takes this path whenever
             * the key is present.
             */
            const val KEY = "OrderDetailActivity.BackUp"
        }
        var args: StartArgs? = null
    }

    // ============================================================================
    // IActivityLifeCycle
    // ============================================================================

    override fun onResume() {
        super.onResume()
        LogUtils.d()

        // 予約取消等でステータスが変更された場合の受信設定.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            orderRedrawReceiver, IntentFilter("QuadaNo_OrderRedraw"))

        // 一度APIを呼びなおして変化に対応する.
        getOrderHistory(startArgs!!.orderInfoNo!!)
    }

    override fun onPause() {
        super.onPause()

        // Pairs with the registration in onResume, so only one registration exists at a time;
        // broadcasts sent while paused are missed, and the next resume's fetch covers them.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(orderRedrawReceiver)
    }

    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        LogUtils.d()

        // リソース変更で破棄された場合はBackUpキーが存在する.
        if (null != savedInstanceState &&
            savedInstanceState.keySet().contains(BackUpData.KEY)) {
            // API 33 added the typed getSerializable; older levels need the untyped call and a
            // cast. Either branch throws if the value is absent or of another type.
            val backUp = if (Build.VERSION.SDK_INT >= 33) {
                savedInstanceState.getSerializable(BackUpData.KEY, BackUpData::class.java)!!
            } else {
                savedInstanceState.getSerializable(BackUpData.KEY) as BackUpData
            }
            startArgs = backUp.args
        } else {
            // 前の画面から渡されたデータを取得する.
            startArgs = if (Build.VERSION.SDK_INT >= 33) {
                // No saved state, so the launching Intent must carry StartArgs under this key, or
                // this throws.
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
        val fav = GetFavoriteLocationResult.FavoriteLocation()
        // Departure address and point must be non-null here; the destination fields may stay null.
        fav.departureAddress = order.departureAddress!!
        fav.departurePoint = order.departurePoint!!
        fav.destinationAddress = order.destinationAddress
        fav.destinationPoint = order.destinationPoint
        fav.pickupLocation = order.pickupLocation
        fav.numberCars = order.numberCars
        fav.carTypeCode = order.carTypeCode

        val intent = Intent(this, AddFavoriteLocationActivity::class.java)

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
            // The departure point is required, and the map opens centred on it at zoom 19.
            departurePoint = order.departurePoint!!.location
            destinationAddress = order.destinationAddress
            destinationPoint = order.destinationPoint?.location

            mapZoomLevel = 19.0f

            mapLocationLat = order.departurePoint!!.location.lat
            mapLocationLng = order.departurePoint!!.location.lng
        }

        // 注文画面に遷移し、履歴画面と本画面は閉じる.
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("MainActivity.SendData", mainStartArg)
        intent.putExtra("OrderFragment.StartArgs", sendData)
        // CLEAR_TASK removes the history screens from the task, so Back from the order screen
        // cannot return to them; finish() also closes this screen.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)

        finish()
    }

    private fun layoutQuestionnaireOnClick(order: GetOrderHistoryResult.Order) {
        // Once the present is applied, neither branch matches and the tap does nothing.
        if(order.isQuestionnaireCompleted && !order.isPresentApplied){
            //以下アンケートを実施して応募しておらず、応募も出来る場合は確認画面に遷移
            showPresentApplicationForm(order)
        } else if (!order.isQuestionnaireCompleted && !order.isPresentApplied) {
           //アンケート未実施且つ未応募の場合はアンケートフォームに
            showQuestionnaireForm(order)
        }
    }

    private fun layoutPresentTipOnClick(order: GetOrderHistoryResult.Order) {
        val intent = Intent(this, PresentTipActivity::class.java)

        //決済完了時刻のデータを渡して遷移する
        PresentTipActivity.StartArgs().apply {
            orderInfoNo = order.orderInfoNo
            // Taken from the shown label, so it is only meaningful after the fetched order has
            // filled it in.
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

        ChangeReservationTimeActivity.StartArgs().apply {
            orderInfo = order
        }.let {
            intent.putExtra("ChangeReservationTimeActivity.StartArgs", it)
        }

        changeReservationTimeActivityLauncher.launch(intent)
    }

    private fun layoutCancelOrderOnClick(order: GetOrderHistoryResult.Order) {

        //後ほど電話連絡で用いるcompanyinfoを抽出
        val companyInfo = Utils.getCompanyInfoFromCode(this, order.companyCode)

        // Cancellability is tested first, so the cancelled-status branch only runs for orders
        // isCancelable rejects.
        when {
            //キャンセルできる場合
            isCancelable(order) -> {
                val reservationDate = order.reserveDate

                // Reserved orders, and waiting orders that have a reserve date, get msgToCancel2;
                // every other cancellable order gets msgToCancel3.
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
                            // executeCancel is called before the dialog is dismissed.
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
                runOnUiThread {
                    Utils.showErrorDialog(this, getString(R.string.dlg_titleToCancel2),
                        getString(R.string.dlg_msgToCancel4), getString(R.string.btn_close))
                }
            }
            //キャンセル不可なので電話キャンセルへ促す.(電話文言も同時に表示)
            else -> {

                runOnUiThread {
                    // Throws if the company code has no matching company info or that info has no
                    // phone number.
                    Utils.showErrorWithCallDialog(this, layoutInflater, getString(R.string.dlg_titleToCancel),
                        getString(R.string.dlg_msgToCancel),
                        companyInfo!!.companyTel!!)
                }
            }
        }

    }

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
            // Same rule as cancel: the company info and its phone number must exist, or this
            // throws.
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

    /**
     * hasTip is passed as given; this screen does not check it against the order.
     */
    private fun layoutReceiptOnClick(orderInfoNo: Int, hasTip: Boolean) {
        val intent = Intent(this, SendReceiptActivity::class.java)

        SendReceiptActivity.StartArgs().apply {
            this.orderInfoNo = orderInfoNo
            this.hasTip = hasTip
        }.let { intent.putExtra("SendReceiptActivity.StartArgs", it) }

        startActivity(intent)
    }



}
