package jp.or.quadano.smart.Main.view.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.LatLng
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LangUtil
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetOrderHistoryManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.SearchFacilityAndAddressManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.UserDataStore
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.model.api.GetCreditCardResult
import jp.or.quadano.smart.Main.model.api.GetOrderHistoryRequest
import jp.or.quadano.smart.Main.model.api.GetOrderHistoryResult
import jp.or.quadano.smart.Main.model.api.SearchFacilityAndAddressRequest
import jp.or.quadano.smart.Main.model.api.SearchFacilityAndAddressResult
import jp.or.quadano.smart.Main.model.api.common.OrderInfo
import jp.or.quadano.smart.Main.view.activity.common.MapServices
import jp.or.quadano.smart.Main.view.dialog.AddressSearchListDialog
import jp.or.quadano.smart.Main.view.dialog.CompanySelectionDialog
import kotlinx.coroutines.suspendCancellableCoroutine

class OrderFragment : Fragment(), CompanySelectionDialog.OnCompanySelectListener {

    /*
    * クラス内変数定義
    */
    // 住所検索入力欄
    private lateinit var etSearchAddress: EditText

    // 画面に引き渡す引数
    private var startArgs: StartArgs? = null

    // 地図のサービスインスタンス
    private var mapService = MapServices()

    @SuppressLint("MissingPermission")
    private fun setOrderRequestForSimpleOrder(getCreditCardResult: GetCreditCardResult?): OrderInfo {
        val orderInfo = OrderInfo()
        // 会員DB
        val pref = requireActivity().getSharedPreferences("quadano", Context.MODE_PRIVATE)
        // メモリDB
        val ctx = requireContext()
        val memDB = UserDataStore(ctx).userDataFromPreference
        // 各種情報
        orderInfo.appKey = pref.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
        orderInfo.transitionFrom = "ApOdr01"
        // Needs startArgs set before an order is built. The !! throws otherwise, as does a missing
        // phone number on the next line.
        orderInfo.doServiceAreaCheck = startArgs!!.doServiceAreaCheck
        orderInfo.reserveCode = Constants.ReserveCode.CALL_NOW
        orderInfo.orderMode = Constants.OrderMode.SIMPLE_ORDER
        orderInfo.companyCode = getString(R.string.appCompanyCode)
        // お名前の設定
        orderInfo.tel = memDB.phoneNumber!!
        // The name follows the device locale. A Japanese locale uses passengerName, any other uses
        // englishName.
        if (LangUtil.isJapaneseLocale()) {
            orderInfo.name = memDB.passengerName
        } else {
            orderInfo.name = memDB.englishName
        }
        orderInfo.mailAddress = memDB.email
        orderInfo.localAddress = ""
        orderInfo.localPoint = null


        //現在地
        if (mapService.nowLocation != null) orderInfo.localPoint =
            Utils.convertLatLngToData(mapService.nowLocation!!)

        // 乗車地
        orderInfo.departureAddress = null
        // The pickup point is the map camera centre, not the device position, so the user picks
        // the spot by panning the map.
        orderInfo.departurePoint = Utils.convertLatLngToData(mapService.cameraPosition)
        orderInfo.destinationAddress = null
        orderInfo.destinationPoint = null

        // A location is carried over only when the screen was opened from ApFav06 or ApHst02. For
        // any other origin it is cleared.
        if (startArgs!!.transitionFrom == "ApFav06" || startArgs!!.transitionFrom == "ApHst02") {
            orderInfo.location = startArgs!!.location
        } else {
            orderInfo.location = null
        }
        orderInfo.reserveDate = null
        orderInfo.fixedFareCode = Constants.FixedFareCode.NO_FIX
        orderInfo.fixedFareType = null // 使わない
        orderInfo.driverCode = "00"
        orderInfo.numberCars = 1
        orderInfo.orderCode = Constants.OrderCode.NEW

        if (getCreditCardResult == null) {
            orderInfo.paymentMethod = Constants.PaymentMethodType.IN_CAR
        } else {
            // Only value 1 means paying in the car. Every other value, including 2, means online
            // payment.
            if (getCreditCardResult.response!!.defaultPaymentMethod == 1) {
                orderInfo.paymentMethod = Constants.PaymentMethodType.IN_CAR
            } else {
                orderInfo.paymentMethod = Constants.PaymentMethodType.ONLINE
            }

            // A card id is set only for method 2. If several cards are flagged default, the last
            // one wins. If none is, netPaymentId keeps its initial value.
            if (getCreditCardResult.response!!.defaultPaymentMethod == 2) {
                for (creditCard in getCreditCardResult.response!!.creditCards) {
                    if (creditCard.isDefault) {
                        orderInfo.netPaymentId = creditCard.netPaymentId
                    }
                }
            }
        }
        orderInfo.mapZoomLevel = startArgs!!.mapZoomLevel
        return orderInfo
    }

    // 過去に「未完了の配車」がないかをチェック・確認する。
    private suspend fun hasIncompleteOrder(): Boolean =
        suspendCancellableCoroutine { continuation ->

            // ログの書き込み
            LogUtils.d()

            // 会員DB
            val pref = requireActivity().getSharedPreferences("quadano", Context.MODE_PRIVATE)
            // 履歴の取得要求作成
            val request = GetOrderHistoryRequest()
            request.getOrderHistory.appCompanyCode = "001001"
            request.getOrderHistory.appKey =
                pref.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
            // 未完了の配車のみを取得
            request.getOrderHistory.unfinishedOrderOnly = true

            GetOrderHistoryManager(requireActivity(),
                pref,
                request,
                { result ->
                    requireActivity().runOnUiThread {
                        // 未完了な配車が既に存在するか？
                        val hasIncompleteOrder = getOrderHistoryCallBack(result)
                        // null means the lookup failed and getOrderHistoryCallBack has already
                        // shown its own error dialog, so nothing more is shown here.
                        if (hasIncompleteOrder != null) {
                            if (hasIncompleteOrder) {
                                // 未完了の配車あり：ここで処理を中断する（以後のAPI呼び出し＆配車準備続行を無効にする）
                                Utils.showErrorDialog(
                                    requireActivity(),
                                    getString(R.string.dlg_titleErrOdrOther),
                                    getString(R.string.dlg_msgErrOdrOther),
                                    getString(R.string.btn_close)
                                )
                            } else {
                                LogUtils.d("チェックOK→処理を続行")
                                continuation.resume(true){ e ->
                                    LogUtils.e(e)
                                }
                            }
                        }
                    }
                }).start()
        }

    /**
     * 未完了配車があるか
     */
    fun getOrderHistoryCallBack(result: ConnectionHelper.Companion.Result<GetOrderHistoryResult>): Boolean? {

        LogUtils.d()
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                // 戻ったデータを扱える形に変換する
                val getOrderHistoryResult: GetOrderHistoryResult = result.data!!

                if (getOrderHistoryResult.success) {
                    LogUtils.d("API成功:")
                    // The request asked for unfinished orders only, so any returned order counts
                    // as an incomplete one.
                    return getOrderHistoryResult.response!!.orders.isNotEmpty()
                } else {

                    LogUtils.d("API失敗: errorCode = " + getOrderHistoryResult.errorCode)
                    requireActivity().runOnUiThread(Runnable {
                        Utils.showErrorDialog(
                            requireActivity(),
                            "",
                            getString(R.string.dlg_msgSysMente),
                            getString(R.string.btn_close)
                        )
                    })

                    // null tells the caller the error dialog has already been shown, as distinct
                    // from a false meaning no incomplete order.
                    return null

                }
            }
            else -> {
                LogUtils.d("HTTP失敗:")
                requireActivity().runOnUiThread(Runnable {
                    Utils.showErrorDialog(
                        requireActivity(),
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.common_dialog_message_timeout),
                        getString(R.string.btn_close)
                    )
                })
                return null
            }
        }
    }


    private fun btnSearchAddressOnClick() {
        LogUtils.d()
        // ソフトキーボードを非表示
        val inputMethodManager =
            etSearchAddress.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden first so it does not cover the progress and result dialogs.
        inputMethodManager.hideSoftInputFromWindow(etSearchAddress.windowToken, 0)

        // 会員DB
        val pref = requireActivity().getSharedPreferences("quadano", Context.MODE_PRIVATE)

        // 住所検索リクエスト
        val searchRequest = SearchFacilityAndAddressRequest()
        searchRequest.searchFacilityAndAddress.appCompanyCode = "001001"
        searchRequest.searchFacilityAndAddress.appKey =
            pref.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
        // The search word is sent as typed, without trimming. An empty field still issues a
        // request.
        searchRequest.searchFacilityAndAddress.searchWord = etSearchAddress.text.toString()
        searchRequest.searchFacilityAndAddress.languageCode = LangUtil.getLanguageCode()

        // 処理中ダイアログの表示[addressSearch]
        requireActivity().runOnUiThread(Runnable {
            Utils.showProgress(requireActivity(), layoutInflater)
        })

        // 住所検索の実行
        SearchFacilityAndAddressManager(requireActivity(),
            pref,
            searchRequest,
            { result ->
                Utils.dismissProgress()
                // The progress dialog is closed before the result is handled, so any error dialog
                // appears without it.
                searchFacilityAndAddressCallBack(result)
            }).start()
    }

    /**
     * 住所検索APIの結果処理
     */
    private fun searchFacilityAndAddressCallBack(result: ConnectionHelper.Companion.Result<SearchFacilityAndAddressResult>) {

        LogUtils.d()
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                // 戻ったデータを扱える形に変換する
                val searchResult: SearchFacilityAndAddressResult = result.data!!

                if (searchResult.success) {
                    LogUtils.d("API成功:")

                    // 検索結果を取得する
                    // レスポンスは一つ
                    if (searchResult.response!!.places.size == 1) {
                        //結果１件の場合、地図をその位置へ移動
                        val location1 =
                            LatLng(searchResult.response!!.places[0].lat,
                                searchResult.response!!.places[0].lng)
                        // Exactly one match moves the map straight there. Two or more open a
                        // choice list, and zero shows the search-failed dialog.
                        requireActivity().runOnUiThread(Runnable {
                            this.mapService.setCamera(location1)
                        })
                    }
                    // レスポンスが複数
                    else if (searchResult.response!!.places.size >= 2) {
                        //結果複数の場合、リストダイアログ表示

                        val listLeft1 = ArrayList<String>()
                        val listLeft2 = ArrayList<String>()
                        val listLat = ArrayList<Double>()
                        val listLng = ArrayList<Double>()
                        listLeft1.clear()
                        listLeft2.clear()
                        listLat.clear()
                        listLng.clear()
                        // The four lists are filled in one pass, so index i in each refers to the
                        // same place when the dialog maps a row back to its position.
                        for (place in searchResult.response!!.places) {
                            listLeft1.add(place.name)
                            listLeft2.add(place.address)
                            listLat.add(place.lat)
                            listLng.add(place.lng)
                        }
                        requireActivity().runOnUiThread(Runnable {
                            // Argument order depends only on the first place's name: if it is
                            // null, names go before addresses; otherwise addresses go first.
                            val selectZddrDialog = if (listLeft1[0] == null) {
                                AddressSearchListDialog(requireActivity(),
                                    R.string.dlg_titleSearchAddressSuccess,
                                    listLeft1,
                                    listLeft2,
                                    listLat,
                                    listLng)
                            } else {
                                AddressSearchListDialog(requireActivity(),
                                    R.string.dlg_titleSearchAddressSuccess,
                                    listLeft2,
                                    listLeft1,
                                    listLat,
                                    listLng)
                            }
                            /*
                             * 選択後処理
                             * 地図を選択住所に移動
                             */
                            selectZddrDialog.setOnOkCallback { latLng ->
                                mapService.setCamera(latLng)
                            }
                            // The progress dialog is dismissed again just before the list dialog
                            // is opened on the UI thread.
                            Utils.dismissProgress()
                            selectZddrDialog.onClick(null)
                        })
                    }
                    // レスポンスが0件
                    else {
                        // No matches, an API failure and an HTTP failure all show the same
                        // search-failed dialog.
                        requireActivity().runOnUiThread(Runnable {
                            Utils.showErrorDialog(
                                requireActivity(),
                                getString(R.string.dlg_titleSearchAddrFailed),
                                getString(R.string.dlg_msgSearchAddrFailed),
                                getString(R.string.btn_close)
                            )
                        })
                    }
                } else {

                    LogUtils.d("API失敗: errorCode = " + searchResult.errorCode)
                    requireActivity().runOnUiThread(Runnable {
                        Utils.showErrorDialog(
                            requireActivity(),
                            getString(R.string.dlg_titleSearchAddrFailed),
                            getString(R.string.dlg_msgSearchAddrFailed),
                            getString(R.string.btn_close)
                        )
                    })
                }
            }
            else -> {
                LogUtils.d("HTTP失敗:")
                requireActivity().runOnUiThread(Runnable {
                    Utils.showErrorDialog(
                        requireActivity(),
                        getString(R.string.dlg_titleSearchAddrFailed),
                        getString(R.string.dlg_msgSearchAddrFailed),
                        getString(R.string.btn_close)
                    )
                })
            }
        }
    }
}
