/*
 * A BaseAdapter that lists SelectGender entries. Each row's text comes from the entry's string
 * resource, and a check icon appears only on the row that checkPosition selects. Every call to
 * getView inflates a new row.
 */
package jp.or.quadano.smart.Main.controller.listcontroller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils

class GenderListAdapter(
    val context: Context,
    private val GenderList: Array<Constants.SelectGender>,
    private val checkPosition: Int?
) :
    BaseAdapter() {


    override fun getCount(): Int {
        LogUtils.d("getCount: ")
        return this.GenderList.size
    }

    override fun getItem(position: Int): Any {
        LogUtils.d("getCount: ")
        return this.GenderList[position]
    }

    override fun getItemId(position: Int): Long {
        LogUtils.d("getItemId: ")
        // Every row reports id 0.
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        LogUtils.d()
        val layoutInflater =
            LayoutInflater.from(this.context)
        val view = layoutInflater.inflate(R.layout.select_common_list_row, null)
        val text = view.findViewById<TextView>(R.id.airportText)
        val checkedIcon = view.findViewById<AppCompatImageView>(R.id.checkIcon)
        // checkPosition counts from 1: a value of 2 checks position 1, while null, 0 or any
        // out-of-range value checks no row.
        if (this.checkPosition != null && this.checkPosition - 1 >= 0 && this.checkPosition - 1 == position) {
            checkedIcon.visibility = View.VISIBLE
        }
        val item = this.GenderList[position]
        // item.value is used as a string resource id.
        text.text = context.getString(item.value)
        return view
    }
}
