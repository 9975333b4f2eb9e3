/*
 * Static helpers over the app's default SharedPreferences. Each call fetches the store again from
 * the given Context, so nothing is kept here.
 */
package br.ivo.mangaivodown.control.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the default SharedPreferences, the store that ActivityMain, ActivityViewManga
 * and the settings screen use.
 */
public class SharedPreferenceUtils {

	private static SharedPreferences get(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Tells an absent key apart from one stored with the value the getters return by default.
	 */
	public static boolean isSet(Context context, String key) {
		return get(context).contains(key);
	}

	/**
	 * A missing key reads as false here, as null from getString and as 0 from getLong.
	 */
	public static boolean getBoolean(Context context, String key) {
		return get(context).getBoolean(key, false);
	}

	public static String getString(Context context, String key) {
		return get(context).getString(key, null);
	}

	public static long getLong(Context context, String key) {
		return get(context).getLong(key, 0);
	}

	public static void write(Context context, String key, long value) {
		get(context).edit().putLong(key, value).commit();
	}
}
