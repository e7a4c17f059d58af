/*
 * Sets up swipe handling for a RecyclerView through an ItemTouchHelper callback, and nothing
 * happens until build() is called after construction. build() creates the helper, attaches it to
 * the list and adds a touch listener that finds the view holder under a finger-up event. Items can
 * be swiped to the left only while the FavoriteViewAdapter is in edit mode, and they can never be
 * dragged. onSelectedChanged records the adapter position of the holder being swiped, and
 * onChildDraw passes swipe drawing on only for the holder at that recorded position.
 */
package jp.or.quadano.smart.Main.controller.listcontroller

import android.graphics.Canvas
import android.view.MotionEvent
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import jp.or.quadano.smart.Main.common.LogUtils

class FavoriteTouchHelperCallback(recyclerView: RecyclerView) : ItemTouchHelper.Callback() {

    private val recyclerView: RecyclerView

    /**
     * Only a weak reference is kept here, while attaching the helper ties it to the RecyclerView.
     */
    private var helper: WeakReference<ItemTouchHelper?>? = null

    var swipingStartingX: Float = 0f

    /**
     * A value of -1 means no swiping holder has been recorded yet; onSelectedChangedForSwipe sets
     * it and onChildDrawForSwipe compares against it.
     */
    private var swipingAdapterPosition = -1

    init {
        this.recyclerView = recyclerView
    }

    fun build() {
        LogUtils.d()

        helper = WeakReference(ItemTouchHelper(this))
        helper?.get()?.attachToRecyclerView(recyclerView)

        // Every path returns false, so the event is never consumed and the RecyclerView still
        // handles it.
        recyclerView.setOnTouchListener { view, event ->
            LogUtils.d(event.toString())

            if (event.action == MotionEvent.ACTION_UP) {
                // A finger lifted over empty space, with no child under it, is ignored.
                val child = recyclerView.findChildViewUnder(event.x, event.y) ?: return@setOnTouchListener false

                val adapterPosition = recyclerView.getChildAdapterPosition(child)
                val holder = recyclerView.findViewHolderForAdapterPosition(adapterPosition)

                if (holder !is SwipeViewHolder) {
                    return@setOnTouchListener false
                }

                val density = view.resources.displayMetrics.density
            }

            false
        }
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return false
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        LogUtils.d(actionState.toString())

        super.onSelectedChanged(viewHolder, actionState)
        // The idle state is routed here too, but the holder is then null, so the type check in
        // onSelectedChangedForSwipe returns early and the recorded position stays as it was.
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE || actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            onSelectedChangedForSwipe(viewHolder)
        }
    }

    private fun onSelectedChangedForSwipe(viewHolder: RecyclerView.ViewHolder?) {
        LogUtils.d()

        if (viewHolder !is SwipeViewHolder) {
            return
        }

        if (swipingAdapterPosition != viewHolder.getAdapterPosition()) {
            swipingAdapterPosition = viewHolder.getAdapterPosition()
        }
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        LogUtils.d(actionState.toString())

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            onChildDrawForSwipe(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }

    private fun onChildDrawForSwipe(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        LogUtils.d()

        // Drawing goes on only for the holder whose position was recorded when its swipe was
        // selected.
        if (swipingAdapterPosition != viewHolder.getAdapterPosition()) {
            return
        }

        val swipeViewHolder = viewHolder as? SwipeViewHolder ?: return
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        LogUtils.d()

        // This is an unchecked cast, so an adapter of any other type throws ClassCastException.
        val adapter = recyclerView.adapter as FavoriteViewAdapter;

        if (adapter.editMode) {
            // No drag directions are given and only a leftward swipe is allowed.
            return makeMovementFlags(0, ItemTouchHelper.LEFT)
        } else {
            return makeMovementFlags(0, 0)
        }
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        LogUtils.d()

        val swipeViewHolder = viewHolder as? SwipeViewHolder ?: return
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        LogUtils.d()
    }

    private fun max(x: Float, y: Float): Float {
        return if (x > y) x else y
    }

    private fun min(x: Float, y: Float): Float {
        return if (x < y) x else y
    }

    interface SwipeViewHolder {
        /**
         * The getter defaults to false, so implementers must override it to return true.
         */
        val canRemoveOnSwipingFromRight: Boolean
            get() = false
    }
}
