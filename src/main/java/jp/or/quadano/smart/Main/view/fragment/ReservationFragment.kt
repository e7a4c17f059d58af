/*
 * Shows the reservation menu and sends each tapped entry to the matching reservation or
 * information screen. The general reservation entry first passes a locale check and a stop-period
 * check. That entry and the three fixed-point entries then go through a terms-of-service check,
 * made as a remote user-preference request, and only that request's callback starts the next
 * activity, chosen by the NextProcess value captured when the request was made. The two
 * information entries open AboutReservationActivity directly in different display modes. A
 * back-press callback registered on the activity navigates to navigation_order_now and is removed
 * when the view is destroyed.
 */
package jp.or.quadano.smart.Main.view.fragment

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LangUtil
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetUserPreferenceManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.GetUserPreferenceRequest
import jp.or.quadano.smart.Main.model.api.GetUserPreferenceResult
import jp.or.quadano.smart.Main.view.activity.reservation.AboutReservationActivity
import jp.or.quadano.smart.Main.view.activity.reservation.ReservationPickupLocationActivity
import jp.or.quadano.smart.Main.view.activity.reservation.SelectFixedTypeActivity

class ReservationFragment : Fragment() {
    /**
     * Bound in onViewCreated; reading any of these layouts before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var layoutReserve : RelativeLayout
    private lateinit var layoutAboutReserve : RelativeLayout
    private lateinit var layoutHaneda : RelativeLayout
    private lateinit var layoutNarita : RelativeLayout
    private lateinit var layoutDisney : RelativeLayout
    private lateinit var layoutAboutFixed : RelativeLayout
    private var errorType : Int = 0
    private lateinit var sharedPref: SharedPreferences
    /**
     * Names the screen to open once the terms check succeeds; it is carried through the request
     * callback, so one check routine serves all four reservation entries.
     */
    private enum class NextProcess {
        RESERVE,
        HANEDA,
        NARITA,
        DISNEY,
    }

    //\リソースとの紐付け
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_reservation, container, false)
    }

    // 画面描画後イベント処理
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layoutReserve = view.findViewById(R.id.layout_reserve)
        layoutAboutReserve = view.findViewById(R.id.layout_about_reserve)
        layoutHaneda = view.findViewById(R.id.layout_haneda_reservation)
        layoutNarita = view.findViewById(R.id.layout_narita_reservation)
        layoutDisney = view.findViewById(R.id.layout_disney_reservation)
        layoutAboutFixed = view.findViewById(R.id.layout_about_fixed)

        layoutReserve.setOnSingleClickListener(100) {
            layoutReserveOnClick()
        }

        layoutAboutReserve.setOnSingleClickListener(100) {
            layoutAboutReserveOnClick()
        }

        layoutHaneda.setOnSingleClickListener(100) {
            layoutHanedaOnClick()
        }

        layoutNarita.setOnSingleClickListener(100) {
            layoutNaritaOnClick()
        }

        layoutDisney.setOnSingleClickListener(100) {
            layoutDisneyOnClick()
        }

        layoutAboutFixed.setOnSingleClickListener(100) {
            layoutAboutFixedOnClick()
        }

        // 共通設定の取得
        sharedPref = requireActivity().getSharedPreferences("quadano", Context.MODE_PRIVATE)

        // Enabled from creation, so while registered it takes every back press in place of the
        // activity's default back handling.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // "navigation_order_now" ID を持つ宛先に遷移
                findNavController().navigate(R.id.navigation_order_now)
            }
        }
        // Added without a lifecycle owner, so the dispatcher keeps it until remove is called;
        // onDestroyView does that, otherwise each recreated view would stack another callback on
        // the activity.
        requireActivity().onBackPressedDispatcher.addCallback(backPressedCallback!!)
    }

    /**
     * Holds the registered instance so onDestroyView can unregister that same object; it stays
     * null until the first onViewCreated.
     */
    private var backPressedCallback: OnBackPressedCallback? = null

    override fun onDestroyView() {
        super.onDestroyView()
        backPressedCallback?.remove()
    }

    //\予約から予約を行う処理
    private fun layoutReserveOnClick() {
        // 日本語の場合
        if (LangUtil.isJapaneseLocale()) {
            // 利用可能判定
            if (checkStopReservation()) {
                // The terms request is sent only in the Japanese-locale branch and outside the
                // stop period; during the stop period no request is made and only the information
                // dialog appears.
                checkBeforeTrans(NextProcess.RESERVE)
            } else {
                // 配車停止期間中の案内を表示
                this@ReservationFragment.requireActivity().runOnUiThread {
                    Utils.showErrorDialog(this@ReservationFragment.requireActivity(),
                        getString(R.string.info_title),  getString(R.string.info_message),
                        getString(R.string.btn_close))
                }
            }
        } else {
            // 英語の場合、利用不可のダイアログを表示
            this@ReservationFragment.requireActivity().runOnUiThread {
                // Non-Japanese locales never reach the terms check for this entry; the dialog is
                // given the appCompanyTel string alongside the not-available title and message.
                Utils.showErrorWithCallDialog(
                    this@ReservationFragment.requireActivity(), layoutInflater,
                    getString(R.string.dlg_titleEngNotUse),
                    getString(R.string.dlg_commentEngNotUse),
                    getString(R.string.appCompanyTel)
                )
            }
        }
    }

    ///\予約について遷移処理
    private fun layoutAboutReserveOnClick() {
        // The two information entries differ only in displayMode, RESERVE here and FIXED in
        // layoutAboutFixedOnClick, and both repeat the same extra key literal, so a key change
        // must be made in both.
        var intent = Intent(requireContext(), AboutReservationActivity::class.java)
        val args = AboutReservationActivity.StartArgs()
        args.displayMode = Constants.AboutReservationType.RESERVE
        intent.putExtra("AboutReservationActivity.StartArgs", args)
        startActivity(intent)
    }

    //\羽田から予約を行う処理
    private fun layoutHanedaOnClick(){
        // The HANEDA, NARITA and DISNEY entries skip the locale and stop-period checks that
        // layoutReserveOnClick applies and go straight to the terms check.
        checkBeforeTrans(NextProcess.HANEDA)
    }

    //\成田から予約を行う処理
    private fun layoutNaritaOnClick(){
        checkBeforeTrans(NextProcess.NARITA)
    }

    //\ディズニーから予約を行う処理
    private fun layoutDisneyOnClick(){
        checkBeforeTrans(NextProcess.DISNEY)
    }

    //\予約と固定の違いについて処理
    private fun layoutAboutFixedOnClick(){
        val intent = Intent(requireContext(), AboutReservationActivity::class.java)
        val args = AboutReservationActivity.StartArgs()
        args.displayMode = Constants.AboutReservationType.FIXED
        intent.putExtra("AboutReservationActivity.StartArgs", args)
        startActivity(intent)
    }

    // 次の画面に遷移する前の各種チェック
    private fun checkBeforeTrans(nextProcess: NextProcess) {
        // The terms check is the only step here, so any check added in this method applies to all
        // four destinations at once.
        checkIsAgreeTermOfService(nextProcess)
    }

    // 配車停止判定（停止期間中は false）
    private fun checkStopReservation(): Boolean {
        val stopFlg: Boolean
        // The current time string and both resource strings are compared as Long values, so all
        // three must be purely numeric in the same format or toLong throws NumberFormatException.
        // Both comparisons are strict: with start 100 and end 200, a now of 150 returns false,
        // while 100, 200 or 250 return true.
        val nowDate = Utils.getNowDatetimeString()
        // 停止期間中かどうか
        if (getString(R.string.info_startDate).toLong() < nowDate.toLong()
            && nowDate.toLong() < getString(R.string.info_endDate).toLong()
        ) {

            stopFlg = false
        } else {
            stopFlg = true
        }
        return stopFlg
    }

    // 利用規約に同意済みか判定
    private fun checkIsAgreeTermOfService(nextProcess: NextProcess) {
        val sharedPref = requireActivity().getSharedPreferences("quadano", Context.MODE_PRIVATE)
        // Asks for the value stored under SERVICE_AGREED_DATE; nextProcess is captured by the
        // callback lambda below, so the result handler knows which screen to open.
        val request = GetUserPreferenceRequest()
        // The company code is fixed, and the app key is read from the "quadano" preferences.
        request.getUserPreference.appCompanyCode = "001001"
        request.getUserPreference.appKey = Utils.getAppKey(sharedPref)
        request.getUserPreference.key = Constants.RemotePreferencesKey.SERVICE_AGREED_DATE.value
        // The flow continues only inside the lambda, so nothing placed after startProcess may
        // depend on the agreement result.
        GetUserPreferenceManager(
            requireActivity(), requireActivity().getSharedPreferences("quadano", Context.MODE_PRIVATE), request
        ) { result -> checkIsAgreeTermOfServiceCallBack(result, nextProcess) }
            .startProcess(Constants.ProcessName.GET_USER_PREFERENCE, null)
    }

    // 利用規約同意済判定コールバック
    private fun checkIsAgreeTermOfServiceCallBack(result: ConnectionHelper.Companion.Result<GetUserPreferenceResult>, nextProcess: NextProcess) {

        // The result may arrive after the fragment is detached. In that case it is ignored, since
        // requireActivity and getString would throw IllegalStateException.
        if (!isAdded) return
        // Three statuses are handled: SUCCESS inspects the response body, while FAILED and TIMEOUT
        // both show a connection-error dialog.
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                LogUtils.d("HTTP成功:")

                // data is asserted non-null for SUCCESS, so a SUCCESS result without a body throws
                // NullPointerException here.
                if (result.data!!.success) {
                    // Agreement is judged only by whether the stored value converts to a non-empty
                    // datetime string. A null or empty value converts to "".
                    if (Utils.isoToDateTimeString(result.data!!.response?.value).isNotEmpty()) {
                        when(nextProcess) {
                            NextProcess.RESERVE -> {
                                // Read with an empty-string default, so a missing status entry
                                // matches none of the three disabled values and the reservation
                                // screen opens; each stored value is compared with the text form
                                // of an OperationStatus value.
                                val reserveStatus = requireActivity().getSharedPreferences(
                                    "quadano", Context.MODE_PRIVATE
                                ).getString(Constants.PreferencesCode.RESERVE_SERVER_STATUS.value, "")
                                // サーバー稼働情報チェック
                                if (reserveStatus == Constants.OperationStatus.ALL_DISABLE.value.toString() ||
                                    reserveStatus == Constants.OperationStatus.RESERVE_BY_DATE_DISABLE.value.toString() ||
                                    reserveStatus == Constants.OperationStatus.ALL_RESERVE_DISABLE.value.toString()) {
                                    // 利用不可ダイアログ表示
                                    this@ReservationFragment.requireActivity().runOnUiThread {
                                        Utils.showErrorWithCallDialog(this@ReservationFragment.requireActivity(), layoutInflater,
                                            getString(R.string.dlg_titleDisable),
                                            getString(R.string.dlg_msgReserveDisable), getString(R.string.appCompanyTel))
                                    }
                                } else {
                                    // 予約処理に遷移
                                    val intent = Intent(requireContext(), ReservationPickupLocationActivity::class.java)
                                    val args = ReservationPickupLocationActivity.StartArgs()
                                    args.transitionFrom = "RESERVATION_FRAGMENT"
                                    args.reserveCode = Constants.ReserveCode.RESERVE
                                    args.fixedFareCode = Constants.FixedFareCode.NO_FIX
                                    args.fixedFareType = null
                                    args.mapZoomLevel = 18f
                                    args.mapLocationLat = getString(R.string.latitude).toDouble()
                                    args.mapLocationLng = getString(R.string.longitude).toDouble()
                                    intent.putExtra("ReservationPickupLocationActivity.StartArgs", args)
                                    startActivity(intent)
                                }
                            }
                            NextProcess.HANEDA -> {
                                // 羽田エリア選択から配車設定へ遷移
                                val intent = Intent(requireContext(), SelectFixedTypeActivity::class.java)
                                // The HANEDA and NARITA branches build identical StartArgs and
                                // differ only in fixedPointType.
                                val args = SelectFixedTypeActivity.StartArgs()
                                args.transitionFrom = "RESERVATION_FRAGMENT"
                                args.fixedPointType = Constants.FixedPointType.HANEDA
                                args.mapZoomLevel = 18f
                                args.mapLocationLat = getString(R.string.latitude).toDouble()
                                args.mapLocationLng = getString(R.string.longitude).toDouble()
                                intent.putExtra("SelectFixedTypeActivity.StartArgs", args)
                                startActivity(intent)
                            }
                            NextProcess.NARITA -> {
                                // 成田エリア選択から配車設定へ遷移
                                val intent = Intent(requireContext(), SelectFixedTypeActivity::class.java)
                                val args = SelectFixedTypeActivity.StartArgs()
                                args.transitionFrom = "RESERVATION_FRAGMENT"
                                args.fixedPointType = Constants.FixedPointType.NARITA
                                args.mapZoomLevel = 18f
                                args.mapLocationLat = getString(R.string.latitude).toDouble()
                                args.mapLocationLng = getString(R.string.longitude).toDouble()
                                intent.putExtra("SelectFixedTypeActivity.StartArgs", args)
                                startActivity(intent)
                            }
                            NextProcess.DISNEY -> {
                                // ディズニーエリア選択から配車設定へ遷移
                                val intent = Intent(requireContext(), SelectFixedTypeActivity::class.java)
                                // DISNEY maps to FixedPointType.TDR, and unlike the other two
                                // fixed-point branches this one sets no map latitude or longitude,
                                // only the zoom level.
                                val args = SelectFixedTypeActivity.StartArgs()
                                args.transitionFrom = "RESERVATION_FRAGMENT"
                                args.fixedPointType = Constants.FixedPointType.TDR
                                args.mapZoomLevel = 18f
                                intent.putExtra("SelectFixedTypeActivity.StartArgs", args)
                                startActivity(intent)
                            }
                        }
                    } else {
                        // Reached when the call succeeded but the stored value converts to an
                        // empty string; the user sees the not-agreed dialog and no screen opens.
                        this@ReservationFragment.requireActivity().runOnUiThread {
                            Utils.showErrorDialog(this@ReservationFragment.requireActivity(),
                                getString(R.string.dlg_titleRuleNoAgree),
                                getString(R.string.dlg_msgRuleNoAgree),
                                getString(R.string.btn_close))
                        }
                    }
                } else {
                    // A failed response with errorCode G00010 is handled exactly like a missing
                    // agreement date and shows the same not-agreed dialog.
                    if (!result.data!!.success && result.data!!.errorCode == "G00010"){
                        this@ReservationFragment.requireActivity().runOnUiThread {
                            Utils.showErrorDialog(this@ReservationFragment.requireActivity(),
                                getString(R.string.dlg_titleRuleNoAgree),
                                getString(R.string.dlg_msgRuleNoAgree),
                                getString(R.string.btn_close))
                        }
                    } else {
                        // Any other error code is logged and shown as the maintenance message with
                        // an empty title; dismissProgress is called here and in the FAILED and
                        // TIMEOUT branches, but not on the success or not-agreed paths.
                        LogUtils.d("API処理失敗: errorCode = ${result.data!!.errorCode}")
                        // エラー処理を行う
                        // エラーダイアログを表示
                        this@ReservationFragment.requireActivity().runOnUiThread {
                            Utils.dismissProgress()
                            Utils.showErrorDialog(this@ReservationFragment.requireActivity(),
                                "",
                                getString(R.string.dlg_msgSysMente),
                                getString(R.string.btn_close)
                            )
                        }
                    }
                }
            }

            // FAILED and TIMEOUT show identical dialogs, both with the timeout message and an exit
            // button; only TIMEOUT writes a log line.
            ConnectionHelper.Companion.Result.Status.FAILED -> {
                this@ReservationFragment.requireActivity().runOnUiThread {
                    Utils.dismissProgress()
                    Utils.showErrorDialog(
                        this@ReservationFragment.requireActivity(),
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.common_dialog_message_timeout),
                        getString(R.string.btn_exit)
                    )
                }
            }

            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                // タイムアウト
                LogUtils.d("タイムアウト:")
                this@ReservationFragment.requireActivity().runOnUiThread {
                    Utils.dismissProgress()
                    Utils.showErrorDialog(
                        this@ReservationFragment.requireActivity(),
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.common_dialog_message_timeout),
                        getString(R.string.btn_exit)
                    )
                }
            }
        }
    }
}
