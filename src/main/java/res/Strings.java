package res;

import app.R;

/** String ids that the screens read by role. */
public final class Strings {
	/**
	 * Resource ids; the text comes from the current locale, so LocaleUtils.setLocale changes it.
	 */
	public static final int openWith = R.string.open_with;
	public static final int pressBackToExit = R.string.press_back_to_exit;
	public static final int appName = R.string.app_name;
	public static final int meditationPlaying = R.string.meditation_playing;
	public static final int seconds = R.string.seconds;

	private Strings() {}
}
