package app.compat;

import android.view.WindowManager;

/**
 * Sets how a window lays out around the display cutout (API 28 and above).
 */
public final class DisplayCutoutHelper {
	/**
	 * Sets a field that exists only from API 28; on older levels the access fails at run time.
	 */
	public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams params, int mode) {
		params.layoutInDisplayCutoutMode = mode;
	}

	private DisplayCutoutHelper() {}
}
