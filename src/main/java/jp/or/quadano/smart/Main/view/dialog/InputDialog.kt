/*
 * Edits a clicked TextView's text through an AlertDialog with one EditText, leaving validation to
 * subclasses. The constructor inflates the layout, applies the length limit and input type, and
 * configures one AlertDialog.Builder. Each click on the attached view then shows a new dialog from
 * that builder. On OK, checkInputData decides the outcome: success copies the input back to the
 * TextView and passes it to the callback, while failure shows the stored error message and reopens
 * the dialog. Cancel reloads the field from the TextView.
 */
package jp.or.quadano.smart.Main.view.dialog

import android.app.AlertDialog
import android.content.Context
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import jp.or.quadano.smart.Main.R

abstract class InputDialog(
    context: Context,
    private val titleMessageId: Int,
    private val hintMessageId: Int,
    private val commentMessageId: Int,
    private val textViewClicked: TextView,
    nInputMaxLen: Int,
    private val etInputType: Int
) : View.OnClickListener {
    private val dialogView: View
    private val parentContext: Context
    private var alertDialog: AlertDialog.Builder? = null
    private val etInput: EditText
    private val textComment: TextView
    private val textErrorMessage: TextView
    private var errorMessage: String? = null
    private var onOkCallback: ((String) -> Unit)? = null

    init {
        val layoutInflater = LayoutInflater.from(context)
        dialogView = layoutInflater.inflate(R.layout.input_dialog, null)
        parentContext = context
        textErrorMessage = dialogView.findViewById(R.id.text_error_common_input_dialog)
        etInput = dialogView.findViewById(R.id.et_common_input_dialog)
        textComment = dialogView.findViewById(R.id.text_comment_common_input_dialog)
        // Zero or a negative value adds no length filter; 10 would cap input at 10 characters.
        if (nInputMaxLen > 0) {
            etInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(nInputMaxLen))
        }
        etInput.inputType = etInputType
        createAlertDialog()
    }

    override fun onClick(v: View) {
        // Clears any validation error left from the last time the dialog was open.
        textErrorMessage.text = ""
        // Every dialog shown from the builder reuses the same dialogView, so it is detached from
        // its previous parent before setView attaches it again; otherwise Android throws because
        // the child already has a parent.
        val parent = dialogView.parent
        if (parent != null) {
            val parentViewGroup =
                parent as ViewGroup
            parentViewGroup.removeView(dialogView)
        }
        alertDialog!!.show()
    }

    private fun createAlertDialog() {
        alertDialog = AlertDialog.Builder(parentContext)
        alertDialog!!.setTitle(parentContext.getString(titleMessageId))
        textErrorMessage.text = ""
        etInput.hint = parentContext.getString(hintMessageId)
        // The field starts out holding the TextView's current text.
        setOrgInputText()
        textComment.text = parentContext.getString(commentMessageId)
        alertDialog!!.setView(dialogView)
        alertDialog!!.setPositiveButton(parentContext.getString(R.string.btn_ok)) { dialog, which ->
            if (checkInputData()) {
                setDstInputText()
                updateDB()
                val input = etInput.text.toString()
                onOkCallback?.invoke(input)
                dialog.dismiss()
            } else {
                // Shows whatever setErrorMsg last stored; if it was never called the value is null
                // and the line stays empty.
                textErrorMessage.text = errorMessage
                val parent = dialogView.parent
                if (parent != null) {
                    val parentViewGroup =
                        parent as ViewGroup
                    parentViewGroup.removeView(dialogView)
                }
                // Pressing the button has already closed the dialog, so a fresh one is shown, and
                // etInput still holds the rejected text for correction.
                alertDialog!!.show()
            }
        }
        alertDialog!!.setNegativeButton(parentContext.getString(R.string.btn_cancel)) { dialog, which ->
            dialog.dismiss()
            // Drops the edit by reloading the TextView's text, so the next opening starts from the
            // saved value.
            setOrgInputText()
        }
        alertDialog!!.setCancelable(true)
        alertDialog!!.create()
    }

    /**
     * Only read after checkInputData returns false, so a subclass can set it during validation.
     */
    protected fun setErrorMsg(strMsg: String?) {
        errorMessage = strMsg
    }

    /**
     * Called on every OK press; returning true accepts etInput's current text.
     */
    protected abstract fun checkInputData(): Boolean
    private fun setOrgInputText() {
        etInput.setText(textViewClicked.text)
    }

    private fun setDstInputText() {
        textViewClicked.text = etInput.text
    }

    /**
     * The callback receives the entered text after it has been copied into the TextView.
     */
    fun setOnOkCallback(callback: (String) -> Unit) {
        onOkCallback = callback
    }

    private fun updateDB() {

    }
}
