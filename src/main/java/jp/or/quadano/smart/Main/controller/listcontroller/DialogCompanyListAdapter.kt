/*
 * Fills a dialog list with CompanyInfo entries, marking companies that accept app orders and
 * highlighting the selected ones. getView builds each row from the shared items list. The
 * selection helpers scan that same list by isSelected, so a caller can walk the selected
 * positions: call getFirstSelectedItemPosition, then call getNextSelectedItemPosition until it
 * returns -1. Changes to isSelected show only after the rows are redrawn.
 */
package jp.or.quadano.smart.Main.controller.listcontroller

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.CompanyInfo
import jp.or.quadano.smart.Main.common.LangUtil

/**
 * 事業者一覧をリスト表示させるadapter
 *
 */
class DialogCompanyListAdapter(m_context: Context, objects: ArrayList<CompanyInfo>) :
    ArrayAdapter<CompanyInfo>(m_context, -1, objects) {

    private val m_context: Context = m_context
    /**
     * This is the same list given to ArrayAdapter, so getItem, getAllItem and the base adapter all
     * see the same entries.
     */
    private val items: ArrayList<CompanyInfo> = objects
    private val inflater: LayoutInflater =
        m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * 事業者一覧：getView
     *
     * 事業者一覧を表示、選択されている事業者を強調させる
     *
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        // Rows may be reused, so the background and text colour are set in both branches below to
        // reset a row that was highlighted before.
        val cv = convertView ?: inflater.inflate(R.layout.companylist, null)
        val item = items[position]

        //配車可能な状態の業者の区別
        val text = cv.findViewById(R.id.text_name_company_list_dialog) as TextView
        if (item.companyHasService) {
            // Non-Japanese locales get the English suffix and Japanese gets the Japanese one;
            // companies without service show the plain name.
            if (!LangUtil.isJapaneseLocale()) {
                text.text = item.companyName + " (Order from this app)"
            }else{
                text.text = item.companyName + "（アプリ配車）"
            }
        } else {
            text.text = item.companyName
        }
        //選択されてある会社の強調
        if (item.isSelected) {
            cv.setBackgroundColor(Color.BLUE)
            text.setTextColor(Color.WHITE)
        } else {
            cv.setBackgroundColor(Color.WHITE)
            text.setTextColor(Color.BLACK)
        }
        return cv
    }

    override fun getItem(position: Int): CompanyInfo {
        return items[position]
    }

    //全ての事業者を返す
    fun getAllItem(): ArrayList<CompanyInfo> {
        // Returns the internal list itself, so edits made by the caller change the adapter's data.
        return items
    }

    /**
     * 事業者一覧：getFirstSelectedItemPosition
     *
     * 選択されている中で１つ目のポジション（なければ0）
     *
     */
    fun getFirstSelectedItemPosition(): Int {

        val iter = items.listIterator()
        while (iter.hasNext()) {
            if (iter.next().isSelected) {
                // After next() returns element i, nextIndex() is i+1, so subtracting 1 gives its
                // position: with the first selection at index 2, nextIndex is 3 and this returns
                // 2.
                return (iter.nextIndex() - 1)
            }
        }
        // Returns 0 both when index 0 is selected and when nothing is selected, so the result
        // alone does not tell these cases apart.
        return 0
    }

    /**
     * 事業者一覧：getNextSelectedItemPosition
     *
     * 指定位置より後で次に選択されている項目のポジションを返す（なければ-1）
     *
     */
    fun getNextSelectedItemPosition(iPosition: Int): Int {
        val iter = items.listIterator(iPosition)
        // Skips the element at iPosition itself, so the search starts at iPosition+1: with
        // iPosition 2 and selections at 2 and 5, this returns 5. iPosition must be below the list
        // size, or next() throws NoSuchElementException.
        iter.next()
        while (iter.hasNext()) {
            if (iter.next().isSelected) {
                return (iter.nextIndex() - 1)
            }
        }
        return -1
    }
}
