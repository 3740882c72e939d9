package res;

import app.R;

/** Layout ids that are not inflated through a binding. */
public final class LayoutIds {
	/**
	 * Inflated through RemoteViews, so they may hold only views RemoteViews supports.
	 */
	public static final int notificationSmall = R.layout.notification_small;
	public static final int notificationLarge = R.layout.notification_large;
	public static final int yogaChakra = R.layout.icons_panel;

	private LayoutIds() {}
}
