package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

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

		// Transparent bars let content show through both.
		this.getWindow().setStatusBarColor(Color.TRANSPARENT);
		this.getWindow().setNavigationBarColor(Color.TRANSPARENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// Lets content extend into the short-edge display cutout.
			DisplayCutoutHelper.setLayoutInDisplayCutoutMode(this.getWindow().getAttributes(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			this.getWindow().setDecorFitsSystemWindows(false);
			WindowInsetsController insetsController = this.getWindow().getInsetsController();
			if (insetsController != null) {
				insetsController.hide(WindowInsets.Type.statusBars());
			}

			insetsController = this.getWindow().getInsetsController();
			if (insetsController != null) {
				insetsController.hide(WindowInsets.Type.statusBars());
				// Hidden bars show only briefly after a swipe from the edge.
				insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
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
	public final void startActivityByAction(Class activityClass) {
		Intrinsics.checkNotNullParameter(activityClass, "activityClass");
		this.finishAffinity();
		Intent intent = new Intent(this, activityClass);
		String packageName = this.getPackageName();
		String simpleName = activityClass.getSimpleName();
		Intrinsics.checkNotNullExpressionValue(simpleName, "getSimpleName(...)");
		Locale locale = Locale.ROOT;
		String actionValue = simpleName.toLowerCase(locale);
		Intrinsics.checkNotNullExpressionValue(actionValue, "this as java.lang.String).toLowerCase(Locale.ROOT)");
		intent = intent.setAction( packageName+ "."+actionValue);
		this.startActivity(intent);
	}

	/**
	 * Starts the target activity and leaves this one open.
	 */
	public final void openActivity(Class activityClass) {
		Intrinsics.checkNotNullParameter(activityClass, "activityClass");
		this.startActivity(new Intent(this, activityClass));
	}

	/**
	 * From API 30 setupFullscreen lets the window draw behind the system bars itself.
	 */
	protected final boolean canHandleEdgeToEdge(Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
	}

	/**
	 * True when the window has no layout limits (set by setupFullscreen from API 28), so content
	 * always reaches the screen edges.
	 */
	protected final boolean isEdgeToEdgeAlways() {
		return (this.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0;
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

			// If the theme does not define the action bar size, the method returns 0.
			if (this.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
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
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			display = activity.getDisplay();
		} else {
			display = activity.getWindowManager().getDefaultDisplay();
		}
		if (display == null) {
			return true;
		}

		int widthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
		int heightPixels = Resources.getSystem().getDisplayMetrics().heightPixels;
		int realWidth;
		int realHeight;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			Rect windowBounds =activity.getWindowManager().getCurrentWindowMetrics().getBounds();
			realWidth = windowBounds.width();
			realHeight = windowBounds.height();
		} else {
			DisplayMetrics realDisplayMetrics =  new DisplayMetrics();
			display.getRealMetrics(realDisplayMetrics);
			realWidth	= realDisplayMetrics.widthPixels;
			realHeight = realDisplayMetrics.heightPixels;
		}

		// True when the real size exceeds the size reported by the system resources
		return (realWidth - widthPixels > 0) || (realHeight - heightPixels > 0);
	}

	/**
	 * Returns true if either the BACK or the HOME key is missing.
	 */
	protected final boolean lacksHardwareKeys() {
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
		return !hasBackKey || !hasHomeKey;
	}

	protected final void hideStatusAndNavBars() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			WindowInsetsController insetsController = this.getWindow().getInsetsController();
			if (insetsController != null) {
				insetsController.hide(WindowInsets.Type.statusBars());
			}

			insetsController = this.getWindow().getInsetsController();
			if (insetsController != null) {
				insetsController.hide(WindowInsets.Type.navigationBars());
			}
		} else {
			// Hides only the navigation bar. The call replaces all flags set earlier, including
			// the 5893 from setupFullscreen.
			this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}

	}
}
