/*
 * Shows the launch screen, waits a short delay, then moves on to the guide or the main screen.
 * onCreate records the screen density, runs step 1 to pick the splash image and delay, and reads
 * the first-start flag from shared preferences. It then schedules a SplashTimerTask with that flag
 * after splashDelay milliseconds, and onDestroy cancels the timer.
 */
package com.selmemex.max.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.selmemex.max.R;
import com.selmemex.max.been.MyApp;
import com.selmemex.max.helper.DisplayHelper;
import com.selmemex.max.main.MainActivity;

import java.util.Timer;

public class SplashActivity extends Activity {	
	private SharedPreferences preferences = null;
	private Timer timer;  
	private int splashDelay = 20; 
	
	//按步骤处理：1 设置启动图和延时，2、3 启动下一个活动
	final void runStep(int step) {
		// With the fixed strings as written, step 1 hides the image and keeps a 20 ms delay, step
		// 2 opens GuideActivity, and step 3 opens MainActivity.
		if (step == 1) {
			ImageView imageView = findViewById(R.id.imageView1);
			if ("com.selmemex.health.wristband".equals("com.selmemex.gofit")) {
				imageView.setVisibility(View.VISIBLE);
				imageView.setBackgroundResource(R.drawable.splash_gofit);
				splashDelay = 500;
			} else {
				imageView.setVisibility(View.GONE);
				splashDelay = 20;
			}
		}else if (step == 2) {
			if("com.selmemex.gofit##com.selmemex.majestic".contains("com.selmemex.health.wristband")){
		        SharedPreferences.Editor editor = getSharedPreferences("KEY_WRISTBAND",Context.MODE_PRIVATE).edit();
		        // Writing false here makes later launches read false at the preferences lookup in
		        // onCreate; commit writes synchronously before the next activity starts.
		        editor.putBoolean("KEY_IS_NEW_START_UP", false);
		        editor.commit();
				//注意这里需要传入两个参数，后者是新的活动类名，前者是现活动类名，即是本类名
				Intent intent = new Intent(SplashActivity.this, MainActivity.class);
				intent.putExtra("KEY_IS_NEW_START_UP", true);
				startActivity(intent);	
			}else{
				//注意这里需要传入两个参数，后者是新的活动类名，前者是现活动类名，即是本类名
				Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
				startActivity(intent);
			}
		}else if (step == 3) {			
			if("com.selmemex.gofit##com.selmemex.health.wristband".contains("com.selmemex.health.wristband")){
				Intent intent = new Intent(SplashActivity.this, MainActivity.class);
				startActivity(intent);	
			}else{
				Intent intent = new Intent(SplashActivity.this, MainActivity.class);
				startActivity(intent);		
			}
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		MyApp.getIntance().densityDPI = DisplayHelper.getDensityDpi(this);
		// Must run before scheduling, because it sets the splashDelay the timer uses.
		runStep(1);
		//从文件中获取数据字段，isFirstStartUp为真，则第一次开启，为假，则已经存在，不是第一次开启
		preferences = getSharedPreferences("KEY_WRISTBAND",Context.MODE_PRIVATE);
		// Defaults to true when the key has never been written, so a fresh install counts as a
		// first start.
		final boolean isFirstStartUp = preferences.getBoolean("KEY_IS_NEW_START_UP",true);
		timer = new Timer();
        timer.schedule(new SplashTimerTask(this, isFirstStartUp), splashDelay);
	}
	
	@Override
	protected void onDestroy() {	
		super.onDestroy();
		// Cancelling discards the pending task, so it does not run after this activity is gone.
		if (null != timer){
			timer.cancel();
		}
	}
}
