/*
 * Builds and shows an error alert that cannot be cancelled. Its title and body come either from
 * string resources or from literal strings, and it can add a phone number with a button that calls
 * it. Each of the four constructors packs its arguments into an ErrorDialogContent, whose isString
 * flag tells show which of the two sources to read. show can take a list of further Showable
 * items; closing this dialog shows the next one and hands it the rest of the list, so several
 * dialogs can appear one after another.
 */
package jp.or.quadano.smart.Main.view.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import jp.or.quadano.smart.Main.R

class ErrorDialog : Showable {
    private var context: Context
    private var dialogContent: ErrorDialogContent

    /**
     * @param context コンテキスト
     * @param titleId タイトルのメッセージID
     * @param messageId 本文のメッセージID
     * @param tel 電話番号
     * @param toCall 電話をかける必要があるかどうか
     */
    constructor(context: Context, titleId: Int, messageId: Int, tel: String, toCall: Boolean) {
        this.context = context
        // Only this constructor and the string one below set isToCall explicitly. The two short
        // forms pass the app's company number from resources as tel.
        dialogContent = ErrorDialogContent(titleId = titleId, messageId = messageId, tel = tel, isToCall = toCall)
    }
    /**
     * @param context コンテキスト
     * @param title タイトル
     * @param message 本文
     * @param tel 電話番号
     * @param isToCall 電話をかける必要があるかどうか
     */
    constructor(context: Context, title: String, message: String, tel: String, isToCall: Boolean, isString: Boolean) {
        this.context = context
        dialogContent = ErrorDialogContent(
            title = title, message = message, tel = tel, isToCall = isToCall, isString = isString
        )
    }
    /**
     * @param context コンテキスト
     * @param titleId タイトルのメッセージID
     * @param messageId 本文のメッセージID
     */
    constructor(context: Context, titleId: Int, messageId: Int) {
        this.context = context
        dialogContent = ErrorDialogContent(
            titleId = titleId, messageId = messageId, tel = context.getString(R.string.appCompanyTel)
        )
    }
    /**
     * @param context コンテキスト
     * @param title タイトル
     * @param message 本文
     */
    constructor(context: Context, title: String, message: String) {
        this.context = context
        dialogContent = ErrorDialogContent(
            title = title, message = message, tel = context.getString(R.string.appCompanyTel), isString = true
        )
    }

    /**
     * メッセージを表示する
     */
    override fun show() {
        // A null list means that closing the dialog shows nothing further.
        show(null)
    }

    override fun show(showTargets: MutableList<Showable>?) {
        val newBuilder = AlertDialog.Builder(context)
        if (dialogContent.isString) {
            newBuilder.setTitle(dialogContent.title)
            newBuilder.setNegativeButton(context.getString(R.string.btn_close)) { dialog, which ->
                dialog.dismiss()
                // A null or empty list ends the chain here, after the dismiss.
                showTargets ?: return@setNegativeButton
                if(showTargets.isEmpty()) return@setNegativeButton

                // For a list [A, B], closing this dialog removes A and shows it with [B]. If A
                // passes the list on the same way, closing A then shows B with an empty list,
                // which ends the chain.
                val closeAction = showTargets[0]
                showTargets.remove(closeAction)
                closeAction.show(showTargets)
            }
        } else {
            // Resource IDs are resolved here, on each show, not in the constructor.
            newBuilder.setTitle(context.getString(dialogContent.titleId))
            newBuilder.setNegativeButton(context.getString(R.string.btn_close)) { dialog, which ->
                dialog.dismiss()
                showTargets ?: return@setNegativeButton
                if(showTargets.isEmpty()) return@setNegativeButton

                val closeAction = showTargets[0]
                showTargets.remove(closeAction)
                closeAction.show(showTargets)
            }
        }

        // With isToCall the message goes into a custom layout next to the phone number, not into
        // the standard message area.
        if (dialogContent.isToCall) {
            val layout = LayoutInflater.from(context)
                .inflate(R.layout.comerrdialog, null)
            val messageView = layout.findViewById<View>(R.id.txtVw_Msg_ComErrDlg) as TextView
            if (dialogContent.isString)  messageView.text = dialogContent.message
            else messageView.text = context.getString(dialogContent.messageId)
            val telView = layout.findViewById<View>(R.id.txtVw_TelNum_ComErrDlg) as TextView
            telView.text = dialogContent.tel
            newBuilder.setView(layout)

            newBuilder.setPositiveButton(context.getString(R.string.btn_call)) { _, _ ->
                val phoneNum = dialogContent.tel!!.replace(" ", "")
                // ACTION_CALL starts the call without a dialer screen and needs the CALL_PHONE
                // permission. Pressing this button closes the dialog but does not continue the
                // showTargets chain.
                val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phoneNum"))
                context.startActivity(intent)
            }
        } else {
            if (dialogContent.isString) newBuilder.setMessage(dialogContent.message)
            else newBuilder.setMessage(context.getString(dialogContent.messageId))
        }
        // Back presses and outside taps are ignored, so the close button, which runs the chain,
        // and the call button are the only ways out.
        newBuilder.setCancelable(false)
        newBuilder.show()


    }

}
