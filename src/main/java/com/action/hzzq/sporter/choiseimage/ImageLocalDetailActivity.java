/*
 * Shows the images in the passed ChooseInfo list as a full-screen, swipeable preview that opens at
 * list_position and lets the user check or uncheck the current image, up to max_lenght selections.
 * Check flags are written straight into the list's ChooseInfo objects, and img_count is adjusted
 * by one per toggle. Depending on from, each change is announced through a local broadcast. Both
 * back paths return the list and count as the result. The finish button may broadcast the current
 * image and returns an OK result. A tap on any page reaches mHandler, which shows or hides the top
 * bar.
 */
package com.action.hzzq.sporter.choiseimage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;

import java.util.ArrayList;

/**
 * 选择图片全屏浏览
 *
 */
public class ImageLocalDetailActivity extends FragmentActivity {
	private Activity activity;
	private static final String TAG = "ImageLocalDetailActivity";
	/**
	 * These are result codes passed to setResult, so the caller tells back from confirm by
	 * resultCode, not by request code.
	 */
	private static final int CHOOES_IMAGE_DETAIL_BACK = 0x6e;// 图片选择预览页按返回跳转返回码
	private static final int CHOOES_IMAGE_DETAIL_OK = 0x6f;// 图片选择预览页按确定按钮跳转返回码
	private static final String IMAGE_CACHE_DIR = "images";
	private Button button_image_local_right;
	private LinearLayout ib_image_local_left,linearLayout_image_local_bottom;
	public static final String EXTRA_IMAGE = "extra_image";

	private ImageLocalPagerAdapter mAdapter;
	private ViewPager mPager;
	private boolean choiseMore = true;// 是否支持选择多张图片
	private boolean cropPicture = true;// 是否支持裁剪图片
	private LocalBroadcastManager mLocalBroadcastManager;
	private ArrayList<ChooseInfo> list;
	private int list_position;
	private int max_lenght;
	 
	private TextView textView_image_local_left;
	/**
	 * Taken from the caller and only moved up or down by one per toggle, never recounted from the
	 * list's check flags.
	 */
	private int img_count;//选择图片个数
	private String from = "";//调用来源："localdetail" 或 "browse"
	private RelativeLayout relativeLayout_image_local_bottom,relativeLayout_image_local_layout;
	private ImageView imageView_image_local_bottom_check;
	/**
	 * True while the top bar is visible; initLayout flips it on each tap message.
	 */
	private boolean state = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_local_detail_pager);
		activity = this;
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity);

		Intent intent = getIntent();
		if (intent != null) {
			list = (ArrayList<ChooseInfo>) intent.getSerializableExtra("Forum_imgs");
			list_position = intent.getIntExtra("list_position",0);
			max_lenght = intent.getIntExtra("max_lenght",0);
			img_count = intent.getIntExtra("img_count",0);
			choiseMore = intent.getBooleanExtra("choiseMore", true);
			cropPicture = intent.getBooleanExtra("cropPicture", true);
			from = intent.getStringExtra("from");
		}

		// The page count is fixed at list.size() here, and every page gets mHandler so a tap can
		// toggle the top bar.
		mAdapter = new ImageLocalPagerAdapter(getSupportFragmentManager(),list.size(),mHandler);

		mPager = (ViewPager) findViewById(R.id.viewpager_image_local_pager);
		relativeLayout_image_local_layout = (RelativeLayout) findViewById(R.id.relativeLayout_image_local_layout);
		ib_image_local_left = (LinearLayout) findViewById(R.id.ib_image_local_left);//返回
		textView_image_local_left = (TextView) findViewById(R.id.textView_image_local_left);//页数
		button_image_local_right = (Button) findViewById(R.id.button_image_local_right);//完成
		linearLayout_image_local_bottom = (LinearLayout) findViewById(R.id.linearLayout_image_local_bottom);//底部文字选择布局
		imageView_image_local_bottom_check = (ImageView) findViewById(R.id.imageView_image_local_bottom_check);//底部图标
		relativeLayout_image_local_bottom = (RelativeLayout) findViewById(R.id.relativeLayout_image_local_bottom);//底部大布局
		// INVISIBLE rather than GONE keeps the bottom bar's space in the layout; it is hidden only
		// in single-choice, no-crop mode.
		if (!cropPicture && !choiseMore) {
			relativeLayout_image_local_bottom.setVisibility(View.INVISIBLE);
		}else{
			relativeLayout_image_local_bottom.setVisibility(View.VISIBLE);
		}
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(list_position);
		// Shown one-based, e.g. list_position 2 in a list of 5 displays "3/5".
		textView_image_local_left.setText(list_position+1+"/"+list.size());
		// With nothing selected the label has no counter; otherwise, e.g. img_count 2 and
		// max_lenght 9 gives "完成(2/9)".
		if (img_count==0) {
			button_image_local_right.setText("完成");
		}else {
			button_image_local_right.setText("完成("+img_count+"/"+max_lenght+")");
		}
		if (list.get(list_position).isCheck()) {
			imageView_image_local_bottom_check.setImageResource(R.drawable.checked);
		}else{
			imageView_image_local_bottom_check.setImageResource(R.drawable.unchecked);
		}
		 
		// Keeping list_position in step with the pager matters because the bottom toggle and the
		// finish button both act on list_position.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				list_position = position;
				Log.i("Icache", "onPageSelected = " + position);
				textView_image_local_left.setText(position+1+"/"+list.size());
				if (list.get(position).isCheck()) {
					imageView_image_local_bottom_check.setImageResource(R.drawable.checked);
				}else{
					imageView_image_local_bottom_check.setImageResource(R.drawable.unchecked);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int scrollState) {
				
			}
		});
		
		ib_image_local_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The same ChooseInfo objects, with their updated check flags, go back to the
				// caller together with the adjusted count.
				bundle.putSerializable("Forum_imgs", list);
				bundle.putInt("img_count",img_count);
				intent.putExtras(bundle);
				setResult(CHOOES_IMAGE_DETAIL_BACK, intent);
				finish();
			}
		});
		linearLayout_image_local_bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In "localdetail" each single change is broadcast with the affected ChooseInfo;
				// in "browse" the full checked subset is broadcast after the change; for any other
				// value a tap does nothing.
				if (from.equals("localdetail")) {
					if (list.get(list_position).isCheck()) {
						list.get(list_position).setCheck(false);
						imageView_image_local_bottom_check.setImageResource(R.drawable.unchecked);
						img_count -= 1;
						if (img_count==0) {
							button_image_local_right.setText("完成");
						}else {
							button_image_local_right.setText("完成("+img_count+"/"+max_lenght+")");
						}
						Intent intent = new Intent();
						intent.setAction("choose_image_detail_delete");
						intent.putExtra("path", list.get(list_position));
						mLocalBroadcastManager.sendBroadcast(intent);
					}else{
						// The limit applies only to checking. With img_count 9 and max_lenght 9
						// the toast shows and nothing changes; with max_lenght 0, the default when
						// the extra is absent, every check is refused.
						if (img_count>=max_lenght) {
							Toast.makeText(ImageLocalDetailActivity.this, "用户最多选择"+max_lenght+"张图片", Toast.LENGTH_LONG).show();
						}else{
							list.get(list_position).setCheck(true);
							imageView_image_local_bottom_check.setImageResource(R.drawable.checked);
							img_count += 1;
							button_image_local_right.setText("完成("+img_count+"/"+max_lenght+")");
							Intent intent = new Intent();
							intent.setAction("choose_image_detail_add");
							intent.putExtra("path", list.get(list_position));
							mLocalBroadcastManager.sendBroadcast(intent);
						}
					}
				}else if (from.equals("browse")) {
					if (list.get(list_position).isCheck()) {
						list.get(list_position).setCheck(false);
						imageView_image_local_bottom_check.setImageResource(R.drawable.unchecked);
						img_count -= 1;
						if (img_count==0) {
							button_image_local_right.setText("完成");
						}else {
							button_image_local_right.setText("完成("+img_count+"/"+max_lenght+")");
						}
					}else{
						if (img_count>=max_lenght) {
							Toast.makeText(ImageLocalDetailActivity.this, "用户最多选择"+max_lenght+"张图片", Toast.LENGTH_LONG).show();
							// Returning here skips the "choose_image_detail_all" broadcast below,
							// so a refused check sends nothing.
							return ;
						}else{
							list.get(list_position).setCheck(true);
							imageView_image_local_bottom_check.setImageResource(R.drawable.checked);
							img_count += 1;
							button_image_local_right.setText("完成("+img_count+"/"+max_lenght+")");
						}
					}
					// Scans the whole list, not just pages already seen, and keeps list order in
					// the broadcast.
					ArrayList<ChooseInfo>  info= new ArrayList<ChooseInfo>();
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).isCheck()) {
							info.add(list.get(i));
						}
					}
					Intent intent = new Intent();
					intent.setAction("choose_image_detail_all");
					intent.putExtra("path", info);
					mLocalBroadcastManager.sendBroadcast(intent);
				}
			}
		});
		button_image_local_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In single-choice, no-crop mode finishing always sends the viewed image as an
				// add. Otherwise it is sent only when nothing is selected, so the viewed image
				// becomes the pick. Existing selections were already announced by earlier
				// broadcasts, so the OK result carries no extras.
				if (!cropPicture && !choiseMore) {
					Intent intent = new Intent();
					intent.setAction("choose_image_detail_add");
					intent.putExtra("path", list.get(list_position));
					mLocalBroadcastManager.sendBroadcast(intent);
				}else{
					if (img_count==0) {
						Intent intent = new Intent();
						intent.setAction("choose_image_detail_add");
						intent.putExtra("path", list.get(list_position));
						mLocalBroadcastManager.sendBroadcast(intent);
					}
				}
				Intent intent = new Intent();
				setResult(CHOOES_IMAGE_DETAIL_OK, intent);
				finish();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key returns the same result as the on-screen back button.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("Forum_imgs", list);
			bundle.putInt("img_count",img_count);
			intent.putExtras(bundle);
			setResult(CHOOES_IMAGE_DETAIL_BACK, intent);
			finish();
		}
		return false;
	}
	/**
	 * Each page is a new fragment built from its position and the whole list;
	 * FragmentStatePagerAdapter discards off-screen fragments and keeps only their saved state.
	 */
	private class ImageLocalPagerAdapter extends FragmentStatePagerAdapter {
		private final int mSize;
		private Handler handler;

		public ImageLocalPagerAdapter(FragmentManager fm, int size,Handler handler) {
			super(fm);
			this.mSize = size;
			this.handler = handler;
		}

		@Override
		public int getCount() {
			return mSize;
		}

		@Override
		public Fragment getItem(int position) {
			return ImageLocalDetailFragment.newInstance(position,list,handler);
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			 
			super.destroyItem(container, position, object);
		}

	}
	
	// 点击图片时切换顶部布局的显示
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 0x123, the value the page fragment sends on a tap, toggles the top bar;
			// any other message is ignored.
			switch (msg.what) {
			case 0x123 :
				initLayout();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Alternates on each call: the first tap hides the top bar with GONE, and the next tap shows
	 * it again.
	 */
	private void initLayout(){
		if (state) {
			state= false;
			relativeLayout_image_local_layout.setVisibility(View.GONE);
		}else {
			state= true;
			relativeLayout_image_local_layout.setVisibility(View.VISIBLE);
			
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
