package jp.or.quadano.smart.Main

import android.app.Activity
import jp.or.quadano.smart.Main.view.activity.startup.StartUsingActivity
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import stubs.host.HostStandIns

/**
 * The start command (README): the app from its launcher on a fresh install, against the stand-ins, printing
 * each screen reached and the texts it shows. Run it with `mvn -B -q test -Dtest=StartApp`.
 */
class StartApp : AppTest() {
    @Test
    fun run() {
        HostStandIns.location?.let { println("現在地: ${it.latitude}, ${it.longitude}") }
        show(launch())
        show(next(StartUsingActivity::class.java))
    }

    private fun show(activity: Activity) {
        println("\n== ${activity.javaClass.simpleName}\n${texts(activity)}")
        waitUntil { true }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            ?.let { println("-- ダイアログ\n${texts(it)}") }
    }
}
