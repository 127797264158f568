/*
 * Empties a preference file; commit writes it before returning.
 */
package com.selmemex.max.helper;

import android.content.SharedPreferences;

public class PreferenceUtils {
	public static void clear(SharedPreferences preferences) {
		preferences.edit().clear().commit();
	}
}
