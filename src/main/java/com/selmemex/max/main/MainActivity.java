/*
 * Drives the wristband link from the main screen. The click scans, onDeviceFound stops the scan
 * and connects, onServicesDiscovered shows the bound dialog and turns on notifications, and
 * onDescriptorWritten starts a sync with the date-time write. The count and activity replies then
 * end the sync once every record is in. The connecting, searching and connected flags gate these
 * steps, and setConnecting(false) ends any attempt along with its scan and bound timeouts. The
 * bound flag and device address are kept in KEY_WRISTBAND and the record count in KEY_SYNC_STATE.
 */
package com.selmemex.max.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selmemex.max.R;
import com.selmemex.max.been.MyApp;
import com.selmemex.max.helper.DialogUtils;
import com.selmemex.max.service.BLEService;

import java.util.ArrayList;

// The main screen: the tabs, the button that links the wristband, and the link's status
public class MainActivity extends Activity {
	static final String TAG = "MainActivity";
	// The timeouts of the scan (21), the binding (11) and the sync (23)
	static final long SCAN_TIMEOUT = 10000, BOUND_TIMEOUT = 30000, SYNC_TIMEOUT = 30000;

	/**
	 * Static, so it outlives this activity instance; onDisconnected checks it to cut a running
	 * sync short.
	 */
	static boolean isSyncing;
	boolean isClickByUser;
	long lastSyncTime;
	String activityTabAction;
	SharedPreferences preferences, syncState, syncProfile;
	/**
	 * Cleared at each sync start, and compared with the stored count to tell when every record has
	 * arrived.
	 */
	final ArrayList<byte[]> syncData = new ArrayList<>();
	Dialog connectDialog, boundDialog, syncDialog;
	RadioButton progressTab, activityTab;
	Button connectButton;
	TextView statusText;
	MessageHandler handler;
	private ActionReceiver receiver;
	/**
	 * connecting spans a whole attempt and disables the button, searching covers only the scan
	 * phase, and connected mirrors the saved bound flag.
	 */
	boolean connecting, searching, connected;
	private String deviceAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		progressTab = findViewById(R.id.progressTab);
		activityTab = findViewById(R.id.activityTab);
		statusText = findViewById(R.id.statusText);
		connectButton = findViewById(R.id.connectButton);
		connectButton.setOnClickListener(new ConnectClickListener(this));
		preferences = getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		syncState = getSharedPreferences("KEY_SYNC_STATE", Context.MODE_PRIVATE);
		syncProfile = getSharedPreferences("KEY_SYNC_PROFILE", Context.MODE_PRIVATE);
		connectDialog = dialog(R.string.searching);
		connectDialog.setOnKeyListener(new BackKeyListener(this));
		boundDialog = dialog(R.string.binding);
		syncDialog = dialog(R.string.syncing);
		handler = new MessageHandler(this);
		startService(new Intent(this, BLEService.class));

		// One filter covers the Bluetooth state, the three tab actions and every BLEService link
		// and reply action, so a string added to LINK or REPLIES is received with no other change.
		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		for (String action : new String[] { "PROGRESS", "ACTIVITY", "ACTIVITY_FINISH" })
			filter.addAction("com.selmemex.health.wristband.ACTION_SHOW_" + action);
		for (String[] actions : new String[][] { BLEService.LINK, BLEService.REPLIES })
			for (String action : actions)
				filter.addAction(action);
		receiver = new ActionReceiver(this);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private Dialog dialog(int message) {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getString(message));
		return dialog;
	}

	private void toast(int text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	void closeConnectDialog() {
		DialogUtils.dismiss(connectDialog);
	}

	void setConnecting(boolean connecting) {
		this.connecting = connecting;
		connectButton.setEnabled(!connecting);
		if (!connecting) {
			// The scan and bound timeouts end with the attempt.
			searching = false;
			handler.removeMessages(21);
			handler.removeMessages(11);
			// The status is read from connected, so callers must set that flag before they end the
			// attempt.
			statusText.setText(connected ? R.string.connected : R.string.disconnected);
		}
	}

	void setSearching(boolean searching) {
		this.searching = searching;
		statusText.setText(searching ? R.string.searching : R.string.connecting);
	}

	void onDeviceFound(Intent intent) {
		// Scan results that arrive after the attempt has ended are ignored.
		if (!connecting)
			return;
		BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		// The scan stops before the GATT link opens, and the address is kept for
		// updateSettingDeviceId.
		MyApp.getIntance().mService.scan(false);
		handler.sendEmptyMessage(22);
		deviceAddress = device.getAddress();
		MyApp.getIntance().mService.connect(device);
	}

	void onScanStopped() {
		// Nothing was found while the scan ran.
		if (!searching)
			return;
		// Reached only while searching, so a scan stop after setConnecting(false) shows no toast.
		closeConnectDialog();
		toast(R.string.no_device);
		setConnecting(false);
	}

	void onConnectFailed() {
		handler.sendEmptyMessage(12);
	}

	void onServicesDiscovered() {
		boundDialog.show();
		MyApp.getIntance().mService.enableNotification();
	}

	// Bound: the sync writes the date and time; then ActionReceiver asks the activity count.
	void onDescriptorWritten() {
		handler.sendEmptyMessage(13);
		isSyncing = true;
		syncData.clear();
		syncDialog.show();
		MyApp.getIntance().mService.writeDateTime();
		handler.sendEmptyMessageDelayed(23, SYNC_TIMEOUT);
	}

	void updateSettingBound(boolean bound) {
		preferences.edit().putBoolean("KEY_BOUND", bound).commit();
		// Set before setConnecting(false), so the status text it writes matches the new state.
		connected = bound;
		connectButton.setText(bound ? R.string.disconnect : R.string.connect);
		setConnecting(false);
	}

	void updateSettingDeviceId() {
		preferences.edit().putString("KEY_DEVICE_ID", deviceAddress).commit();
	}

	void onDisconnected() {
		if (isSyncing) {
			// The pending timeout is removed before it is sent at once, so its handling runs now
			// and does not run again when the delay would have ended.
			handler.removeMessages(23);
			handler.sendEmptyMessage(23);
		}
		isClickByUser = false;
		updateSettingBound(false);
	}

	void onBluetoothStateChanged(Intent intent) {
		// A missing extra reads as 0, which is not STATE_OFF, so only the off state counts as a
		// disconnect.
		if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0) == BluetoothAdapter.STATE_OFF)
			onDisconnected();
	}

	void onActivityCountReturned(byte[] data) {
		// Stored unsigned, so byte -1 counts as 255 records; a count of 0 ends the sync at once
		// because there is nothing to receive.
		syncState.edit().putInt("KEY_ACTIVITY_COUNT", data[0] & 0xff).commit();
		if (data[0] == 0)
			onSyncReceived();
	}

	void onActivityReturned(byte[] data) {
		syncData.add(data);
		// With a stored count of 2, the second record ends the sync; a missing count defaults to
		// 0, so then the first record ends it.
		if (syncData.size() >= syncState.getInt("KEY_ACTIVITY_COUNT", 0))
			onSyncReceived();
	}

	private void onSyncReceived() {
		// Cancels the sync timeout so that a finished sync is not reported as failed later.
		handler.removeMessages(23);
		handler.sendEmptyMessage(14);
	}

	void onRssiRead(int rssi) {
		statusText.setText(getString(R.string.rssi, rssi));
	}

	void onBeaconZoneReturned(byte[] data) {
		statusText.setText(getString(R.string.beacon_zone, data[0]));
	}

	void onRemindSet() {
		toast(R.string.remind_set);
	}

	void onLostModeSet() {
		toast(R.string.lost_mode_set);
	}
}
