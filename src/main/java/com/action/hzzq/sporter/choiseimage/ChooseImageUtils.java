/*
 * Helpers for photos: unique timestamped file names and a request to the system crop screen.
 * getPhotoFileName is static and synchronized and shares lastTime across all callers. cropPicture
 * starts the crop activity for a result with request code CROP_PICTURE, which the calling activity
 * matches in onActivityResult.
 */
package com.action.hzzq.sporter.choiseimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照文件名与调用系统裁剪
 */
public class ChooseImageUtils {

	/**
	 * 裁剪返回的请求码，ImgsActivity 和 ImgFileListActivity 等的就是它
	 */
	public static final int CROP_PICTURE = 700;

	private static ChooseImageUtils instance;
	private static long lastTime = 0;

	public static ChooseImageUtils getInstance() {
		if (instance == null) {
			instance = new ChooseImageUtils();
		}
		return instance;
	}

	/**
	 * 用当前时间作照片文件名，每次不同
	 */
	public static synchronized String getPhotoFileName() {
		// lastTime only ever grows. Example: two calls in the same millisecond t yield t and t +
		// 1, so names don't repeat within the process even if the clock stalls or steps back.
		lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date(lastTime)) + ".jpg";
	}

	/**
	 * 裁剪src，结果写入out
	 */
	public void cropPicture(Activity activity, Uri src, Uri out, int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(src, "image/*");
		// Asks for a square crop at the given output size. The result is written to out rather
		// than returned as data in the result intent.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, CROP_PICTURE);
	}
}
