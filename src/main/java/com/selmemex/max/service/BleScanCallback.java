/*
 * Reports each Bluetooth LE scan hit as a broadcast: the device and its signal strength go into a
 * Bundle under the platform's standard extra keys and are sent with a custom device-found action
 * through the owning service.
 */
package com.selmemex.max.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;

class BleScanCallback implements BluetoothAdapter.LeScanCallback {
	final BLEService bleService;
	
	BleScanCallback(BLEService bleService) {
		this.bleService = bleService;
	}
	
	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		Bundle bundle = new Bundle();
		bundle.putParcelable(BluetoothDevice.EXTRA_DEVICE, device);
		bundle.putInt(BluetoothDevice.EXTRA_RSSI, rssi);
		Intent intent = new Intent();
		intent.setAction("com.selmemex.health.wristband.bluetooth.le.ACTION_DEVICE_FOUND");
		intent.putExtras(bundle);
		bleService.sendBroadcast(intent);
	}
}
