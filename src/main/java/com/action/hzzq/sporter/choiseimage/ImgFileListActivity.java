/*
 * Lets the user pick images from a list of local image folders, with an optional camera row as the
 * first entry. The folder list comes from Util.LocalImgFileList. Tapping a folder opens
 * ImgsActivity for a result, passing on the picker options read from this activity's intent.
 * Tapping the camera row captures a photo into a file, which may then go through a crop step.
 * Every path ends by setting result code 109 with a "files" string list and finishing.
 * takePhotoFile and takePhotoFile_crop are kept in the saved-instance bundle so they survive
 * recreation while the camera or crop screen is in front.
 */
package com.action.hzzq.sporter.choiseimage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImgFileListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView				listView;
	private ImgFileListAdapter		listAdapter;
	private List<FileTraversal>		locallist;
	private Util					util;
	private LinearLayout ib_imgfilelist_left;
	private ImageButton				imgfilelist_back;
	/**
	 * Used as a result code, not a request code: ImgsActivity answers with 109, and this activity
	 * answers its own caller with 109 as well.
	 */
	private final static int		RETRUE_IMAGE_LIST		= 109;		// 返回图纸列表
	/**
	 * Request code for the camera intent, checked in onActivityResult.
	 */
	private final static int		RETRUE_TAKEPHOTO_LIST	= 108;
	/**
	 * When true, a camera photo is returned as it is with no crop step, and the flag is also
	 * handed down to ImgsActivity.
	 */
	private boolean					choiseMore				= true;
	private boolean					hasCamera				= true;
	// 剪切屏片需要
	private Activity				activity;

	private int						outputX					= 400;
	private int						outputY					= 400;
	private boolean					cropPicture				= true; 	// 是否裁剪
	private File takePhotoFile;
	private File takePhotoFile_crop;
	private int						maxLength				= 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imgfilelist);
		activity = this;
		Intent intent = getIntent();
		if (intent != null) {
			choiseMore = intent.getBooleanExtra("choiseMore", true);
			hasCamera = intent.getBooleanExtra("hasCamera", true);
			cropPicture = intent.getBooleanExtra("cropPicture", true);
			maxLength = intent.getIntExtra("maxLength", maxLength);
			outputX = intent.getIntExtra("outputX", outputX);
			outputY = intent.getIntExtra("outputY", outputY);
		}
		// 相机或裁剪打开时本页被系统回收：取回照片和裁剪文件的路径
		if (savedInstanceState != null) {
			takePhotoFile = (File) savedInstanceState.getSerializable("takePhotoFile");
			takePhotoFile_crop = (File) savedInstanceState.getSerializable("takePhotoFile_crop");
		}

		listView = (ListView) findViewById(R.id.listView1);
		ib_imgfilelist_left = (LinearLayout) findViewById(R.id.ib_imgfilelist_left);

		util = new Util(this);
		// If LocalImgFileList returns null, listdata stays empty, so even the camera row is not
		// shown.
		locallist = util.LocalImgFileList();
		List<HashMap<String, String>> listdata = new ArrayList<HashMap<String, String>>();
		if (locallist != null) {
			HashMap<String, String> map;
			// The camera row takes index 0, which shifts every folder row down by one; onItemClick
			// undoes that shift.
			if (hasCamera) {
				map = new HashMap<String, String>();
				map.put("filecount", "");
				map.put("imgpath", "");
				map.put("filename", "相机拍摄");
				listdata.add(map);
			}
			for (int i = 0; i < locallist.size(); i++) {
				map = new HashMap<String, String>();
				// Count label, for example a folder with 12 images shows "12张".
				map.put("filecount", locallist.get(i).filecontent.size() + "张");
				// Uses the folder's first image as its cover, so every folder must hold at least
				// one path.
				map.put("imgpath", locallist.get(i).filecontent.get(0));
				map.put("filename", locallist.get(i).filename);
				listdata.add(map);
			}
		}

		listAdapter = new ImgFileListAdapter(this, listdata, hasCamera);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		ib_imgfilelist_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("takePhotoFile", takePhotoFile);
		outState.putSerializable("takePhotoFile_crop", takePhotoFile_crop);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int location,
			long id) {
		// With the camera row on, row 3 maps to locallist.get(2); without it, row 3 maps to
		// locallist.get(3).
		if (hasCamera) {
			if (location == 0) {
				takePhoto();
			} else {
				Intent intent = new Intent(this, ImgsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("data", locallist.get(location - 1));
				intent.putExtras(bundle);
				intent.putExtra("choiseMore", choiseMore);
				intent.putExtra("maxLength", maxLength);
				intent.putExtra("outputX", outputX);
				intent.putExtra("outputY", outputY);
				intent.putExtra("cropPicture", cropPicture);
				// Request code 0; the pick comes back through resultCode 109, not through the
				// request code.
				startActivityForResult(intent, 0);
			}
		} else {
			Intent intent = new Intent(this, ImgsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("data", locallist.get(location));
			intent.putExtras(bundle);
			intent.putExtra("maxLength", maxLength);
			intent.putExtra("choiseMore", choiseMore);
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
			intent.putExtra("cropPicture", cropPicture);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Uses external storage when it is mounted, otherwise the app's internal files directory. The
	 * target file is kept in a field because the camera result only reports success, and
	 * onActivityResult must read the file back.
	 */
	public void takePhoto() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String takePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/SporterMan/take";
			File f = new File(takePath);
			if (!f.exists()) {
				f.mkdirs();
			}
			takePhotoFile = new File(takePath, ChooseImageUtils.getPhotoFileName());
		} else {
			String takePath = getApplicationContext().getFilesDir().getPath()
					+ "/SporterMan/take";
			File f = new File(takePath);
			if (!f.exists()) {
				f.mkdirs();
			}
			takePhotoFile = new File(takePath, ChooseImageUtils.getPhotoFileName());
		}
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full image to this file, so the returned Intent
		// data is never read.
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(takePhotoFile));
		startActivityForResult(openCameraIntent, RETRUE_TAKEPHOTO_LIST);
	}

	// 重写onActivityResult监听
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Tested on resultCode, so any child that answers 109 has its "files" list forwarded
		// unchanged to this activity's caller.
		if (resultCode == RETRUE_IMAGE_LIST) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				Intent intent = new Intent();
				Bundle b = new Bundle();
				// 将数据放入bundle
				b.putStringArrayList("files", bundle.getStringArrayList("files"));
				intent.putExtras(b);
				setResult(RETRUE_IMAGE_LIST, intent);
				finish();
			}
		} else if (requestCode == RETRUE_TAKEPHOTO_LIST) {
			// If the photo file reference was lost, the picker closes with no result set.
			if (null != takePhotoFile) {
				Uri mUri = Uri.fromFile(takePhotoFile);
				if (null != mUri) {
					// A zero-length file means the camera wrote nothing, so the page stays open.
					if (0 == takePhotoFile.length()) {
					} else {
						if (choiseMore) {
							ArrayList<String> filelist = new ArrayList<String>();
							filelist.add(takePhotoFile.getPath());
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putStringArrayList("files", filelist);
							intent.putExtras(bundle);
							setResult(RETRUE_IMAGE_LIST, intent);
							finish();
						} else {
							// 拍照时启动裁剪功能
							if (cropPicture) {
								if (Environment.getExternalStorageState().equals(
										Environment.MEDIA_MOUNTED)) {
									String takePath = Environment
											.getExternalStorageDirectory()
											.getAbsolutePath() + "/SporterMan/take";
									File f = new File(takePath);
									if (!f.exists()) {
										f.mkdirs();
									}
									takePhotoFile_crop = new File(takePath,
											ChooseImageUtils.getPhotoFileName());
								} else {
									String takePath = getApplicationContext()
											.getFilesDir().getPath()
											+ "/SporterMan/take";
									File f = new File(takePath);
									if (!f.exists()) {
										f.mkdirs();
									}
									takePhotoFile_crop = new File(takePath, ChooseImageUtils
											.getPhotoFileName());
								}
								// The cropped image goes to takePhotoFile_crop and is handled in
								// the CROP_PICTURE branch below. The size here is fixed at
								// 400×400, not outputX/outputY.
								ChooseImageUtils.getInstance().cropPicture(
										activity,
										Uri.fromFile(takePhotoFile),
										Uri.fromFile(takePhotoFile_crop),
										400,
										400);
							} else {
								ArrayList<String> filelist = new ArrayList<String>();
								filelist.add(takePhotoFile.getPath());
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putStringArrayList("files", filelist);
								intent.putExtras(bundle);
								setResult(RETRUE_IMAGE_LIST, intent);
								finish();
							}
						}
					}

				}
			} else {
				finish();
			}
		} else if (requestCode == ChooseImageUtils.CROP_PICTURE) { // 拍照后剪裁
			// takePhotoFile_crop may have been restored in onCreate if the page was rebuilt while
			// the crop screen was open.
			Uri mUri = Uri.fromFile(takePhotoFile_crop);
			if (null != mUri) {
				// An empty crop output leaves the page open, so the user can choose again.
				if (0 == takePhotoFile_crop.length()) {
				} else {
					String path = takePhotoFile_crop.getPath();
					ArrayList<String> filelist = new ArrayList<String>();
					filelist.add(path);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("files", filelist);
					intent.putExtras(bundle);
					setResult(RETRUE_IMAGE_LIST, intent);
					finish();
				}
			}
		}
	}

}
