/*
 * Shows the images of one folder, received as the Parcelable "data", in a three-column grid and
 * lets the user select them. A background thread turns each path into a ChooseInfo and posts it to
 * the main-thread handler, which fills mList, the list shared with the adapter. A tap toggles
 * selection, and three things are kept in step: filelist (paths), temporaryList (ChooseInfo for
 * the preview screen) and the adapter's image count. ImageLocalDetailActivity reports changes
 * through local broadcasts and activity results. In single-select mode the pick is either cropped
 * or returned at once. Every exit that returns data uses result code 109 with a "files" list.
 */
package com.action.hzzq.sporter.choiseimage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.util.Constant;

import java.io.File;
import java.util.ArrayList;

public class ImgsActivity extends Activity {
	private GridView				imgGridView;
	private ImgsAdapter				imgsAdapter;
	private FileTraversal			fileTraversal;
	private RelativeLayout relativeLayout2;
	private LinearLayout ib_phtotgrally_right, ib_phtotgrally_left;
	private TextView				textView_phtotgrally_browse;
	private LinearLayout			ib_phtotgrally_bottomright;

	/**
	 * Result codes the detail screen answers with: BACK carries an updated selection, OK means
	 * confirm now.
	 */
	private final static int		CHOOES_IMAGE_DETAIL_BACK	= 110;
	private final static int		CHOOES_IMAGE_DETAIL_OK		= 111;
	private final static int		RETRUE_IMAGE_LIST			= 109;	// 返回图纸列表

	private Activity activity;
	private ArrayList<String>		filelist;
	private Bundle bundle;
	private Util util;

	/**
	 * ChooseInfo entries for the current selection, in the order they were picked; sent to the
	 * preview screen as "Forum_imgs".
	 */
	private ArrayList<ChooseInfo>	temporaryList				= new ArrayList<ChooseInfo>();

	private boolean choiseMore = true;
	private LocalBroadcastManager	mLocalBroadcastManager;
	private int outputX = 400;
	private int outputY = 400;
	private boolean cropPicture = true; 	// 是否裁剪
	private File takePhotoFile;
	private int maxLength = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photogrally);
		activity = this;
		Intent intent = getIntent();
		if (intent != null) {
			choiseMore = intent.getBooleanExtra("choiseMore", true);
			cropPicture = intent.getBooleanExtra("cropPicture", true);
			maxLength = intent.getIntExtra("maxLength", maxLength);
			outputX = intent.getIntExtra("outputX", outputX);
			outputY = intent.getIntExtra("outputY", outputY);
		}
		// 裁剪打开时本页被系统回收：取回裁剪文件的路径
		if (savedInstanceState != null) {
			takePhotoFile = (File) savedInstanceState.getSerializable("takePhotoFile");
		}

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// Column width: screen width minus a 12dp margin, split three ways. For example, 1080px at
		// density 3 gives (1080 − 36) / 3 = 348px.
		int width = (dm.widthPixels - dip2px(activity, 12)) / 3;
		imgGridView = (GridView) findViewById(R.id.gridView1);
		bundle = getIntent().getExtras();
		// The intent must carry "data"; getExtras() returning null would fail here.
		fileTraversal = bundle.getParcelable("data");

		// mList is still empty here; initFile fills it later through the main thread's handler.
		imgsAdapter = new ImgsAdapter(
				activity,
				mList,
				onItemClickClass,
				width,
				choiseMore,
				cropPicture,
				maxLength);
		imgGridView.setAdapter(imgsAdapter);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);

		ib_phtotgrally_right = (LinearLayout) findViewById(R.id.ib_phtotgrally_right);
		ib_phtotgrally_left = (LinearLayout) findViewById(R.id.ib_phtotgrally_left);
		ib_phtotgrally_bottomright = (LinearLayout) findViewById(R.id.ib_phtotgrally_bottomright);
		textView_phtotgrally_browse = (TextView) findViewById(R.id.textView_phtotgrally_browse);

		// The adapter's selection count drives the preview button label, so the label is refreshed
		// after every change to that count.
		setBrowseTextCount(imgsAdapter.getImgCount());

		filelist = new ArrayList<String>();
		util = new Util(this);

		if (choiseMore) {
			relativeLayout2.setVisibility(View.VISIBLE);
			ib_phtotgrally_right.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams relativelayoutParams = (RelativeLayout.LayoutParams) imgGridView
					.getLayoutParams();
			// The 45dp bottom margin keeps the last grid row clear of the bottom bar, which is
			// only visible in multi-select mode.
			relativelayoutParams.setMargins(0, 0, 0, dip2px(activity, 45));
			imgGridView.setLayoutParams(relativelayoutParams);
		} else {
			relativeLayout2.setVisibility(View.GONE);
			ib_phtotgrally_right.setVisibility(View.GONE);
		}

		// initListener uses views found above, and initFile runs last, so every posted message
		// finds the adapter already attached.
		initListener();
		initIntentFilter();
		initFile();
	}

	/**
	 * A count of 0 shows grey "浏览" and disables the preview button; a count of 3 shows white
	 * "浏览(3)" and enables it.
	 */
	private void setBrowseTextCount(int count) {
		if (count == 0) {
			textView_phtotgrally_browse.setText("浏览");
			textView_phtotgrally_browse.setTextColor(0xffb0b0b0);
			ib_phtotgrally_bottomright.setEnabled(false);
		} else {
			textView_phtotgrally_browse.setText("浏览(" + count + ")");
			textView_phtotgrally_browse.setTextColor(0xffffffff);
			ib_phtotgrally_bottomright.setEnabled(true);
		}
	}

	/**
	 * All three actions come from the detail screen and carry their payload in the "path" extra.
	 */
	private void initIntentFilter() {
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity);
		IntentFilter mIntentFilter = new IntentFilter();
		// 进行添加
		mIntentFilter.addAction("choose_image_detail_add");

		// 进行删除
		mIntentFilter.addAction("choose_image_detail_delete");

		// 全选
		mIntentFilter.addAction("choose_image_detail_all");

		mLocalBroadcastManager.registerReceiver(mReceiver, mIntentFilter);
	}

	/**
	 * Local broadcasts are delivered on the main thread, so these edits to filelist and
	 * temporaryList do not race with the tap handler.
	 */
	private BroadcastReceiver	mReceiver	= new BroadcastReceiver() {

												@Override
												public void onReceive(
														Context context,
														Intent intent) {
													String action = intent
															.getAction();
													if (action
															.equals("choose_image_detail_add")) {
														ChooseInfo mChooseInfo = (ChooseInfo) intent
																.getSerializableExtra("path");
														filelist
																.add(mChooseInfo
																		.getFile());
														temporaryList
																.add(mChooseInfo);
													} else if (action
															.equals("choose_image_detail_delete")) {
														// Removes by path from filelist and by folder index
														// from temporaryList.
														ChooseInfo mChooseInfo = (ChooseInfo) intent
																.getSerializableExtra("path");
														filelist
																.remove(mChooseInfo
																		.getFile());
														removeTemporartListInfo(mChooseInfo
																.getPosition());
													} else if (action
															.equals("choose_image_detail_all")) {
														// Select-all replaces the whole selection, then
														// rebuilds filelist in the same order as
														// temporaryList.
														@SuppressWarnings("unchecked")
														ArrayList<ChooseInfo> mList = (ArrayList<ChooseInfo>) intent
																.getSerializableExtra("path");
														temporaryList.clear();
														temporaryList.addAll(mList);
														filelist.clear();
														for (int i = 0; i < temporaryList
																.size(); i++) {
															filelist.add(temporaryList
																	.get(i)
																	.getFile());
														}
													}
												}
											};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("takePhotoFile", takePhotoFile);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initIntentFilter, called from onCreate.
		mLocalBroadcastManager.unregisterReceiver(mReceiver);
	}

	/**
	 * Matches on the ChooseInfo position, which is the image's index in the folder.
	 */
	private void removeTemporartListInfo(int position) {
		for (int i = 0; i < temporaryList.size(); i++) {
			if (temporaryList.get(i).getPosition() == position) {
				temporaryList.remove(i);
			}
		}
	}

	/**
	 * Message 291 adds one file to mList and refreshes the grid, on the main thread.
	 */
	private Handler	mHandler	= new Handler() {
									@Override
									public void handleMessage(Message msg) {
										super.handleMessage(msg);
										switch (msg.what) {
										case 291:
											mList.add((ChooseInfo) msg.obj);
											imgsAdapter
													.notifyDataSetChanged();
											break;
										}
									}
								};

	/**
	 * mList is declared after mHandler, which is fine: the handler only reaches mList when a
	 * message is handled, long after construction.
	 */
	private ArrayList<ChooseInfo>	mList		= new ArrayList<ChooseInfo>();

	/**
	 * mList is shared with the adapter, so each path is posted as message 291 and added on the
	 * main thread; the grid fills in as paths are read.
	 */
	private void initFile() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				for (int i = 0; i < fileTraversal.filecontent.size(); i++) {
					ChooseInfo mChooseInfo = new ChooseInfo();
					mChooseInfo.setCheck(false);
					mChooseInfo.setFile(fileTraversal.filecontent.get(i));
					// Position equals the index in filecontent, and messages arrive in order, so
					// mList.get(i) has position i. The tap and preview-result handlers depend on
					// this.
					mChooseInfo.setPosition(i);
					// 交给主线程加进 mList：适配器在主线程读它
					mHandler.obtainMessage(291, mChooseInfo).sendToTarget();
				}
			}
		}.start();
	}

	private void initListener() {
		// The confirm button returns the paths selected so far, possibly none.
		ib_phtotgrally_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("files", filelist);
				intent.putExtras(bundle);
				setResult(RETRUE_IMAGE_LIST, intent);
				finish();
			}
		});
		ib_phtotgrally_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Request code 1 routes the preview screen's BACK result to the last branch of
		// onActivityResult.
		ib_phtotgrally_bottomright.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (imgsAdapter.getImgCount() != 0) {

					Intent intent = new Intent(activity,
							ImageLocalDetailActivity.class);
					intent.putExtra("Forum_imgs", temporaryList);
					intent.putExtra("list_position", 0);
					intent.putExtra("max_lenght", maxLength);
					intent.putExtra("img_count", imgsAdapter.getImgCount());
					intent.putExtra("choiseMore", choiseMore);
					intent.putExtra("cropPicture", cropPicture);
					intent.putExtra("from", "browse");
					activity.startActivityForResult(intent, 1);

				}
			}
		});
	}

	/**
	 * −1 means no tap yet; the crop-cancel rollback runs only when this is 0 or more.
	 */
	private int itemPosition = -1;

	/**
	 * Rounds to the nearest pixel: 12dp at density 2.0 gives 24 + 0.5 = 24.5, truncated to 24.
	 */
	private int dip2px(Context mContext, float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	ImgsAdapter.OnItemClickClass	onItemClickClass	= new ImgsAdapter.OnItemClickClass() {

															@Override
															public void OnItemClick(
																	View v,
																	final int Position,
																	ImageView checkBox) {
																// Remembered so a cancelled crop can undo this
																// selection.
																itemPosition = Position;
																String filapath = fileTraversal.filecontent
																		.get(Position);

																// Already selected: unselect it and undo all three
																// records of it.
																if (mList
																		.get(Position)
																		.isCheck()) {
																	mList
																			.get(
																					Position)
																			.setCheck(
																					false);
																	checkBox
																			.setImageResource(R.drawable.unchecked);
																	imgsAdapter
																			.setImgCount(imgsAdapter
																					.getImgCount() - 1);
																	filelist.remove(filapath);
																	removeTemporartListInfo(mList
																			.get(Position)
																			.getPosition());
																	setBrowseTextCount(imgsAdapter
																			.getImgCount());
																} else {
																	// Single-select mode only accepts a tap while
																	// nothing is chosen. Then maxLength caps the count:
																	// with maxLength 9 and 9 picked, a tenth tap only
																	// shows the toast.
																	if (choiseMore
																			|| filelist
																					.size() < 1) {
																		if (maxLength <= filelist
																				.size()) {
																			Toast
																					.makeText(
																							activity,
																							"用户最多选择"
																									+ maxLength
																									+ "张图片",
																							Toast.LENGTH_LONG)
																					.show();
																		} else {
																			mList
																					.get(
																							Position)
																					.setCheck(
																							true);
																			checkBox
																					.setImageResource(R.drawable.checked);
																			imgsAdapter
																					.setImgCount(imgsAdapter
																							.getImgCount() + 1);
																			setBrowseTextCount(imgsAdapter
																					.getImgCount());
																			Log
																					.i(
																							"img",
																							"img choise position->"
																									+ Position);
																			filelist
																					.add(filapath);
																			temporaryList
																					.add(mList
																							.get(Position));
																			// Single-select finishes right after the pick,
																			// either through the crop screen or by returning the
																			// one path.
																			if (!choiseMore) {
																				if (cropPicture) {
																					if (Environment
																							.getExternalStorageState()
																							.equals(
																									Environment.MEDIA_MOUNTED)) {
																						// The crop output goes under Constant.SDPATH when
																						// storage is mounted, otherwise under the internal
																						// files directory plus "/SporterMan".
																						String takePath = Constant.SDPATH;
																						File f = new File(
																								takePath);
																						if (!f
																								.exists()) {
																							f
																									.mkdirs();
																						}
																						takePhotoFile = new File(
																								takePath,
																								ChooseImageUtils
																										.getPhotoFileName());
																					} else {
																						String takePath = getApplicationContext()
																								.getFilesDir()
																								.getPath()
																								+ "/SporterMan";
																						File f = new File(
																								takePath);
																						if (!f
																								.exists()) {
																							f
																									.mkdirs();
																						}
																						takePhotoFile = new File(
																								takePath,
																								ChooseImageUtils
																										.getPhotoFileName());
																					}
																					// In single-select mode filelist holds just this
																					// pick, so index 0 is the tapped image.
																					ChooseImageUtils
																							.getInstance()
																							.cropPicture(activity,
																									Uri.fromFile(new File(filelist
																											.get(0))),
																									Uri.fromFile(takePhotoFile),
																									outputX,
																									outputY);
																				} else {
																					Intent intent = new Intent();
																					Bundle bundle = new Bundle();
																					bundle
																							.putStringArrayList(
																									"files",
																									filelist);
																					intent
																							.putExtras(bundle);
																					setResult(
																							RETRUE_IMAGE_LIST,
																							intent);
																					finish();
																				}
																			}
																		}
																	}
																}
															}
														};

	// 重写onActivityResult监听
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The crop result is judged by the output file, not by resultCode.
		if (requestCode == ChooseImageUtils.CROP_PICTURE) { // 剪裁返回
			Uri mUri = Uri.fromFile(takePhotoFile);
			if (null != mUri) {
				// A non-empty output replaces the selection with the cropped file's path.
				if (0 != takePhotoFile.length()) {
					String path = takePhotoFile.getPath();
					filelist.clear();
					filelist.add(path);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("files", filelist);
					intent.putExtras(bundle);
					setResult(RETRUE_IMAGE_LIST, intent);
					finish();
				} else if (data == null && itemPosition >= 0) { // 重建后的本页没有选中的图片可退回
					String filapath = fileTraversal.filecontent.get(itemPosition);
					mList.get(itemPosition).setCheck(false);
					filelist.remove(filapath);
					// 选中的张数、浏览按钮和预览列表也退回去
					imgsAdapter.setImgCount(imgsAdapter.getImgCount() - 1);
					setBrowseTextCount(imgsAdapter.getImgCount());
					removeTemporartListInfo(mList.get(itemPosition).getPosition());
					imgsAdapter.notifyDataSetChanged();
				}
			}
		} else if (requestCode == 0 && resultCode == CHOOES_IMAGE_DETAIL_BACK) {
			if (data != null) {
				@SuppressWarnings("unchecked")
				ArrayList<ChooseInfo> l = (ArrayList<ChooseInfo>) data
						.getSerializableExtra("Forum_imgs");
				int img_count = data.getIntExtra("img_count", 0);
				imgsAdapter.setImgCount(img_count);
				setBrowseTextCount(imgsAdapter.getImgCount());
				if (l != null) {
					mList.clear();
					mList.addAll(l);
					imgsAdapter.notifyDataSetChanged();
				}

			}
		} else if (resultCode == CHOOES_IMAGE_DETAIL_OK) { // 直接确定
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("files", filelist);
			intent.putExtras(bundle);
			setResult(RETRUE_IMAGE_LIST, intent);
			finish();
		} else if (requestCode == 1 && resultCode == CHOOES_IMAGE_DETAIL_BACK) {
			if (data != null) {
				@SuppressWarnings("unchecked")
				ArrayList<ChooseInfo> l = (ArrayList<ChooseInfo>) data
						.getSerializableExtra("Forum_imgs");

				int img_count = data.getIntExtra("img_count", 0);
				imgsAdapter.setImgCount(img_count);
				setBrowseTextCount(imgsAdapter.getImgCount());
				if (l != null) {
					for (int i = 0; i < l.size(); i++) {
						if (!l.get(i).isCheck()) {
							mList.get(l.get(i).getPosition()).setCheck(false);
						}
					}
					imgsAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
