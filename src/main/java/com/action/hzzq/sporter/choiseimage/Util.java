/*
 * Finds image files on external storage and groups them by the folder that directly contains them.
 * LocalImgFileList starts a recursive walk at the storage root. traverse visits entries in sorted
 * order and adds one FileTraversal for each folder holding at least one .jpg, .jpeg or .png file.
 */
package com.action.hzzq.sporter.choiseimage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 查找手机存储里的图片，按所在文件夹分组
 */
public class Util {

	private Context context;

	public Util(Context context) {
		this.context = context;
	}

	/**
	 * 存储不可用时返回null
	 */
	public List<FileTraversal> LocalImgFileList() {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// null means storage isn't mounted. An empty list means storage is mounted but no
			// images were found.
			return null;
		}
		List<FileTraversal> list = new ArrayList<FileTraversal>();
		traverse(Environment.getExternalStorageDirectory(), list);
		return list;
	}

	// 一个文件夹里有图片就作为一组，子文件夹另成一组
	private void traverse(File dir, List<FileTraversal> list) {
		File[] files = dir.listFiles();
		// listFiles returns null for a folder that can't be read, so that folder is skipped.
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		FileTraversal ft = new FileTraversal();
		ft.filename = dir.getName();
		for (File f : files) {
			if (f.isDirectory()) {
				// Subfolders are walked before their parent is added, so nested folders appear in
				// the list ahead of their parent.
				traverse(f, list);
			} else if (isImage(f.getName())) {
				ft.filecontent.add(f.getAbsolutePath());
			}
		}
		if (ft.filecontent.size() > 0) {
			list.add(ft);
		}
	}

	private boolean isImage(String name) {
		// Locale.US keeps lowercasing independent of the device locale, so "IMG.JPG" matches
		// ".jpg".
		String n = name.toLowerCase(Locale.US);
		return n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png");
	}
}
