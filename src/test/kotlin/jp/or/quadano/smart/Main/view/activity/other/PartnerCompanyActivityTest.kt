/*
 * Opens the partner-company list from the Other tab and checks which regions it hides and where
 * its buttons lead. For one region button and the ticket button in turn, the test opens
 * PartnerCompanyDetailActivity. It waits for its WebView to load the page whose heading is the
 * given text, and compares the header title with the expected string resource.
 */
package jp.or.quadano.smart.Main.view.activity.other

import android.view.View
import android.webkit.WebView
import com.google.android.material.bottomnavigation.BottomNavigationView
import jp.or.quadano.smart.Main.AppTest
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.view.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import stubs.host.HostStandIns

class PartnerCompanyActivityTest : AppTest() {

    @Test
    fun regionsAndTheTicketButtonOpenTheirPartnerPages() {
        signedIn()
        launch()
        val main = next(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_other
        waitUntil("Other tab") { main.findViewById<View>(R.id.layout_partner_company_other) != null }
        main.findViewById<View>(R.id.layout_partner_company_other).performClick()
        val screen = next(PartnerCompanyActivity::class.java)
        // Both of these regions are hidden on this screen.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.layout_kansai_partner).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.layout_shikoku_partner).visibility)

        // Each entry pairs a button with the heading its page must show and the title resource the
        // detail header must carry.
        for ((button, page, title) in listOf(Triple(R.id.layout_kyushu_partner, "提携会社（九州）", R.string.title_partner_company_detail),
                Triple(R.id.btn_taxi_ticket_partner, "タクシーチケット提携会社", R.string.title_partner_company_detail_ticket))) {
            screen.findViewById<View>(button).performClick()
            val detail = next(PartnerCompanyDetailActivity::class.java)
            val web = detail.findViewById<WebView>(R.id.web_view)
            // The page loads asynchronously, so its HTML is polled through HostStandIns until the
            // heading appears.
            waitUntil(page) { HostStandIns.page(web)?.contains("<h1>$page</h1>") == true }
            assertEquals(detail.getString(title), detail.headerTitle.text.toString())
        }
    }
}
