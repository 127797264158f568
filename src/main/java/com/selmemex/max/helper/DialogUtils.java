package com.selmemex.max.helper;

import android.app.Dialog;

public class DialogUtils {
	// Dismisses a dialog that is showing; null is allowed.
	public static void dismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
}
