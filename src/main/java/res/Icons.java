package res;

import app.R;

/** The app's launcher icon. */
public final class Icons {
	/**
	 * A mipmap, so launchers may take a density above the screen's.
	 */
	public static final int launcher = R.mipmap.ic_launcher;

	private Icons() {}
}
