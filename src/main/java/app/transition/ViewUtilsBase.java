/*
 * Uses View's transition-alpha methods and falls back to plain alpha after the first
 * NoSuchMethodError; the save and clear hooks do nothing.
 */
package app.transition;

import android.view.View;

abstract class ViewUtilsBase extends ViewUtilsImpl {

	/**
	 * Static, so one failure switches every instance to getAlpha and setAlpha for the rest of the
	 * process.
	 */
	static private boolean transitionAlphaSupported = true;

	@Override
	public void saveNonTransitionAlpha(final View view) {
		// Do nothing
	}

	@Override
	public float getTransitionAlpha(final View view) {
		if (transitionAlphaSupported) {
			try {
				return view.getTransitionAlpha();
			} catch (NoSuchMethodError e) {
				transitionAlphaSupported = false;
			}
		}
		return view.getAlpha();
	}

	@Override
	public void clearNonTransitionAlpha(final View view) {
		// Do nothing
	}

	@Override
	public void setTransitionAlpha(final View view, final float transitionAlpha) {
		if (transitionAlphaSupported) {
			try {
				view.setTransitionAlpha(transitionAlpha);
				return;
			} catch (NoSuchMethodError e) {
				transitionAlphaSupported = false;
			}
		}
		view.setAlpha(transitionAlpha);
	}
}
