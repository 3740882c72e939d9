package res;

import app.R;

/** View ids of the notification layouts, used through RemoteViews. */
public final class Ids {
	/**
	 * Each must exist in the notification layouts; RemoteViews actions on a missing id fail when
	 * applied.
	 */
	public static final int titleText = R.id.notification_title;
	public static final int playPauseButton = R.id.notification_play_pause;
	public static final int stopButton = R.id.notification_stop;
	public static final int exitButton = R.id.notification_exit;
	public static final int progressBar = R.id.notification_progress;

	private Ids() {}
}
