/*
 * Shows the user's saved favorite locations in a list fetched from the server, and lets the user
 * drag to reorder them, delete them, open them for viewing or editing, or pick one to return to a
 * calling screen. restoreInstanceState fills startArgs before the view exists, onViewCreated wires
 * the views and starts the first fetch, and each successful fetch result rebuilds the adapter and
 * the ItemTouchHelper in setFavoriteList. favoriteList is the shared state: fetches replace it,
 * while drags and deletes change it in place and then notify the adapter. Every network callback
 * applies its UI changes inside activity?.runOnUiThread, so they are skipped once the fragment has
 * no activity. The adapter's editMode decides both the mode-change button's listener and what a
 * row tap opens.
 */
package jp.or.quadano.smart.Main.view.fragment

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.Constants.FixedFareCode
import jp.or.quadano.smart.Main.common.Constants.FixedFareType
import jp.or.quadano.smart.Main.common.Constants.ReserveCode
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.manager.DeleteFavoriteLocationManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetFavoriteLocationManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.UpdateFavoriteLocationManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.OnItemClickListener
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.controller.listcontroller.FavoriteTouchHelperCallback
import jp.or.quadano.smart.Main.controller.listcontroller.FavoriteViewAdapter
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.DeleteFavoriteLocationRequest
import jp.or.quadano.smart.Main.model.api.DeleteFavoriteLocationResult
import jp.or.quadano.smart.Main.model.api.GetFavoriteLocationRequest
import jp.or.quadano.smart.Main.model.api.GetFavoriteLocationResult
import jp.or.quadano.smart.Main.model.api.GetFavoriteLocationResult.FavoriteLocation
import jp.or.quadano.smart.Main.model.api.UpdateFavoriteLocationRequest
import jp.or.quadano.smart.Main.model.api.UpdateFavoriteLocationResult
import jp.or.quadano.smart.Main.model.common.CommonArgs.LatLngData
import jp.or.quadano.smart.Main.view.activity.favorite.AddFavoriteLocationActivity
import jp.or.quadano.smart.Main.view.activity.favorite.FavoriteLocationDetailActivity
import kotlinx.coroutines.launch
import java.io.Serializable

/**
 * お気に入り画面の処理を行うフラグメント
 */
class FavoriteFragment : Fragment(), OnItemClickListener, FavoriteViewAdapter.FavoriteEditListener {

    // フラグメントの起動引数
    var startArgs: StartArgs? = null

    /**
     * Replaced on every setFavoriteList call. The previous helper is detached first, so only one
     * helper drives listView. The getter is public and the setter private.
     */
    lateinit var itemTouchHelper: ItemTouchHelper
        private set

    /**
     * Reassigned on each fetch result before a new adapter is built from it. Drag, renumbering and
     * delete change it in place. onItemClickListener and getDeleteItem index it by adapter
     * position, so its order must match the rows on screen.
     */
    private var favoriteList = ArrayList<FavoriteLocation>()

    // viewオブジェクト
    private lateinit var listView: RecyclerView
    private lateinit var addButton: Button
    private lateinit var modeChangeButton: TextView

    private lateinit var favoriteListAdapter: FavoriteViewAdapter
    /**
     * Created only when displayType is FROM_NAV_BAR. It is removed in onDestroyView so that a
     * recreated view does not stack a second callback.
     */
    private var backPressedCallback: OnBackPressedCallback? = null

    /**
     * フラグメントの起動引数
     */
    class StartArgs : Serializable {
        companion object {
            /**
             * Key under which the caller puts StartArgs in the fragment arguments.
             * restoreInstanceState looks it up only when no saved BackUpData exists.
             */
            const val KEY = "FavoriteFragment.StartArgs"
        }

        /**
         * Defaults to FROM_NAV_BAR. It decides whether the add button is visible, what the
         * mode-change button does, and whether back presses are intercepted.
         */
        var displayType = FavoriteDisplayType.FROM_NAV_BAR  // 表示種別

        var transitionFixedType: String? = null     // 遷移前の配車画面トランジション固定フラグ
        /**
         * onItemClickListener switches on this value to choose the tap action. When it is null or
         * unmatched, a tap opens the edit or detail screen.
         */
        var transitionFrom: String? = null          // 遷移元画面
        var doServiceAreaCheck: Boolean? = null   // サービスエリアチェック
        var destinationPoint: LatLngData? = null    // 目的地
        var destinationAddress: String? = null      // 目的地
        var departurePoint: LatLngData? = null      // 出発地
        var localPoint: LatLngData? = null          // 現在地
        var departureAddress: String? = null        // 出発地
        var localAddress: String? = null            // 現在地
        var mapLocationLat: Double? = null          // 最初に表示する地図の中心
        var mapLocationLng: Double? = null
        var mapZoomLevel: Float? = null             // 最初に表示する地図のズームレベル
        var reserveCode: ReserveCode? = null        // 予約種別
        var fixedFareCode: FixedFareCode? = null    // 固定運賃種別
        var fixedFareType: FixedFareType? = null    // 固定運賃種別

    }

    /**
     * お気に入り画面の表示種別
     */
    enum class FavoriteDisplayType {
        /**
         * FROM_MAP hides the add button and turns the mode-change button into a back button that
         * cancels the host activity. FROM_NAV_BAR keeps the add button and toggles between edit
         * and complete.
         */
        FROM_MAP, FROM_NAV_BAR
    }

    /**
     * 地図画面への結果通知
     */
    class ResultArgsForMap : Serializable {

        companion object {
            /**
             * Extra key of the result Intent set with RESULT_OK when a location is picked, read
             * back by the caller.
             */
            const val KEY = "FavoriteFragment.ResultArgsForMap"
        }

        /**
         * Filled from the tapped item's departurePoint.location.
         */
        var favoritePoint: LatLngData? = null       // お気に入りの出発地の位置情報
        var pickupLocation: String? = null          // ピックアップ種別
    }

    /**
     * フラグメントが再生成される際に、事前に逃がしたいデータ
     */
    class BackUpData : Serializable {
        companion object {
            /**
             * Key in the saved-state Bundle. restoreInstanceState checks it before the fragment
             * arguments, so saved args win after recreation.
             */
            const val KEY = "FavoriteFragment.BackUp"
        }

        // 画面起動引数
        var args: StartArgs? = null
    }

    /**
     * startArgs is restored before inflation, and restoreInstanceState always leaves it non-null
     * on the argument path. The many startArgs!! calls in later lifecycle methods rely on that.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // 保存された状態または引数から起動引数を復元する
        restoreInstanceState(savedInstanceState)

        // フラグメントの view の設定
        val view = inflater.inflate(R.layout.fragment_favorite, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        addButton = view.findViewById(R.id.btn_add_favorite)
        modeChangeButton = view.findViewById(R.id.btn_mode_change)
        listView = view.findViewById(R.id.favorite_list)

        // The throwaway LinearLayoutManager is only asked for its orientation, vertical by
        // default, so dividers are drawn between stacked rows.
        val dividerItemDecoration = DividerItemDecoration(requireContext(), LinearLayoutManager(requireContext()).orientation)
        listView.addItemDecoration(dividerItemDecoration)
        //追加ボタンのリスナー登録
        addButton.setOnSingleClickListener(100) {
            addButtonOnClick()
        }

        //表示種別に応じてボタンの表示を切り替える
        if(startArgs!!.displayType == FavoriteDisplayType.FROM_NAV_BAR){
            addButton.visibility = View.VISIBLE
        }else{
            addButton.visibility = View.GONE
            modeChangeButton.setText(R.string.btn_back)
        }

        // APIを呼び出して、お気に入りの一覧を取得する
        getFavoriteLocation(GetFavoriteLocationStatus.FIRST_TIME)

        //フラグメントを利用する画面がナビゲーションの場合
        if (startArgs!!.displayType == FavoriteDisplayType.FROM_NAV_BAR) {
            // Enabled from creation, so it takes the back press away from the default handling and
            // navigates to the order destination instead. It is registered without a lifecycle
            // owner, which is why onDestroyView removes it by hand.
            backPressedCallback = object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // 戻る操作で注文画面へ遷移する
                    findNavController().navigate(R.id.navigation_order_now)

                }
            }
            val onBackPressedDispatcher = requireActivity().onBackPressedDispatcher
            onBackPressedDispatcher.addCallback(backPressedCallback!!)
        }
    }

    /**
     * お気に入り場所追加ボタンクリック時の処理
     */
    private fun addButtonOnClick() {

        // お気に入り場所の空のインスタンス生成
        val favoriteLocation = FavoriteLocation()

        // 追加モードで追加・編集画面の起動
        startAddFavoriteLocationActivity(
            AddFavoriteLocationActivity.FavoriteDetailDisplayMode.ADD,
            favoriteLocation
        )
    }

    /**
     * 編集・完了・戻るボタンのリスナー登録
     */
    private fun setModeChangeButtonOnClickListener(){
        // Each call replaces the button's previous listener, so it must run again after every
        // edit-mode change; setEditMode and setNotEditMode do this last. The choice depends on
        // favoriteListAdapter.editMode, so the adapter must already exist.
        val displayType= startArgs!!.displayType
        //遷移元画面がナビゲーションの場合は編集・完了
        if(displayType == FavoriteDisplayType.FROM_NAV_BAR){
            // In edit mode the button commits the current order through checkEditedItem. Outside
            // edit mode it enters edit mode. For FROM_MAP it always cancels and closes the host
            // activity.
            if(favoriteListAdapter.editMode){
                modeChangeButton.setOnSingleClickListener {
                    checkEditedItem()
                }
            }else{
                modeChangeButton.setOnSingleClickListener(500) {
                    setEditMode()
                }
            }
        }else{
            modeChangeButton.setOnSingleClickListener(500) {
                requireActivity().setResult(Activity.RESULT_CANCELED, null)
                requireActivity().finish()
            }
        }
    }

    /**
     * お気に入り場所一覧を取得する
     *
     * @param status 更新・初回ステータス
     */
    private fun getFavoriteLocation(status:GetFavoriteLocationStatus) {

        // Builds the request from the app key stored in shared preferences, using an empty string
        // when none is stored. It then shows the progress dialog and starts the manager. The
        // callback dismisses the progress dialog before handing the result and status to
        // getFavoriteLocationCallBack.
        LogUtils.d()

        // 共通保存領域
        val pref = requireActivity().getSharedPreferences("quadano", Activity.MODE_PRIVATE)

        // リクエストデータの生成
        val request = GetFavoriteLocationRequest()
        request.getFavoriteLocation.appCompanyCode = "001001"
        request.getFavoriteLocation.appKey = pref.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()

        // プログレスダイアログを表示
        Utils.showProgress(requireContext(), layoutInflater)

        // リクエスト実行 コールバックで処理の結果を受け取る
        GetFavoriteLocationManager(
            requireContext(), pref, request
        ) { result ->

            // プログレスダイアログを破棄
            Utils.dismissProgress()

            // 受け取ったコールバックの結果に合わせて処理を実装
            getFavoriteLocationCallBack(result,status)
        }.start()
    }

    /**
     * # APIからのお気に入り場所一覧取得実行のコールバック
     *
     * @param result お気に入り場所一覧取得の結果
     * @param status 更新・初回ステータス
     */
    private fun getFavoriteLocationCallBack(result: ConnectionHelper.Companion.Result<GetFavoriteLocationResult?>, status: GetFavoriteLocationStatus) {

        // Has three outcomes when the transport succeeds: success replaces and sorts the list,
        // NOT_DATA clears it, and any other error code shows a dialog while leaving the current
        // list as is. Every status other than SUCCESS shows the connection error dialog with a
        // phone number. On SUCCESS, result.data is assumed non-null.
        LogUtils.d()

        // 通信成功
        when (result.status) {

            // API通信が成功
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {

                // お気に入り場所一覧の取得が成功
                if (result.data!!.success) {

                    LogUtils.d("API成功:")
                    activity?.runOnUiThread {
                        // Replaced on the UI thread, the same thread that the drag, tap and delete
                        // handlers use to read the list.
                        favoriteList = result.data!!.response!!.locations
                        // 表示順で並べ替える
                        favoriteList.sortWith(
                            FavoriteLocationDisplayOrderComparator()
                        )
                        setFavoriteList()
                    }
                }
                else if (result.data!!.errorCode == Constants.ErrorCode.NOT_DATA.value){
                    // 該当データなし
                    LogUtils.d("該当データなし: errorCode = ${result.data!!.errorCode}")
                    activity?.runOnUiThread {
                        // An empty list still goes through setFavoriteList. setEditButton then
                        // sees no items and disables the edit button.
                        favoriteList = ArrayList()
                        setFavoriteList()
                    }
                }
                else {
                    // お気に入り場所一覧の取得が失敗
                    LogUtils.d("API失敗: errorCode = ${result.data!!.errorCode}")
                    activity?.runOnUiThread {
                        Utils.showErrorDialog(
                            requireContext(),
                            "",
                            getString(R.string.dlg_msgSysMente),
                            getString(R.string.btn_close)
                        )
                    }
                }
            }

            // 上記以外 失敗
            else -> {
                LogUtils.d("HTTP失敗:")
                activity?.runOnUiThread {
                    Utils.showErrorWithCallDialog(
                        requireContext(),
                        layoutInflater,
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.common_dialog_message_timeout),
                        getString(R.string.appCompanyTel)
                    )
                }

            }
        }
    }

    /**
     * APIを呼んだ後に、画面を更新する
     */
    private fun setFavoriteList() {
        // Builds a fresh adapter each time, snapshots the current order with
        // setLocationIndexCopyList, and forces non-edit mode. It then swaps in a new
        // ItemTouchHelper. The adapter must be assigned before setNotEditMode, which writes
        // editMode on it and registers the button listener.
        LogUtils.d()

        // お気に入りのリストデータの設定
        listView.layoutManager = LinearLayoutManager(requireContext())
        favoriteListAdapter = FavoriteViewAdapter(
            this@FavoriteFragment,
            favoriteList, startArgs!!.displayType,
            this
        )

        // お気に入りクリックリスナーの設定
        favoriteListAdapter.setOnItemClickListener(this)

        // お気に入りの一覧の設定
        listView.adapter = favoriteListAdapter

        // ドラクナドロップ機能の追加
        FavoriteTouchHelperCallback(listView).build()

        // 現在の並び順を保持し、編集モードを解除する
        favoriteListAdapter.setLocationIndexCopyList()
        setNotEditMode()

        // コールバックとリストでドラクナドロップを受け付ける
        val callback: ItemTouchHelper.Callback = object : ItemTouchHelper.SimpleCallback(
            (ItemTouchHelper.DOWN or ItemTouchHelper.UP),
            0
        ) {

            // ドラッグ時の処理
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {

                LogUtils.d("onMove")

                // onMove moves the item between the two adapter positions. Example: with [A,B,C]
                // and a move from 0 to 1, removeAt(0) gives [B,C], then add(1, A) gives [B,A,C].
                val startPosition = viewHolder.adapterPosition
                val endPosition = target.adapterPosition

                // リストの順番入れ替え
                favoriteList.add(endPosition, favoriteList.removeAt(startPosition))

                // 変更したデータが反映されるようにする
                favoriteListAdapter.notifyItemMoved(startPosition, endPosition)
                // Returning true tells ItemTouchHelper the move was applied, so it keeps tracking
                // the dragged row at its new position.
                return true
            }

            // ドロップ時の処理
            override fun clearView(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ) {

                // 新しい順番
                favoriteList.forEach {
                    // Each item's position plus one, so display orders start at 1 and follow the
                    // on-screen order.
                    it.displayOrder = favoriteList.indexOf(it) + 1
                }

                // APIに送るデータ
                val locationListToSend = ArrayList<FavoriteLocation>()

                // 入れ替わったデータのIDで照合し、順番が違ったデータのみリストに入れる
                favoriteListAdapter.tempList.forEach { first ->
                    locationListToSend.add(
                        favoriteList.firstOrNull { second ->
                            second.favoriteSpotId == first.favoriteSpotId && second.displayOrder != first.displayOrder
                        } ?: return@forEach
                    )
                }

                // A drop that changed nothing only refreshes the snapshot. Otherwise
                // updateFavoriteLocation re-snapshots on success and asks the adapter to reset on
                // failure.
                if (locationListToSend.isEmpty()) {
                    favoriteListAdapter.setLocationIndexCopyList()
                } else {
                    updateFavoriteLocation(locationListToSend)
                }

            }


            override fun isLongPressDragEnabled(): Boolean {
                return false
            }

            override fun onSwiped(
                viewHolder: RecyclerView.ViewHolder,
                direction: Int
            ) {

            }

        }
        // The old helper is detached before the new one is attached, so repeated fetches do not
        // leave several helpers on listView. The isInitialized check covers the first call, before
        // any helper exists.
        if (this::itemTouchHelper.isInitialized) {
            this.itemTouchHelper.attachToRecyclerView(null)
        }
        val itemTouchHelper = ItemTouchHelper(callback)

        // ドラクナドロップをセットする
        this.itemTouchHelper = itemTouchHelper

        // Recycle Viewにドラクナドロップをアタッチする
        this.itemTouchHelper.attachToRecyclerView(listView)
    }

    /**
     * アイテムを選択したときの処理
     *
     * @param v 選択項目
     * @param position アイテムの位置
     */
    override fun onItemClickListener(v: View, position: Int) {
        // position indexes favoriteList directly, so it has to be a current adapter position
        // within the list.
        LogUtils.d(position.toString())
        val favoriteLocation = favoriteList[position]

        // The caller screen's identifier selects the tap action. Two identifiers run
        // handleItemClick in lifecycleScope, so it is cancelled with the fragment. "ApFav05"
        // returns the departure point to the caller. All others open the edit or detail screen.
        when (startArgs!!.transitionFrom){
            "ApRes03" -> {
                lifecycleScope.launch {
                    handleItemClick(favoriteLocation)
                }
            }
            "ApRes05" -> {
                lifecycleScope.launch {
                    handleItemClick(favoriteLocation)
                }
            }
            "ApFav05" -> {
                // Returns the tapped item's departure location to the caller with RESULT_OK and
                // closes the host activity.
                val resultArgs = ResultArgsForMap()
                resultArgs.favoritePoint = favoriteLocation.departurePoint.location

                val intent = Intent()
                intent.putExtra(ResultArgsForMap.KEY, resultArgs)

                requireActivity().setResult(Activity.RESULT_OK, intent)
                requireActivity().finish()
            }
            else -> {
                // In the default case, edit mode opens the add/edit screen in EDIT mode with the
                // tapped item. Otherwise the read-only detail screen opens. Both are started
                // through launchers that refetch on RESULT_OK.
                if (favoriteListAdapter.editMode) {
                    startAddFavoriteLocationActivity(
                        AddFavoriteLocationActivity.FavoriteDetailDisplayMode.EDIT,
                        favoriteLocation
                    )
                } else {
                    startFavoriteLocationDetailActivity(favoriteLocation)
                }
            }
        }

    }

    /**
     * 編集モードにする
     */
    private fun setEditMode(){
        // Order matters: editMode must be true before setModeChangeButtonOnClickListener runs, so
        // that the next press goes to checkEditedItem. notifyDataSetChanged rebinds every row so
        // they redraw for edit mode.
        LogUtils.d()
        // モード変更ボタンの文字列変更
        setCompleteButton()
        // 編集モードのセット
        favoriteListAdapter.editMode = true
        // お気に入りのリストデータの更新
        favoriteListAdapter.notifyDataSetChanged()
        //リスナー再登録
        setModeChangeButtonOnClickListener()
    }

    /**
     * 「編集」ボタンのテキストを「完了」に変更する
     */
    private fun setCompleteButton(){
        LogUtils.d()
        // Only the navigation-bar layout has an edit/complete toggle. For FROM_MAP the button
        // keeps its back label.
        if(startArgs!!.displayType == FavoriteDisplayType.FROM_NAV_BAR){
            modeChangeButton.text = getString(R.string.btn_finish)
        }
    }


    /**
     * 編集モードを解除する
     */
    private fun setNotEditMode(){
        // Mirrors setEditMode. setEditButton reads favoriteList first, so the button is disabled
        // when the list is empty. editMode is cleared before the listener is re-registered.
        LogUtils.d()
        // モード変更ボタンの文字列変更
        setEditButton()

        // 編集モードの解除
        favoriteListAdapter.editMode = false

        // お気に入りのリストデータの更新
        favoriteListAdapter.notifyDataSetChanged()
        //リスナー再登録
        setModeChangeButtonOnClickListener()
    }

    /**
     * 「完了」ボタンのテキストを「編集」に変更する
     */
    private fun setEditButton(){
        LogUtils.d()
        // お気に入り一覧が0件の場合はボタンを無効化する

        if(startArgs!!.displayType == FavoriteDisplayType.FROM_NAV_BAR){
            // Both branches set the same label. Only isEnabled differs, so an empty list cannot be
            // put into edit mode.
            if (favoriteList.isEmpty()){
                modeChangeButton.text = getString(R.string.btn_edit)
                //ボタンを無効化
                modeChangeButton.isEnabled = false
            }else{
                modeChangeButton.text = getString(R.string.btn_edit)
                //ボタンを有効化
                modeChangeButton.isEnabled = true
            }
        }
    }

    /**
     * 編集したデータのチェックをする
     */
    private fun checkEditedItem(){
        // Commits the current order locally: it renumbers displayOrder from 1 and re-snapshots
        // without calling the API. Server updates already happened on each drop in clearView.
        LogUtils.d()
        favoriteList.forEach {
            it.displayOrder = favoriteList.indexOf(it) + 1
        }
        favoriteListAdapter.setLocationIndexCopyList()
        setNotEditMode()
    }


    /**
     * お気に入り場所の表示順を更新する
     */
    private fun updateFavoriteLocation(locationListToSend: ArrayList<FavoriteLocation>) {

        // Sends only the changed locations collected in clearView, together with the same app key
        // lookup as the fetch. The progress dialog stays up until the manager's callback dismisses
        // it.
        LogUtils.d()

        // 共通保存領域
        val pref = requireActivity().getSharedPreferences("quadano", Activity.MODE_PRIVATE)

        // リクエストデータの生成
        val request = UpdateFavoriteLocationRequest()
        request.updateFavoriteLocation.appCompanyCode = "001001"
        request.updateFavoriteLocation.appKey = pref.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
        request.updateFavoriteLocation.locations = locationListToSend

        // プログレスダイアログを表示
        Utils.showProgress(requireActivity(), layoutInflater)

        // リクエスト実行 コールバックで処理の結果を受け取る
        UpdateFavoriteLocationManager(
            requireActivity(), pref, request
        ) { result ->

            // プログレスダイアログを破棄
            Utils.dismissProgress()

            // 受け取ったコールバックの結果に合わせて処理を実装
            updateFavoriteLocationCallBack(result)
        }.start()
    }

    /**
     * # APIからのお気に入り場所更新実行のコールバック
     *
     * @param result お気に入り場所更新の結果
     */
    private fun updateFavoriteLocationCallBack(result: ConnectionHelper.Companion.Result<UpdateFavoriteLocationResult?>) {

        // On success the adapter re-snapshots, so later drops are compared against the saved
        // order. An API error, FAILED or TIMEOUT calls resetListToOriginalState and shows an error
        // dialog. Any other status does nothing.
        LogUtils.d()

        // 通信成功
        when (result.status) {

            // API通信が成功
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {

                // お気に入り場所の更新が成功
                if (result.data!!.success) {

                    LogUtils.d("API成功:")
                    activity?.runOnUiThread {
                        //初期値をセットする
                        favoriteListAdapter.setLocationIndexCopyList()
                        favoriteListAdapter.notifyDataSetChanged()
                    }
                } else {
                    // お気に入り場所の更新が失敗
                    LogUtils.d("API失敗: errorCode = ${result.data!!.errorCode}")
                    activity?.runOnUiThread {
                        //初期値に戻す
                        favoriteListAdapter.resetListToOriginalState()
                        Utils.showErrorDialog(
                            requireContext(),
                            "",
                            getString(R.string.dlg_msgSysMente),
                            getString(R.string.btn_close)
                        )
                        return@runOnUiThread
                    }
                }
            }

            // HTTP通信が失敗
            ConnectionHelper.Companion.Result.Status.FAILED -> {
                LogUtils.d("HTTP失敗:")
                activity?.runOnUiThread {
                    //初期値に戻す
                    favoriteListAdapter.resetListToOriginalState()
                    Utils.showErrorWithCallDialog(
                        requireContext(),
                        layoutInflater,
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.common_dialog_message_timeout),
                        getString(R.string.appCompanyTel)
                    )
                }
            }

            // HTTP通信が失敗（タイムアウト）
            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {

                LogUtils.d("タイムアウト:")
                activity?.runOnUiThread {
                    //初期値に戻す
                    favoriteListAdapter.resetListToOriginalState()
                    Utils.showErrorWithCallDialog(
                        requireContext(),
                        layoutInflater,
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.common_dialog_message_timeout),
                        getString(R.string.appCompanyTel)
                    )
                }

            }

            else -> {}
        }
    }

    /**
     * お気に入り場所削除のコールバック
     *
     * @param position アイテムの位置
     */
    override fun getDeleteItem(position: Int) {
        // Called by the adapter with a row position. The API takes a list of ids, so the single id
        // is wrapped in a one-element list.
        LogUtils.d(position.toString())

        // 選択された場所の位置情報の取得
        val deleteFavoriteLocation = favoriteList[position]
        val deleteFavoriteLocationId = arrayListOf<Int>()
        // idを追加する
        deleteFavoriteLocationId.add(deleteFavoriteLocation.favoriteSpotId)
        // 一つだけの削除のみ
        deleteFavoriteLocation(deleteFavoriteLocationId)
    }

    /**
     *  地図画面へ結果を返す
     *
     *  @param favoriteItem 選択された場所の位置情報
     */
    private fun returnResultForMap(favoriteItem: FavoriteLocation) {

        LogUtils.d()

        val resultArgs = ResultArgsForMap()
        // dataをセットする
        resultArgs.favoritePoint = favoriteItem.departurePoint.location

        val intent = Intent()
        intent.putExtra(ResultArgsForMap.KEY, resultArgs)

        requireActivity().setResult(Activity.RESULT_OK, intent)
        requireActivity().finish()
    }

    /**
     * Registered in a property initializer, so registration happens while the fragment is
     * constructed, as registerForActivityResult requires. Only RESULT_OK triggers a refetch with
     * UPDATE; any other result leaves the list unchanged.
     */
    private val addFavoriteLocationActivityLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result?.resultCode == Activity.RESULT_OK) {
                // 一覧を再取得する
                getFavoriteLocation(GetFavoriteLocationStatus.UPDATE)
            }
        }

    /**
     * Same contract as the add/edit launcher: returning RESULT_OK from the detail screen refetches
     * the whole list.
     */
    private val favoriteLocationDetailActivityLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result?.resultCode == Activity.RESULT_OK) {
                // 一覧を再取得する
                getFavoriteLocation(GetFavoriteLocationStatus.UPDATE)
            }
        }

    /**
     * 追加・編集画面の起動
     *
     * @param displayMode 詳細表示モード
     * @param favoriteItem 選択された場所の位置情報
     */
    private fun startAddFavoriteLocationActivity(
        displayMode: AddFavoriteLocationActivity.FavoriteDetailDisplayMode,
        favoriteItem: FavoriteLocation
    ) {

        // Packs the display mode and item into the screen's StartArgs and launches through
        // addFavoriteLocationActivityLauncher, so a successful save reloads this list.
        LogUtils.d()

        val intent = Intent(requireContext(), AddFavoriteLocationActivity::class.java)

        // 画面引数のオブジェクトの生成し、編集に必要な項目を設定
        val args = AddFavoriteLocationActivity.StartArgs()
        args.displayMode = displayMode
        args.favoriteLocation = favoriteItem

        // 画面引数の設定
        intent.putExtra("FavoriteDetailsActivity.StartArgs", args)

        // 追加・編集画面の起動
        addFavoriteLocationActivityLauncher.launch(intent)
    }

    /**
     * お気に入り場所詳細画面の起動
     *
     * @param favoriteItem 選択された場所の位置情報
     */
    private fun startFavoriteLocationDetailActivity(favoriteItem: FavoriteLocation) {

        // Launches through favoriteLocationDetailActivityLauncher, so a RESULT_OK from the detail
        // screen reloads this list.
        LogUtils.d()

        val intent = Intent(requireContext(), FavoriteLocationDetailActivity::class.java)

        // 画面引数のオブジェクトの生成し、編集に必要な項目を設定
        val args = FavoriteLocationDetailActivity.StartArgs()
        args.favoriteLocation = favoriteItem

        // 画面引数の設定
        intent.putExtra("FavoriteLocationDetailActivity.StartArgs", args)

        // 詳細画面の起動
        favoriteLocationDetailActivityLauncher.launch(intent)
    }

    /**
     * お気に入り場所を削除する
     *
     * @param favoriteLocationIds 選択された場所のIDリスト
     */
    private fun deleteFavoriteLocation(favoriteLocationIds: ArrayList<Int>) {

        // The callback receives only favoriteLocationIds.first(), so this flow handles one id per
        // call, and the list must not be empty or first() throws.
        LogUtils.d()

        // 共通保存領域
        val pref = requireActivity().getSharedPreferences("quadano", Activity.MODE_PRIVATE)

        // リクエストデータの生成
        val request = DeleteFavoriteLocationRequest()
        request.deleteFavoriteLocation.appCompanyCode = "001001"
        request.deleteFavoriteLocation.appKey = pref.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
        request.deleteFavoriteLocation.locations = favoriteLocationIds

        // プログレスダイアログを表示
        Utils.showProgress(requireActivity(), layoutInflater)

        // リクエスト実行 コールバックで処理の結果を受け取る
        DeleteFavoriteLocationManager(
            requireActivity(), pref, request
        ) { result ->

            // プログレスダイアログを破棄
            Utils.dismissProgress()

            // 受け取ったコールバックの結果に合わせて処理を実装
            deleteFavoriteLocationCallBack(result, favoriteLocationIds.first())
        }.start()
    }

    /**
     * 場所削除の実行のコールバック
     *
     * @param result お気に入り場所削除の結果
     * @param favoriteLocationId 削除した場所のID
     */
    private fun deleteFavoriteLocationCallBack(result: ConnectionHelper.Companion.Result<DeleteFavoriteLocationResult?>, favoriteLocationId: Int) {

        // On success the row is removed by favoriteSpotId, not by position. If the id is no longer
        // in the list, nothing is removed, but the adapter is still refreshed. API errors and
        // every non-SUCCESS status show dialogs and leave the list unchanged.
        LogUtils.d()
        // 通信成功
        when (result.status) {

            // HTTP通信が成功
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {

                // お気に入り場所の削除が成功
                if (result.data!!.success) {

                    activity?.runOnUiThread {
                        // 選択された場所を非表示
                        val target = favoriteList.firstOrNull {
                            it.favoriteSpotId == favoriteLocationId
                        }
                        if (target != null) {
                            favoriteList.remove(target)
                        }

                        // お気に入りのリストデータの更新
                        favoriteListAdapter.notifyDataSetChanged()
                    }
                } else {
                    LogUtils.d("API失敗: errorCode = ${result.data!!.errorCode}")
                    activity?.runOnUiThread {
                        Utils.showErrorDialog(
                            requireContext(),
                            "",
                            getString(R.string.dlg_msgSysMente),
                            getString(R.string.btn_close))
                        return@runOnUiThread
                    }
                }
            }

            // HTTP通信が失敗
            else -> {
                LogUtils.d("HTTP失敗:")
                activity?.runOnUiThread {
                    Utils.showErrorWithCallDialog(
                        requireContext(),
                        layoutInflater,
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.common_dialog_message_timeout),
                        getString(R.string.appCompanyTel)
                    )
                }
            }
        }
    }

    /**
     * お気に入り場所一覧の取得状態
     */
    enum class GetFavoriteLocationStatus{
        /**
         * FIRST_TIME comes from onViewCreated and UPDATE from the two activity-result launchers.
         * The value is passed through to getFavoriteLocationCallBack.
         */
        FIRST_TIME, UPDATE
    }

    /**
     * Wraps startArgs in BackUpData, so a recreated fragment restores the same display type and
     * caller identifier even if the arguments differ.
     */
    override fun onSaveInstanceState(outState: Bundle) {

        LogUtils.d()

        super.onSaveInstanceState(outState)

        // 起動引数を「BackUpData」に入れて「outState」に保存する
        val backup = BackUpData()
        backup.args = startArgs
        outState.putSerializable(BackUpData.KEY, backup)
    }

    /**
     * For FROM_MAP no callback was created, so the null-safe call does nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        backPressedCallback?.remove()
    }

    /**
     * インスタンスの状態から値を復元する
     * 保存された状態の有無で条件分岐
     *
     * @param savedInstanceState インスタンスの状態
     */
    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        // Saved state is checked first and returns early when BackUpData is present. Next come the
        // fragment arguments. With neither, a default StartArgs is used, which means FROM_NAV_BAR
        // with a null transitionFrom.
        LogUtils.d()

        savedInstanceState?.let {
            if (it.keySet().contains(BackUpData.KEY)) {
                // On API 33 and later, the typed getSerializable overload is used. Older versions
                // fall back to the deprecated untyped call and a cast.
                val backUp = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getSerializable(BackUpData.KEY, BackUpData::class.java)!!
                } else {
                    @Suppress("DEPRECATION")
                    it.getSerializable(BackUpData.KEY) as BackUpData
                }
                startArgs = backUp.args
                return
            }
        }

        // フラグメントの引数から起動引数を取得する
        if ((arguments != null) && requireArguments().containsKey(StartArgs.KEY)) {
            val bundle = requireArguments()
            val startArgs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable(StartArgs.KEY, StartArgs::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable(StartArgs.KEY) as StartArgs
            }
            this.startArgs = startArgs
        } else {
            // Without arguments the default behaves like the navigation-bar screen: the add button
            // is shown, back is intercepted, and taps open the edit or detail screens.
            this.startArgs = StartArgs()
        }
    }

}
