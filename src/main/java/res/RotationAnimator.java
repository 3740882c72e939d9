package res;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Endless, linear turns of a view about its centre. A negative angle turns it the other way.
 */
public final class RotationAnimator {
	private static final long DEFAULT_DURATION_MS = 20000L;

	public static void rotate(View view, int degrees) {
		// 20 s per pass: with 360 degrees, 18 degrees a second.
		rotate(view, degrees, DEFAULT_DURATION_MS);
	}

	public static void rotate(View view, int degrees, long durationMs) {
		RotateAnimation rotation = new RotateAnimation(0f, degrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotation.setDuration(durationMs);
		rotation.setInterpolator(new LinearInterpolator());
		// Each repeat starts again from 0, so a full 360-degree turn runs without a visible jump.
		rotation.setRepeatCount(Animation.INFINITE);
		view.startAnimation(rotation);
	}

	/** Ends whatever animation the view runs, a turn or an arc animation. */
	public static void stop(View view) {
		view.clearAnimation();
	}

	private RotationAnimator() {}
}
