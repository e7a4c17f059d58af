/*
 * Shows a single-choice list of taxi companies in a dialog and reports the chosen company to an
 * OnCompanySelectListener. show sorts the given companies by companyHasService, lists the ones
 * that have it followed by an extra "other taxi" entry, and preselects the first row. Row taps go
 * to onItemClick, which leaves only the tapped item's isSelected flag set and redraws the visible
 * rows. The OK and back buttons go to onClick, which either notifies the listener or just closes
 * the dialog. The selection lives in the adapter's items, so the dialog keeps no index of its own.
 */
package jp.or.quadano.smart.Main.view.dialog

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ListView

import java.util.ArrayList
import java.util.EventListener

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.CompanyInfo
import jp.or.quadano.smart.Main.controller.listcontroller.DialogCompanyListAdapter

class CompanySelectionDialog(private val m_parent: Context, listener: OnCompanySelectListener) :
    AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * リスナの実装
     */
    interface OnCompanySelectListener : EventListener {
        /**
         * タクシー会社の選択を行う
         * @param coInfo 選択したタクシー会社情報
         */
        fun onCompanySelect(coInfo: CompanyInfo)
    }

    private val listener: OnCompanySelectListener
    private var listview: ListView? = null
    private var buttonOK: Button? = null
    private var buttonBack: Button? = null
    private var alertDialog: AlertDialog? = null
    private var dialogCompanyListAdapter: DialogCompanyListAdapter? = null

    /**
     * タクシー会社選択ダイアログを表示する
     */
    fun show(listCompanyInfo: ArrayList<CompanyInfo>, position: Int) {

        var listCompanyWithoutService = ArrayList<CompanyInfo>()
        var listCompanyWithService = ArrayList<CompanyInfo>()
        for (companyInfo in listCompanyInfo) {
            if (!companyInfo.companyHasService) {
                listCompanyWithoutService.add(companyInfo)
            } else {
                listCompanyWithService.add(companyInfo)
            }
        }
        // The trailing entry carries only a name. It is added even when no company has service,
        // and in that case it is also the row preselected below.
        val coInfo = CompanyInfo()
        coInfo.companyName = m_parent.getString(R.string.lst_otherTaxi)
        listCompanyWithService.add(coInfo)

        listview = ListView(m_parent)
        listview!!.isScrollingCacheEnabled = false
        listview!!.onItemClickListener = this
        listview!!.choiceMode = ListView.CHOICE_MODE_SINGLE
        dialogCompanyListAdapter = DialogCompanyListAdapter(m_parent, listCompanyWithService)
        listview!!.adapter = dialogCompanyListAdapter

        //リストの最初の会社を選択
        dialogCompanyListAdapter!!.getItem(0).isSelected = true

        val builder = AlertDialog.Builder(
            m_parent
        )
        builder.setTitle(R.string.dlg_titleSelectCompany)
        // Both buttons get null listeners here and real ones after show, because getButton returns
        // the buttons only once the dialog exists. A listener set directly on a button replaces
        // the built-in one, so taps do not close the dialog by themselves.
        builder.setNegativeButton(R.string.btn_back, null)
        builder.setPositiveButton(R.string.btn_ok, null)
        builder.setView(listview)
        alertDialog = builder.show()
        buttonOK = alertDialog!!.getButton(AlertDialog.BUTTON_POSITIVE)
        buttonOK!!.setOnClickListener(this)
        buttonBack = alertDialog!!.getButton(AlertDialog.BUTTON_NEGATIVE)
        buttonBack!!.setOnClickListener(this)
    }

    /**
     * タクシー会社が選択された時の処理を行う
     */
    override fun onItemClick(l: AdapterView<*>, v: View, position: Int, id: Long) {
        //選択されたリストのチェックを付ける
        dialogCompanyListAdapter!!.getItem(position).isSelected = true
        // Binds the tapped row again with its current view so the adapter can redraw its check
        // mark.
        l.adapter.getView(position, v, l)

        //選択された以外のリストのチェックをクリアする
        val viewCount = listview!!.count
        for (i in 0 until viewCount) {
            if (i != position) {
                dialogCompanyListAdapter!!.getItem(i).isSelected = false
                // getChildAt takes an index among the on-screen children, so the adapter position
                // is shifted by the first visible one. Rows scrolled off screen give null and are
                // skipped, but their flag is already cleared for when they are bound again.
                val vOther: View? = listview!!.getChildAt(i - listview!!.firstVisiblePosition)
                if (vOther != null) {
                    l.adapter.getView(i, vOther, l)
                }
            }
        }
    }

    /**
     * ボタンが押下された時の処理を行う
     */
    override fun onClick(v: View) {
        // The buttons are told apart by identity against the ones fetched in show.
        if (v === buttonOK) {
            //OKボタンが押下された場合
            //タクシー会社の選択完了通知
            val index: Int = dialogCompanyListAdapter!!.getFirstSelectedItemPosition()
            // The choice is read from the adapter items' flags, not from the ListView's own
            // checked state.
            val coInfo: CompanyInfo = dialogCompanyListAdapter!!.getItem(index)
            listener.onCompanySelect(coInfo)
            alertDialog?.also {
                it.dismiss()
                alertDialog = null
            }
        } else if (v === buttonBack) {
            //「戻る」ボタンが押下された場合
            alertDialog?.also {
                it.dismiss()
                alertDialog = null
            }
        }
    }

    /**
     * コンストラクタ
     * @param m_parent コンテキスト
     * @param listener タクシー会社選択リスナ
     */
    init {
        // The listener is kept for the life of the object and called on each OK press.
        this.listener = listener
    }
}
