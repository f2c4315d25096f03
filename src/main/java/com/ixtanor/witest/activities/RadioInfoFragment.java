/*
 * Hosts four info pages in a ViewPager with a row of tab buttons. onActivityCreated makes this
 * fragment the click listener of the four buttons and attaches an adapter that builds the GSM,
 * Wi-Fi, LTE and fail-cause fragments by class name. Tapping a button scrolls to its page. Both
 * taps and swipes reach pageSelected, which disables the shown page's button and enables the
 * others.
 */
package com.ixtanor.witest.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtanor.witest.R;
import com.ixtanor.witest.WiTest;
import com.ixtanor.witest.fragments.FailCauseFragment;
import com.ixtanor.witest.fragments.GsmFragment;
import com.ixtanor.witest.fragments.LteFragment;
import com.ixtanor.witest.fragments.TrackedFragment;
import com.ixtanor.witest.fragments.WifiFragment;
import com.ixtanor.witest.utils.UiUtils;

import java.util.Arrays;
import java.util.List;

public class RadioInfoFragment extends TrackedFragment implements View.OnClickListener {
	
	/**
	 * Page positions. They must match the order of InformationTabsAdapter.fragments.
	 */
	private static final int GSM_INDEX = 0;
	private static final int WIFI_INDEX = 1;
	private static final int LTE_INDEX = 2;
    private static final int CDR_INDEX = 3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the container's layout params are not applied to the root
		// view.
		return inflater.inflate(R.layout.child_tabs_layout, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final UiUtils utils = UiUtils.from(this);
		utils.setOnClickListener(this)
			.withViews(R.id.information_2g3g,R.id.information_wifi, R.id.information_cdr, R.id.information_lte);
		final ViewPager viewPager = (ViewPager) utils.findViewById(R.id.pager);
		// Uses the child fragment manager because the pages are nested inside this fragment.
		viewPager.setAdapter(new InformationTabsAdapter(getChildFragmentManager()));
		 viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Builds a fresh UiUtils from this fragment on each swipe.
				pageSelected(UiUtils.from(RadioInfoFragment.this), position);
			}
		});
	}
	
	private void pageSelected(UiUtils utils, int position) {
		// Re-enabling all four first makes the previously disabled button tappable again. A
		// position outside 0–3 leaves every button enabled.
		utils.setEnabled(true).withViews(R.id.information_2g3g,R.id.information_wifi, 
				R.id.information_cdr, R.id.information_lte);
	
		if (position == GSM_INDEX) {
			utils.setEnabled(false).withViews(R.id.information_2g3g);
		} else if(position == WIFI_INDEX) {
			utils.setEnabled(false).withViews(R.id.information_wifi);
		} else if (position == LTE_INDEX) {
			utils.setEnabled(false).withViews(R.id.information_lte);
		} else if (position == CDR_INDEX) {
			utils.setEnabled(false).withViews(R.id.information_cdr);
		}
	}
	

	private void selectPage(int position) {
		final UiUtils utils = UiUtils.from(this);
		final ViewPager viewPager = (ViewPager) utils.findViewById(R.id.pager);
		// Scrolls smoothly. pageSelected is also called directly so the buttons update at once;
		// when the page actually changes, the listener runs it again with the same result.
		viewPager.setCurrentItem(position, true);
		pageSelected(utils, position);
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if(id == R.id.information_2g3g) {
			selectPage(GSM_INDEX);
		} else if(id == R.id.information_wifi) {
			selectPage(WIFI_INDEX);
		} else if(id == R.id.information_lte) {
			selectPage(LTE_INDEX);
		} else if(id == R.id.information_cdr) {
			selectPage(CDR_INDEX);
		}
	}

	private static class InformationTabsAdapter extends FragmentPagerAdapter {
	
		private final List<Class<? extends TrackedFragment>> fragments = Arrays.asList(GsmFragment.class, WifiFragment.class, LteFragment.class, FailCauseFragment.class);
		
		public InformationTabsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Each page is created by class name with the application context and no arguments.
			// FragmentPagerAdapter calls getItem only when it does not already hold a fragment for
			// that position.
			return Fragment.instantiate(WiTest.getInstance(), fragments.get(position).getName());
		}

	}

}
