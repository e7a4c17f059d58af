/*
 * Shows the user's order history in a ListView, loads it from the server one page at a time, and
 * opens an order's detail screen when a row is tapped. onViewCreated gets the start arguments from
 * saved state or from the host activity's intent, sets up the list, the edit/finish button and
 * back handling, then starts the first fetch. Scrolling to the end of the list starts a paging
 * fetch keyed by the last row's orderInfoNo. isPossibleListUpdate is a gate shared by the scroll
 * listener, getOrderHistory, the callback and the redraw receiver, and requestGeneration lets a
 * redraw broadcast throw away replies to older requests.
 */
package jp.or.quadano.smart.Main.view.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.Button
import android.widget.ListView
import android.widget.ProgressBar

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController

import java.io.Serializable

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetOrderHistoryManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.controller.listcontroller.HistoryListAdapter
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.GetOrderHistoryRequest
import jp.or.quadano.smart.Main.model.api.GetOrderHistoryResult
import jp.or.quadano.smart.Main.view.activity.history.OrderDetailActivity

/*
注文履歴情報画面
 */
/*ライフサイクル
  onResume⇒イベント受信開始
  onPause⇒イベント受信停止
 */
class HistoryFragment : Fragment() {

    /**
     * DETAIL makes taps open the detail screen and DELETE is switched on by the button; both
     * onViewCreated and toQuestionnaire read it, so it must be set before toQuestionnaire runs.
     */
    private lateinit var mode: Constants.HistoryListMode
    /**
     * restoreInstanceState fills this before anything reads it, so later code dereferences it with
     * !!.
     */
    private var startArgs: StartArgs? = null

    private var historyAdapter: HistoryListAdapter? = null
    private lateinit var historyList: ListView
    private lateinit var btnDelete: Button
    private lateinit var progressBar: ProgressBar
    /**
     * Row index to scroll back to after the adapter is attached again, because attaching an
     * adapter puts the list back at the top.
     */
    private var firstPosition: Int = 0
    /**
     * False while a request is in flight and after a paging request returns no orders, so reaching
     * the end stops asking for more; onPause, the redraw receiver and a successful reply set it
     * true again.
     */
    private var isPossibleListUpdate = true
    /**
     * Sent as maxCount, so each page holds at most this many orders.
     */
    private var getOrderHistoryMaxCount = 20
    private var backPressedCallback: OnBackPressedCallback? = null
    @Volatile
    private var requestGeneration = 0

    //アクティビティに渡す引数
    class StartArgs : Serializable {
        /**
         * Extra key under which the host activity's intent may carry StartArgs.
         */
        companion object {
            const val KEY = "HistoryFragment.StartArgs"
        }

        //ほかのアクティビティから遷移遷移元: "" or "QuestionnaireDlg"
        var transitionFrom: String? = null

        //アンケートダイアログから遷移した場合の注文情報番号
        var orderInfoNo: Int? = null
    }

    /**
     * FIRST_TIME replaces the adapter and shows the full-screen progress; PAGING adds rows to the
     * current adapter and shows the inline progressBar.
     */
    enum class GetOrderHistoryStatus {
        FIRST_TIME, //初回
        PAGING, //ページング
    }

    //アクティブへ一時的に戻った後に復帰した時に表示データを持ち続けるため利用する
    class BackUpData : Serializable {
        /**
         * Bundle key that restoreInstanceState checks before it looks at the activity intent.
         */
        companion object {
            const val KEY = "HistoryFragment.BackUp"
        }

        var args: StartArgs? = null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_history, container, false)
    }

    override fun onViewCreated(view : View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the transitionFrom check below, which dereferences startArgs.
        restoreInstanceState(savedInstanceState)
        // Every new view starts in DETAIL mode, so DELETE mode does not carry over when the view
        // is created again.
        mode = Constants.HistoryListMode.DETAIL
        firstPosition = 0

        historyList = view.findViewById(R.id.list_order_history)

        btnDelete = view.findViewById(R.id.btn_delete_history)
        btnDelete.setOnSingleClickListener { btnDeleteHistoryOnClick() }

        progressBar = view.findViewById(R.id.progressBar)

        //アンケートダイアログの表示
        if (startArgs!!.transitionFrom == "QuestionnaireDlg") {
            // Opens the detail screen for startArgs.orderInfoNo; because restoreInstanceState
            // replaced the intent extra with an empty StartArgs, this happens only once even if
            // the view is created again.
            toQuestionnaire()
        }

        historyList.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}
            // Fires often, also during layout. Example: 20 rows, firstVisibleItem 14, 6 visible
            // gives 14 + 6 = 20, so the last row's orderInfoNo is sent as pagingIndex for the next
            // page.
            override fun onScroll(
                view: AbsListView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {

                //リストが0件の場合
                if (totalItemCount == 0) {
                    // With no rows there is no last item to page from.
                    return
                }
                //スクロール連続呼び出し禁止
                if (!isPossibleListUpdate) {
                    return
                }

                //リストの最後まで表示されているかチェック
                if (totalItemCount == firstVisibleItem + visibleItemCount) {
                    //リストの最後の注文IDを取得
                    val lastOrderId = historyAdapter!!.getItem(historyAdapter!!.getItemCount() - 1).orderInfoNo
                    //ページング処理
                    getOrderHistory(lastOrderId, GetOrderHistoryStatus.PAGING)
                }
            }
        })

        // First page; pagingIndex is null and is not set on the request.
        getOrderHistory(null, GetOrderHistoryStatus.FIRST_TIME)

        //バックアクション
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back goes to the order-now destination instead of leaving this screen the usual
                // way.
                this@HistoryFragment.findNavController()
                    .navigate(R.id.navigation_order_now)
            }
        }
        // Added without a lifecycle owner, so it stays active until onDestroyView removes it.
        requireActivity().onBackPressedDispatcher.addCallback(backPressedCallback!!)
    }

    //注文再描画イベント受信開始
    override fun onResume() {
        LogUtils.d()
        super.onResume()
        val filter = IntentFilter("QuadaNo_OrderRedraw")
        // Paired with the unregister in onPause, so redraw broadcasts arrive only while this
        // screen is resumed.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(orderRedrawReceiver, filter)
    }

    //注文再描画イベント受信停止
    override fun onPause() {
        super.onPause()
        // Opens the gate again so that, after the user comes back, neither a request that was in
        // flight nor an earlier empty page blocks the next fetch.
        isPossibleListUpdate = true
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(orderRedrawReceiver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        backPressedCallback?.remove()
    }

    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        LogUtils.d()
        //アクティブへ一時的に戻った後の再開
        if (savedInstanceState != null && savedInstanceState.keySet().contains(BackUpData.KEY)) {
            // API 33 and later use the typed getter; older versions cast the untyped result.
            val backUp = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                savedInstanceState.getSerializable(BackUpData.KEY, BackUpData::class.java)
            else
                savedInstanceState.getSerializable(BackUpData.KEY) as BackUpData
            startArgs = backUp!!.args
        } else if (requireActivity().intent != null && requireActivity().intent.hasExtra(StartArgs.KEY)) {
            val intent = requireActivity().intent
            startArgs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                intent.getSerializableExtra(StartArgs.KEY, StartArgs::class.java)
            else
                intent.getSerializableExtra(StartArgs.KEY) as StartArgs
            // インテントからstartArgsのextraを削除する
            if (startArgs!!.transitionFrom == "QuestionnaireDlg") {
                //アンケートダイアログを表示した時に画面が変わった場合に2回目以降にアンケートが開かないようにするため
                requireActivity().intent.let { startIntent ->
                    if (startIntent.hasExtra(StartArgs.KEY)) {
                        // Puts an empty StartArgs in place of the consumed one, so if this
                        // fragment reads the intent again, transitionFrom is null and the detail
                        // screen is not opened a second time.
                        startIntent.removeExtra(StartArgs.KEY)
                        //空のデータでextrasを作っておく
                        startIntent.putExtra(StartArgs.KEY, StartArgs())
                    }
                }
            }
        } else {
            // Empty arguments: transitionFrom is null, so no questionnaire detail screen is
            // opened.
            startArgs = StartArgs()
        }
    }

    /*
         注文履歴取得
    */
    private fun getOrderHistory(
        pagingIndex: Int?,
        status: GetOrderHistoryStatus
    ) {
        LogUtils.d()
        // Lets only one request run at a time; calls made while it is closed return without
        // fetching.
        if (!isPossibleListUpdate) {
            return
        }
        isPossibleListUpdate = false

        if (status == GetOrderHistoryStatus.FIRST_TIME) {
            //プログレス表示
            Utils.showProgress(requireActivity(), layoutInflater)
        } else {
            progressBar.visibility = View.VISIBLE
        }

        val pref = requireActivity().getSharedPreferences(
            "quadano",
            Context.MODE_PRIVATE
        )

        val request = GetOrderHistoryRequest().apply {
            getOrderHistory.appCompanyCode = "001001"
            // Read from the same preferences object that is passed to the manager below.
            getOrderHistory.appKey = pref.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
            getOrderHistory.unfinishedOrderOnly = false
            if (status == GetOrderHistoryStatus.PAGING) {
                getOrderHistory.pagingIndex = pagingIndex
            }
            getOrderHistory.maxCount = getOrderHistoryMaxCount
        }

        // Copy of the generation at the start; the reply handler compares it with the current
        // value.
        val generation = requestGeneration
        GetOrderHistoryManager(
            requireActivity(),
            pref,
            request
        ) done@{
            // A redraw broadcast has started a newer request since this one began, so this reply
            // is ignored and the newer one fills the list.
            if (generation != requestGeneration) return@done
            //プログレス非表示
            Utils.dismissProgress()

            getOrderHistoryCallBack(
                it,
                status
            )
        }.start()

    }

    /**
     * The reply may arrive after the fragment is detached, hence the isAdded checks. All view and
     * dialog work runs on the UI thread, and it checks isAdded again because the posted block runs
     * later.
     */
    private fun getOrderHistoryCallBack(
        result: ConnectionHelper.Companion.Result<GetOrderHistoryResult>,
        status: GetOrderHistoryStatus
    ) {
        LogUtils.d()
        if (!isAdded) return

        //プログレス非表示
        requireActivity().runOnUiThread {
            Utils.dismissProgress()
            progressBar.visibility = View.GONE
        }

        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {

                // result.status reports the HTTP outcome, while data.success reports the server's
                // own result.
                if (result.data!!.success) {
                    LogUtils.d("API成功:")
                    requireActivity().runOnUiThread {
                        if (!isAdded) return@runOnUiThread
                        when (status) {
                            GetOrderHistoryStatus.FIRST_TIME -> {
                                // A new adapter replaces the whole list, the saved firstPosition
                                // is restored, and the tap listener is attached again.
                                historyAdapter = HistoryListAdapter(
                                    requireActivity(),
                                    R.layout.order_history_row,
                                    result.data.response!!.orders
                                )

                                historyAdapter!!.setMode(mode)
                                historyList.adapter = historyAdapter
                                historyList.setSelection(firstPosition)
                                historyList.onItemClickListener = LstVwOnItemClick()
                                isPossibleListUpdate = true
                            }
                            GetOrderHistoryStatus.PAGING -> {
                                if (result.data.response!!.orders.isNotEmpty()) {
                                    historyAdapter!!.addItems(result.data.response!!.orders)
                                    isPossibleListUpdate = true
                                } else {
                                    // An empty page means there are no older orders, so the gate
                                    // stays closed and scrolling stops fetching until onPause or a
                                    // redraw opens it again.
                                    isPossibleListUpdate = false
                                }
                            }
                        }
                    }
                } else {
                    LogUtils.d("API失敗: errorCode = ${result.data.errorCode}")
                    requireActivity().runOnUiThread {
                        if (!isAdded) return@runOnUiThread
                        Utils.showErrorDialog(
                            requireActivity(),
                            "",
                            getString(R.string.dlg_msgSysMente),
                            getString(R.string.btn_close)
                        )
                    }
                }
            }
            else -> {
                //HTTP失敗の場合
                LogUtils.d("HTTP失敗:")
                requireActivity().runOnUiThread {
                    if (!isAdded) return@runOnUiThread
                    Utils.showErrorWithCallDialog(
                        requireActivity(),
                        layoutInflater,
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.common_dialog_message_timeout),
                        getString(R.string.appCompanyTel)
                    )
                }
            }
        }
    }

    //注文履歴リスト　リスナー
    private inner class LstVwOnItemClick : AdapterView.OnItemClickListener {
        /**
         * Only DETAIL mode opens the detail screen; in DELETE mode a tap does nothing here.
         */
        override fun onItemClick(apv: AdapterView<*>?, v: View, pos: Int, l: Long) {
            if (mode == Constants.HistoryListMode.DETAIL) {
                val item = historyAdapter!!.getItem(pos)
                val intent = Intent(v.context, OrderDetailActivity::class.java)
                val args = OrderDetailActivity.StartArgs().apply {
                    orderInfoNo = item.orderInfoNo
                    transitionFrom = "ApHst01"
                }
                intent.putExtra("OrderDetailActivity.StartArgs", args as Serializable)
                startActivity(intent)
            }
        }
    }

    /*
        削除　ボタンクリック
     */
    private fun btnDeleteHistoryOnClick() {
        // Changes mode both ways. Setting the same adapter again makes the rows redraw for the new
        // mode, and the position read first puts the scroll back where it was.
        if (mode == Constants.HistoryListMode.DETAIL) {
            btnDelete.text = getText(R.string.btn_finish)
            mode = Constants.HistoryListMode.DELETE
            historyAdapter?.setMode(mode)
            firstPosition = historyList.firstVisiblePosition
            historyList.adapter = historyAdapter
            historyList.setSelection(firstPosition)
        } else {
            btnDelete.text = getText(R.string.btn_edit)
            mode = Constants.HistoryListMode.DETAIL
            historyAdapter?.setMode(mode)
            firstPosition = historyList.firstVisiblePosition
            historyList.adapter = historyAdapter
            historyList.setSelection(firstPosition)
        }
    }

    /*
        アンケートダイアログ
     */
    private fun toQuestionnaire() {
        // Same detail launch as a row tap, using the order number from the start arguments.
        if (mode == Constants.HistoryListMode.DETAIL) {
            val intent = Intent(requireActivity(), OrderDetailActivity::class.java)
            val args = OrderDetailActivity.StartArgs().apply {
                orderInfoNo = startArgs!!.orderInfoNo
                transitionFrom = "ApHst01"
            }
            intent.putExtra("OrderDetailActivity.StartArgs", args as Serializable)
            startActivity(intent)
        }
    }

    private val orderRedrawReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The increment makes the reply to any in-flight request get dropped, and opening the
            // gate lets this new FIRST_TIME fetch start even while that older request is still
            // outstanding.
            requestGeneration++
            isPossibleListUpdate = true
            getOrderHistory(null, GetOrderHistoryStatus.FIRST_TIME)
        }
    }
}
