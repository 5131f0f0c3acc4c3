/*
 * Supplies three fragment pages, FocusListFragment, FansListFragment and TeamListFragment, at
 * indices 0, 1 and 2.
 */
package com.action.hzzq.sporter.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.action.hzzq.sporter.fragment.FansListFragment;
import com.action.hzzq.sporter.fragment.FocusListFragment;
import com.action.hzzq.sporter.fragment.TeamListFragment;

public class ContactsAdapter extends FragmentPagerAdapter {

	private FocusListFragment focusListFragment;
	private FansListFragment fansListFragment;
	private TeamListFragment teamFragment;
	private Context context;

	public ContactsAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public Fragment getItem(int i) {
		// Each page is created on its first request and cached in its field, so repeated calls for
		// an index return the same instance; an index outside 0 to 2 returns null.
		Fragment fragment = null;
		switch (i) {
		case 0:
			if (focusListFragment == null) {
				focusListFragment = new FocusListFragment();
			}
			fragment = focusListFragment;
			break;
		case 1:
			if (fansListFragment == null) {
				fansListFragment = new FansListFragment();
			}
			fragment = fansListFragment;
			break;
		case 2:
			if (teamFragment == null) {
				teamFragment = new TeamListFragment();
			}
			fragment = teamFragment;
			break;
		}
		return fragment;
	}

}
