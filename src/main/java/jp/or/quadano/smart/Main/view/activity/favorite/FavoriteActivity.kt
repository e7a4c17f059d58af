/*
 * Shows the user's saved favorite locations, loaded from the server, and lets them pick, reorder,
 * delete or edit one. onCreate restores startArgs and starts a load through
 * GetFavoriteLocationManager. The callback replaces favoriteList, sorts it and calls
 * setFavoriteList, which rebuilds the adapter and an ItemTouchHelper around that same list. Drag
 * moves change favoriteList in place, and clearView then sends only the entries whose order
 * changed to updateFavoriteLocation. A left swipe removes the row at once and calls
 * deleteFavoriteLocation, whose callback puts the row back if the server refuses or the request
 * fails. A tap either returns a point to the map caller, runs an area check and opens an order or
 * reservation screen, or opens the add/edit screen, whose OK result triggers a reload.
 */
package jp.or.quadano.smart.Main.view.activity.favorite

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.io.Serializable
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.Constants.ErrorCode
import jp.or.quadano.smart.Main.common.Constants.FixedFareCode
import jp.or.quadano.smart.Main.common.Constants.FixedFareType
import jp.or.quadano.smart.Main.common.Constants.ReserveCode
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.common.OrderUtil
import jp.or.quadano.smart.Main.controller.businesslogic.manager.DeleteFavoriteLocationManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetFavoriteLocationManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.UpdateFavoriteLocationManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper.Companion.Result
import jp.or.quadano.smart.Main.controller.common.NotificationUtils
import jp.or.quadano.smart.Main.controller.common.OnItemClickListener
import jp.or.quadano.smart.Main.controller.common.Utils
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
import jp.or.quadano.smart.Main.view.activity.order.DetailOrderActivity
import jp.or.quadano.smart.Main.view.activity.reservation.ReservationOptionSettingActivity
import kotlinx.coroutines.launch

/**
 * Acts as the adapter's OnItemClickListener: setFavoriteList registers this activity, and the
 * adapter reports taps through onItemClickListener with a row position that indexes favoriteList.
 */
class FavoriteActivity : BaseActivity(), OnItemClickListener {

    /**
     * Launch parameters read from the intent extra under KEY. They are also wrapped in BackUpData
     * so they survive recreation. displayType defaults to FROM_MENU, so a caller that leaves it
     * unset gets the add button and edit mode. Most fields are not used here; they are copied into
     * the next screen's StartArgs when an item is tapped.
     */
    class StartArgs : Serializable {
        var doServiceAreaCheck: Boolean? = null                                 // サービスエリアチェック要否
        var transitionFrom: String? = null                                      // 遷移元画面ID
        var transitionFixedType: String? = null                                 // 遷移定額区分
        var reserveCode: ReserveCode? = null                                    // 予約フラグ
        var fixedFareCode: FixedFareCode? = null                                // 定額コード
        var fixedFareType: FixedFareType? = null                                // 定額種別
        var displayType: FavoriteDisplayType = FavoriteDisplayType.FROM_MENU    // 表示種別
        var localAddress: String? = null                                        // 制度内住所
        var localPoint: LatLngData? = null                                      // 制度内地点
        var departureAddress: String? = null                                    // 配車地住所
        var departurePoint: LatLngData? = null                                  // 配車地地点
        var destinationAddress: String? = null                                  // 目的地住所
        var destinationPoint: LatLngData? = null                                // 目的地地点
        var mapZoomLevel: Float? = null                                         // 地図ズームレベル
        var mapLocationLat: Double? = null                                      // 地図表示位置(緯度)
        var mapLocationLng: Double? = null                                      // 地図表示位置(経度)
        companion object {
            const val KEY = "FavoriteActivity.StartArgs"
        }
    }

    /**
     * FROM_MENU shows the add button and turns on drag and swipe. FROM_MAP hides the add button
     * and leaves the rows tap-only.
     */
    enum class FavoriteDisplayType {
        FROM_MAP,
        FROM_MENU
    }

    /**
     * Marks whether a load is the first one from onCreate or a reload after the add/edit screen
     * returned RESULT_OK.
     */
    enum class GetFavoriteLocationStatus {
        FIRST_TIME,
        UPDATE
    }

    /**
     * Kept in display order. Replaced on each successful load and changed in place by onMove,
     * onSwiped and the delete rollback, so its indices must stay equal to the adapter positions
     * reported in taps and touch callbacks.
     */
    private var favoriteList: ArrayList<FavoriteLocation> = arrayListOf()
    private lateinit var listView: RecyclerView
    private lateinit var favoriteListAdapter: FavoriteViewAdapter
    private lateinit var backPressedCallback: OnBackPressedCallback
    /**
     * Rebuilt on every setFavoriteList call; the previous instance is detached first.
     */
    private lateinit var itemTouchHelper: ItemTouchHelper
    /**
     * Null until restoreInstanceState runs. Later code dereferences it with !!, so the activity
     * must be started with a StartArgs extra or restored from saved state.
     */
    var startArgs: StartArgs? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favorite)

        // Must run before the displayType check below and before setFavoriteList, because both
        // read startArgs.
        restoreInstanceState(savedInstanceState)

        setTabHeader(
            getString(R.string.title_apFav01),
            getString(R.string.btn_back),
            getString(R.string.btn_add)
        )
        leftButton.setOnSingleClickListener {
            finish()
        }
        rightButton.setOnSingleClickListener {
            addButtonOnClick()
        }

        listView = findViewById(R.id.favorite_list)
        listView.addItemDecoration(
            DividerItemDecoration(
                this,
                LinearLayoutManager(this).orientation
            )
        )

        // The menu entry point gets the add button and the alternate back label; any other display
        // type hides the add button.
        if (startArgs!!.displayType == FavoriteDisplayType.FROM_MENU) {
            rightButton.visibility = View.VISIBLE
            leftButton.text = getString(R.string.btn_backToOther)
        } else {
            rightButton.visibility = View.GONE
            leftButton.text = getString(R.string.btn_back)
        }

        // The list stays empty until the server callback calls setFavoriteList.
        getFavoriteLocation(GetFavoriteLocationStatus.FIRST_TIME)

        // Back sets RESULT_CANCELED explicitly, so a caller waiting for a map result gets no
        // ResultArgsForMap.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                setResult(RESULT_CANCELED,null)
                finish()
            }
        })
    }

    /**
     * Saves startArgs inside BackUpData so restoreInstanceState can rebuild them after the
     * activity is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        LogUtils.d()
        super.onSaveInstanceState(outState)
        val backUp = BackUpData()
        backUp.args = startArgs
        outState.putSerializable(BackUpData.KEY, backUp)
    }

    /**
     * A saved bundle holding BackUpData takes priority over the intent extra. If neither is
     * present, startArgs stays null. On API 33 and above the typed getSerializable overloads are
     * used; older versions use the untyped call with a cast.
     */
    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        LogUtils.d()
        when {
            (savedInstanceState != null) && savedInstanceState.keySet().contains(BackUpData.KEY) -> {
                val backUp =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        savedInstanceState.getSerializable(
                            BackUpData.KEY,
                            BackUpData::class.java
                        )!!
                    } else {
                        savedInstanceState.getSerializable(BackUpData.KEY) as BackUpData
                    }
                startArgs = backUp.args
            }
            intent.hasExtra(StartArgs.KEY) -> {
                val args =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent.getSerializableExtra(StartArgs.KEY, StartArgs::class.java)!!
                    } else {
                        intent.getSerializableExtra(StartArgs.KEY) as StartArgs
                    }
                startArgs = args
            }
        }
    }

    /**
     * Opens the add screen with an empty FavoriteLocation; a RESULT_OK from it reloads the list
     * through addFavoriteLocationActivityLauncher.
     */
    private fun addButtonOnClick() {
        val favoriteItem = FavoriteLocation()
        startAddFavoriteLocationActivity(
            AddFavoriteLocationActivity.FavoriteDetailDisplayMode.ADD,
            favoriteItem
        )
    }

    /**
     * Builds the list request from a fixed company code and the app key stored in the private
     * preferences. The progress indicator is shown here and dismissed in the manager callback
     * before the result is handled.
     */
    private fun getFavoriteLocation(status: GetFavoriteLocationStatus) {
        LogUtils.d()

        val prefs: SharedPreferences = getSharedPreferences("quadano", Context.MODE_PRIVATE)

        val request = GetFavoriteLocationRequest()
        request.getFavoriteLocation.appCompanyCode = "001001"
        request.getFavoriteLocation.appKey =
            prefs.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()

        Utils.showProgress(this@FavoriteActivity, layoutInflater)
        GetFavoriteLocationManager(
            this@FavoriteActivity,
            prefs,
            request,
            { result: Result<GetFavoriteLocationResult?> ->
                Utils.dismissProgress()
                // The handler wraps every view change in runOnUiThread, so it does not depend on
                // which thread the manager calls back on.
                getFavoriteLocationCallBack(result, status)
            }).start()
    }

    /**
     * Handles three outcomes. On success the list is rebuilt. When the server reports NOT_DATA the
     * list is cleared. Any other API error or non-SUCCESS status shows a dialog and leaves the
     * current list unchanged.
     */
    private fun getFavoriteLocationCallBack(
        result: Result<GetFavoriteLocationResult?>,
        status: GetFavoriteLocationStatus
    ) {
        LogUtils.d()
        when (result.status) {
            Result.Status.SUCCESS -> {
                runOnUiThread {
                    // Runs on every HTTP success, before the API success flag is checked.
                    NotificationUtils().showNotification(this)
                }
                if (result.data!!.success) {
                    LogUtils.d("API成功:")
                    runOnUiThread {
                        // Server order is not trusted: the list is sorted ascending by
                        // displayOrder. For example, orders 3,1,2 become 1,2,3. sortBy is stable,
                        // so equal orders keep the order the server sent.
                        favoriteList = result.data!!.response!!.locations
                        favoriteList.sortBy { it.displayOrder }
                        setFavoriteList()  // 正常時のみリスト設定
                    }
                } else {
                    // NOT_DATA is handled as an empty list rather than an error, so rows that no
                    // longer exist on the server disappear from the screen.
                    if (result.data!!.errorCode == ErrorCode.NOT_DATA.value) {
                        // 該当データなしの場合はリストも更新したい
                        LogUtils.d("該当データなし: errorCode = ${result.data!!.errorCode}")
                        runOnUiThread {
                            favoriteList = arrayListOf()
                            setFavoriteList()
                        }
                    } else {
                        LogUtils.d("API失敗: errorCode = ${result.data!!.errorCode}")
                        runOnUiThread {
                            // For any other API error code the current rows stay as they were and
                            // only the maintenance message is shown.
                            Utils.showErrorDialog(
                                this@FavoriteActivity,
                                "",
                                getString(R.string.dlg_msgSysMente),
                                getString(R.string.btn_close)
                            )
                        }
                    }
                }
            }

            else -> {
                // Any status other than SUCCESS, including timeouts, ends up here and shows the
                // connection error dialog with the call option.
                LogUtils.d("HTTP失敗:")
                runOnUiThread {
                    Utils.showErrorWithCallDialog(
                        this@FavoriteActivity,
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
     * Rebuilds the layout manager, the adapter and the touch helper from the current favoriteList
     * on every load, so a reload fully replaces the previous binding.
     */
    private fun setFavoriteList() {
        LogUtils.d()
        listView.layoutManager = LinearLayoutManager(this@FavoriteActivity)
        favoriteListAdapter = FavoriteViewAdapter(this@FavoriteActivity, favoriteList)
        favoriteListAdapter.setOnItemClickListener(this@FavoriteActivity)
        listView.adapter = favoriteListAdapter

        // 編集モード時はドラッグ＆ドロップを有効
        favoriteListAdapter.editMode = startArgs!!.displayType == FavoriteDisplayType.FROM_MENU
        // Records the adapter's copy of the loaded order. clearView later reads it back as
        // tempList to find which rows changed position.
        favoriteListAdapter.setLocationIndexCopyList()

        // Detaching the old helper stops two helpers from handling touches on the same
        // RecyclerView after a reload.
        if (this::itemTouchHelper.isInitialized) {
            itemTouchHelper.attachToRecyclerView(null)
        }
        // The constructor flags are only a default. getMovementFlags below overrides them per row
        // and returns zero flags when the adapter is not in edit mode.
        itemTouchHelper = ItemTouchHelper(
            object : ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.LEFT
            ) {
                // アイテムがスワイプで削除されたかを追跡するフラグ
                private var isItemRemoved = false
                // Moves one step of a drag in the local list only; the server is updated once the
                // drag ends, in clearView. Example: [A,B,C] moved from 0 to 2 becomes [B,C] after
                // removeAt and then [B,C,A] after add.
                override fun onMove(
                    recyclerView: RecyclerView,                                             // RecyclerViewインスタンス
                    viewHolder: RecyclerView.ViewHolder,                                    // 移動元ViewHolder
                    target: RecyclerView.ViewHolder                                         // 移動先ViewHolder
                ): Boolean {
                    LogUtils.d("onMove")
                    val fromPosition = viewHolder.adapterPosition                           // 移動元インデックスを取得
                    val toPosition = target.adapterPosition                                 // 移動先インデックスを取得
                    val item = favoriteList.removeAt(fromPosition)                          // 移動元アイテムを削除→一時保持
                    favoriteList.add(toPosition, item)                                      // 移動元アイテムを、移動先位置に追加
                    favoriteListAdapter.notifyItemMoved(fromPosition, toPosition)           // リストを変更
                    return true // ドラッグ&ドロップに対応
                }

                // Deletes optimistically. The row is removed before the API call, and the removed
                // item and its position are passed on so deleteFavoriteLocationCallBack can put it
                // back on failure.
                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    // スワイプが実行されたアイテムの位置を取得
                    val position = viewHolder.adapterPosition
                    val item = favoriteList[position]
                    val arrayList = arrayListOf<Int>()
                    // The delete API takes a list of ids; a swipe always sends exactly one.
                    arrayList.add(item.favoriteSpotId)
                    // アイテムが削除されたことを表すフラグを設定
                    isItemRemoved = true
                    // リストから該当のアイテムを削除して、アダプターに削除されたことを通知
                    val deletedItem = favoriteList[position]
                    favoriteList.removeAt(position)
                    favoriteListAdapter.notifyItemRemoved(position)

                    deleteFavoriteLocation(arrayList, position, deletedItem)  // お気に入り地点の削除API呼び出し
                }

                // Paints a red "delete" strip behind the row while it is swiped. A left swipe has
                // a negative dX, so the strip runs from right plus dX to right. For example, right
                // 1080 and dX -200 give the bounds 880 to 1080.
                override fun onChildDraw(
                    c: Canvas,
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    dX: Float,
                    dY: Float,
                    actionState: Int,
                    isCurrentlyActive: Boolean
                ) {
                    // スワイプ中にキャンバスに描画
                    val itemView = viewHolder.itemView
                    val background = ColorDrawable(Color.RED)
                    val paint = Paint()
                    paint.color = Color.WHITE
                    paint.textSize = 36f
                    paint.textAlign = Paint.Align.CENTER
                    // 右の描画可能領域を設定
                    background.setBounds(
                        itemView.right + dX.toInt(), // スワイプ中のX座標
                        itemView.top,                // アイテムの上端
                        itemView.right,              // アイテムの右端
                        itemView.bottom              // アイテムの下端
                    )
                    background.draw(c)
                    // テキストを描画
                    val textX = itemView.right - 60f  // テキストのX座標
                    // Puts the label's baseline near the row's vertical center. With top 0, height
                    // 120 and textSize 36, it gives 0 + 60 + 18 - 4 = 74. height / 2 is integer
                    // division.
                    val textY = itemView.top + (itemView.height / 2) + (paint.textSize / 2) - 4 // テキストのY座標
                    // The label is always drawn 60 px left of the right edge, whatever the swipe
                    // distance.
                    c.drawText(getString(R.string.btn_del), textX, textY, paint)
                    // デフォルトの描画処理を呼び出す
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                }

                // Reads editMode from the adapter currently attached, so drag and swipe follow the
                // display type set in setFavoriteList.
                override fun getMovementFlags(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder
                ): Int {
                    val adapter = recyclerView.adapter as FavoriteViewAdapter
                    return if (adapter.editMode) {
                        // 編集モード時は上下ドラッグ & 左スワイプを有効
                        makeMovementFlags(
                            ItemTouchHelper.UP or ItemTouchHelper.DOWN, // タッチでの移動をサポート
                            ItemTouchHelper.LEFT // スワイプ削除をサポート
                        )
                    } else {
                        // 編集モードでない場合は何もしない
                        makeMovementFlags(
                            0,
                            0
                        )
                    }
                }

                // Called when a drag or swipe gesture ends. After a swipe the flag set in onSwiped
                // makes it return early, because the delete call already handles that change.
                // After a drag it renumbers the list and sends the changes.
                override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                    // スワイプで削除した場合、順番変更は行われないためAPI処理は行わない
                    if (isItemRemoved) {
                        isItemRemoved = false // フラグをリセット
                        return
                    }
                    // order値を再設定
                    for (location in favoriteList) {
                        // Renumbers displayOrder from 1 by position. For example, [B,C,A] gets
                        // B=1, C=2, A=3.
                        location.displayOrder = favoriteList.indexOf(location) + 1
                    }
                    // favoriteListが新しい値になっているので、tempListと比較
                    val updateFavoriteLocation = arrayListOf<FavoriteLocation>()
                    // Keeps, matched by favoriteSpotId, only the rows whose new displayOrder
                    // differs from the recorded one. With recorded A1,B2,C3 and current B1,C2,A3,
                    // all three are sent. Dropping a row back where it started produces no
                    // changes.
                    for (location in favoriteListAdapter.tempList) {
                        favoriteList.firstOrNull {
                            // favoriteSpotの値が等しく、orderの値が異なるもの
                            it.favoriteSpotId == location.favoriteSpotId
                                    && it.displayOrder != location.displayOrder
                        }?.let {
                            // 条件に合致したlocationをfavoriteListから探し出し、updateListに追加
                            updateFavoriteLocation.add(it)
                        }
                    }
                    // An empty result sends no update request and only refreshes the adapter's
                    // recorded copy.
                    if (updateFavoriteLocation.isEmpty()) {
                        // 何も条件に合致しなかった場合、アイテムを同じ場所においたと判断してアダプターのコピーリストを更新
                        favoriteListAdapter.setLocationIndexCopyList()
                    } else {
                        // それ以外はupdateFavoriteLocationを指定して更新
                        updateFavoriteLocation(updateFavoriteLocation)
                    }
                }

                // With long-press dragging turned off, a drag starts only when startDrag is called
                // on this helper, which getItemTouchHelper makes reachable from outside.
                override fun isLongPressDragEnabled(): Boolean {
                    return false  // 長押しでドラッグを許可しない
                }
            })
        // RecyclerViewにItemTouchHelperを関連付け
        itemTouchHelper.attachToRecyclerView(listView)
    }

    /**
     * Throws UninitializedPropertyAccessException if called before the first setFavoriteList,
     * because itemTouchHelper is lateinit.
     */
    fun getItemTouchHelper(): ItemTouchHelper {
        return itemTouchHelper
    }

    /**
     * Picks one of three tap behaviours from startArgs.transitionFrom, using the tapped row from
     * favoriteList.
     */
    override fun onItemClickListener(v: View, position: Int) {
        LogUtils.d(position.toString())

        val favoriteItem = favoriteList[position]

        // These two transitionFrom literals select the area check and ordering flow; the third
        // literal selects returning a point to the map.
        val isFixUserView = (startArgs!!.transitionFrom == "ApRes03") ||
                (startArgs!!.transitionFrom == "ApRes05")
        val isFromMap = (startArgs!!.transitionFrom == "ApFav05")

        if (isFixUserView) {
            // isFixUserViewの場合は制度内チェック後に遷移
            // お気に入り地点から住所・位置情報を取得
            lifecycleScope.launch {
                // The address is looked up from the favorite's departure point; the area checks
                // below work on that address.
                val address: String? = OrderUtil.getAddressByLocation(
                    favoriteItem.departurePoint.location, this@FavoriteActivity
                )
                // reserveCode without fixedFareType uses the reserve-area check. Any fixedFareType
                // uses the check for that fare. Any other case gives -1, so the item is treated as
                // outside the area. A point with no address found also gives -1.
                val output = if(address == null) -1
                else if(startArgs!!.reserveCode != null && startArgs!!.fixedFareType == null)
                    Utils.checkReserve(
                        this@FavoriteActivity,
                        address!!
                    ) else if (startArgs!!.fixedFareType != null) {
                    when (startArgs!!.fixedFareType) {
                        FixedFareType.FIX_TO_HANEDA -> Utils.checkFixHaneda(this@FavoriteActivity, address!!)
                        FixedFareType.FIX_TO_NARITA -> Utils.checkFixNarita(this@FavoriteActivity, address!!)
                        FixedFareType.FIX_TO_TDR -> Utils.checkFixTdr(this@FavoriteActivity, address!!)
                        else -> -1
                    }
                } else -1
                // A negative result means the point is outside the area or could not be checked;
                // the user only gets a dialog and stays on this screen.
                if(output < 0) {
                    // 制度内チェック不正の場合
                    runOnUiThread {
                        // ErrorDialog表示
                        Utils.showErrorDialog(
                            this@FavoriteActivity,
                            getString(R.string.dlg_titleLocalOut),
                            getString(R.string.dlg_msgLocalOut),
                            getString(R.string.btn_close)
                        )
                    }
                } else if(startArgs!!.reserveCode == ReserveCode.CALL_NOW) {
                    // 今すぐ配車の場合
                    val intent = Intent(
                        this@FavoriteActivity,
                        DetailOrderActivity::class.java
                    )
                    // Screen context and fare settings come from startArgs, while addresses,
                    // points, pickup location and car details come from the tapped favorite. The
                    // destination is optional (?.), but the departure point is dereferenced
                    // directly. Zoom defaults to 18 and the map center to the latitude and
                    // longitude string resources when they are not set.
                    val subStartArgs = DetailOrderActivity.StartArgs()
                    subStartArgs.transitionFrom = "ApFav01"
                    subStartArgs.transitionFixedType = startArgs!!.transitionFixedType
                    subStartArgs.doServiceAreaCheck = startArgs!!.doServiceAreaCheck
                    subStartArgs.fixedFareCode = startArgs!!.fixedFareCode
                    subStartArgs.fixedFareType = startArgs!!.fixedFareType
                    subStartArgs.localAddress = startArgs!!.localAddress
                    subStartArgs.localPoint = startArgs!!.localPoint
                    subStartArgs.departureAddress = favoriteItem.departureAddress
                    subStartArgs.departurePoint = favoriteItem.departurePoint.location
                    subStartArgs.destinationAddress = favoriteItem.destinationAddress
                    subStartArgs.destinationPoint = favoriteItem.destinationPoint?.location
                    subStartArgs.mapZoomLevel = startArgs!!.mapZoomLevel ?: 18.0f
                    subStartArgs.mapLocationLat = startArgs!!.mapLocationLat
                        ?: getString(R.string.latitude).toDouble()
                    subStartArgs.mapLocationLng = startArgs!!.mapLocationLng
                        ?: getString(R.string.longitude).toDouble()
                    subStartArgs.location = favoriteItem.pickupLocation
                    subStartArgs.carType = favoriteItem.carTypeCode
                    subStartArgs.numberCars = favoriteItem.numberCars
                    // Passed under a literal key string rather than a constant.
                    intent.putExtra(
                        "DetailOrderActivity.StartArgs",
                        subStartArgs
                    )
                    startActivity(intent)
                } else {
                    val intent = Intent(
                        this@FavoriteActivity,
                        ReservationOptionSettingActivity::class.java
                    )
                    // Fills the same fields as the DetailOrderActivity branch above, so a change
                    // to one branch usually needs the same change in the other.
                    val subStartArgs = ReservationOptionSettingActivity.StartArgs()
                    subStartArgs.transitionFrom = "ApFav01"
                    subStartArgs.transitionFixedType = startArgs!!.transitionFixedType
                    subStartArgs.doServiceAreaCheck = startArgs!!.doServiceAreaCheck
                    subStartArgs.fixedFareCode = startArgs!!.fixedFareCode
                    subStartArgs.fixedFareType = startArgs!!.fixedFareType
                    subStartArgs.localAddress = startArgs!!.localAddress
                    subStartArgs.localPoint = startArgs!!.localPoint
                    subStartArgs.departureAddress = favoriteItem.departureAddress
                    subStartArgs.departurePoint = favoriteItem.departurePoint.location
                    subStartArgs.destinationAddress = favoriteItem.destinationAddress
                    subStartArgs.destinationPoint = favoriteItem.destinationPoint?.location
                    subStartArgs.mapZoomLevel = startArgs!!.mapZoomLevel ?: 18.0f
                    subStartArgs.mapLocationLat = startArgs!!.mapLocationLat
                        ?: getString(R.string.latitude).toDouble()
                    subStartArgs.mapLocationLng = startArgs!!.mapLocationLng
                        ?: getString(R.string.longitude).toDouble()
                    subStartArgs.location = favoriteItem.pickupLocation
                    subStartArgs.carType = favoriteItem.carTypeCode
                    subStartArgs.numberCars = favoriteItem.numberCars
                    intent.putExtra(
                        "ReservationOptionSettingActivity.StartArgs",
                        subStartArgs
                    )
                    startActivity(intent)
                }
            }
        } else if (isFromMap) {
            // Returns only the departure point; pickupLocation is left null.
            val resultArgs = ResultArgsForMap()
            resultArgs.favoritePoint = favoriteItem.departurePoint.location
            val intent = Intent()
            intent.putExtra(ResultArgsForMap.KEY, resultArgs)
            setResult(RESULT_OK, intent)
            finish()
        } else {
            // Every other transitionFrom, including the menu entry, opens the edit screen for the
            // tapped row.
            startAddFavoriteLocationActivity(
                AddFavoriteLocationActivity.FavoriteDetailDisplayMode.EDIT,
                favoriteItem
            )
        }
    }

    /**
     * Sends only the rows whose order changed, as found in clearView. The progress indicator stays
     * up until the manager callback runs.
     */
    private fun updateFavoriteLocation(locations: ArrayList<FavoriteLocation>) {
        LogUtils.d()

        val prefs = getSharedPreferences("quadano", Context.MODE_PRIVATE)

        val request = UpdateFavoriteLocationRequest()
        request.updateFavoriteLocation.appCompanyCode = "001001"
        request.updateFavoriteLocation.appKey =
            prefs.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
        request.updateFavoriteLocation.locations = locations

        Utils.showProgress(this@FavoriteActivity, layoutInflater)
        UpdateFavoriteLocationManager(
            this@FavoriteActivity,
            prefs,
            request,
            { result: Result<UpdateFavoriteLocationResult?> ->
                Utils.dismissProgress()
                updateFavoriteLocationCallBack(result)
            }).start()
    }

    /**
     * On success the new order becomes the recorded copy. On an API error, FAILED or TIMEOUT, the
     * adapter's reset is called before a dialog appears. Any other status is ignored.
     */
    private fun updateFavoriteLocationCallBack(result: Result<UpdateFavoriteLocationResult?>) {
        LogUtils.d()
        when (result.status) {
            Result.Status.SUCCESS -> {
                if (result.data!!.success) {
                    LogUtils.d("API成功:")
                    runOnUiThread {
                        favoriteListAdapter.setLocationIndexCopyList()
                        // Rebinds every row once the server has accepted the new order.
                        favoriteListAdapter.notifyDataSetChanged()
                    }
                } else {
                    LogUtils.d("API失敗: errorCode = ${result.data!!.errorCode}")
                    runOnUiThread {
                        // Runs before the dialog, so the list is restored while the message is
                        // showing.
                        favoriteListAdapter.resetListToOriginalState()
                        Utils.showErrorDialog(
                            this@FavoriteActivity,
                            "",
                            getString(R.string.dlg_msgSysMente),
                            getString(R.string.btn_close)
                        )
                    }
                }
            }

            Result.Status.FAILED -> {
                LogUtils.d("HTTP失敗:")
                runOnUiThread {
                    favoriteListAdapter.resetListToOriginalState()
                    Utils.showErrorWithCallDialog(
                        this@FavoriteActivity,
                        layoutInflater,
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.common_dialog_message_timeout),
                        getString(R.string.appCompanyTel)
                    )
                }
            }

            Result.Status.TIMEOUT -> {
                LogUtils.d("タイムアウト:")
                runOnUiThread {
                    favoriteListAdapter.resetListToOriginalState()
                    Utils.showErrorWithCallDialog(
                        this@FavoriteActivity,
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
     * Result returned to a map caller under KEY; only favoritePoint is filled in this class.
     */
    class ResultArgsForMap: Serializable {
        var favoritePoint: LatLngData? = null                                   // お気に入り地点
        var pickupLocation: String? = null                                      // お気に入り地点受け渡し場所
        companion object {
            const val KEY = "FavoriteActivity.ResultArgsForMap"
        }
    }
    /**
     * Builds the same RESULT_OK map result as the map branch of onItemClickListener and then
     * closes the screen.
     */
    private fun returnResultForMap(favoriteItem: FavoriteLocation) {
        LogUtils.d()
        val resultArgs = ResultArgsForMap()
        resultArgs.favoritePoint = favoriteItem.departurePoint.location
        // 結果詰め込み
        val intent = Intent()
        intent.putExtra(ResultArgsForMap.KEY, resultArgs)
        // 結果設定
        setResult(RESULT_OK, intent)
        // 戻る
        finish()
    }

    /**
     * Registered as a property initializer so it exists before the activity starts, as
     * registerForActivityResult requires. Only RESULT_OK reloads the list; a cancel keeps the
     * current rows.
     */
    private val addFavoriteLocationActivityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result != null) {
                if (result.resultCode == RESULT_OK) {
                    // お気に入り地点の更新
                    getFavoriteLocation(GetFavoriteLocationStatus.UPDATE)
                }
            }
        }

    /**
     * Opens the add/edit screen in the given mode with the given item; what it returns is handled
     * by addFavoriteLocationActivityLauncher.
     */
    private fun startAddFavoriteLocationActivity(
        displayMode: AddFavoriteLocationActivity.FavoriteDetailDisplayMode,
        favoriteItem: FavoriteLocation
    ) {
        LogUtils.d()

        val intent = Intent(this, AddFavoriteLocationActivity::class.java)
        val startArgs = AddFavoriteLocationActivity.StartArgs()
        startArgs.displayMode = displayMode
        startArgs.favoriteLocation = favoriteItem
        // The extra key is a literal string, and it differs from this activity's own StartArgs.KEY
        // naming.
        intent.putExtra(
            "FavoriteDetailsActivity.StartArgs",
            startArgs
        )
        addFavoriteLocationActivityLauncher.launch(intent)
    }
    /**
     * Carries the swiped row's position and item through to the callback so the row can be put
     * back if the delete is not confirmed.
     */
    private fun deleteFavoriteLocation(
        locations: ArrayList<Int>,
        position: Int,
        deletedItem: FavoriteLocation
    ) {
        LogUtils.d()

        val prefs = getSharedPreferences("quadano", Context.MODE_PRIVATE)

        val request = DeleteFavoriteLocationRequest()
        request.deleteFavoriteLocation.appCompanyCode = "001001"
        request.deleteFavoriteLocation.appKey =
            prefs.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
        request.deleteFavoriteLocation.locations = locations

        Utils.showProgress(this@FavoriteActivity, layoutInflater)
        DeleteFavoriteLocationManager(
            this@FavoriteActivity,
            prefs,
            request,
            { result: Result<DeleteFavoriteLocationResult?> ->
                Utils.dismissProgress()
                // locations holds the single id added in onSwiped, so first() is that row's
                // favoriteSpotId.
                deleteFavoriteLocationCallBack(result, locations.first(), position, deletedItem)
            }).start()
    }

    /**
     * Success needs no further work because the row was already removed in onSwiped. On an API
     * error or any non-SUCCESS status the item goes back at its old position. For example, swiping
     * B from [A,B,C] leaves [A,C], and a failure restores [A,B,C].
     */
    private fun deleteFavoriteLocationCallBack(
        result: Result<DeleteFavoriteLocationResult?>,
        locationId: Int,
        position: Int,
        deletedItem: FavoriteLocation
    ) {
        LogUtils.d()
        when (result.status) {
            Result.Status.SUCCESS -> {
                if (!result.data!!.success) {
                    LogUtils.d("API失敗: errorCode = ${result.data!!.errorCode}")
                    runOnUiThread {
                        favoriteList.add(position, deletedItem)
                        favoriteListAdapter.notifyItemInserted(position)
                        // The adapter is assigned again after the insert notification, and then
                        // the error dialog is shown.
                        listView.adapter = favoriteListAdapter
                        Utils.showErrorDialog(
                            this@FavoriteActivity,
                            "",
                            getString(R.string.dlg_msgSysMente),
                            getString(R.string.btn_close)
                        )
                    }
                }
            }
            else -> {
                LogUtils.d("HTTP失敗:")
                runOnUiThread {
                    favoriteList.add(position, deletedItem)
                    favoriteListAdapter.notifyItemInserted(position)
                    listView.adapter = favoriteListAdapter
                    Utils.showErrorWithCallDialog(
                        this@FavoriteActivity,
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
     * Holder saved by onSaveInstanceState under KEY. restoreInstanceState reads it back before it
     * looks at the intent extra.
     */
    class BackUpData : Serializable {
        var args: StartArgs? = null
        companion object {
            const val KEY = "FavoriteActivity.BackUp"
        }
    }
}
