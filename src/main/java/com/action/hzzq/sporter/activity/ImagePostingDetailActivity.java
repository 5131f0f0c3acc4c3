/*
 * Shows a swipeable, full-screen pager of images and lets the user delete them before returning
 * the list. The "Forum_imgs" list and starting index arrive as intent extras. That one list object
 * is shared by the activity, the pager adapter and the returned result, so deletions made here are
 * what the caller receives. A counter tracks the current page, and each page fragment can hide or
 * show the top bar by sending message 0x123 to mHandler.
 */
package com.action.hzzq.sporter.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.fragment.ImagePostingDetailFragment;
import com.action.hzzq.sporter.view.DialogHelper;

import java.util.ArrayList;

public class ImagePostingDetailActivity extends FragmentActivity {
	private static final String TAG = "ImagePostingDetailActivity";
	public static final String EXTRA_IMAGE = "extra_image";

	private ArrayList<String> list;
	/**
	 * Index of the page on screen: it comes from the "list_position" extra (default 0), follows
	 * page swipes and is adjusted after a delete.
	 */
	private int list_position;
	private ImagePostingPagerAdapter mAdapter;
	private ViewPager mPager;
	private static final String IMAGE_CACHE_DIR = "images";
	private LinearLayout ib_image_postinglocal_left;
	private TextView textView_image_postinglocal_left;
	private LinearLayout ib_image_postinglocal_right;
	/**
	 * Starts true because the layout shows the bar at first; toggleTopBar flips this flag together
	 * with the bar's visibility.
	 */
	private boolean topBarShown = true;
	private RelativeLayout relativeLayout_image_postinglocal_layout;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_posting_detail_pager);
		Intent i = getIntent();
		if (i != null) {
			// The adapter and the "files" result both use this same list object, so every later
			// removal shows up in each of them.
			list = i.getStringArrayListExtra("Forum_imgs");
			list_position = i.getIntExtra("list_position", 0);

		}
		relativeLayout_image_postinglocal_layout = (RelativeLayout) findViewById(R.id.relativeLayout_image_postinglocal_layout);
		ib_image_postinglocal_left = (LinearLayout) findViewById(R.id.ib_image_postinglocal_left);
		ib_image_postinglocal_right = (LinearLayout) findViewById(R.id.ib_image_postinglocal_right);
		textView_image_postinglocal_left = (TextView) findViewById(R.id.textView_image_postinglocal_left);

		mAdapter = new ImagePostingPagerAdapter(getSupportFragmentManager(),
				list);

		mPager = (ViewPager) findViewById(R.id.viewpager_postingdetail_pager);
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(list_position);
		// The counter is 1-based: with 5 images and list_position 2 it reads "3/5".
		textView_image_postinglocal_left.setText((list_position + 1) + "/"
				+ list.size());
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Log.i("Icache", "onPageSelected = " + position);
				list_position = position;
				textView_image_postinglocal_left.setText((position + 1) + "/"
						+ list.size());

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});

		ib_image_postinglocal_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle b = new Bundle();

				b.putStringArrayList("files", list);

				intent.putExtras(b);

				// Returns the list, with any deletions applied, under "files" with result code
				// 123; the back key sends the same result.
				setResult(123, intent);
				finish();
			}
		});

		ib_image_postinglocal_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogHelper dh = new DialogHelper(
						ImagePostingDetailActivity.this);
				dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						// Deleting is only allowed while more than one image remains. For example,
						// with 3 images and index 2 deleted, 2 remain, the index moves to 1 and
						// the counter reads "2/2". If index 0 is deleted, the index stays 0, the
						// old second image is shown and the counter reads "1/2".
						if (list.size() > 1) {
							list.remove(list_position);
							// A new adapter is set so the pager rebuilds its pages from the
							// shortened list rather than keep pages made for the old positions.
							mAdapter = new ImagePostingPagerAdapter(
									getSupportFragmentManager(), list);
							mPager.setAdapter(mAdapter);
							// Steps back one page so the index still points inside the shorter
							// list; index 0 stays 0.
							if (list_position > 0) {
								list_position = list_position - 1;
							}
							mPager.setCurrentItem(list_position);
							textView_image_postinglocal_left.setText((list_position + 1) + "/"
									+ list.size());
							// Installs the same counter-updating listener as in onCreate, so
							// swipes after a delete keep list_position and the counter in step.
							mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

								@Override
								public void onPageSelected(int position) {
									Log.i("Icache", "onPageSelected = "
											+ position);
									list_position = position;
									textView_image_postinglocal_left
											.setText((position + 1) + "/"
													+ list.size());

								}

								@Override
								public void onPageScrolled(int arg0,
										float arg1, int arg2) {

								}

								@Override
								public void onPageScrollStateChanged(int arg0) {

								}

							});
						} else if (list.size() == 1) {
							// The last image was deleted: the result is code 124 with no extras,
							// so the caller gets no "files" list in this case.
							list.clear();
							Intent intent = new Intent();


							setResult(124, intent);
							finish();
						}
					}
				});
				dh.show("要删除这张照片吗？");

			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key ends the screen the same way the left button does, with code 123 and the
		// current list.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			Bundle b = new Bundle();

			b.putStringArrayList("files", list);

			intent.putExtras(b);

			setResult(123, intent);
			finish();
		}
		return false;

	}

	/**
	 * getCount reads its own field l, while getItem passes the activity's list. Both point to the
	 * one list given to the constructor, so they agree on the count.
	 */
	private class ImagePostingPagerAdapter extends FragmentStatePagerAdapter {
		private ArrayList<String> l;

		public ImagePostingPagerAdapter(FragmentManager fm,
				ArrayList<String> l) {
			super(fm);
			this.l = l;

		}

		@Override
		public int getCount() {
			return l.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Each page fragment receives its position, the whole list and mHandler, so it can
			// post messages back to this activity.
			return ImagePostingDetailFragment.newInstance(position,
					ImagePostingDetailActivity.this.list,mHandler);

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
	}

	/**
	 * Only message code 0x123 does anything here: it toggles the top bar. All other codes are
	 * ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0x123:
				toggleTopBar();
				break;

			default:
				break;
			}
		}
	};

	// Toggles the visibility of the top bar
	private void toggleTopBar() {
		if (topBarShown) {
			topBarShown = false;
			relativeLayout_image_postinglocal_layout.setVisibility(View.GONE);
		} else {
			topBarShown = true;
			relativeLayout_image_postinglocal_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
