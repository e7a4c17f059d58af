/*
 * Lists credit cards, marks the row whose netPaymentId equals defaultCreditCard with a visible
 * image, and passes the card of a tapped row to callback. The list, default id and context are
 * fixed at construction.
 */
package jp.or.quadano.smart.Main.controller.listcontroller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.GetCreditCardResult

class SelectCreditCardAdapter (
    private var dataSet: ArrayList<GetCreditCardResult.CreditCard>,
    private var defaultCreditCard: String?,
    private var context: Context
) : RecyclerView.Adapter<SelectCreditCardAdapter.ViewHolder>() {
    var shownType: Int = Constants.CreditCardMode.SELECT.value
    /**
     * Starts as a no-op, so taps do nothing until a handler is assigned.
     */
    var callback: (GetCreditCardResult.CreditCard) -> Unit = {}

    class ViewHolder(v: View): RecyclerView.ViewHolder(v) {
        val cardRow:     LinearLayout = v.findViewById(R.id.credit_card_row)
        val textView:    TextView     = v.findViewById(R.id.credit_card_preview)
        val imgSelected: ImageView    = v.findViewById(R.id.img_selected)
    }

    override fun getItemCount(): Int {
        LogUtils.d("getItemCount:" + dataSet.size)
        return dataSet.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        LogUtils.d()
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.select_creditcard_row, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        LogUtils.d()
        holder.textView.text = Utils.getShownCreditCardFOrSelect(
            context, dataSet[position]
        )
        // A null or empty default id marks no row. Setting GONE in the else branch resets recycled
        // holders that last showed the selected image.
        if (defaultCreditCard != null &&
            defaultCreditCard?.isEmpty() == false &&
            dataSet[position].netPaymentId == defaultCreditCard
        ) {
            holder.imgSelected.visibility = View.VISIBLE
        } else {
            holder.imgSelected.visibility = View.GONE
        }

        // Each bind replaces the holder's previous listener. At tap time, the card is looked up in
        // dataSet by the position captured in this bind.
        holder.cardRow.setOnSingleClickListener{
            callback(dataSet[position])
        }

    }
}
