/*
 * A RecyclerView adapter that shows favorite locations by name and, in edit mode, an arrow and a
 * drag handle on each row. Pressing a handle starts a drag through the activity's ItemTouchHelper,
 * or the fragment's when there is no activity. A row tap goes to the listener given to
 * setOnItemClickListener, so that must be set before any tap. Editing relies on call order:
 * setLocationIndexCopyList takes a snapshot, and resetListToOriginalState puts it back sorted by
 * displayOrder.
 */
package jp.or.quadano.smart.Main.controller.listcontroller

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.OnItemClickListener
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.GetFavoriteLocationResult
import jp.or.quadano.smart.Main.view.activity.favorite.FavoriteActivity
import jp.or.quadano.smart.Main.view.fragment.FavoriteFragment

class FavoriteViewAdapter(
    private val activity: FavoriteActivity?,
    private var favoriteList: ArrayList<GetFavoriteLocationResult.FavoriteLocation>,
    private val fragment: FavoriteFragment? = null,
    private val displayType: FavoriteFragment.FavoriteDisplayType? = null,
    private val editListener: FavoriteEditListener? = null
) :
    RecyclerView.Adapter<FavoriteViewAdapter.ViewHolder>() {

    /**
     * Fragment form: activity is null here, so drag handles always use the fragment's
     * itemTouchHelper.
     */
    constructor(
        fragment: FavoriteFragment,
        favoriteList: ArrayList<GetFavoriteLocationResult.FavoriteLocation>,
        displayType: FavoriteFragment.FavoriteDisplayType,
        editListener: FavoriteEditListener
    ) : this(null, favoriteList, fragment, displayType, editListener)

    /**
     * お気に入り削除の通知先
     */
    interface FavoriteEditListener {
        fun getDeleteItem(position: Int)
    }


    private lateinit var listener: OnItemClickListener
    /**
     * Holds copies made by setLocationIndexCopyList, and is emptied again after each reset.
     */
    var tempList: ArrayList<GetFavoriteLocationResult.FavoriteLocation> = ArrayList()
    /**
     * Read only in onBindViewHolder, so a change shows only on rows bound after it.
     */
    var editMode: Boolean = false

    override fun getItemCount(): Int {
        LogUtils.d("getItemCount:${favoriteList.size}")
        return favoriteList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ViewHolder(
            inflater.inflate(
                R.layout.favorite_list_row,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        LogUtils.d()
        val index = holder.adapterPosition
        holder.favoriteNameText.text = favoriteList[index].name

        when {
            this.editMode -> {
                holder.arrow.visibility = View.VISIBLE
                holder.dragButton.visibility = View.VISIBLE
            }

            else -> {
                holder.arrow.visibility = View.INVISIBLE
                // INVISIBLE keeps the arrow's space in the row, while GONE removes the handle's
                // space entirely.
                holder.dragButton.visibility = View.GONE
            }
        }
        setDragButtonOnTouchListener(holder.dragButton, holder)
        // Reads adapterPosition at tap time, so a row moved by a drag reports where it is now.
        holder.itemView.setOnSingleClickListener { v ->
            this.listener.onItemClickListener(
                v,
                holder.adapterPosition,
            )
        }
    }

    fun setOnItemClickListener(l: OnItemClickListener) {
        LogUtils.d()
        this.listener = l
    }

    /**
     * リストのデータを取消し、編集を適用する前の状態に戻す
     */
    fun resetListToOriginalState() {
        var tempList: ArrayList<GetFavoriteLocationResult.FavoriteLocation> = ArrayList()
        // Dragging reorders the list but not the copies' displayOrder. So copies ordered 3, 1, 2
        // come back as 1, 2, 3.
        val sortedResult = this.tempList.sortedBy { it.displayOrder }
        sortedResult.forEach {
            tempList.add(it)
        }
        // Refilled in place, so the screen's list, which is the same object, is reset too.
        this.favoriteList.clear()
        // If no snapshot was taken, tempList is empty, and the list ends up cleared.
        this.favoriteList.addAll(tempList)
        this.notifyDataSetChanged()
        // Drops the snapshot, so a second reset without a new snapshot empties the list.
        this.tempList = ArrayList()
    }

    /**
     * リストのデータをコピーし、編集を適用する前の状態に戻す準備を行う
     */
    fun setLocationIndexCopyList() {
        LogUtils.d()
        this.tempList.clear()
        this.favoriteList.forEach {
            // Copies each field into a new object, so later edits to the list's objects leave the
            // snapshot unchanged.
            val temp = GetFavoriteLocationResult.FavoriteLocation()
            temp.favoriteSpotId = it.favoriteSpotId
            temp.displayOrder = it.displayOrder
            temp.name = it.name
            temp.departureAddress = it.departureAddress
            temp.departurePoint = it.departurePoint
            temp.destinationAddress = it.destinationAddress
            temp.destinationPoint = it.destinationPoint
            temp.pickupLocation = it.pickupLocation
            temp.numberCars = it.numberCars
            temp.carTypeCode = it.carTypeCode
            this.tempList.add(temp)
        }
    }

    private fun setDragButtonOnTouchListener(dragButton: ImageView, holder: ViewHolder) {
        dragButton.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                (activity?.getItemTouchHelper() ?: fragment!!.itemTouchHelper).startDrag(holder)
            }
            // Returning false leaves the touch unconsumed for other handlers.
            false
        }
    }

    /**
     * Each `!!` makes holder creation throw if favorite_list_row lacks one of these ids.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val favoriteNameText =
            v.findViewById<TextView>(R.id.text_favorite_name)!!
        val arrow = v.findViewById<TextView>(R.id.text_arrow)!!
        val dragButton = v.findViewById<ImageView>(R.id.btn_drag)!!

    }
}
