package jp.or.quadano.smart.Main.view.fragment

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import java.io.Serializable
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetCreditCardManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.model.api.GetCreditCardRequest
import jp.or.quadano.smart.Main.model.api.GetCreditCardResult
import jp.or.quadano.smart.Main.model.common.CommonArgs
import jp.or.quadano.smart.Main.view.activity.common.MapServices
import jp.or.quadano.smart.Main.view.activity.order.SelectPaymentMethodActivity
import jp.or.quadano.smart.Main.view.dialog.CompanySelectionDialog

class OrderFragment : Fragment(), CompanySelectionDialog.OnCompanySelectListener {

    private var startArgs: StartArgs? = null

    var mapService: MapServices = MapServices()

    private fun getPaymentMethod(onSuccessCallback: (GetCreditCardResult.Response) -> Unit) {
        LogUtils.d()

        val pref = requireActivity().getSharedPreferences("quadano", Context.MODE_PRIVATE)
        val req = GetCreditCardRequest().also {
            it.getCreditCard.appCompanyCode =
                "001001" //自社のCompanyCodeをセットします。
            it.getCreditCard.appKey =
                Utils.getAppKey(pref)
        }
        // The manager's result is passed on together with the caller's success callback. Only the
        // success path calls it.
        GetCreditCardManager(
            requireActivity(),
            pref,
            req,
            { getCreditCardCallBack(it, onSuccessCallback) },
        ).start()
    }

    private fun getCreditCardCallBack(
        result: ConnectionHelper.Companion.Result<GetCreditCardResult>,
        onSuccessCallback: (GetCreditCardResult.Response) -> Unit,
    ) {
        LogUtils.d()
        // Progress and error dialogs are UI calls, so the result is always handled on the UI
        // thread, whichever thread delivers it.
        requireActivity().runOnUiThread {
            when (result.status) {
                ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                    LogUtils.d("HTTP成功:")
                    // On SUCCESS the body is required to be non-null. A false success flag is a
                    // business error rather than a transport failure, so it gets its own message.
                    if (result.data!!.success) {
                        //成功
                        Utils.dismissProgress()
                        // When success is true the response must be non-null, or this throws.
                        onSuccessCallback(result.data!!.response!!)
                    } else {
                        //失敗（業務エラー）
                        Utils.dismissProgress()
                        Utils.showErrorDialog(
                            requireActivity(),
                            getString(R.string.dlg_title_cannot_get_credit_card),
                            getString(R.string.dlg_message_get_credit_card_system_error),
                            getString(R.string.btn_close),
                        )
                    }
                }

                else -> {
                    //失敗（通信・システムエラー）
                    LogUtils.d("HTTPエラー: " + result.responseCode)
                    Utils.dismissProgress()
                    Utils.showErrorDialog(
                        requireActivity(),
                        getString(R.string.dlg_title_cannot_get_credit_card),
                        getString(R.string.dlg_message_get_credit_card_connection_error),
                        getString(R.string.btn_close),
                    )
                }
            }
        }
    }

    /**
     * 支払情報画面の表示用に情報を取得します。
     *
     * @return 支払情報画面起動用の引数
     */
    private suspend fun getInfoForPaymentMethod(
        companyCode: String?,
        localAddress: String?,
        nowLocation: CommonArgs.LatLngData?,
        departureAddress: String?,
    ): SelectPaymentMethodActivity.StartArgs {
        val creditCard =
            getCreditCard() //支払い可能なクレジットカード情報

        val args = SelectPaymentMethodActivity.StartArgs()
        args.fromOrder = true
        if (creditCard == null) {
            //ネット決済情報を取得できない場合はお車代金支払のみの対応とする
            args.paymentMethod = Constants.PaymentMethodType.IN_CAR
            args.creditCard = null
        } else {
            //デフォルト設定のクレジットカードのうち先頭のものを使用する
            val presetCard =
                creditCard.response!!.creditCards
                    .filter { it.isDefault }
                    .let { if (it.isEmpty()) null else it[0] }
            // A default card has to exist for online payment. Cards that exist but are not marked
            // default also fall back to paying in the car.
            if (presetCard == null) {
                //ネット決済にデフォルトとなるクレジットカードが設定されていなければお車代金支払のみの対応とする
                args.paymentMethod = Constants.PaymentMethodType.IN_CAR
                args.creditCard = null
            } else {
                // netPaymentId is set only here, so the in-car paths leave it at its StartArgs
                // default.
                args.paymentMethod = Constants.PaymentMethodType.ONLINE
                args.creditCard = presetCard
                args.netPaymentId = presetCard.netPaymentId
            }
        }
        // Fixed-fare settings are always reset for an order started here, whatever startArgs
        // holds.
        args.fixedFareType = null
        args.fixedFareCode = Constants.FixedFareCode.NO_FIX
        args.companyCode = companyCode
        // startArgs must be set before this runs, or every startArgs!! below throws.
        args.doServiceAreaCheck = startArgs!!.doServiceAreaCheck
        args.localAddress = localAddress
        args.localPoint = nowLocation
        args.mapZoomLevel = mapService.zoomLevel
        args.mapLocationLat = mapService.cameraPosition.latitude
        args.mapLocationLng = mapService.cameraPosition.longitude
        // Only the values ApFav06 and ApHst02 carry the trip details from startArgs. Any other
        // value, including null, is handled as ApOdr01.
        if (startArgs!!.transitionFrom == "ApFav06") {
            args.transitionFrom = "ApFav06"
            args.departureAddress = startArgs!!.departureAddress
            //地図の中心位置を乗車位置とする
            args.departurePoint = Utils.convertLatLngToData(mapService.cameraPosition)
            args.destinationAddress = startArgs!!.destinationAddress
            args.destinationPoint = startArgs!!.destinationPoint
            args.location = startArgs!!.location
            // In these branches startArgs.carType must be non-null, or this throws.
            args.carType = Utils.getNewCarTypeCode(startArgs!!.carType!!)
            args.numberCars = startArgs!!.numberCars
        } else if (startArgs!!.transitionFrom == "ApHst02") {
            args.transitionFrom = "ApHst02"
            args.departureAddress = startArgs!!.departureAddress
            //地図の中心位置を乗車位置とする
            args.departurePoint = Utils.convertLatLngToData(mapService.cameraPosition)
            args.destinationAddress = startArgs!!.destinationAddress
            args.destinationPoint = startArgs!!.destinationPoint
            args.location = startArgs!!.location
            args.carType = Utils.getNewCarTypeCode(startArgs!!.carType!!)
            args.numberCars = startArgs!!.numberCars
        } else {
            args.transitionFrom = "ApOdr01"
            args.mapZoomLevel = mapService.zoomLevel
            args.mapLocationLat = mapService.cameraPosition.latitude
            args.mapLocationLng = mapService.cameraPosition.longitude
            args.departureAddress = departureAddress
            //地図の中心位置を乗車位置とする
            args.departurePoint = Utils.convertLatLngToData(mapService.cameraPosition)
        }
        return args
    }

    /**
     * Passed between screens under KEY, so every field must stay Serializable. Defaults apply when
     * a caller leaves a field unset: zoom 18, zero cars, and the service-area check on.
     */
    class StartArgs : Serializable {
        companion object {
            const val KEY = "OrderFragment.StartArgs"
        }

        var transitionFrom: String? = null // 遷移元画面。
        var fixedFareType: Constants.FixedFareType? = null
        var fixedFareCode: Constants.FixedFareCode? = null
        var locationLat: Double? = null
        var locationLng: Double? = null
        var departureAddress: String? = null
        var departurePoint: CommonArgs.LatLngData? = null
        var destinationAddress: String? = null
        var destinationPoint: CommonArgs.LatLngData? = null
        var carType: String? = null
        var numberCars: Int = 0
        var location: String? = null
        var doServiceAreaCheck: Boolean = true // サービスエリアのチェックを行うかどうか
        var mapLocationLat: Double? = null
        var mapLocationLng: Double? = null
        var mapZoomLevel: Float = 18f
    }

    /**
     * Shows the soft keyboard when the view gains focus and hides it when focus is lost.
     */
    private class EdtTextOnFocusChange(val context: Context) : View.OnFocusChangeListener {

        override fun onFocusChange(
            view: View,
            hasFocus: Boolean,
        ) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (hasFocus) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            else imm.hideSoftInputFromWindow(
                view.windowToken,
                0,
            )
        }
    }

    /**
     * The view is made focusable before requestFocus, which otherwise cannot succeed on a view
     * that is not focusable. If the input service is unavailable, the keyboard is simply not
     * shown.
     */
    private class EdtTextOnFocus(val context: Context) : View.OnClickListener {
        override fun onClick(view: View) {
            view.isFocusable = true
            view.isFocusableInTouchMode = true
            view.requestFocus()
            (
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as
                    InputMethodManager?
            )?.showSoftInput(view, 0)
        }
    }

    /**
     * Wraps StartArgs so it can be saved and restored under its own KEY.
     */
    class BackUpData : Serializable {
        companion object {
            const val KEY = "OrderFragment.BackUp"
        }
        var args: StartArgs? = null
    }
}
