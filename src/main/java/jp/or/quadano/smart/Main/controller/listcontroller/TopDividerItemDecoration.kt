/*
 * Gives every RecyclerView row a band of heightPx above it and fills that band with the given
 * color.
 */
package jp.or.quadano.smart.Main.controller.listcontroller

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 各行の上に高さ heightPx、色 color の区切り線を引く
 */
class TopDividerItemDecoration(private val heightPx: Int, color: Int) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // This reserved gap is where onDraw paints from child.top - heightPx to child.top. For
        // example, heightPx 2 with a child at top 100 fills 98 to 100.
        outRect.top = heightPx
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            c.drawRect(
                parent.paddingLeft.toFloat(), (child.top - heightPx).toFloat(),
                (parent.width - parent.paddingRight).toFloat(), child.top.toFloat(), paint
            )
        }
    }
}
