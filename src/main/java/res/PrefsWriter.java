package res;

import android.content.SharedPreferences;

/** Stores one preference value at a time; each write is applied in the background. */
public final class PrefsWriter {
	public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
		// apply returns at once and writes to disk later; reads in this process see the new value
		// immediately.
		prefs.edit().putBoolean(key, value).apply();
	}

	public static void putInt(SharedPreferences prefs, String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public static void putLong(SharedPreferences prefs, String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	public static void putString(SharedPreferences prefs, String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	private PrefsWriter() {}
}
