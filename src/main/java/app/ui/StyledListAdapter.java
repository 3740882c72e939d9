/*
 * Builds list rows and drop-down rows through one binding path. It reuses or inflates the row
 * layout, applies an optional text size and renders the item as HTML. When per-position color or
 * image-name lists are set, it paints the background with a contrasting text color or loads a
 * drawable by name. Rows without image names get their image view hidden.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.ItemViewIds;
import app.util.HtmlUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class StyledListAdapter extends ArrayAdapter {

	private List<String> textColors;
	private List<String> imageNames;
	private Float textSize;

	private final List items;
	private final int layoutResource;
	private final Context context;
	private final LayoutInflater inflater;

	public StyledListAdapter(Context context, int resource, List objects) {
		super(context, resource, objects);
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(objects, "itemsName");

		this.context = context;
		this.items = objects;
		this.layoutResource = resource;

		LayoutInflater inflater = LayoutInflater.from(context);

		Intrinsics.checkNotNullExpressionValue(inflater, "from(...)");

		this.inflater = inflater;
	}

	/**
	 * Position indexes items, the color list and the image-name list in parallel, so any non-empty
	 * optional list must cover every position or get throws.
	 */
	private final View bindView(int position, View convertView, ViewGroup parent) {
		// No recycled row is available, so one is inflated without attaching it, because the list
		// view adds the returned row itself.
		if (convertView == null) {
			convertView = this.inflater.inflate(this.layoutResource, parent, false);
		}

		TextView textView = convertView.findViewById(ItemViewIds.text);
		// Null keeps the layout's own size; a set value is in scaled pixels.
		Number size = this.textSize;
		if (size != null) {
			float sizeValue = size.floatValue();
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeValue);
		}

		ImageView imageView = convertView.findViewById(ItemViewIds.image);
		try {
			textView.setTypeface(null, Typeface.NORMAL);
			Intrinsics.checkNotNull(textView);
			HtmlUtils.INSTANCE.setHtmlText(textView, (String)this.items.get(position));
		} catch (Exception e) {
			e.printStackTrace();
			Intrinsics.checkNotNull(textView);
			HtmlUtils.INSTANCE.setHtmlText(textView, (String)this.items.get(0));
		}

		List<String> colors = this.textColors;
		if (colors != null) {
			Intrinsics.checkNotNull(colors);
			if (!colors.isEmpty()) {
				if (Intrinsics.areEqual(colors.get(position), "#000000")) {
					textView.setTextColor(Color.WHITE);
				}

				// A string Color.parseColor cannot read throws out of bindView, since nothing here
				// catches it.
				int color = Color.parseColor(colors.get(position));
				// Brightness weights the channels 299, 587 and 114 per thousand. For #808080 it
				// gives 128*1000/1000 = 128, so the text turns black; for #7F7F7F it gives 127,
				// so white.
				int red = Color.red(color);
				int green = Color.green(color);
				int blue = Color.blue(color);
				// Black text on bright backgrounds, white text on dark ones
				textView.setTextColor((red * 299 + green * 587 + blue * 114) / 1000 >= 128 ? Color.BLACK : Color.WHITE);
				convertView.setBackgroundColor(color);
			}
		}

		List<String> names = this.imageNames;
		if (names != null) {
			Intrinsics.checkNotNull(names);
			if (!names.isEmpty()) {
				// Looks the name up among this package's drawables; an unknown name gives id 0.
				int resourceId = this.context.getResources().getIdentifier(names.get(position), "drawable", this.context.getPackageName());

				try {
					Intrinsics.checkNotNull(imageView);
					imageView.setImageResource(resourceId);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Intrinsics.checkNotNull(convertView);
				// Returning here keeps the image view visible whenever image names are set.
				return convertView;
			}
		}

		if (imageView != null) {
			// The null check lets layouts without an image view still bind.
			imageView.setVisibility(View.GONE);
		}

		Intrinsics.checkNotNull(convertView);
		return convertView;
	}

	public final void setImageNames(List imageNames) {
		// No change notification is sent, so only rows bound after this call use the new names.
		this.imageNames = imageNames;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		Intrinsics.checkNotNullParameter(parent, "parent");
		return this.bindView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Intrinsics.checkNotNullParameter(parent, "parent");
		return this.bindView(position, convertView, parent);
	}
}
