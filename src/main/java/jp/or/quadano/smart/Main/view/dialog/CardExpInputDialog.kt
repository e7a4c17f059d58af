/*
 * Lets the user pick a card expiry month and two-digit year with two NumberPickers and writes the
 * result into a TextView as "MM/YY". The constructor inflates the layout and sets up a reusable
 * AlertDialog.Builder. onClick, meant to be the TextView's click listener, shows a fresh dialog
 * from that builder each time. Subclasses supply checkInputData, which decides whether OK accepts
 * the picker values; on accept the text is rewritten and the callback receives month and year. The
 * pickers are seeded from the existing text, so reopening starts at the last accepted value.
 */
package jp.or.quadano.smart.Main.view.dialog

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView

import java.time.LocalDateTime

import jp.or.quadano.smart.Main.R

abstract class CardExpInputDialog(
    context: Context,
    minYear: Int,
    maxYear: Int,
    textView: TextView,
): View.OnClickListener {
    private val dialogView: View
    private val parentContext: Context
    private var onOkCallback: ((Int, Int) -> Unit)? = null
    private var monthNumberPicker: NumberPicker
    private var yearNumberPicker: NumberPicker
    private var selectMinYear: Int
    private var selectMaxYear: Int
    /**
     * This holds a builder, not a dialog, so each show() makes a new dialog around the same
     * dialogView.
     */
    private var alertDialog: AlertDialog.Builder? = null
    private var textViewClicked: TextView

    init {
        dialogView = LayoutInflater.from(context).inflate(R.layout.exp_input_dialog, null)
        parentContext = context
        monthNumberPicker = (dialogView.findViewById<View>(R.id.month_picker)) as NumberPicker
        yearNumberPicker = (dialogView.findViewById<View>(R.id.year_picker)) as NumberPicker
        selectMinYear = minYear
        selectMaxYear = maxYear
        textViewClicked = textView
        createAlertDialog()
    }

    fun setOnOkCallback(callback: (Int, Int) -> Unit) {
        onOkCallback = callback
    }

    override fun onClick(v: View) {
        // After a dialog closes, dialogView still belongs to that dialog's window, and a view that
        // has a parent cannot be added again, so it is detached first.
        val parent = dialogView.parent as ViewGroup?
        if (parent != null) {
            parent.removeView(dialogView)
        }
        alertDialog!!.show()
    }

    private fun createAlertDialog() {
        alertDialog = AlertDialog.Builder(parentContext, R.style.AlertDialogTheme)
        with(monthNumberPicker) {
            minValue = 1
            maxValue = 12
        }
        with(yearNumberPicker) {
            // Keeps only the last two digits of each year, matching the two-digit year that
            // setDstInputText writes.
            minValue = selectMinYear % 100
            maxValue = selectMaxYear % 100
        }
        setOrgInputText()
        alertDialog!!.setView(dialogView)
        alertDialog!!.setPositiveButton(parentContext.getString(R.string.btn_ok)) { dialogInterface, _ ->
            if (checkInputData()) {
                setDstInputText()
                val monthValue = monthNumberPicker.value
                val yearValue = yearNumberPicker.value
                onOkCallback?.invoke(monthValue, yearValue)
                dialogInterface.dismiss()
            } else {
                val parent = dialogView.parent as ViewGroup?
                if (parent != null) {
                    parent.removeView(dialogView)
                }
                alertDialog!!.show()
            }
        }
        alertDialog!!.setNegativeButton(parentContext.getString(R.string.btn_cancel)) { dialogInterface, _ ->
            dialogInterface.dismiss()
            // Resets the pickers from the text, so discarded changes do not appear the next time
            // the dialog opens.
            setOrgInputText()
        }
        alertDialog!!.setCancelable(true)
        alertDialog!!.create()
    }

    private fun setOrgInputText() {
        if (textViewClicked.text == null || textViewClicked.text.length == 0) {
            // When there is no text, only the month picker is set, to the current month, and the
            // year picker keeps its value.
            val monthValue = LocalDateTime.now().monthValue
            monthNumberPicker.value = monthValue
        } else {
            // Expects the "MM/YY" form that setDstInputText produces. For "03/27" the first two
            // characters give month 3 and the last two give year 27.
            monthNumberPicker.value =
                textViewClicked.text.subSequence(0, 2).toString().toInt()
            yearNumberPicker.value = textViewClicked.text.subSequence(
                textViewClicked.text.length - 2, textViewClicked.text.length
            ).toString().toInt()
        }
    }

    private fun setDstInputText() {
        // Pads to two digits, so month 3 and year 7 become "03/07".
        val month = monthNumberPicker.value.toString().padStart(2, '0')
        val year = yearNumberPicker.value.toString().padStart(2, '0')
        textViewClicked.text = "$month/$year"
    }

    protected abstract fun checkInputData(): Boolean
}
