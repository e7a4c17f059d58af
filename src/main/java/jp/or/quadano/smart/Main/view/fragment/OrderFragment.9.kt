package jp.or.quadano.smart.Main.view.fragment

import android.content.Context
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.animation.Animation
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.CompanyInfo
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetServerStatusManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.model.api.GetServerStatusRequest
import jp.or.quadano.smart.Main.model.api.GetServerStatusResult
import jp.or.quadano.smart.Main.view.activity.MainActivity
import jp.or.quadano.smart.Main.view.activity.common.MapServices
import jp.or.quadano.smart.Main.view.dialog.CompanySelectionDialog
import kotlinx.coroutines.launch

class OrderFragment : Fragment(), CompanySelectionDialog.OnCompanySelectListener {
    private lateinit var animFadeOut: Animation
    private lateinit var callButton: Button
    private lateinit var centerPinImage: ImageView
    private lateinit var mapCommentTextView: TextView
    private lateinit var optionSettingButton: Button
    private lateinit var zoomDownButton: ImageButton
    private lateinit var zoomUpButton: ImageButton
    val mapService = MapServices()
    private var balloonLayout: RelativeLayout? = null
    private var isBalloonOpen = false
    private var isBalloonAnimStart = false
    private var longitudeForCheck = 0.0
    private var latitudeForCheck = 0.0
    private var hasCreditCard = false
    private var paymentMethodText:String?=null
    private lateinit var paymentMethodButton: Button
    /**
     * 配車範囲チェック
     * ユーザの現在地が配車範囲内かのチェック
     */
    fun isInBusinessArea(address: String): Boolean {
        // 1.1.住所からサービスエリア内の会社を取得
        val coInfoList = Utils.getCompaniesInServiceArea(requireActivity(), address)
        // Progress is dismissed on every false return but left showing on true, so the caller must
        // dismiss it. runOnUiThread lets this be called from a background thread.
        if (coInfoList.isEmpty()) {
            // サービスエリア外の場合
            requireActivity().runOnUiThread { Utils.dismissProgress() }
            return false
        }
        // Only the first company returned is compared with this app's company code, so the list
        // order decides the result.
        if (!coInfoList.get(0).companyCode.equals(getString(R.string.appCompanyCode))) {
            // サービスエリア内の場合、指定した会社コードと一致するか
            var nowAreaCompanyMsg = ""
            // AnpoiAppの会社コードと取得した会社コードが一致しない場合
            for (i in coInfoList.indices) {
                // 配車範囲のある会社が複数ある場合「、または」区切りでメッセージを出力
                if (nowAreaCompanyMsg != "") {
                    // With two companies A and B, this builds "A、またはB"; no separator goes before
                    // the first name.
                    nowAreaCompanyMsg = "$nowAreaCompanyMsg、または"
                }
                nowAreaCompanyMsg = nowAreaCompanyMsg + coInfoList[i].companyName
            }
            requireActivity().runOnUiThread {
                // 会社コード以外の場合メッセージを出して終了
                Utils.showErrorDialog(
                    requireActivity(), "",
                    getString(R.string.dlg_commentNowAreaCompany, nowAreaCompanyMsg),
                    getString(R.string.btn_close),
                    null
                )
            }
            requireActivity().runOnUiThread { Utils.dismissProgress() }
            return false
        }
        // AnpoiAppの会社コードと取得した会社コードが一致する場合
        return true
    }

    /**
     * サーバーステータス取得
     */
    fun getServerStatus() {
        LogUtils.d()
        // 設定ファイルインスタンス取得
        val preferences =
            requireActivity().getSharedPreferences("quadano", Context.MODE_PRIVATE)
        // サーバステータス取得APIのRequestフィールドインスタンス生成
        val getServerStatusRequest = GetServerStatusRequest()
        // サーバーステータス取得APIのRequestフィールドに値設定
        getServerStatusRequest.getServerStatus.appCompanyCode = "001001"
        // A missing stored app key is sent as an empty string.
        getServerStatusRequest.getServerStatus.appKey =
            preferences.getString(Constants.PreferencesCode.APP_KEY.value , "").toString()
        //１．サーバーステータス取得APIのGetServerStatusManagerクラスインスタンス生成
        val getServerStatusRequestManager = GetServerStatusManager(requireActivity(), preferences,getServerStatusRequest){ getServerStatusCallback(it) }
        //２．サーバーステータス取得API実行
        getServerStatusRequestManager.startProcess(Constants.ProcessName.GET_SERVER_STATUS)
    }

    /**
     * サーバーステータス取得コールバック
     * @param result 1．接続状態
     * 2.レスポンス
     */
    private fun getServerStatusCallback(
        result: ConnectionHelper.Companion.Result<GetServerStatusResult>
    ) {
        // 受注可能ステータスの保持
        LogUtils.d()
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                // HTTP通信成功
                if (result.data!!.success) {
                    // API成功時
                    LogUtils.d("API成功:")
                    // The status code is stored as a string. apply() writes asynchronously, so a
                    // read straight after may still see the old value.
                    val pref = requireActivity().getSharedPreferences("quadano", Context.MODE_PRIVATE)
                    with(pref.edit()) {
                        putString(
                            Constants.PreferencesCode.RESERVE_SERVER_STATUS.value,
                            result.data!!.response!!.statusCode.toString()
                        )
                        apply()
                    }
                } else {
                    // API失敗時
                    LogUtils.d("API失敗:")
                    requireActivity().runOnUiThread {
                        // 失敗時メッセージを表示
                        Utils.showErrorDialog(
                            requireActivity(),
                            "",
                            getString(R.string.dlg_msgSysMente),
                            getString(R.string.btn_close),
                            null
                        )                    }
                }
            }
            else -> {
                // HTTP通信自体が失敗した場合
                LogUtils.d("HTTP失敗:")
                // An HTTP failure shows the same maintenance message as an API-level failure, so
                // the user cannot tell them apart.
                requireActivity().runOnUiThread { // メンテナンスメッセージを表示
                    Utils.showErrorDialog(
                        requireActivity(),
                        "",
                        getString(R.string.dlg_msgSysMente),
                        getString(R.string.btn_close),
                        null
                    )
                }
            }
        }
    }


    /**
     * ー押下時
     */
    private fun zoomDownButtonOnClick() {
        val zoomLevel = mapService.zoomLevel
        val newZoomLevel = zoomLevel - 1
        // Zoom is kept between 3 and 19. The button is disabled at the limit rather than the level
        // being clamped.
        if (zoomLevel > 3) {
            mapService.zoomLevel = newZoomLevel
            if (newZoomLevel < 19) {
                zoomUpButton.isEnabled = true
            }
            if (newZoomLevel <= 3) {
                zoomDownButton.isEnabled = false
                // Reaching the minimum zoom records the camera centre in latitudeForCheck and
                // longitudeForCheck.
                val cameraPosition =
                    mapService.cameraPosition
                latitudeForCheck = cameraPosition.latitude
                longitudeForCheck = cameraPosition.longitude
            }
        } else {
            zoomDownButton.isEnabled = false
        }
        // newZoomLevel is passed even when it was not applied, for example 2 when already at 3.
        // Any value below 19 gives the same result as 3, so the display stays correct.
        setCallHereBtnText(newZoomLevel)
    }

    /**
     * ＋ボタン押下時
     */
    private fun zoomUpButtonOnClick() {
        val zoomLevel = mapService.zoomLevel
        val newZoomLevel = zoomLevel + 1
        if (zoomLevel < 19) {
            mapService.zoomLevel = newZoomLevel
            if (newZoomLevel > 3) {
                zoomDownButton.isEnabled = true
            }
            if (newZoomLevel >= 19) {
                zoomUpButton.isEnabled = false
            }
        } else {
            zoomUpButton.isEnabled = false
        }
        // Pressing + at 19 passes 20, which still counts as "at or above 19".
        setCallHereBtnText(newZoomLevel)
    }
    /**
     * Sets both zoom buttons from an absolute level, unlike the click handlers, which only change
     * one step. For example, 19 gives up disabled and down enabled.
     */
    private fun setZoomBtnAndCallHereBtn(zoomLevel: Float) {
        setCallHereBtnText(zoomLevel)
        if (zoomLevel >= 19) {
            zoomUpButton.isEnabled = false
            zoomDownButton.isEnabled = true
        } else if (zoomLevel <= 3) {
            zoomUpButton.isEnabled = true
            zoomDownButton.isEnabled = false
        } else {
            zoomUpButton.isEnabled = true
            zoomDownButton.isEnabled = true
        }
    }

    private fun setCallHereBtnText(zoomLevel: Float) {
        if (zoomLevel >= 19) {
            callButton.text = getString(R.string.btn_callHereNow)
            callButton.setBackgroundResource(R.drawable.btn_bule_background)
            mapCommentTextView.text = getString(R.string.lbl_mapComment2)
            centerPinImage.setImageResource(R.drawable.target1_2x)
            optionSettingButton.visibility = VISIBLE
            // The payment button appears only if hasCreditCard was set before this call. A later
            // change to that flag takes effect on the next call.
            if (hasCreditCard)
                paymentMethodButton.visibility = VISIBLE
        } else {
            callButton.text = getString(R.string.btn_zoomUp)
            callButton.setBackgroundResource(R.drawable.buttonbackground)
            mapCommentTextView.text = getString(R.string.lbl_mapComment3)
            centerPinImage.setImageResource(R.drawable.target1_off_2x)
            // INVISIBLE keeps the option button's layout space, while GONE removes the payment
            // button's.
            optionSettingButton.visibility = INVISIBLE
            paymentMethodButton.visibility = GONE
        }
        LogUtils.d("ApOdr01 Map Zoom: $zoomLevel")
    }
    private fun deleteBalloon() {
        // The fade-out starts only when the balloon is open and no animation is running, but the
        // flag is cleared in all cases.
        if (!isBalloonAnimStart && isBalloonOpen) {
            balloonLayout?.startAnimation(animFadeOut)
        }
        isBalloonOpen = false
    }
    private fun transitionToHistory(){
        (activity as? MainActivity)?.moveToHistory()
    }
    override fun onCompanySelect(coInfo: CompanyInfo?) {
        // A null selection is ignored.
        coInfo?:return
        // The dialog is launched in the fragment's lifecycle scope, so it is cancelled with the
        // fragment.
        lifecycleScope.launch {
            showConfirmDialog(coInfo.companyCode, false)
        }
    }
    private fun paymentMethodButtonOnClick(){
        val cameraPosition =
            mapService.cameraPosition
        // The area is checked at the map centre, not at the device location.
        val isInBusinessArea = operateMapCheck(
            cameraPosition.latitude,
            cameraPosition.longitude
        )
        if (isInBusinessArea) {
            checkOrder(Constants.OrderMode.DETAIL_ORDER,true)
        }
    }

    private fun setPaymentMethodInfo() {
        LogUtils.d()
        // The progress indicator is shown here but not dismissed in this method.
        Utils.showProgress(requireActivity(),layoutInflater)
        getPaymentMethod{
            LogUtils.d()
            requireActivity().runOnUiThread {
                if(it.defaultPaymentMethod== Constants.PaymentMethodType.IN_CAR.apiValue){
                    paymentMethodText=getString(R.string.in_car_settlement)
                }else{
                    // If several cards are marked default, the last one wins. If none is,
                    // paymentMethodText keeps its previous value.
                    it.creditCards.forEach { creditCard->
                        if (creditCard.isDefault){
                            paymentMethodText=Utils.getShownCreditCardFOrSelect(requireActivity(),creditCard)
                        }
                    }
                }
                hasCreditCard=it.creditCards.isNotEmpty()
            }
        }
    }
}
