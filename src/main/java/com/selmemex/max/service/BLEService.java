/*
 * Holds the one GATT link to the wristband. scan finds the device, connect opens the link with a
 * new BleGattCallback, enableNotification turns on replies, and writeDateTime and
 * get_activity_count send command frames. On creation the service stores itself in MyApp, which is
 * how screens reach it, and it cannot be bound. Calls must follow the link's order:
 * enableNotification and write need the gatt set by connect, with the wristband's service already
 * discovered. Replies come back as broadcasts from BleGattCallback, not as return values.
 */
package com.selmemex.max.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;
import android.os.IBinder;

import com.selmemex.max.been.MyApp;

import java.util.Calendar;
import java.util.UUID;

/**
 * The link to the wristband: scans, connects, writes its commands and broadcasts its replies.
 */
public class BLEService extends Service {
	// The wristband's service, its command and reply characteristics, the reply's config descriptor
	public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
			WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"),
			NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
			CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	// A frame is a command byte, then its payload. A reply has its command's byte and is sent as
	// REPLIES[that byte], its payload in UPADTEDATA.
	static final byte DATE_TIME = 0, ACTIVITY_COUNT = 1;
	/**
	 * Indexed by a reply's first byte, so only bytes 0 to 6 map to an action, and moving an entry
	 * changes which action a byte maps to.
	 */
	public static final String[] REPLIES = {
		"com.selmemex.health.wristbandACTION_WRITE_DATE_TIME_SUCCESS",
		"com.selmemex.health.wristbandACTION_RETURN_ACTIVITY_COUNT", // [count]
		// [year - 2000, month, day, steps high byte, steps low byte]
		"com.selmemex.health.wristbandACTION_RETURN_ACTIVITY",
		"com.selmemex.health.wristbandbluetooth.le.ACTION_RETURN_VERSION_RESULT", // [major, minor]
		"com.selmemex.health.wristbandACTION_RETURN_BEACON_ZOON", // [zone]
		"com.selmemex.health.wristband.ACTION_SET_REMIND_SUCCESS",
		"com.selmemex.health.wristband.ACTION_SET_LOST_MODE_SUCCESS" };

	static final String LE = "com.selmemex.health.wristband.bluetooth.le.", GATT_CONNECTED = LE + "ACTION_GATT_CONNECTED",
			GATT_CONNECTED_FAIL = LE + "ACTION_GATT_CONNECTED_FAIL", GATT_DISCONNECTED = LE + "ACTION_GATT_DISCONNECTED",
			SERVICES_DISCOVERED = LE + "ACTION_GATT_SERVICES_DISCOVERED", WRITE_DESCRIPTOR = LE + "WRITE_DESCRIPTOR",
			READ_RSSI = LE + "READ_REMOVE_RSSI";
	public static final String[] LINK = { LE + "ACTION_DEVICE_FOUND", GATT_CONNECTED, GATT_CONNECTED_FAIL,
			GATT_DISCONNECTED, SERVICES_DISCOVERED, WRITE_DESCRIPTOR, READ_RSSI };

	/**
	 * One instance is kept because stopLeScan stops only the scan that was started with that same
	 * object.
	 */
	private final BleScanCallback scanCallback = new BleScanCallback(this);
	private BluetoothAdapter adapter;
	private BluetoothGatt gatt;

	@Override
	public void onCreate() {
		super.onCreate();
		adapter = BluetoothAdapter.getDefaultAdapter();
		MyApp.getIntance().mService = this;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void scan(boolean enable) {
		if (enable)
			adapter.startLeScan(scanCallback);
		else
			adapter.stopLeScan(scanCallback);
	}

	public void connect(BluetoothDevice device) {
		// autoConnect false makes one direct attempt; each connect gets a new callback, so its
		// connected flag starts false.
		gatt = device.connectGatt(this, false, new BleGattCallback(this));
	}

	public void disconnect() {
		// A second call, or a call before connect, does nothing because gatt is null.
		if (gatt != null) {
			gatt.disconnect();
			gatt.close();
			gatt = null;
		}
	}

	public void enableNotification() {
		BluetoothGattCharacteristic notify = gatt.getService(SERVICE).getCharacteristic(NOTIFY);
		gatt.setCharacteristicNotification(notify, true);
		BluetoothGattDescriptor descriptor = notify.getDescriptor(CONFIG);
		// Replies are notified only once the config descriptor holds the enable value; completion
		// of this write is broadcast as WRITE_DESCRIPTOR.
		descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		gatt.writeDescriptor(descriptor);
	}

	// [year - 2000, month, day, hour, minute, second]
	public void writeDateTime() {
		Calendar now = Calendar.getInstance();
		// Calendar months count from 0, so January is sent as 1; HOUR_OF_DAY gives 0 to 23.
		write(DATE_TIME, (byte) (now.get(Calendar.YEAR) - 2000), (byte) (now.get(Calendar.MONTH) + 1),
				(byte) now.get(Calendar.DAY_OF_MONTH), (byte) now.get(Calendar.HOUR_OF_DAY),
				(byte) now.get(Calendar.MINUTE), (byte) now.get(Calendar.SECOND));
	}

	public void get_activity_count() {
		write(ACTIVITY_COUNT);
	}

	private void write(byte... frame) {
		// The first byte is the command, so write(ACTIVITY_COUNT) sends the single byte {1}.
		BluetoothGattCharacteristic characteristic = gatt.getService(SERVICE).getCharacteristic(WRITE);
		characteristic.setValue(frame);
		gatt.writeCharacteristic(characteristic);
	}
}
