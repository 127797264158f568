/*
 * Reads the screen density in dots per inch from a context's display metrics.
 */
package com.selmemex.max.helper;

import android.content.Context;

public class DisplayHelper {
	public static int getDensityDpi(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}
}
