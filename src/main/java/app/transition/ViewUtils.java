/*
 * Static facade for view operations used by transitions. The class initializer picks one
 * implementation by SDK level, API 29 and up or older, and most static methods forward to it,
 * while ghost views and window-id providers are built directly. Two Property objects wrap
 * transition alpha and clip bounds so animators can drive them by property.
 */
package app.transition;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.util.Property;
import android.view.View;

import androidx.core.view.ViewCompat;

abstract class ViewUtils {

	/**
	 * Assigned once when the class loads and never changed, so every forwarding call uses the same
	 * implementation for the whole process.
	 */
	static private ViewUtilsImpl impl;
	/**
	 * Reads and writes go through the chosen impl; set unboxes the Float, so a null value throws
	 * NullPointerException.
	 */
	static final Property TRANSITION_ALPHA;

	final static Property CLIP_BOUNDS;

	static {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			impl = new ViewUtilsApi29();
		} else {
			impl = new ViewUtilsPreApi29();
		}
		TRANSITION_ALPHA = new Property(Float.class, "translationAlpha") {
			public Float getTransitionAlpha (View view){
				return ViewUtils.getTransitionAlpha(view);
			}

			public void setTransitionAlpha(View view, Float alpha) {
				ViewUtils.setTransitionAlpha(view, alpha);
			}

			@Override
			public Object get(Object object) {
				return getTransitionAlpha((View) object);
			}

			@Override
			public void set(Object object, Object value) {
				setTransitionAlpha((View) object, (Float) value);
			}

		};
		// Delegates to ViewCompat rather than to impl, so this property does not depend on the SDK
		// branch chosen above.
		CLIP_BOUNDS = new Property(Rect.class, "clipBounds") {
			public Rect getClipBounds( View view) {
				return ViewCompat.getClipBounds(view);
			}

			public void setClipBounds(View view,  Rect clipBounds) {
				ViewCompat.setClipBounds(view, clipBounds);
			}

			@Override
			public Object get(Object object) {
				return getClipBounds((View) object);
			}

			@Override
			public void set(Object object, Object value) {
				setClipBounds((View) object, (Rect) value);
			}

		};
	}

	static void saveNonTransitionAlpha(View view) {
		impl.saveNonTransitionAlpha(view);
	}

	static GhostView createGhostView(View view) {
		return new DefaultGhostView(view);
	}

	static float getTransitionAlpha(View view) {
		return impl.getTransitionAlpha(view);
	}

	static WindowIdProvider createWindowIdProvider(View view) {
		return new ViewWindowIdProvider(view);
	}

	static void clearNonTransitionAlpha(View view) {
		impl.clearNonTransitionAlpha(view);
	}

	static void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
		impl.setLeftTopRightBottom(view, left, top, right, bottom);
	}

	static void setTransitionAlpha(View view, float alpha) {
		impl.setTransitionAlpha(view, alpha);
	}

	static void setTransitionVisibility(View view, int visibility) {
		impl.setTransitionVisibility(view, visibility);
	}

	static void transformMatrixToGlobal(View view, Matrix matrix) {
		impl.transformMatrixToGlobal(view, matrix);
	}

	static void transformMatrixToLocal(View view, Matrix matrix) {
		impl.transformMatrixToLocal(view, matrix);
	}
}
