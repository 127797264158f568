package com.selmemex.max.splash;

import android.support.v4.view.ViewPager;

// Reaching the last page ends the guide as its button does.
class GuidePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	final GuideActivity activity;

	GuidePageChangeListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		if (position == activity.pageViews.size() - 1)
			new GuideClickListener(activity).onClick(null);
	}
}
