package app.res;

import app.R;

/** View ids of the spinner_item row that StyledListAdapter fills. */
public final class ItemViewIds {
	/**
	 * Must match ids in spinner_item, or lookups in the row return null.
	 */
	public static final int text = R.id.item_text;
	public static final int image = R.id.item_image;

	private ItemViewIds() {}
}
