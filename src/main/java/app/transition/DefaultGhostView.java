/*
 * Holds the one view it is constructed with, as a GhostView.
 */
package app.transition;

import android.view.View;

class DefaultGhostView implements GhostView {

	private final View view;

	DefaultGhostView(View view) {
		this.view = view;
	}
}
