/*
 * Starts CallDialogActivity directly with questionnaire StartArgs. It checks that the dialog's
 * negative button closes the screen and starts MainActivity aimed at the history of order 703.
 */
package jp.or.quadano.smart.Main.view.activity.common

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import jp.or.quadano.smart.Main.AppTest
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.view.activity.MainActivity
import jp.or.quadano.smart.Main.view.fragment.HistoryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class CallDialogActivityTest : AppTest() {
    /** The questionnaire dialog opens the order's history (nothing in the app starts this screen). */
    @Test
    fun theQuestionnaireDialogOpensTheHistory() {
        val args = CallDialogActivity.StartArgs().apply { notificationType = CallDialogActivity.NotificationType.QUESTIONNAIRE; orderInfoNo = 703 }
        val screen = start(CallDialogActivity::class.java, Intent().putExtra(CallDialogActivity.StartArgs.KEY, args))
        val dialog = dialog()
        assertTrue(texts(dialog).contains(app.getString(R.string.dlg_msgQuestionnaire)))
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitUntil("the dialog screen to close") { screen.isFinishing }
        // nextStartedActivity takes the next started intent off the queue, and it must name
        // MainActivity.
        val main = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component?.className)
        // The extra is read under the literal key HistoryFragment.StartArgs. It must name
        // QuestionnaireDlg as its source and keep order 703.
        val history = main.getSerializableExtra("HistoryFragment.StartArgs") as HistoryFragment.StartArgs
        assertEquals("QuestionnaireDlg" to 703, history.transitionFrom to history.orderInfoNo)
    }
}
