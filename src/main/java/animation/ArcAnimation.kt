package animation

import android.view.animation.Animation
import android.view.animation.Transformation
import ro.priravik.yogatimer.charts.ArcCharts

/**
 * Turns the sweep of an arc from its current angle to toAngle over the animation's duration.
 */
class ArcAnimation(private val arc: ArcCharts, private val toAngle: Float) : Animation() {
    /**
     * Read when the animation is built, not when it starts, so a later sweep change does not move
     * the start point.
     */
    private val fromAngle = arc.sweepAngle

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        arc.sweepAngle = fromAngle + (toAngle - fromAngle) * interpolatedTime
        arc.invalidate()
    }
}
