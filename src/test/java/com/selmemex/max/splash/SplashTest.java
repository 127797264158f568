/*
 * Checks the first-start route through the guide, the later route straight to the main screen, and
 * that reaching the guide's last page also ends it.
 */
package com.selmemex.max.splash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selmemex.max.R;
import com.selmemex.max.been.MyApp;
import com.selmemex.max.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	// Runs the splash until its timer ends it, and gives the screen it opened.
	private String afterSplash() throws InterruptedException {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		// The splash timer fires on its own thread and posts back, so the loop sleeps and drains
		// the main looper, for up to about 3 s, until the splash finishes.
		for (int i = 0; i < 300 && !splash.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	private void assertGuideEnded(Activity guide) {
		assertFalse(guide.getSharedPreferences("KEY_WRISTBAND", 0).getBoolean("KEY_IS_NEW_START_UP", true));
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	// The first start shows the guide, whose button on the third page ends it; the next start opens
	// the main screen.
	@Test
	public void firstStartShowsTheGuideThenMain() throws Exception {
		assertEquals(GuideActivity.class.getName(), afterSplash());
		// 160 is Robolectric's default screen density.
		assertEquals(160, MyApp.getIntance().densityDPI);
		GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
		// Four pages, so index 3 is the last page that lastPageEndsGuide selects.
		assertEquals(4, guide.<ViewPager>findViewById(R.id.viewPager_main).getAdapter().getCount());
		((View) guide.pageViews.get(2)).findViewById(R.id.layout_button).performClick();
		assertGuideEnded(guide);
		// The saved flag now sends the splash straight to the main screen.
		assertEquals(MainActivity.class.getName(), afterSplash());
	}

	@Test
	public void lastPageEndsGuide() {
		GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
		ViewPager pager = guide.findViewById(R.id.viewPager_main);
		// Selecting the last page fires the page listener, which runs the same ending as the
		// button.
		pager.setCurrentItem(3);
		assertGuideEnded(guide);
	}
}
