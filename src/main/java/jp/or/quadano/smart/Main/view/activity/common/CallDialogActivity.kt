/*
 * Shows one dialog, chosen by the notification type in the launching Intent, and finishes when
 * that dialog is closed. onCreate reads StartArgs from the extra named by StartArgs.KEY. On API 33
 * and later it uses the typed getSerializableExtra, and on older versions it uses a cast. FIX and
 * PARTIAL_FIX show one close button. QUESTIONNAIRE can instead open MainActivity at the history
 * tab, passing the order number on for HistoryFragment.
 */
package jp.or.quadano.smart.Main.view.activity.common

import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import java.io.Serializable
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.view.activity.MainActivity
import jp.or.quadano.smart.Main.view.fragment.HistoryFragment

class CallDialogActivity : AppCompatActivity() {

    private var startArgs: StartArgs? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = intent
        // If the extra is missing, the !! throws on API 33 and later, and the cast to a non-null
        // StartArgs throws on older versions, so the extra has to be present.
        startArgs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(StartArgs.KEY, StartArgs::class.java)!!
        } else {
            intent.getSerializableExtra(StartArgs.KEY) as StartArgs
        }


        // onCreate already runs on the UI thread, so this block runs immediately.
        this@CallDialogActivity.runOnUiThread {
            when (startArgs!!.notificationType) {
                NotificationType.FIX -> Utils.showErrorDialog(
                    this@CallDialogActivity,
                    getString(R.string.dlg_titleHalfOk),
                    getString(R.string.dlg_msgAllOk),
                    getString(R.string.btn_close)
                ) { di: DialogInterface, _: Int ->
                    di.dismiss()
                    finish()
                }

                NotificationType.PARTIAL_FIX -> Utils.showErrorDialog(
                    this@CallDialogActivity,
                    getString(R.string.dlg_titleHalfOk),
                    getString(R.string.dlg_msgHalfOk),
                    getString(R.string.btn_close)
                ) { di: DialogInterface, _: Int ->
                    di.dismiss()
                    finish()
                }

                NotificationType.QUESTIONNAIRE -> Utils.showErrorDialog(
                    this@CallDialogActivity,
                    getString(R.string.dlg_titleQuestionnaire),
                    getString(R.string.dlg_msgQuestionnaire),
                    getString(R.string.btn_questionnaire),
                    { di: DialogInterface, _: Int ->
                        //アンケートを立ち上げる
                        val intent = Intent(this, MainActivity::class.java)

                        val startArgsMain = MainActivity.StartArgs()
                        startArgsMain.destinationFragmentKey = R.id.navigation_history

                        // These extra names are plain string literals, not shared constants, so
                        // they must match the names the receiving screens read.
                        intent.putExtra("MainActivity.SendData", startArgsMain)

                        val startArgsHistory = HistoryFragment.StartArgs()
                        startArgsHistory.transitionFrom = "QuestionnaireDlg"
                        // The order number is copied as it is and may be null if the sender never
                        // set it.
                        startArgsHistory.orderInfoNo = startArgs!!.orderInfoNo

                        intent.putExtra("HistoryFragment.StartArgs", startArgsHistory)

                        startActivity(intent)

                        di.dismiss()
                        finish()
                    },
                    getString(R.string.btn_close),
                    { di: DialogInterface, _: Int ->
                        this@CallDialogActivity.runOnUiThread {
                            di.dismiss()
                            finish()
                        }
                    }
                )

                // When the type is null, no dialog is shown and the activity is not finished.
                null -> {}
            }
        }
    }

    enum class NotificationType {
        FIX,
        PARTIAL_FIX,
        QUESTIONNAIRE
    }

    /**
     * Implementing Serializable lets this travel as an Intent extra. Both fields start as null and
     * are set after construction.
     */
    class StartArgs : Serializable {
        var notificationType: NotificationType? = null
        var orderInfoNo: Int? = null

        companion object {
            /**
             * This is the extra name that onCreate looks up.
             */
            const val KEY: String = "CallDialogActivity.StartArgs"
        }
    }

}
