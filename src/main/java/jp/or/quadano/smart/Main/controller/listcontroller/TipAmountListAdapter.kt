/*
 * Shows a list of tip amounts as yen-labelled rows and marks each row whose amount equals the
 * current selection with a visible image. Tapping a row stores its amount as the selection, passes
 * it to callback, and redraws every row so the mark follows the new choice. clearSelection resets
 * the selection so no row is marked. Equal amounts in dataSet are marked together, since matching
 * is by value.
 */
package jp.or.quadano.smart.Main.controller.listcontroller

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.Locale

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils

class TipAmountListAdapter(private var dataSet:ArrayList<Int>, private var selectedAmount: Int?, private val context: Context) : RecyclerView.Adapter<TipAmountListAdapter.ViewHolder>() {

    class ViewHolder(v: View): RecyclerView.ViewHolder(v) {

        val tipAmountRow: LinearLayout = v.findViewById(R.id.tip_amount_row)
        val textView: TextView = v.findViewById(R.id.tip_amount_preview)
        val imgSelected: ImageView = v.findViewById(R.id.img_selected)

    }

    var shownType = Constants.CreditCardMode.SELECT.value

    /**
     * The default is a no-op, so taps before a callback is assigned still update the selection.
     */
    var callback: (Int) -> Unit = {}

    override fun getItemCount(): Int {
        LogUtils.d("getItemCount:${dataSet.size}")
        return dataSet.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        LogUtils.d()
        val v = LayoutInflater.from(parent.context).inflate(R.layout.select_tip_amount_row, parent, false)
        return ViewHolder(v)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        LogUtils.d()
        // The amount gets locale-dependent digit grouping before going into the yen label, e.g.
        // 1500 becomes "1,500" in an English locale.
        holder.textView.text = context.getString(R.string.lbl_yen_with_value, String.format(Locale.getDefault(), "%,d", dataSet[position]))
        holder.imgSelected.visibility = if (dataSet[position] == selectedAmount) View.VISIBLE else View.GONE
        holder.tipAmountRow.setOnClickListener {
            selectedAmount = dataSet[position]
            callback(dataSet[position])
            // A full refresh is needed because the previously marked row may be any other row, and
            // it must hide its image too.
            notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearSelection() {
        // No Int equals null, so after this no row shows the selection image.
        selectedAmount = null
        notifyDataSetChanged()
    }

}
