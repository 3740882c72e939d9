/*
 * Declares the per-view operations transitions rely on: a transition alpha kept apart from the
 * view's own alpha, raw bounds, visibility, and mapping matrices between a view and global
 * coordinates, for each API-level subclass to implement.
 */
package app.transition;

import android.graphics.Matrix;
import android.view.View;

/**
 * The calls ViewUtils hands on; one subclass per range of API levels.
 */
abstract class ViewUtilsImpl {

	abstract void saveNonTransitionAlpha(View view);

	abstract float getTransitionAlpha(View view);

	abstract void clearNonTransitionAlpha(View view);

	abstract void setLeftTopRightBottom(View view, int left, int top, int right, int bottom);

	abstract void setTransitionAlpha(View view, float alpha);

	abstract void setTransitionVisibility(View view, int visibility);

	abstract void transformMatrixToGlobal(View view, Matrix matrix);

	abstract void transformMatrixToLocal(View view, Matrix matrix);
}
