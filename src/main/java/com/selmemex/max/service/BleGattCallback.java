/*
 * Turns the GATT callbacks of one connection attempt into broadcasts named by BLEService. Reaching
 * the connected state starts service discovery, and each later event (services discovered,
 * descriptor written, RSSI read, notified frame) becomes its own action. The connected flag tells
 * a dropped link apart from a connect that never came up.
 */
package com.selmemex.max.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import java.util.Arrays;

class BleGattCallback extends BluetoothGattCallback {
	final BLEService bleService;
	// A link that drops before it was up is a failed connect.
	private boolean connected;

	BleGattCallback(BLEService bleService) {
		this.bleService = bleService;
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		if (newState == BluetoothProfile.STATE_CONNECTED) {
			connected = true;
			bleService.sendBroadcast(new Intent(BLEService.GATT_CONNECTED));
			gatt.discoverServices();
		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			bleService.sendBroadcast(new Intent(connected ? BLEService.GATT_DISCONNECTED : BLEService.GATT_CONNECTED_FAIL));
			// Reset after the action is chosen, so another disconnect with no new connect is
			// reported as a failed connect.
			connected = false;
		}
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		bleService.sendBroadcast(new Intent(BLEService.SERVICES_DISCOVERED));
	}

	@Override
	public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
		bleService.sendBroadcast(new Intent(BLEService.WRITE_DESCRIPTOR));
	}

	@Override
	public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
		Intent intent = new Intent(BLEService.READ_RSSI);
		intent.putExtra("KEY_RSSI_VALUE", rssi);
		bleService.sendBroadcast(intent);
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		byte[] frame = characteristic.getValue();
		// Frame {3, 1, 2} is sent as REPLIES[3] with payload {1, 2}, and a one-byte frame such as
		// {5} carries an empty payload.
		Intent intent = new Intent(BLEService.REPLIES[frame[0]]);
		intent.putExtra("UPADTEDATA", Arrays.copyOfRange(frame, 1, frame.length));
		bleService.sendBroadcast(intent);
	}
}
