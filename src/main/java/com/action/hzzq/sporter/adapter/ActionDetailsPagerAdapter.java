/*
 * Feeds a ViewPager from a caller-owned list of BaseFragment pages. getItem and getCount read that
 * list directly, so the page count follows whatever the list holds when the pager asks.
 */
package com.action.hzzq.sporter.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.action.hzzq.sporter.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * 活动详情的五个页面，页数随列表变化
 */
public class ActionDetailsPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<BaseFragment> fragmentLists;

	public ActionDetailsPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragmentLists) {
		super(fm);
		// The caller's list is kept by reference, not copied, so later changes to it are seen
		// here.
		this.fragmentLists = fragmentLists;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentLists.get(position);
	}

	@Override
	public int getCount() {
		return fragmentLists.size();
	}
}
