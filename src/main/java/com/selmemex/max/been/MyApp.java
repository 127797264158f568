package com.selmemex.max.been;

import android.app.Application;

import com.selmemex.max.service.BLEService;

// What the screens share: the screen density and the running BLE service
public class MyApp extends Application {
	private static MyApp instance;
	public int densityDPI;
	public BLEService mService;

	public static MyApp getIntance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
