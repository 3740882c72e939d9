/*
 * Keeps drawable ids under role names for code that sets images: four sound-choice icons, four
 * notification action icons, the notification's small icon, and the play and pause button images.
 */
package res;

import app.R;

/** Drawable ids that the timer screen and its notification set from code. */
public final class Drawables {
	public static final int soundOffIcon = R.drawable.sound_off;
	public static final int bowlIcon = R.drawable.sound_bowl;
	public static final int bellIcon = R.drawable.sound_bell;
	public static final int gongIcon = R.drawable.sound_gong;
	public static final int playIcon = R.drawable.notification_play;
	public static final int pauseIcon = R.drawable.notification_pause;
	public static final int stopIcon = R.drawable.notification_stop;
	public static final int exitIcon = R.drawable.notification_exit;
	public static final int notificationIcon = R.drawable.notification_icon;
	public static final int playButton = R.drawable.play_button;
	public static final int pauseButton = R.drawable.pause_button;

	private Drawables() {}
}
