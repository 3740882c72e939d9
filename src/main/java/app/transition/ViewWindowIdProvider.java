package app.transition;

import android.view.View;

/**
 * Keeps the view whose window is asked about; WindowIdProvider asks for nothing more.
 */
class ViewWindowIdProvider implements WindowIdProvider {

	private final View view;

	ViewWindowIdProvider(View view) {
		this.view = view;
	}
}
