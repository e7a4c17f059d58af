package jp.or.quadano.smart.Main.view.activity.history

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.Utils

/**
 * Shows one order from the history. It reloads on matching redraw broadcasts and reports the
 * outcomes of the tip and reservation-time screens it launches.
 */
class OrderDetailActivity : BaseActivity() {

    private var startArgs: StartArgs? = null

    private var isCancelProcessActive : Boolean = true

    private var txtVwOdrDt : TextView? = null
    private var txtVwPickAddr : TextView? = null
    private var txtVwDest : TextView? = null
    private var txtVwtPointMsg : TextView? = null
    private var txtVwCarTyp : TextView? = null
    private var txtVwCarTypLbl : TextView? = null
    private var txtVwCnt : TextView? = null
    private var txtVwDriverTyp : TextView? = null
    private var txtVwBuildName : TextView? = null
    private var layoutTaxiInfo: LinearLayout? = null
    private var textFeeLine: TextView? = null
    private var textPreviewFee: TextView? = null
    private var textLocationLine: TextView? = null
    private var layoutFee: RelativeLayout? = null
    private var layoutLocation: RelativeLayout? = null
    private var layoutDeparture: RelativeLayout? = null
    private var layoutDestination: RelativeLayout? = null
    private var layoutCompanyName: RelativeLayout? = null
    private var textCompanyName: TextView? = null
    private var textCompanyNameLine: TextView? = null
    private var btnReorder : Button? = null
    private var locationManager: LocationManager? = null
    private var textMemo : TextView? = null
    private var layoutMemo: RelativeLayout? = null
    private var currentFee: Int? = 0
    private var textPreviewPayment: TextView? = null
    private var layoutPaymentMethod: RelativeLayout? = null
    private var layoutChangeReservationTime: LinearLayout? = null
    private var layoutReservationTime: RelativeLayout? = null
    private var textReserveTime: TextView? = null
    private var textArriveDateComment: TextView? = null
    private var layoutBtnChangeReservationTime: RelativeLayout? = null
    private var textPreviewCancellationCharge: TextView? = null
    private var textCancellationChargeLine: TextView? = null
    private var layoutCancellationCharge: RelativeLayout? = null

    private var layoutTPoint: LinearLayout? =null

    /**
     * This must be assigned before first access, or it throws like any lateinit property.
     */
    private lateinit var imageTrace: Array<ImageView?>

    private var layoutMessage: LinearLayout? =null
    private var layoutChangeOrder: RelativeLayout? =null
    private var layoutCancelOrder: RelativeLayout? =null
    private var layoutTipAmount: RelativeLayout? = null
    private var textPreviewTipAmount: TextView? = null
    private var textTipAmountLine: TextView? = null
    private var layoutPresentTip: LinearLayout? = null
    private var layoutBtnPresentTip: RelativeLayout? = null
    private var textQuestionnaire: TextView? = null
    private var layoutQuestionnaire: LinearLayout? = null
    private var layoutQuestionnaireMessage: LinearLayout? = null

    private var btnAddFavorite: Button? = null
    private var bottomToolBar: LinearLayout? = null
    private var layoutReceipt: RelativeLayout? = null
    private var layoutRootReceipt: LinearLayout? = null
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var settlementReceivedTime: String
    private var layoutContact: RelativeLayout? = null
    private var layoutBtnMessage: RelativeLayout? = null
    private var layoutBtnQuestionnaire: RelativeLayout? = null

    // Reloads the order history when a redraw broadcast targets the order shown here
    private val orderRedrawReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {

            // A missing extra reads as 0, so it only matches an order whose number is 0.
            val targetOrderInfoNo = intent?.getIntExtra("ORDER_INFO_NO", 0)
            // startArgs must already be set whenever this receiver can fire, or the !! throws.
            // orderInfoNo must also be non-null for a matching broadcast to reload.
            if(startArgs!!.orderInfoNo == targetOrderInfoNo) {
                getOrderHistory(startArgs!!.orderInfoNo!!)
            }

            return
        }
    }

    /**
     * The launcher is registered while the property initialises, because the Activity Result API
     * only accepts registrations made before the activity reaches STARTED.
     */
    private val presentTipActivityLauncher = registerForActivityResult(
            androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()) {
        result ->

        if (result != null && result.resultCode == RESULT_OK) {

            LogUtils.d("RESULT_OK")

            // A null data intent leaves args null, and then no dialog is shown. If data is present
            // but this key is absent, both branches throw: one through !! and one through the cast
            // to a non-null type. The key must match the one PresentTipActivity writes.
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

                runOnUiThread {

                    // A successful tip still goes through the shared error-dialog helper, just
                    // with success strings.
                    if (args.resultCode == PresentTipActivity.TipResult.SUCCESS) {
                        val msg1 = getString(R.string.dlg_titlePresentTipSuccess)
                        val msg2 = getString(R.string.dlg_msgPresentTipSuccess)
                        Utils.showErrorDialog(this, msg1, msg2, getString(R.string.btn_close)){ dialog, _ ->
                            dialog.dismiss()
                        }
                    }
                    else {
                        // Result codes other than SUCCESS, TIME_LIMIT_OVER and ALREADY_SENT fall
                        // through here without any dialog.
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
     * This must also be registered during initialisation. Only RESULT_OK shows the success dialog,
     * and any returned data intent is not read.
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

}
