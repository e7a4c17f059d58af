package jp.or.quadano.smart.Main.view.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.maps.model.LatLng
import java.io.Serializable
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.CompanyInfo
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.NotificationUtils
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.view.activity.common.LocationManager
import jp.or.quadano.smart.Main.view.activity.common.MapServices
import jp.or.quadano.smart.Main.view.dialog.CompanySelectionDialog
import kotlinx.coroutines.launch

class OrderFragment : Fragment(), CompanySelectionDialog.OnCompanySelectListener {
    internal var startArgs: StartArgs? = null

    /**
     * Wraps StartArgs so it can be stored in the instance-state Bundle under KEY, which
     * restoreInstanceState reads back first.
     */
    class BackUpData : Serializable {
        companion object {
            const val KEY = "OrderFragment.BackUp"
        }

        var args: StartArgs? = null
    }

    /**
     * Updated to the camera center when the call button zooms in to 19.
     */
    var latitudeForCheck = 0.0
    var longitudeForCheck = 0.0

    private var companySelectionDialog: CompanySelectionDialog? = null

    /**
     * Currentlocation menager
     */
    internal var mapService: MapServices = MapServices()
    private lateinit var locationManager: LocationManager
    private var isLocationPermissionChecked = false
    private lateinit var locationCallback: LocationCallback

    /***  Override  ***/
    /**
     * For FragmentLifecycle
     */
    override fun onResume() {
        LogUtils.d("onResume: ")
        super.onResume()

        // The permission request goes out only on the first resume without permission. Later
        // resumes only show the notification, because the flag stays set.
        if (!LocationManager.checkPermissions(requireActivity())){
            if (!isLocationPermissionChecked) {
                LocationManager.requestPermissions(requireActivity(), 34)
                mapService.stopCurrentLocation()
            }
            isLocationPermissionChecked = true
            //通知
            NotificationUtils().showNotification(requireActivity())
        }else{
            checkCurrentLocation()

            // Missing start coordinates fall back to (0.0, 0.0).
            mapService.startCurrentLocation(requireActivity(), LatLng(startArgs?.mapLocationLat?:0.0, startArgs?.mapLocationLng?:0.0), null)
        }
    }

    override fun onPause() {
        LogUtils.d("onPause: ")
        super.onPause()

        mapService.moveCenterMarker = false
        // 권한이 허락되어 있을 경우 － 위치 정보 업데이트를 멈춘다.

        if (LocationManager.checkPermissions(requireActivity())){
            mapService.stopCurrentLocation()
            locationManager.stopCurrentLocation(locationCallback)
        }
    }

    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        LogUtils.d()
        // Saved state takes precedence over the intent extra. With neither, a default StartArgs is
        // used, so startArgs is non-null after this returns.
        if (savedInstanceState != null &&
            savedInstanceState.keySet().contains(BackUpData.KEY)) {
            with(Utils) {
                startArgs = savedInstanceState.getSerializableData<BackUpData>(BackUpData.KEY).args
            }
        } else if (requireActivity().intent != null &&
            requireActivity().intent.hasExtra("OrderFragment.StartArgs")) {
            with(Utils) {
                startArgs = requireActivity().intent.getSerializableExtraData<StartArgs>("OrderFragment.StartArgs")
            }
            // After arriving from ApHst02 or ApFav06, the intent extra is swapped for a default
            // StartArgs. A later restore from the same intent then starts with defaults instead of
            // reapplying these args.
            if (startArgs!!.transitionFrom == "ApHst02"
                || startArgs!!.transitionFrom == "ApFav06") {
                // 予約・配車画面へ遷移／配車アプリお気に入りタブに遷移(詳細から)
                with(requireActivity().intent) {
                    if (hasExtra("OrderFragment.StartArgs")) {
                        // ここで一度削除
                        removeExtra("OrderFragment.StartArgs")
                        // 改めて入れること
                        putExtra("OrderFragment.StartArgs", StartArgs())
                    }
                }
            }
        } else {
            startArgs = StartArgs()
        }

    }

    private fun callButtonOnClick() {
        if (requireActivity().isDestroyed) return
        // Ordering proceeds only at zoom 19 or closer. Below that, a tap only zooms to 19 and
        // records the center, so a second tap is needed to order.
        if (mapService.zoomLevel >= 19.0f) {
            if (operateMapCheck(mapService.cameraPosition.latitude, mapService.cameraPosition.longitude)) {
                checkOrder(Constants.OrderMode.SIMPLE_ORDER,false)
            }
        } else {
            // ZoomIn
            mapService.zoomLevel = 19.0f
            // ボタンの更新
            setZoomBtnAndCallHereBtn(19.0f)
            //チェック済みの位置情報を更新
            latitudeForCheck = mapService.cameraPosition.latitude
            longitudeForCheck = mapService.cameraPosition.longitude
        }
    }

    private fun optionSettingButtonOnClick() {
        if (operateMapCheck(mapService.cameraPosition.latitude, mapService.cameraPosition.longitude)) {
            checkOrder(Constants.OrderMode.DETAIL_ORDER,false)
        }
    }



    private fun checkOrder(orderType: Constants.OrderMode, isPaymentMethod: Boolean) {

        // Progress is shown before the network check. The offline and address-failure exits
        // dismiss it on the UI thread.
        requireActivity().runOnUiThread {
            Utils.showProgress(requireActivity(), requireActivity().layoutInflater) }
        // インターネット接続確認
        if (!Utils.networkIsConnected(requireContext())) {
            if (!requireActivity().isDestroyed) {
                requireActivity().runOnUiThread {
                    // 処理中ダイアログの終了
                    Utils.dismissProgress()
                    Utils.showErrorWithCallDialog(
                        requireActivity(), requireActivity().layoutInflater,
                        getString(R.string.dlg_titleSysErr), getString(R.string.dlg_msgSysErr),
                        getString(R.string.appCompanyTel)
                    )
                }
            }
            return
        }

        // Running in lifecycleScope means the address lookup and the rest of the order check are
        // cancelled once the fragment's lifecycle is destroyed.
        lifecycleScope.launch {
            // 地図中心位置から住所を取得
            val address: String? = getAddressByLocation(mapService.cameraPosition)
            if (address == null) {
                requireActivity().runOnUiThread {
                    // 処理中ダイアログの終了
                    Utils.dismissProgress()
                    // 住所の取得に失敗
                    Utils.showErrorDialog(requireActivity(), "",
                        getString(R.string.dlg_msgPickupAddrFailed), getString(R.string.btn_close))
                }
                return@launch
            }

            /* ここで対象となる配車会社を取得 */
            val companyInfoList: ArrayList<CompanyInfo> =
                Utils.getCompaniesInServiceArea(requireActivity(), address)
            // With no company in the service area, progress is dismissed and the selection dialog
            // is shown with the sorted list.
            if (companyInfoList.isEmpty()) {
                // プログレスダイアログを消してから会社選択ボタンを表示させる
                if (!requireActivity().isDestroyed) {
                    requireActivity().runOnUiThread {
                        // 処理中ダイアログの終了
                        Utils.dismissProgress()
                    }
                    // 配車会社選択答申
                    val companyList: ArrayList<CompanyInfo> =
                        Utils.sortCompanyInfo(companyInfoList, mapService.cameraPosition)
                    companySelectionDialog =
                        CompanySelectionDialog(requireActivity(), this@OrderFragment)
                    companySelectionDialog!!.show(companyList,0)
                }
                return@launch
            }

            // 未完了注文の有無を取得
            // false 未完了注文が存在しない
            // true 未完了注文が存在する
            // null 注文ステータスの取得に失敗
            val apiStatus: Boolean? = hasIncompleteOrder()
            // 本日配車アプリでの予約が不可のエリアを判別させるため
            // 本日配車アプリの予約の場合
            if (orderType == Constants.OrderMode.SIMPLE_ORDER) {
                // Only the first entry decides whether the app's own company serves this area.
                // When apiStatus is null, neither branch runs.
                if (companyInfoList[0].companyCode == getString(R.string.appCompanyCode)) {
                     if (apiStatus == false) {
                     // 未完了注文が存在しない
                         showConfirmDialog(companyInfoList[0].companyCode!!,isPaymentMethod)
                    }else if (apiStatus == true) {
                        // 未完了注文が存在する
                        showConfirmDoubleOderDialogSimple(companyInfoList[0].companyCode!!)
                    }
                } else { // 本日配車アプリでの予約が不可のエリアの場合
                    // 予約したい会社を選択する
                    when {
                        apiStatus == false -> { // 未完了注文が存在しない
                            showSelectCompanyDialog(companyInfoList)
                        }
                        apiStatus == true -> { // 未完了注文が存在する
                            showConfirmDoubleOderDialogSimple(companyInfoList)
                        }
                    }
                }
            }

            // 詳細注文の場合
            else {
                // 本日配車アプリでの予約が可能かチェック

                if (companyInfoList[0].companyCode == getString(R.string.appCompanyCode)) {
                    // A null apiStatus matches no case here, so no dialog follows.
                    when {
                        apiStatus == false -> { // 未完了注文が存在しない
                            detailOrder(companyInfoList[0].companyCode!!,isPaymentMethod)
                        }
                        apiStatus == true -> { // 未完了注文が存在する
                            showConfirmDoubleOderDialogDetail(companyInfoList[0].companyCode!!,isPaymentMethod)
                        }
                    }
                } else {
                    // [TODO FIX TITLE]
                    // 「本日配車アプリでの予約はできません  …のみ配車アプリ利用可能な会社があります。」
                    // 「本日配車アプリでの予約はできません このエリアでは配車アプリ利用不可です。」
                    if (!requireActivity().isDestroyed) {
                        // 利用可能な会社名の取得
                        var companyNames: String = ""
                        var order = 0
                        // Only companies with companyHasService are listed. With A and C eligible,
                        // companyNames becomes 「A」、または「C」. With none, it stays empty and the
                        // second message is used.
                        for (i in 0 until companyInfoList.size) {
                            if (companyInfoList[i].companyHasService) {
                                if (order > 0) companyNames += "、または"
                                companyNames += "「" + companyInfoList[i].companyApplicationName + "」"
                                order++
                            }
                        }
                        val msg = if (companyNames == "") {
                            getString(R.string.dlg_commentDetailOderUnavailable2)
                        } else {
                            String.format(
                                getString(R.string.dlg_commentDetailOderUnavailable),
                                companyNames
                            )
                        }
                        // エラーダイアログを表示
                        requireActivity().runOnUiThread {
                            // 処理中ダイアログの終了
                            Utils.dismissProgress()
                            Utils.showErrorDialog(
                                requireActivity(), getString(R.string.dlg_commentDetailOderUnavailable), msg, getString(R.string.btn_close)
                            )
                        }
                    }
                }
            }
        }
    }
}
