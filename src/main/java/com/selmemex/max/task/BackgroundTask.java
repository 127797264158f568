/*
 * Adds the synced records' step counts into per-day totals off the UI thread, then dismisses the
 * sync dialog back on the UI thread.
 */
package com.selmemex.max.task;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.selmemex.max.helper.DialogUtils;
import com.selmemex.max.main.MainActivity;

import java.util.ArrayList;

// Mode 2 adds the synced records' steps up per day in the sync profile, then ends the sync dialog.
public class BackgroundTask extends AsyncTask<Void, Void, Void> {
	private final SharedPreferences syncProfile;
	private final ArrayList<byte[]> syncData;
	private final Dialog syncDialog;
	private final int mode;

	public BackgroundTask(MainActivity activity, SharedPreferences syncProfile, ArrayList<byte[]> syncData, Dialog syncDialog, int mode) {
		this.syncProfile = syncProfile;
		// Working on a copy of the list keeps this loop unaffected when the activity clears
		// syncData for the next sync.
		this.syncData = new ArrayList<>(syncData);
		this.syncDialog = syncDialog;
		this.mode = mode;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (mode == 2) {
			// Records as BLEService gives them
			for (byte[] record : syncData) {
				String day = (2000 + record[0]) + "-" + record[1] + "-" + record[2];
				// Big-endian unsigned: bytes 1, 0 give 256 and 0, 44 give 44, and both add onto
				// the same day's saved total for 300.
				int steps = (record[3] & 0xff) << 8 | record[4] & 0xff;
				syncProfile.edit().putInt(day, syncProfile.getInt(day, 0) + steps).commit();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		DialogUtils.dismiss(syncDialog);
	}
}
