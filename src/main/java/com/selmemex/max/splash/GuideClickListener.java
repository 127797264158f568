/*
 * Marks the guide as seen in KEY_WRISTBAND, then opens MainActivity and finishes the guide.
 */
package com.selmemex.max.splash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.selmemex.max.main.MainActivity;

// Ends the guide: saved as seen, the main screen opens.
class GuideClickListener implements View.OnClickListener {
	final GuideActivity activity;

	GuideClickListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		SharedPreferences.Editor editor = activity.getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE).edit();
		editor.putBoolean("KEY_IS_NEW_START_UP", false);
		// commit writes before MainActivity starts, so the next splash already reads the flag; the
		// view is never read, so onClick(null) works.
		editor.commit();
		activity.startActivity(new Intent(activity, MainActivity.class));
		activity.finish();
	}
}
