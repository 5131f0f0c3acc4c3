/*
 * A Parcelable holder for one folder of images: the folder's name and the absolute paths of its
 * images. writeToParcel and createFromParcel must handle the fields in the same order, name first
 * and then the path list. The list starts out empty, so readStringList fills the new object's list
 * in place.
 */
package com.action.hzzq.sporter.choiseimage;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个图片文件夹：文件夹名和其中图片的路径
 */
public class FileTraversal implements Parcelable {

	public String filename;
	public List<String> filecontent = new ArrayList<String>();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(filename);
		dest.writeStringList(filecontent);
	}

	public static final Parcelable.Creator<FileTraversal> CREATOR = new Parcelable.Creator<FileTraversal>() {
		@Override
		public FileTraversal createFromParcel(Parcel source) {
			FileTraversal ft = new FileTraversal();
			ft.filename = source.readString();
			source.readStringList(ft.filecontent);
			return ft;
		}

		@Override
		public FileTraversal[] newArray(int size) {
			return new FileTraversal[size];
		}
	};
}
