package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.compat.DisplayCutoutHelper;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

public abstract class FullscreenActivity extends AppCompatActivity {

	private final void setupFullscreen() {
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.hide();
		}

		// Color 0 is fully transparent, so content shows through both bars.
		this.getWindow().setStatusBarColor(0);
		this.getWindow().setNavigationBarColor(0);
		if (Build.VERSION.SDK_INT >= 28) {
			// Mode 1 lets content extend into the short-edge display cutout. Flag 512 is
			// FLAG_LAYOUT_NO_LIMITS.
			DisplayCutoutHelper.setLayoutInDisplayCutoutMode(this.getWindow().getAttributes(), 1);
			this.getWindow().setFlags(512, 512);
		}

		if (Build.VERSION.SDK_INT >= 30) {
			this.getWindow().setDecorFitsSystemWindows(false);
			WindowInsetsController insetsController = this.getWindow().getInsetsController();
			if (insetsController != null) {
				insetsController.hide(WindowInsets.Type.statusBars());
			}

			insetsController = this.getWindow().getInsetsController();
			if (insetsController != null) {
				insetsController.hide(WindowInsets.Type.statusBars());
				// Behavior 2 shows hidden bars only briefly after a swipe from the edge.
				insetsController.setSystemBarsBehavior(2);
			}
		} else {
			// 5893 combines immersive sticky, fullscreen, low profile and the stable, fullscreen
			// and hide-navigation layout flags.
			this.getWindow().getDecorView().setSystemUiVisibility(5893);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Intrinsics.checkNotNullParameter(newConfig, "newConfig");
		super.onConfigurationChanged(newConfig);
		// Every configuration change delivered here rebuilds the activity, so state must survive
		// through the saved instance state.
		this.recreate();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setupFullscreen();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Closes every activity in this task, then starts the target by an action made from the
	 * package name and the class name in lower case. For a class MainActivity this gives
	 * "<package>.mainactivity". Locale.ROOT keeps the lower-casing the same on every device
	 * locale.
	 */
	public final void startActivityByAction(Class java) {
		Intrinsics.checkNotNullParameter(java, "java");
		this.finishAffinity();
		Intent intentdata = new Intent(this, java);
		String actionData = this.getPackageName();
		String simpleName = java.getSimpleName();
		Intrinsics.checkNotNullExpressionValue(simpleName, "getSimpleName(...)");
		Locale locale = Locale.ROOT;
		String actionValue = simpleName.toLowerCase(locale);
		Intrinsics.checkNotNullExpressionValue(actionValue, "this as java.lang.String).toLowerCase(Locale.ROOT)");
		intentdata = intentdata.setAction( actionData+ "."+actionValue);
		this.startActivity(intentdata);
	}

	/**
	 * Starts the target activity and leaves this one open.
	 */
	public final void openActivity(Class java) {
		Intrinsics.checkNotNullParameter(java, "java");
		this.startActivity(new Intent(this, java));
	}

	/**
	 * From API 30 setupFullscreen lets the window draw behind the system bars itself.
	 */
	protected final boolean canHandleEdgeToEdge(Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		return Build.VERSION.SDK_INT >= 30;
	}

	/**
	 * True when the window has no layout limits (flag 512, set by setupFullscreen from API 28), so
	 * content always reaches the screen edges.
	 */
	protected final boolean isEdgeToEdgeAlways() {
		return (this.getWindow().getAttributes().flags & 512) != 0;
	}

	/**
	 * Before API 30, the same immersive flags that setupFullscreen sets.
	 */
	protected final void applyEdgeToEdge() {
		this.getWindow().getDecorView().setSystemUiVisibility(5893);
	}

	/**
	 * Height of the system bars at the bottom of the window, 0 before the window is attached.
	 */
	protected final int getBottomInset() {
		WindowInsets insets = this.getWindow().getDecorView().getRootWindowInsets();
		return insets == null ? 0 : insets.getSystemWindowInsetBottom();
	}

	protected final int getActionBarHeight() {
		int height = 0;
		TypedValue value = new TypedValue();

			// 16843499 is android.R.attr.actionBarSize. If the theme does not define it, the
			// method returns 0.
			if (this.getTheme().resolveAttribute(16843499, value, true)) {
				height = TypedValue.complexToDimensionPixelSize(value.data, this.getResources().getDisplayMetrics());
			}

			return height;

	}

	/**
	 * Returns true when no display is available. It also returns true when the real window size
	 * exceeds the metrics from system resources, for example 1080x2400 against 1080x2280.
	 */
	protected final boolean isWindowResized(Activity activity) {
		Intrinsics.checkNotNullParameter(activity, "<this>");
		Display display;
		if (Build.VERSION.SDK_INT >= 30) {
			display = activity.getDisplay();
		} else {
			display = activity.getWindowManager().getDefaultDisplay();
		}
		if (display == null) {
			return true;
		}

		int widthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
		int heightPixels = Resources.getSystem().getDisplayMetrics().heightPixels;
		int widthnew;
		int heightnew;
		if (Build.VERSION.SDK_INT >= 31) {
			Rect windowBounds =activity.getWindowManager().getCurrentWindowMetrics().getBounds();
			widthnew = windowBounds.width();
			heightnew = windowBounds.height();
		} else {
			DisplayMetrics realDisplayMetrics =  new DisplayMetrics();
			display.getRealMetrics(realDisplayMetrics);
			widthnew	= realDisplayMetrics.widthPixels;
			heightnew = realDisplayMetrics.heightPixels;
		}

		// True when the real size exceeds the size reported by the system resources
		return (widthnew - widthPixels > 0) || (heightnew - heightPixels > 0);
	}

	/**
	 * Key codes 4 and 3 are BACK and HOME. Returns true if either key is missing.
	 */
	protected final boolean lacksHardwareKeys() {
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(4);
		boolean hasHomeKey = KeyCharacterMap.deviceHasKey(3);
		return !hasBackKey || !hasHomeKey;
	}

	protected final void hideStatusAndNavBars() {
		if (Build.VERSION.SDK_INT >= 30) {
			WindowInsetsController insetsController = this.getWindow().getInsetsController();
			if (insetsController != null) {
				insetsController.hide(WindowInsets.Type.statusBars());
			}

			insetsController = this.getWindow().getInsetsController();
			if (insetsController != null) {
				insetsController.hide(WindowInsets.Type.navigationBars());
			}
		} else {
			// Flag 2 hides only the navigation bar. The call replaces all flags set earlier,
			// including the 5893 from setupFullscreen.
			this.getWindow().getDecorView().setSystemUiVisibility(2);
		}

	}
}
