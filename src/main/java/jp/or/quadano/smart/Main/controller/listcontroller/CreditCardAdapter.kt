/*
 * Shows credit cards in a RecyclerView, each row holding the card text and an action button whose
 * presence and label depend on shownType. The card text comes from Utils.getShownCreditCard, and
 * tapping the button passes that row's card to callback, which the owner assigns. shownType and
 * callback are read at bind time, so a change reaches only rows bound after it unless the list is
 * rebound.
 */
package jp.or.quadano.smart.Main.controller.listcontroller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.GetCreditCardResult

class CreditCardAdapter(
    private var dataSet: ArrayList<GetCreditCardResult.CreditCard>,
    private var context : Context
) : RecyclerView.Adapter<CreditCardAdapter.ViewHolder>() {

    /**
     * Looks up both views once per holder, so binding does not repeat findViewById.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val textView: TextView
        val buttonView : TextView
        init {
            textView = v.findViewById(R.id.credit_card_preview) as TextView
            buttonView = v.findViewById(R.id.credit_card_button) as TextView
        }
    }

    /**
     * Compared with Constants.CreditCardMode values: SHOWN hides the button, DELETE labels it
     * btn_del, and any other value labels it btn_select.
     */
    var shownType : Int = Constants.CreditCardMode.SELECT.value;

    /**
     * The default does nothing, so taps are ignored until the owner assigns a handler.
     */
    var callback : (GetCreditCardResult.CreditCard) -> Unit = {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        LogUtils.d()

        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.creditcard_row, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        LogUtils.d()
        holder.textView.text = Utils.getShownCreditCard(context, dataSet[position]);
        // Visibility is set both ways because holders are recycled, so a row bound in SHOWN mode
        // after one in SELECT mode must hide its button again.
        holder.buttonView.visibility =  if(shownType == Constants.CreditCardMode.SHOWN.value) View.GONE else View.VISIBLE
        if(shownType != Constants.CreditCardMode.SHOWN.value){
            holder.buttonView.text = context.getString(if(shownType == Constants.CreditCardMode.DELETE.value)R.string.btn_del else R.string.btn_select);
        }
        // The listener is replaced on each bind, and the position it captures is the one at bind
        // time.
        holder.buttonView.setOnSingleClickListener {
            callback(dataSet[position]);
        }
    }

    override fun getItemCount(): Int {
        LogUtils.d()
        return dataSet.size
    }
}
