/*
 * Handles the connect button: a click while connected hands the handler message 24 and returns,
 * and any other click starts a new attempt.
 */
package com.selmemex.max.main;

import android.view.View;

import com.selmemex.max.been.MyApp;

// Scans for the wristband under the scan (21) and bound (11) timeouts; when connected, disconnects
class ConnectClickListener implements View.OnClickListener {
	final MainActivity activity;

	ConnectClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.connected) {
			activity.handler.sendEmptyMessage(24);
			return;
		}
		// Disabling the button through setConnecting(true) keeps a second click from starting
		// another scan; setConnecting(false) later enables it again and drops both timeouts.
		activity.setConnecting(true);
		activity.connectDialog.show();
		activity.setSearching(true);
		MyApp.getIntance().mService.scan(true);
		activity.handler.sendEmptyMessageDelayed(21, MainActivity.SCAN_TIMEOUT);
		activity.handler.sendEmptyMessageDelayed(11, MainActivity.BOUND_TIMEOUT);
	}
}
