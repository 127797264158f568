/*
 * Shows a four-page swipeable introduction in a ViewPager. onCreate sets the content view, then
 * setupViews inflates the pages and stores them in order in pageViews. It then gives the pager an
 * adapter and a page-change listener, both built around this activity, and attaches the shared
 * click listener to a button on the third page.
 */
package com.selmemex.max.splash;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selmemex.max.R;

import java.util.ArrayList;

public class GuideActivity extends Activity {
	ArrayList pageViews;
	private ViewPager viewPager;
	private View firstPage;
	private View secondPage;
	private View thirdPage;
	private View fourthPage;

	private View.OnClickListener clickListener = new GuideClickListener(this);

	private void inflatePages() {
		// The two package strings are fixed and differ, so only the else branch runs and the guide
		// uses the loading01 to loading03 layouts; both branches use the same fourth page.
		if ("com.selmemex.health.wristband".equals("com.selmemex.guodong")) {
			LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
			firstPage = layoutInflater.inflate(R.layout.item_guide_loading_guodong01, null);
			secondPage = layoutInflater.inflate(R.layout.item_guide_loading_guodong02, null);
			thirdPage = layoutInflater.inflate(R.layout.item_guide_loading_guodong03, null);
			fourthPage = layoutInflater.inflate(R.layout.item_guide_loading04, null);
		} else {
			LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
			firstPage = layoutInflater.inflate(R.layout.item_guide_loading01, null);
			secondPage = layoutInflater.inflate(R.layout.item_guide_loading02, null);
			thirdPage = layoutInflater.inflate(R.layout.item_guide_loading03, null);
			fourthPage = layoutInflater.inflate(R.layout.item_guide_loading04, null);
		}
	}
	
	private void setupViews() {
		// Pages must be inflated before they are added to the list and before thirdPage is
		// searched for its button below.
		inflatePages();
		pageViews = new ArrayList();
		pageViews.add(firstPage);
		pageViews.add(secondPage);
		pageViews.add(thirdPage);
		pageViews.add(fourthPage);
		
		// Relies on setContentView having run in onCreate first, or findViewById finds no pager
		// here.
		viewPager = findViewById(R.id.viewPager_main);
		viewPager.setVisibility(View.VISIBLE);
		viewPager.setAdapter(new GuidePagerAdapter(this));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));
		LinearLayout button = thirdPage.findViewById(R.id.layout_button);
		button.setOnClickListener(clickListener);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		setupViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
