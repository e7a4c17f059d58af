package jp.or.quadano.smart.Main.view.activity.startup

import jp.or.quadano.smart.Main.AppTest
import jp.or.quadano.smart.Main.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.backend.Backend

class StartUpTest : AppTest() {
    @Test
    fun launcherOnAFreshInstallReachesStartUsing() {
        val splash = launch()
        assertEquals(R.style.Theme_Taxihaisha_quadano, app.applicationInfo.theme)
        assertNotNull(splash.findViewById(R.id.progress_splash))
        val using = next(StartUsingActivity::class.java)
        assertTrue(texts(using).contains(using.getString(R.string.title_start_using)))
        assertNotNull(prefs.getString("AppKey", null))
        assertEquals(1, Backend.edit { installs.size })
    }
}
