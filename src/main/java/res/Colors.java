package res;

import app.R;

/** Colour ids of the timer arcs. */
public final class Colors {
	/**
	 * Colour resource ids, not colour values; ArcCharts resolves them with ContextCompat.getColor.
	 */
	public static final int arcMinutes = R.color.arc_minutes;
	public static final int arcSeconds = R.color.arc_seconds;

	private Colors() {}
}
