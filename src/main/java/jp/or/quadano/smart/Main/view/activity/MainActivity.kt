/*
 * Hosts the bottom-navigation tabs, building the navigation graph at runtime from five tab
 * fragments. onCreate first restores StartArgs, taking saved state before the launch intent. Those
 * args then decide three things: whether the settings menu is opened on top, which tab the graph
 * starts on, and which tab-specific extras are copied into a Bundle. The bottom bar is wired to
 * the controller last. After that, moveToHistory and moveToOrder switch tabs by selecting a bar
 * item.
 */
package jp.or.quadano.smart.Main.view.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.createGraph
import androidx.navigation.findNavController
import androidx.navigation.fragment.fragment
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.Utils.Companion.serializable
import jp.or.quadano.smart.Main.view.activity.setting.SettingMenuActivity
import jp.or.quadano.smart.Main.view.fragment.HistoryFragment
import jp.or.quadano.smart.Main.view.fragment.OrderFragment
import jp.or.quadano.smart.Main.view.fragment.OtherFragment
import jp.or.quadano.smart.Main.view.fragment.ReservationFragment
import jp.or.quadano.smart.Main.view.fragment.ScanQRCodeFragment

class MainActivity : AppCompatActivity() {
    /**
     * Launch options, read from the intent extra under KEY.
     */
    class StartArgs: java.io.Serializable {
        companion object {
            const val KEY = "MainActivity.SendData"
        }

        // 遷移先のフラグメントのキーを指定する。
        // null の場合は トップフラグメント に遷移する。
        var destinationFragmentKey: Int? = null
        var isDeepLinked: Boolean = false
    }

    /**
     * Wrapper read from the saved-state Bundle under KEY. restoreInstanceState prefers it over the
     * intent extra.
     */
    class BackUpData: java.io.Serializable {
        companion object {
            const val KEY = "MainActivity.BackUp"
        }

        var args: StartArgs = StartArgs()
    }

    private lateinit var bottomNavigationView: BottomNavigationView

    /**
     * Stays null when neither the saved state nor the intent carries arguments. In that case the
     * graph starts on the order tab and no extras are forwarded.
     */
    private var startArgs: StartArgs? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before the graph is built, because startArgs decides the start destination and
        // the forwarded extras.
        restoreInstanceState(savedInstanceState)

        setContentView(R.layout.activity_main)

        bottomNavigationView = findViewById(R.id.nav_view)
        // A null tint list makes the bar draw each icon in its own colors instead of a shared
        // tint.
        bottomNavigationView.itemIconTintList = null

        var graph_first_item_id: Int = R.id.navigation_order_now

        // 「設定メニュー画面」 に対してDeepLinkした場合の処理。
        if (startArgs != null) {
            if (startArgs!!.isDeepLinked) {
                // 設定メニュー　を呼び出して表示
                val intent = Intent(this, SettingMenuActivity::class.java)
                // On recreation the Bundle is non-null, so the settings menu is not launched a
                // second time. The start tab is still switched to the other tab.
                if (savedInstanceState == null) {
                    startActivity(intent)
                }
                // その後、既存のMainActivityをその他のFragmentに設定して待機する。
                graph_first_item_id = R.id.navigation_other
            }
        }

        val navController = findNavController(R.id.nav_host_fragment_activity_main)

        if (startArgs?.destinationFragmentKey != null) {
            // An explicit key overrides the deep-link choice. For example, isDeepLinked with the
            // history key starts on history, not on the other tab.
            graph_first_item_id = startArgs!!.destinationFragmentKey!!
        }

        val args = Bundle()

        // 遷移先のフラグメント用の引数を引き継ぐ。
        if (
            (startArgs != null) &&
            (startArgs!!.destinationFragmentKey == R.id.navigation_order_now)
        ) {
            // Extras are copied only when present; otherwise args stays an empty Bundle.
            if (intent != null && intent.hasExtra("OrderFragment.StartArgs")) {
                args.putSerializable(
                    "OrderFragment.StartArgs",
                    intent.serializable<OrderFragment.StartArgs>("OrderFragment.StartArgs")
                )
            }
        }
        else if (
            (startArgs != null) &&
            (startArgs!!.destinationFragmentKey == R.id.navigation_history)
        ) {
            if (intent != null && intent.hasExtra("HistoryFragment.StartArgs")) {
                args.putSerializable(
                    "HistoryFragment.StartArgs",
                    intent.serializable<HistoryFragment.StartArgs>("HistoryFragment.StartArgs")
                )
            }
        }

        // 各タブのフラグメントでグラフを組み立て、開始画面を設定する。
        navController.graph = navController.createGraph(startDestination = graph_first_item_id) {
            fragment<OrderFragment>(R.id.navigation_order_now)
            fragment<ReservationFragment>(R.id.navigation_reservation)
            fragment<HistoryFragment>(R.id.navigation_history)
            fragment<ScanQRCodeFragment>(R.id.navigation_scan_qr_code)
            fragment<OtherFragment>(R.id.navigation_other)
        }
        if (startArgs != null) {
            if (
                startArgs!!.destinationFragmentKey == R.id.navigation_order_now
            ) {
                // Runs only for the order key. The graph already starts on that id, so navigating
                // to it again is what hands args to OrderFragment.
                navController.navigate(graph_first_item_id, args)
            }
        }

        // Wired after the graph is set, so the selected item matches the start destination.
        bottomNavigationView.setupWithNavController(navController)
    }

    public fun moveToHistory() {
        // Selecting the item navigates through the listener set by setupWithNavController. Calling
        // this before onCreate would hit the uninitialized lateinit field.
        bottomNavigationView.selectedItemId = R.id.navigation_history
    }

    public fun moveToOrder() {
        bottomNavigationView.selectedItemId = R.id.navigation_order_now
    }

    /**
     * 戻った時に内容を復帰する
     * @param savedInstanceState Bundle?
     */
    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        LogUtils.d()
        // 戻った時に内容を復帰する
        if (savedInstanceState != null && savedInstanceState.keySet().contains(BackUpData.KEY)) {
            val data = savedInstanceState.serializable<BackUpData>(
                BackUpData.KEY
            )
            startArgs = data.args
        } else if (intent.hasExtra(StartArgs.KEY)) {
            startArgs = intent.serializable<StartArgs>(
                StartArgs.KEY
            )
        }
    }
}
