/*
 * Draws white L-shaped marks at the four corners of the view and nothing else, leaving the middle
 * see-through so it can sit over other content as a frame. onDraw works out the corners from the
 * current width and height on each draw, so the marks follow any resize.
 */
package jp.or.quadano.smart.Main.view.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat

class CornerOverlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * One Paint is shared by all eight lines and is built once, not inside onDraw, which runs on
     * every redraw.
     */
    private val paint: Paint =
        Paint().apply {
            color = ContextCompat.getColor(context, android.R.color.white)
            // Each line is centered on a view edge, so only the inner half of this 24-pixel width
            // lies inside the view bounds.
            strokeWidth = 24f
            style = Paint.Style.STROKE
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Each arm is 50 pixels long. For a 200 by 100 view, the top-right arms run along y 0 from
        // x 200 back to x 150, and down x 200 from y 0 to y 50.
        val corner = 50f
        val frame = Rect(0, 0, width, height)
        // Drawing top-left corner
        canvas.drawLine(frame.left.toFloat(), frame.top.toFloat(), frame.left + corner, frame.top.toFloat(), paint)
        canvas.drawLine(frame.left.toFloat(), frame.top.toFloat(), frame.left.toFloat(), frame.top + corner, paint)

        // Drawing top-right corner
        canvas.drawLine(frame.right.toFloat(), frame.top.toFloat(), frame.right - corner, frame.top.toFloat(), paint)
        canvas.drawLine(frame.right.toFloat(), frame.top.toFloat(), frame.right.toFloat(), frame.top + corner, paint)

        // Drawing bottom-left corner
        canvas.drawLine(
            frame.left.toFloat(), frame.bottom.toFloat(), frame.left + corner, frame.bottom.toFloat(), paint
        )
        canvas.drawLine(
            frame.left.toFloat(), frame.bottom.toFloat(), frame.left.toFloat(), frame.bottom - corner, paint
        )

        // Drawing bottom-right corner
        canvas.drawLine(
            frame.right.toFloat(), frame.bottom.toFloat(), frame.right - corner, frame.bottom.toFloat(), paint
        )
        canvas.drawLine(
            frame.right.toFloat(), frame.bottom.toFloat(), frame.right.toFloat(), frame.bottom - corner, paint
        )
    }
}
