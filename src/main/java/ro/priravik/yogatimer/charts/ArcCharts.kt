/*
 * Draws one stroked arc. Its colour, cap, start and sweep come from updateArc, and its thickness
 * from setStrokeWidth. ArcAnimation rewrites sweepAngle on each frame and invalidates. updateArc
 * and setStrokeWidth do not invalidate, so the arc only changes on the next draw that something
 * else triggers.
 */
package ro.priravik.yogatimer.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat

/**
 * Draws one arc inside the view's bounds. Angles are in degrees, clockwise from three o'clock.
 */
class ArcCharts(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val bounds = RectF()
    private var startAngle = 0f
    var sweepAngle = 0f

    fun setStrokeWidth(width: Float) {
        paint.strokeWidth = width
    }

    /** The start angle at twelve o'clock. */
    fun getStartTop(): Float = -90f

    fun updateArc(colorRes: Int, start: Float, sweep: Float, roundCap: Boolean) {
        paint.color = ContextCompat.getColor(context, colorRes)
        paint.strokeCap = if (roundCap) Paint.Cap.ROUND else Paint.Cap.BUTT
        startAngle = start
        sweepAngle = sweep
    }

    override fun onDraw(canvas: Canvas) {
        // The stroke is centred on the path, so insetting by half its width keeps it inside the
        // view. For example, a 100 px view with a 10 px stroke draws on an oval from 5 to 95.
        val inset = paint.strokeWidth / 2
        bounds.set(inset, inset, width - inset, height - inset)
        // With useCenter false only the curve is drawn, not a wedge to the centre.
        canvas.drawArc(bounds, startAngle, sweepAngle, false, paint)
    }
}
