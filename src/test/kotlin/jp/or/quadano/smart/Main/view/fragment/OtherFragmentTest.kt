/*
 * Checks the Other tab's rows. otherTab signs in, launches and switches the bottom navigation to
 * the tab. open taps a row, takes the web screen it starts, and waits until HostStandIns reports
 * that the screen's WebView page holds the `<h1>` title. Results are read from the dialogs, the
 * started intents and the pages rather than from the fragment. Every screen is opened in turn from
 * the same MainActivity.
 */
package jp.or.quadano.smart.Main.view.fragment

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import jp.or.quadano.smart.Main.AppTest
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.view.activity.MainActivity
import jp.or.quadano.smart.Main.view.activity.other.CampaignActivity
import jp.or.quadano.smart.Main.view.activity.other.FaqActivity
import jp.or.quadano.smart.Main.view.activity.other.HomePageActivity
import jp.or.quadano.smart.Main.view.activity.other.InquiryActivity
import jp.or.quadano.smart.Main.view.activity.other.ManualActivity
import jp.or.quadano.smart.Main.view.activity.other.PrivacyPolicyActivity
import jp.or.quadano.smart.Main.view.activity.other.VPointNotesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.host.HostStandIns

class OtherFragmentTest : AppTest() {

    /** The signed-in user taps the Other tab. */
    private fun otherTab(): MainActivity {
        signedIn()
        launch()
        val main = next(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_other
        // The tab's views are waited for through its version row before any row is tapped.
        waitUntil("Other tab") { main.findViewById<android.view.View>(R.id.layout_version_other) != null }
        return main
    }

    /** Taps a row of the tab and returns the web screen it opens once its page shows [title]. */
    private fun <A : Activity> open(main: MainActivity, row: Int, cls: Class<A>, title: String): Pair<A, WebView> {
        main.findViewById<android.view.View>(row).performClick()
        val screen = next(cls)
        val web = screen.findViewById<WebView>(R.id.web_view)
        waitUntil("page $title") { HostStandIns.page(web)?.contains("<h1>$title</h1>") == true }
        return screen to web
    }

    @Test
    fun rowsShowVersionCallCenterAndTheCompanyPages() {
        val main = otherTab()
        main.findViewById<android.view.View>(R.id.layout_version_other).performClick()
        val version = dialog()
        val name = app.packageManager.getPackageInfo(app.packageName, 0).versionName
        // The expected text is dlg_msgVer directly followed by the versionName from
        // PackageManager.
        assertTrue(texts(version).contains(main.getString(R.string.dlg_msgVer) + name))
        version.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()

        main.findViewById<android.view.View>(R.id.layout_call_center_other).performClick()
        val call = dialog()
        val tel = main.getString(R.string.appCompanyTel)
        assertTrue(texts(call).contains(tel))
        call.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("the dialer") { startedIntent() != null }
        assertEquals(Intent.ACTION_CALL, startedIntent()!!.action)
        // The intent must be ACTION_CALL with spaces dropped from the number, so "03 1234 5678"
        // would give "tel:0312345678".
        assertEquals("tel:" + tel.replace(" ", ""), startedIntent()!!.dataString)

        // The three pages open one after another from main, and none of them is closed first.
        open(main, R.id.layout_faq_other, FaqActivity::class.java, "よくあるご質問")
        open(main, R.id.layout_homepage_other, HomePageActivity::class.java, "会社案内")
        open(main, R.id.layout_inquiry_other, InquiryActivity::class.java, "お問い合わせ")

        // Back on the tab goes to the order map
        main.onBackPressedDispatcher.onBackPressed()
        waitUntil("order tab") { main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId == R.id.navigation_order_now }
    }

    @Test
    fun webPagesShowTheirPagesAndHandPdfToAViewer() {
        val main = otherTab()
        open(main, R.id.layout_campaign_other, CampaignActivity::class.java, "キャンペーン")
        open(main, R.id.layout_privacy_policy_other, PrivacyPolicyActivity::class.java, "プライバシーポリシー")
        open(main, R.id.layout_v_point_notes_other, VPointNotesActivity::class.java, "Vポイントの注意事項")
        val (manual, web) = open(main, R.id.layout_manual_other, ManualActivity::class.java, "ご利用ガイド")

        // Clicking the PDF link leaves the manual page in place and hands the document to another
        // app with ACTION_VIEW.
        HostStandIns.clickLink(web, "PDF")
        val viewer = startedIntent()!!
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        // The address is manualUrl with ".html" turned into ".pdf", so ".../guide.html" gives
        // ".../guide.pdf".
        assertEquals(manual.getString(R.string.manualUrl).replace(".html", ".pdf"), viewer.dataString)
        assertTrue(HostStandIns.page(web)!!.contains("<h1>ご利用ガイド</h1>"))

        manual.onBackPressedDispatcher.onBackPressed()
        // A single back press is expected to finish the manual screen.
        assertTrue(manual.isFinishing)
    }
}
