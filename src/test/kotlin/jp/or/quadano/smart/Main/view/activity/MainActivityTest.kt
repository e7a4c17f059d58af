/*
 * Walks the bottom tabs of MainActivity. Through tab, it checks that the selected menu item and
 * the fragment shown in the nav host move together. This includes the tab chosen from StartArgs.
 */
package jp.or.quadano.smart.Main.view.activity

import android.content.Intent
import android.view.View
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import jp.or.quadano.smart.Main.AppTest
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.view.activity.setting.SettingMenuActivity
import jp.or.quadano.smart.Main.view.fragment.HistoryFragment
import jp.or.quadano.smart.Main.view.fragment.OrderFragment
import jp.or.quadano.smart.Main.view.fragment.OtherFragment
import org.junit.Assert.assertEquals
import org.junit.Test

class MainActivityTest : AppTest() {

    @Test
    fun tabsShowTheirScreensAndTheArgumentsPickTheTab() {
        signedIn()
        launch()
        val main = next(MainActivity::class.java)
        // A fresh MainActivity opens on the order tab.
        assertEquals(R.id.navigation_order_now to OrderFragment::class.java, tab(main))
        main.findViewById<View>(R.id.navigation_history).performClick()
        // The fragment switch lands on the main looper after the click, so the test waits instead
        // of asserting at once.
        waitUntil("the history tab") { tab(main) == R.id.navigation_history to HistoryFragment::class.java }
        // its list is loaded before the tab is left
        waitUntil("the history list") { main.findViewById<ListView>(R.id.list_order_history)?.adapter != null }
        // moveToOrder switches back from code and must yield the same pair as the first tab.
        main.moveToOrder()
        waitUntil("the order tab") { tab(main) == R.id.navigation_order_now to OrderFragment::class.java }
        // the e-mail link opens the settings over the Other tab
        val linked = start(MainActivity::class.java, Intent().putExtra(MainActivity.StartArgs.KEY,
            MainActivity.StartArgs().apply { isDeepLinked = true }))
        // startedIntent only peeks, so the settings screen counts as started without being run.
        assertEquals(SettingMenuActivity::class.java.name, startedIntent()?.component?.className)
        // Even with settings opened over it, the linked MainActivity must select the Other tab.
        assertEquals(R.id.navigation_other to OtherFragment::class.java, tab(linked))
    }

    /** The selected tab and the screen shown under it. */
    private fun tab(main: MainActivity): Pair<Int, Class<out Fragment>?> =
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId to
            main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)!!
                .childFragmentManager.primaryNavigationFragment?.javaClass
}
