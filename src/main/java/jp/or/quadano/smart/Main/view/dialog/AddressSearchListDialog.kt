/*
 * Shows a list of address matches in a dialog and reports the chosen one as a LatLng. The
 * constructor builds rows from parallel lists, where index i of the name, sub-address, latitude
 * and longitude lists describes one entry. The dialog is created once in init and shown by
 * onClick, which can be attached to a button as its click listener. A tapped row passes its
 * coordinates to the callback set with setOnOkCallback and closes the dialog, so the callback must
 * be set before any row is tapped or the choice is dropped.
 */
package jp.or.quadano.smart.Main.view.dialog

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.SimpleAdapter

import com.google.android.gms.maps.model.LatLng

import java.util.ArrayList
import java.util.HashMap

import jp.or.quadano.smart.Main.common.LogUtils

class AddressSearchListDialog(
    context: Context,
    titleId: Int,
    addressNameList: ArrayList<String>,
    subAddressList: ArrayList<String>,
    latList: ArrayList<Double>,
    lngList: ArrayList<Double>,
) : View.OnClickListener {
    private var selectList: ArrayList<String>
    private var titleMessageId: Int
    private var parentContext: Context
    private var alertDialog: AlertDialog? = null
    private var dialogView: View
    private var onOkCallback: ((LatLng) -> Unit)? = null

    fun setOnOkCallback(callback: (LatLng) -> Unit) {
        onOkCallback = callback
    }

    init {
        parentContext = context
        selectList = addressNameList
        titleMessageId = titleId
        val logViewDetailListData = ArrayList<HashMap<String, String>>()
        val listLength = addressNameList.size
        // The row count follows addressNameList, so the other three lists must be at least as
        // long. The sub-address goes to text1, the first line, and the name to text2.
        for (i in 0 until listLength) {
            val item = HashMap<String, String>()
            item["main"] = subAddressList[i]
            item["sub"] = addressNameList[i]
            logViewDetailListData.add(item)
        }
        // Reading index 0 needs at least one entry. simple_list_item_1 has only text1, so with
        // that layout the name in "sub" would not be shown.
        val itemLayoutId: Int = if (addressNameList[0] == null) {
            android.R.layout.simple_list_item_1
        } else {
            android.R.layout.simple_list_item_2
        }
        val logViewDetailAdapter = SimpleAdapter(
            context,
            logViewDetailListData,
            itemLayoutId,
            arrayOf("main", "sub"),
            intArrayOf(android.R.id.text1, android.R.id.text2)
        )
        val listview = ListView(context)
        listview.adapter = logViewDetailAdapter
        listview.onItemClickListener =
            AdapterView.OnItemClickListener { _: AdapterView<*>, _: View, which: Int, _: Long ->
                LogUtils.d("which_button = $which")
                // which is the row position, and it matches the index into the parallel coordinate
                // lists.
                val targetLat = latList[which]
                val targetLng = lngList[which]
                val targetLatLng = LatLng(targetLat, targetLng)
                onOkCallback?.invoke(targetLatLng)
                // Closes whichever dialog alertDialog holds at tap time, which onClick may have
                // replaced with a new one.
                alertDialog!!.dismiss()
            }
        dialogView = listview
        alertDialog = AlertDialog.Builder(parentContext).setTitle(parentContext.getString(titleMessageId)).setView(
            dialogView
        ).create()
    }

    override fun onClick(v: View?) {
        // A view can have only one parent, so the list is detached and placed in a new dialog
        // before it is shown again.
        val parent = dialogView.parent as ViewGroup?
        if (parent != null) {
            parent.removeView(dialogView)
            alertDialog = AlertDialog.Builder(parentContext).setTitle(parentContext.getString(titleMessageId)).setView(
                dialogView
            ).create()
        }
        // On the first click the list has no parent yet, so the dialog built in init is shown as
        // is.
        alertDialog!!.show()
    }
}
