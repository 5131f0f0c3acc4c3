/*
 * Opens an external recording app for the logged-in user, passing the user's guid, nickname and
 * two flags. If that package is missing or its versionCode is below 4, it instead copies an APK
 * bundled in assets to external storage and starts the system installer on it.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.util.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ToolActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ib_tool_left;
	private LinearLayout linearLayout_tool_app1;	
	private Activity mActivity;
	private LoginUserInfo loginUserInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tool);
		mActivity = this;
		// Only the user guid and nickname are read from this record, when the external app is
		// launched.
		loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
		initView();
	
	}
	
	/**
	 * 初始化主界面
	 */
	private void initView() {
		linearLayout_tool_app1 = (LinearLayout) findViewById(R.id.linearLayout_tool_app1);		
		ib_tool_left = (LinearLayout) findViewById(R.id.ib_tool_left);
		linearLayout_tool_app1.setOnClickListener(this);
		ib_tool_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.ib_tool_left:
			finish();
			break;
		case R.id.linearLayout_tool_app1:
			gotoAppBasketBallRecordLite();
			break;
		default:
			break;
		}

	}	
	
	/**
	 * 打开BasketBallRecordLite记录软件
	 */
	private void gotoAppBasketBallRecordLite(){
		
		try {
			
			// getPackageInfo throws when the package is not installed; the catch below treats that
			// as "not installed" and offers the bundled copy.
			PackageInfo packInfo = mActivity.getPackageManager().getPackageInfo("com.elrovia.basketballrecordlite", PackageManager.GET_ACTIVITIES);
			if(packInfo.versionCode < 4){
				Toast.makeText(mActivity, "BasketBallRecordLite版本需要更新！", Toast.LENGTH_LONG).show();
				setupBasketBallRecordLite();
			}else{
				PackageManager pm = mActivity.getPackageManager();    
				Intent intent = new Intent();    
				// The new Intent above is replaced by the package's launch intent.
				intent = pm.getLaunchIntentForPackage("com.elrovia.basketballrecordlite");    
				Bundle bundle = new Bundle();
				bundle.putString("user_guid", loginUserInfo.getUser_guid());
				bundle.putString("user_name", loginUserInfo.getNickname());
				bundle.putBoolean("is_league", true);
				intent.putExtras(bundle);
				// The guid, name and league flag go in as one bundle, with a separate boolean flag
				// added to the same extras.
				intent.putExtra("from_sporterman", true);
		        startActivity(intent);    
			}
			
		} catch (Exception e) {
			// Any exception lands here, including a failure while launching, and each one leads to
			// an install attempt.
			Toast.makeText(mActivity, "尚未安装BasketBallRecordLite记录软件！", Toast.LENGTH_LONG).show();
			setupBasketBallRecordLite();
		}
	}
	
	/**
	 * 从assets拷贝BasketBallRecordLite安装包并启动安装
	 */
	private void setupBasketBallRecordLite(){
		String path = Constant.SDPATH+"/BasketBallRecordLiteFile/";
       	String name = "BasketBallRecordLite.apk";
       	boolean copyIsFinish = copyApkFromAssets(mActivity, name, path);
       	if (copyIsFinish) {
				Toast.makeText(mActivity, "本地拷贝成功！正在自动安装。", Toast.LENGTH_LONG).show();
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setDataAndType(Uri.parse("file://" + path + name),
						"application/vnd.android.package-archive");
				startActivity(i);
		} else {

			Toast.makeText(mActivity, "本地拷贝出现异常！", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 拷贝assets下的apk
	 * @param context
	 * @param fileName
	 * @param path
	 * @return
	 */
	public boolean copyApkFromAssets(Context context, String fileName,
			String path) {
		// Set to true only after the whole asset has been written.
		boolean copyIsFinish = false;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = context.getAssets().open(fileName);
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			File apkFile = new File(path + fileName);
			// The file is truncated when the FileOutputStream opens, so an older copy with the
			// same name is overwritten.
			apkFile.createNewFile();
			fos = new FileOutputStream(apkFile);
			byte[] temp = new byte[1024];
			int i = 0;
			// Copies in 1 KB chunks until read returns -1 at the end of the asset.
			while ((i = is.read(temp)) > 0) {
				fos.write(temp, 0, i);
			}
			fos.close();
			is.close();
			
			copyIsFinish = true;
		} catch (IOException e) {
			e.printStackTrace();
			// After a failure the partly written file is deleted, so a later install never starts
			// from a truncated APK.
			new File(path + fileName).delete();// 拷贝失败：删掉不完整的文件
		} finally {// 出错时也关闭流
			// Runs on both paths; on success the streams were already closed once in the try
			// block.
			try {
				if (fos != null) fos.close();
				if (is != null) is.close();
			} catch (IOException e) {
			}
		}
		return copyIsFinish;
	}
}
