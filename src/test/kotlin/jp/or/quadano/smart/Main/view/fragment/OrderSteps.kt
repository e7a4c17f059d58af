package jp.or.quadano.smart.Main.view.fragment

import android.app.Dialog
import android.content.Intent
import android.location.Location
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.maps.model.LatLng
import jp.or.quadano.smart.Main.AppTest
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.view.activity.MainActivity
import jp.or.quadano.smart.Main.view.activity.history.OrderDetailActivity
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.host.HostStandIns

// The user's steps on the order map, shared by the ordering tests.

internal val TOKYO = LatLng(35.681236, 139.767125)
internal val SKYTREE = LatLng(35.710063, 139.8107)

/** The device stands at [p]. */
internal fun deviceAt(p: LatLng) {
    HostStandIns.location = Location("fused").apply {
        latitude = p.latitude; longitude = p.longitude; accuracy = 10f; time = System.currentTimeMillis()
    }
}

/** A signed-in user starts the app: the order tab, once the map has placed them and kept the server status. */
internal fun AppTest.orderTab(): MainActivity {
    launch()
    return next(MainActivity::class.java).also { waitUntil("the map's start-up") { prefs.contains("ReserveServerStatus") } }
}

/** The user drags the map under the pin to [p] at zoom 19 and taps [button] ("call here" unless said). */
internal fun tapOnMap(main: MainActivity, p: LatLng, button: Int = R.id.btn_call_order) {
    HostStandIns.map!!.drag(p, 19f)
    main.findViewById<View>(button).performClick()
}

/** The dialog on the screen that shows [text], waited for. */
internal fun AppTest.dialogWith(text: String, seconds: Int = 30): Dialog {
    waitUntil("a dialog showing $text", seconds) { ShadowDialog.getLatestDialog()?.let { it.isShowing && texts(it).contains(text) } == true }
    return ShadowDialog.getLatestDialog()
}

/** Taps the button [which] of an AppCompat or a platform dialog. */
internal fun tap(dialog: Dialog, which: Int) =
    ((dialog as? AlertDialog)?.getButton(which) ?: (dialog as android.app.AlertDialog).getButton(which)).performClick()

/** The end of an accepted order: the app opens the history tab and over it the order's detail, whose intent this returns. */
internal fun AppTest.orderEnd(): Intent {
    waitUntil("the order detail", 40) { startedIntent()?.component?.className == OrderDetailActivity::class.java.name }
    val detail = shadowOf(app).nextStartedActivity
    val main = shadowOf(app).nextStartedActivity.getSerializableExtra(MainActivity.StartArgs.KEY) as MainActivity.StartArgs
    assertEquals(R.id.navigation_history, main.destinationFragmentKey)
    return detail
}

/** The order detail's arguments in its intent. */
internal val Intent.detailArgs get() = getSerializableExtra("OrderDetailActivity.StartArgs") as OrderDetailActivity.StartArgs
