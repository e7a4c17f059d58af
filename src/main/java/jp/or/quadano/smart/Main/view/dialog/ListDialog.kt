/*
 * Lets the user pick one entry of a string-array resource from an AlertDialog list and writes it
 * into the clicked TextView. The constructor loads the array, inflates a view holding a comment
 * line and configures one AlertDialog.Builder. Each click on the attached view shows a new dialog
 * from that builder. Choosing an item sets the TextView's text, then passes the same string to the
 * optional callback.
 */
package jp.or.quadano.smart.Main.view.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import jp.or.quadano.smart.Main.R

class ListDialog(context: Context,
                 private val titleMessageId: Int,
                 private val commentMessageId: Int,
                 selectionDataId: Int,
                 private val textViewClicked: TextView) : View.OnClickListener {

    private val dialogView: View
    private val parentContext: Context
    private val textComment: TextView
    private var alertDialog: AlertDialog.Builder? = null
    private val selectList: Array<String>
    private var onOkCallback: ((String) -> Unit)? = null

    init {
        val layoutInflater = LayoutInflater.from(context)
        dialogView = layoutInflater.inflate(R.layout.list_dialog, null)
        parentContext = context
        // Loaded before createAlertDialog runs, because the list items and the tapped index both
        // come from this array.
        selectList = context.resources.getStringArray(selectionDataId)
        textComment = dialogView.findViewById(R.id.txtVw_HintMsg_ComLstDlg)
        createAlertDialog()
    }

    override fun onClick(v: View) {
        // Each dialog reuses dialogView, so it is removed from its previous parent before being
        // attached again.
        val parent = dialogView.parent
        if (parent != null) {
            val parentViewGroup =
                    parent as ViewGroup
            parentViewGroup.removeView(dialogView)
        }
        alertDialog!!.show()
    }

    fun setOnOkCallback(callback: (String) -> Unit) {
        onOkCallback = callback
    }

    private fun createAlertDialog() {
        alertDialog = AlertDialog.Builder(parentContext)
        alertDialog!!.setTitle(parentContext.getString(titleMessageId))
        textComment.text = parentContext.getString(commentMessageId)
        // Only the car type list comment gets yellow, larger text; any other comment keeps the
        // layout's styling.
        if (commentMessageId == R.string.dlg_commentCarTypeList) {
            textComment.setTextColor(Color.YELLOW)
            textComment.textSize = 17f
        }
        alertDialog!!.setItems(selectList) { dialog, which ->
            textViewClicked.text = selectList[which]
            onOkCallback?.invoke(selectList[which])
            dialog.dismiss()
        }
        alertDialog!!.setView(dialogView)
        alertDialog!!.setCancelable(true)
        alertDialog!!.create()
    }
}
