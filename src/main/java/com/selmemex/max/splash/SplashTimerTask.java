package com.selmemex.max.splash;

import java.util.TimerTask;

// After the splash delay: the guide on the first start (step 2), else the main screen (step 3)
class SplashTimerTask extends TimerTask {
	final SplashActivity activity;
	final boolean isFirstStartUp;

	SplashTimerTask(SplashActivity activity, boolean isFirstStartUp) {
		this.activity = activity;
		this.isFirstStartUp = isFirstStartUp;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.runStep(isFirstStartUp ? 2 : 3);
				activity.finish();
			}
		});
	}
}
