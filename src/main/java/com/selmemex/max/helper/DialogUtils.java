/*
 * Dismisses a dialog only when it exists and is currently showing.
 */
package com.selmemex.max.helper;

import android.app.Dialog;

public class DialogUtils {
	public static void dismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
}
