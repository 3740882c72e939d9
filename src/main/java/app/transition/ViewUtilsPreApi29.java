/*
 * Does the same work as ViewUtilsApi29 through older public calls: four separate edge setters,
 * plain setVisibility, and matrices built by walking up the parent chain.
 */
package app.transition;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewParent;

/**
 * The same work through the public calls of earlier API levels.
 */
class ViewUtilsPreApi29 extends ViewUtilsBase {

	@Override
	public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
		view.setLeft(left);
		view.setTop(top);
		view.setRight(right);
		view.setBottom(bottom);
	}

	@Override
	public void setTransitionVisibility(View view, int visibility) {
		view.setVisibility(visibility);
	}

	@Override
	public void transformMatrixToGlobal(View view, Matrix matrix) {
		ViewParent parent = view.getParent();
		// Recursion builds the parent's global matrix first, then undoes the parent's scroll,
		// moves by this view's left and top and applies its own transform, so a local point maps
		// out to global space.
		if (parent instanceof View) {
			View parentView = (View) parent;
			transformMatrixToGlobal(parentView, matrix);
			matrix.preTranslate(-parentView.getScrollX(), -parentView.getScrollY());
		}
		matrix.preTranslate(view.getLeft(), view.getTop());
		matrix.preConcat(view.getMatrix());
	}

	@Override
	public void transformMatrixToLocal(View view, Matrix matrix) {
		Matrix global = new Matrix();
		transformMatrixToGlobal(view, global);
		Matrix inverse = new Matrix();
		// If the global matrix cannot be inverted, invert returns false and inverse stays the
		// identity.
		global.invert(inverse);
		matrix.postConcat(inverse);
	}
}
